/*
 * Lets a signed-in user view and edit their profile (name, mobile, sex, home city and avatar) and
 * log out. Displayed values come from shared preferences under keys such as "memberName" and
 * "sex". Each server edit posts a "data" parameter holding JSON with userId inside "body" plus
 * sysNo, all to the same update URL. Only a responseCode of 1 writes the new value back to
 * preferences and the screen. The city picker is a two-wheel popup built once the province list
 * loads, either from a cached preference or from the server. Avatar changes come from the camera
 * or gallery through onActivityResult, are shown locally at once and are then uploaded as a
 * compressed image.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.biz.AddressPCTDao;
import com.ixsavio.asb.biz.RequestCodeConfig;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.AddressAddInfo;
import com.ixsavio.asb.entity.AddressCity;
import com.ixsavio.asb.entity.AddressProvince;
import com.ixsavio.asb.entity.AddressTown;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.FileUtils;
import com.ixsavio.asb.util.ImageUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.wheel.OnWheelChangedListener;
import com.ixsavio.asb.widget.wheel.WheelView;
import com.ixsavio.asb.widget.wheel.adapter.ListWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick dispatches on view id for every row registered in
 * onCreate.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_my_name, rl_my_mobile, rl_my_address,
			rl_my_password;
	private TextView tv_name, tv_phone,txt_location, tv_sex;

	private Button button_exit;
	/**
	 * Set to this in the constructor so anonymous callbacks can pass it as the Context without
	 * qualifying the outer class.
	 */
	private Activity mActivity;

	/**
	 * Read once in onCreate from preferences, falling back to an empty string; every update
	 * request sends it as body.userId.
	 */
	private String userId;
	private ImageView iv_avatar;
	private ImageView user_info_back;
	/**
	 * The camera writes its picture to this file. The path survives recreation through
	 * onSaveInstanceState and onCreate, because the capture result intent carries no path of its
	 * own.
	 */
	private String cameraFilePath;
	/**
	 * Image to upload. onActivityResult sets it from the gallery lookup or from cameraFilePath,
	 * and submitAvatar reads it.
	 */
	private String selectPhotoPath;
	/**
	 * Replaced by each request method before posting; the callbacks show it in onStart and dismiss
	 * it on success or failure.
	 */
	private LoadingProgress dialog;
	/**
	 * Request codes for the child edit screens; they share one switch in onActivityResult with the
	 * RequestCodeConfig image codes, so they must stay distinct from them.
	 */
	private static final int REQUEST_MODIFY_NAME = 1001;
	private static final int REQUEST_MODIFY_PHONE = 1002;

	/**
	 * Null until the province list has loaded and initPop has run; showSelectPCTView checks this
	 * before showing anything.
	 */
	private PopupWindow mPTCPop;
	private View popView;

	private AddressPCTDao mAddressPCTDao;
	private WheelView mProvinceWheel, mCityWheel;
	/**
	 * Wheel positions captured when the user confirms the picker; updateCities uses its own local
	 * pCurrent instead.
	 */
	private int pCurrent, cCurrent;
	private View mRootLay;
	/**
	 * Province tree behind both wheels; each province holds its city list, which updateCities may
	 * extend in place.
	 */
	protected List<AddressProvince> mProvinces;

	public UserInfoActivity() {
		mActivity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate so the camera output path is known if the activity was
		// recreated while the camera app was open.
		if (savedInstanceState != null) {
			cameraFilePath = savedInstanceState.getString("cameraFilePath");
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		mAddressPCTDao = new AddressPCTDao(mActivity);
		mRootLay = findViewById(R.id.root_lay);
		user_info_back = (ImageView) findViewById(R.id.user_info_back);
		user_info_back.setOnClickListener(this);
		rl_my_name = (RelativeLayout) findViewById(R.id.rl_my_name);
		rl_my_name.setOnClickListener(this);
		rl_my_mobile = (RelativeLayout) findViewById(R.id.rl_my_mobile);
		rl_my_mobile.setOnClickListener(this);
		rl_my_address = (RelativeLayout) findViewById(R.id.rl_my_address);
		rl_my_address.setOnClickListener(this);
		rl_my_password = (RelativeLayout) findViewById(R.id.rl_my_password);
		rl_my_password.setOnClickListener(this);
		findViewById(R.id.rl_avatar).setOnClickListener(this);
		findViewById(R.id.sex_lay).setOnClickListener(this);
		findViewById(R.id.location_lay).setOnClickListener(this);
		button_exit = (Button) findViewById(R.id.button_exit);
		button_exit.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		txt_location = (TextView) findViewById(R.id.txt_location);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		userId = PreferencesUtils.getString(mActivity, "userId", "");
		// Views are bound before setUserData fills them and before getAddressList, which may build
		// the popup at once from cached data.
		setUserData();
		getAddressList();
	}

	/**
	 * Builds the picker popup. It requires a non-empty mProvinces, because updateCities
	 * immediately reads the province at the wheel's current item.
	 */
	private void initPop() {
		popView = LayoutInflater.from(mActivity).inflate(
				R.layout.select_pct_pop, null);
		mProvinceWheel = (WheelView) popView.findViewById(R.id.id_province);
		mCityWheel = (WheelView) popView.findViewById(R.id.id_city);
		WheelView mAreaWheel = (WheelView) popView.findViewById(R.id.id_area);
		// The third wheel is hidden, so only province and city are picked; town lists are never
		// shown here.
		mAreaWheel.setVisibility(View.GONE);
		mProvinceWheel.setViewAdapter(new ListWheelAdapter<AddressProvince>(mActivity, mProvinces));
		mProvinceWheel.setVisibleItems(6);
		mCityWheel.setVisibleItems(6);
		mAreaWheel.setVisibleItems(6);

		// Fills the city wheel for the initial province before the popup exists, so it never opens
		// with an empty city wheel.
		updateCities();
	
		mPTCPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Each province change rebuilds the city adapter and resets to the first city, so the
		// later city index stays inside the new list.
		mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});

		mCityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		popView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Example: province wheel at 2 and city wheel at 0 picks the first city of
						// the third province. The city list can't be empty, because updateCities
						// gives any empty province one city built from the province itself.
						pCurrent = mProvinceWheel.getCurrentItem();
						cCurrent = mCityWheel.getCurrentItem();
						AddressCity city = mProvinces.get(pCurrent).getCityTownList()
								.get(cCurrent);
						updateLocationCity(city);
						mPTCPop.dismiss();
					}
				});

		popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPTCPop.dismiss();
					}
				});
	}
	//更新用户居住城市
	protected void updateLocationCity(final AddressCity city) {
		// The network check runs before the dialog is created, so an offline tap only shows a
		// toast and changes nothing.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("userId", userId);
			// Only the city code is sent; the city name is saved locally once the server accepts
			// the change.
			bodyObj.put("permanentCityNo", city.getCityCodes());
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonData = obj.toString();
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", jsonData);
		LogUtils.e("data", jsonData);
		fh.post(Url.UPDATE_USER_INFO, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							// Any code other than 1 shows the server's errorMessage and leaves
							// preferences and text untouched. A reply without responseCode throws
							// JSONException, which is only logged, and the dialog is already
							// dismissed.
							if (jsons.getInt("responseCode") == 1) {
								PreferencesUtils.putString(mActivity, "location", city.getCityName());
								txt_location.setText(city.getCityName());
								ToastUtils.show(mActivity, "修改成功");
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity, "网络错误，请求超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}

	/**
	 * Loads the province tree, preferring JSON cached under "pct_no". A cached list that parses to
	 * provinces builds the popup and returns. An empty cache falls through to the server request;
	 * so does a cache that parses to nothing, after an error toast.
	 */
	private void getAddressList() {
		String pctJson = PreferencesUtils.getString(mActivity, "pct_no", "");
		if (!TextUtils.isEmpty(pctJson)) {
			List<AddressProvince> list = mAddressPCTDao.mapperJson(pctJson);
			LogUtils.d("查询本地数据list size:" + list.size());

			if (list == null || list.size() == 0) {
				ToastUtils.show(mActivity, "获取省市区数据异常");
			} else {
				mProvinces = list;
				initPop();
				return;
			}
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
	
		// The request carries only sysNo, serialized with Jackson from an AddressAddInfo.
		AddressAddInfo info = new AddressAddInfo();
		info.setSysNo(AppConfig.SYSNO);
		String addressListData = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			addressListData = mapper.writeValueAsString(info);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", addressListData);
		Log.e("addressListData=", addressListData);
		fh.get(Url.GET_PROVINCE_CITY_TOWN_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						Log.e("json=", json);
						try {
							JSONObject jsons = new JSONObject(json);
							if (jsons.getInt("responseCode") == 1) {
								// The tree arrives as a string under body.provinceCityTownList and
								// goes through the same mapper as the cached copy. The fetched
								// copy is not written to preferences here.
								String jsonString = jsons.getJSONObject("body").getString("provinceCityTownList");
								List<AddressProvince> list = mAddressPCTDao.mapperJson(jsonString);
								if (list == null || list.size() == 0) {
									ToastUtils.show(mActivity, "获取省市区数据异常");
								} else {
									mProvinces = list;
									initPop();
								}
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// This request uses no loading dialog, so the failure path only shows a toast.
					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity, "网络错误，登录超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
					}
				});
	}
	/**
	 * Rebinds the city wheel to the selected province's cities. A province with no cities gets one
	 * city, holding one town, that copies the province code and name. That city is appended to the
	 * province's own list, so the list then has size 1 and later calls add nothing more.
	 */
	private void updateCities() {
		int pCurrent = mProvinceWheel.getCurrentItem();
		AddressProvince addressProvince = mProvinces.get(pCurrent);
		mCityWheel.setViewAdapter(new ListWheelAdapter<AddressCity>(this, addressProvince.getCityTownList()));
		if(addressProvince.getCityTownList().size()==0){ //直辖市没有市辖区
			AddressCity city = new AddressCity();
			city.setCityCodes(addressProvince.getProvinceCodes());
			city.setCityName(addressProvince.getProvinceName());
			AddressTown town = new AddressTown();
			town.setCountyCodes(addressProvince.getProvinceCodes());
			town.setCountyName(addressProvince.getProvinceName());
			List<AddressTown> townList=new ArrayList<AddressTown>();
			townList.add(town);
			city.setTownList(townList);
			addressProvince.getCityTownList().add(city);
		}
		// Resetting to 0 keeps the city index valid, for example when moving from the fifth city
		// of one province to a province with only two.
		mCityWheel.setCurrentItem(0);

	}

	// 显示用户信息
	private void setUserData() {
		tv_name.setText(PreferencesUtils.getString(mActivity, "memberName", ""));
		tv_phone.setText(PreferencesUtils.getString(mActivity, "mobile", ""));
		// Sex is stored as an int; the default 0, and any value other than 1 or 2, shows the third
		// label.
		tv_sex.setText(getSexString(PreferencesUtils.getInt(mActivity, "sex",0)));
		txt_location.setText(PreferencesUtils.getString(mActivity, "location", ""));
		// The avatar URL is the base member image URL plus the stored relative headPhotoUrl; after
		// logout that suffix is empty.
		ImageLoader.getInstance().displayImage(
				Url.MEMBER_IMAGE_URL
						+ PreferencesUtils.getString(mActivity,
								"headPhotoUrl", ""), iv_avatar); // load user
		// image
	}

	/**
	 * Maps 1 and 2 to the two sexes, matching the which+1 codes sent by the two-item dialog.
	 */
	private String getSexString(int index) {
		String s;
		switch (index) {
		case 1:
			s = "男";
			break;
		case 2:
			s = "女";
			break;
		default:
			s = "不限";
			break;
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_back:
			finish();
			break;
		case R.id.rl_avatar:
			selectAvatar();
			break;
		case R.id.rl_my_name:
			Intent intent_my_name = new Intent();
			intent_my_name.setClass(mActivity, ModifyNameActivity.class);
			startActivityForResult(intent_my_name, REQUEST_MODIFY_NAME);
			break;
		case R.id.rl_my_mobile:
			Intent intent_my_mobile = new Intent();
			intent_my_mobile.setClass(mActivity, ModifyMobileActivity.class);
			startActivityForResult(intent_my_mobile, REQUEST_MODIFY_PHONE);
			break;
		case R.id.rl_my_password:
			Intent intent_my_password = new Intent();
			intent_my_password.setClass(mActivity, ModifyPasswordActivity.class);
			startActivity(intent_my_password);
			break;
		case R.id.rl_my_address:
			Intent intent_my_address = new Intent();
			intent_my_address.setClass(mActivity, AddressListActivity.class);
			startActivity(intent_my_address);
			break;
		case R.id.sex_lay:
			selectSexDialog();
			break;
		case R.id.location_lay:
			showSelectPCTView();
			break;
		case R.id.button_exit:
			// logout clears the stored session before finish closes this screen.
			logout();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing until initPop has run, so a tap before the address data loads is ignored. Focus
	 * plus a background drawable let the popup take the back key and close on outside touches; it
	 * is anchored at the bottom of the root layout.
	 */
	private void showSelectPCTView() {
		if (mPTCPop != null) {//获取焦点
			mPTCPop.setFocusable(true);
			mPTCPop.setBackgroundDrawable(new ColorDrawable());
			mPTCPop.showAtLocation(mRootLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Item 0 starts the camera and item 1 the gallery; both results come back through
	 * onActivityResult.
	 */
	private void selectAvatar() {
		final String[] items = { "拍照", "从相册中选择" };
		new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							doChooseImageFromCamera();
							break;
						case 1:
							doChooseImageFromPhoto();
							break;
						default:
							break;
						}
					}
				}).show();
	}

	// 拍照上传
	public void doChooseImageFromCamera() {
		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(mActivity, "请检查您的sd卡是否正确安装？");
		} else {
			try {
				// A fresh temp name in the user image directory. Because this file is passed as
				// EXTRA_OUTPUT, the camera writes there and the result intent needs no data.
				cameraFilePath = FileUtils.getUserImageDirPath()
						+ FileUtils.getTempFileName() + ".jpg";
			} catch (FileNotFoundException e) {
				ToastUtils.show(mActivity, "图片地址不存在，请重试");
				return;
			}
			Uri filePath = Uri.fromFile(new File(cameraFilePath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
			startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);
		}
	}

	// 从图库上传
	public void doChooseImageFromPhoto() {
		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(mActivity, "请检查您的sd卡是否正确安装？");
		} else {
			// ACTION_PICK limited to images and wrapped in a chooser; the returned URI may use the
			// file or content scheme.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, getResources().getString(
							R.string.choose_pic_txt)), RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);
		}
	}

	private void selectSexDialog() {
		new AlertDialog.Builder(mActivity).setTitle("选择性别")
				.setItems(new String[] { "男", "女" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is 0 or 1, so the sex sent is 1 or 2, the same codes
								// getSexString reads.
								submitSexSelect(which+1);
								dialog.cancel();
							}
				}).show();
	}
	//更新用户性别
	protected void submitSexSelect(final int sex) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("userId", userId);
			bodyObj.put("sex", sex);
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonData = obj.toString();

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		
		params.put("data", jsonData);
		LogUtils.e("data", jsonData);
		fh.post(Url.UPDATE_USER_INFO, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							if (jsons.getInt("responseCode") == 1) {
								// The sex is stored and shown only after the server accepts it.
								PreferencesUtils.putInt(mActivity, "sex",sex);
								tv_sex.setText(getSexString(sex));
								ToastUtils.show(mActivity, "修改性别成功");
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity, "网络错误，请求超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}

	/**
	 * Resets the login-related preferences to empty, zero or false, so a later setUserData would
	 * show blank fields.
	 */
	private void logout() {
		unregistPushAlias();
		PreferencesUtils.putString(mActivity, "loginKey", "");
		PreferencesUtils.putString(mActivity, "memberId", "");
		PreferencesUtils.putString(mActivity, "memberName", "");
		PreferencesUtils.putString(mActivity, "mobile", "");
		PreferencesUtils.putString(mActivity, "userId", "");
		PreferencesUtils.putInt(mActivity, "memberType", 0);
		PreferencesUtils.putFloat(mActivity, "balance", 0);
		PreferencesUtils.putBoolean(mActivity, "isLogin", false);
		PreferencesUtils.putString(mActivity, "headPhotoUrl", "");
		PreferencesUtils.putString(mActivity, "headPhotoUrl", "");
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the camera's, so the temp path is then
		// left unused.
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedImg = null;
			switch (requestCode) {
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD: // doChooseImageFromPhoto获得的图片
				selectedImg = data.getData();
				if (null != selectedImg) {
					// A file URI gives its path directly. Otherwise the URI is queried as content,
					// and the MediaStore DATA column gives the file path.
					if (selectedImg.toString().contains("file://")) {
						selectPhotoPath = selectedImg.getPath();
					} else {
						String[] filePathColumn = { Media.DATA };
						Cursor cursor = null;
						try {
							cursor = getContentResolver().query(selectedImg,
									filePathColumn, null, null, null);
							if (cursor == null) {
								selectPhotoPath = null;
								// A null cursor leaves the switch without displaying or uploading
								// anything.
								break;
							} else {
								// Only the first row is read, since the picked URI names one
								// image.
								cursor.moveToFirst();
								selectPhotoPath = cursor.getString(cursor
										.getColumnIndex(filePathColumn[0]));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
					LogUtils.d("由相册返回图片，地址为%s", selectPhotoPath);
					doAfterChooseImg("file://"+selectPhotoPath, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);
				}
				break;
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA: // doChooseImageFromCamera获得的图片
				// Relies on cameraFilePath, which onCreate restores if the activity was recreated
				// in the meantime.
				selectPhotoPath = cameraFilePath;
				LogUtils.e("相机返回图片，地址为%s", selectPhotoPath + "");
				doAfterChooseImg("file://" + selectPhotoPath, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);
				break;
			// On RESULT_OK from the child screen, the new value is re-read from preferences rather
			// than taken from the result intent.
			case REQUEST_MODIFY_NAME:
				tv_name.setText(PreferencesUtils.getString(mActivity,
						"memberName", ""));
				break;
			case REQUEST_MODIFY_PHONE:
				tv_phone.setText(PreferencesUtils.getString(mActivity, "mobile",
						""));
				break;
			}
		}
	}

	/**
	 * doAfterChooseImg:(后续对头像的处理). <br/>
	 */
	private void doAfterChooseImg(String picPath,
			final int requestCode) {
		// The image is shown from the local file before the upload starts, so the avatar changes
		// on screen whatever the upload outcome; requestCode is not used.
		LogUtils.e("photo=", picPath+"");
				ImageLoader.getInstance().displayImage(picPath,iv_avatar);
				submitAvatar();
	}

	/**
	 * Posts a multipart request: an image part named "filename" and the usual "data" JSON carrying
	 * only userId.
	 */
	private void submitAvatar() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("userId", userId);
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonData = obj.toString();

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		//注意文件必须存在，否则异常
		try {
			// Scales the chosen file to fit 300 by 300 and recompresses it at quality 80. Any
			// failure here is caught and logged, and the request goes on with only the data part.
			InputStream is = ImageUtils.compressImageByQuality(ImageUtils.getScaledBitmapByPath(selectPhotoPath, 300, 300), 80);
			String lastName = getLastName(selectPhotoPath);
			// The part name keeps the source extension, for example ".jpg" from ".../IMG_1.jpg".
			params.put("filename", is, "Android修改用户头像上传"+lastName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		params.put("data", jsonData);
		LogUtils.e("data", jsonData);
		fh.post(Url.UPDATE_USER_INFO, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							LogUtils.e("json",jsons.toString());
							if (jsons.getInt("responseCode") == 1) {
								// The new avatar path is stored only when the body has a non-empty
								// headPhotoUrl; setUserData reads it the next time this screen
								// opens.
								String headPhotoUrl = jsons.optJSONObject("body").optString("headPhotoUrl");
								if(!TextUtils.isEmpty(headPhotoUrl)){
									PreferencesUtils.putString(mActivity, "headPhotoUrl",headPhotoUrl);
								}
								ToastUtils.show(mActivity, "修改头像成功");
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity, "网络错误，请求超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}

	
	/**
	 * Returns everything from the last dot, so "/sd/a/photo.png" gives ".png" and a path without a
	 * dot gives "". The dot is searched across the whole path, not just the file name.
	 */
	public String getLastName(String path){
			return path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."), path.length());
		}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onCreate can restore it before the camera result is delivered.
		outState.putString("cameraFilePath", cameraFilePath);
		super.onSaveInstanceState(outState);
	}

}
