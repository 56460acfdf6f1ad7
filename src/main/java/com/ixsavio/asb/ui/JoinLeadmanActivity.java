/*
 * Collects an application form (name, phones, email, pickup address, province/city/county, three
 * photos and a bound WeChat account) and uploads it as one multipart POST. onCreate wires the
 * views and loads the region tree, from a preferences cache or the server, into mProvinces.
 * initPop then builds a three-wheel popup whose confirm button stores the chosen indices in
 * pCurrent, cCurrent and tCurrent. Camera and gallery picks come back through onActivityResult and
 * are added to selectImgList by addImage. submit runs verifInput and, only if it passes,
 * submitNet, which reads the stored indices, selectImgList and mOpenId.
 */
package com.ixsavio.asb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.biz.AddressPCTDao;
import com.ixsavio.asb.biz.RequestCodeConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.AddressAddInfo;
import com.ixsavio.asb.entity.AddressCity;
import com.ixsavio.asb.entity.AddressProvince;
import com.ixsavio.asb.entity.AddressTown;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.FileUtils;
import com.ixsavio.asb.util.ImageUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.wheel.OnWheelChangedListener;
import com.ixsavio.asb.widget.wheel.WheelView;
import com.ixsavio.asb.widget.wheel.adapter.ListWheelAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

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
 * 申请加入果子大王
 */
public class JoinLeadmanActivity extends BaseActivity implements View.OnClickListener{
	/**输入的真实的名字**/
	private EditText input_name;
	/**输入的联系方式**/
	private EditText input_mobile;
	/**输入的自提点地址**/
	private EditText input_address;

	/**选择省市区**/
	private TextView input_ptc;
	
	/**选择省份下拉列表控件**/ 
    private WheelView mProvinceWheel;
    /**获取当前省的索引**/ 
    private int pCurrent;
    /**选择市的下拉列表控件**/ 
    private WheelView mCityWheel;
    /** 获得当前市的索引 **/ 
    private int cCurrent;
    /**选择地区下拉列表控件**/ 
    private WheelView mAreaWheel;
    /** 获得当前地区的索引 **/ 
    private int tCurrent;
    /**
     * Region tree indexed as province, then getCityTownList, then getTownList. It stays null until
     * getAddressList succeeds, and updateCities may append entries to it.
     */
    protected List<AddressProvince> mProvinces;	//省市区数据
    private AddressPCTDao mAddressPCTDao;
	//省市区选择pop
	private PopupWindow mPTCPop;
	/**
	 * Content of mPTCPop, inflated once in initPop; the wheels and the confirm and cancel buttons
	 * are looked up inside it.
	 */
	private View popView;
	/**
	 * Anchor for the region popup and the view used to hide the soft keyboard.
	 */
	private View mRootLay;
	
	/**照片**/
	private final ArrayList<String> selectImgList = new ArrayList<String>();
	/**
	 * The add-photo icon; it is hidden once three photos are selected.
	 */
	private ImageView iv_photo;
	private View tv_camera_note;
	/**
	 * Container that receives one thumbnail per selected photo, in selection order.
	 */
	private LinearLayout image_lay;
	/**真正选择的图片的地址**/
	private String selectPhotoPath;
	
	//邮箱、备用电话、自我介绍
	private EditText input_email;
	/**
	 * Backup phone; verifInput requires it.
	 */
	private EditText input_other_mobile;
	private EditText input_self_desc;
	
	//微信号
	private TextView input_wechat;
	/**
	 * Held so anonymous listeners and callbacks can reach the activity without
	 * JoinLeadmanActivity.this.
	 */
	private JoinLeadmanActivity mActivity;

	/**
	 * Shared by WeChat binding and submission; each call of bindWechat or submitNet replaces it
	 * with a new instance.
	 */
	private LoadingProgress dialog;
	/**
	 * Target file for the camera app. It is set before the camera starts and read only when the
	 * result returns, so it must survive recreation.
	 */
	private String cameraFilePath;

	/**
	 * WeChat openid from a successful bind. verifInput refuses to submit while it is empty, and
	 * submitNet sends it as "openid".
	 */
	private String mOpenId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity may be recreated while the camera app is in front; the pending camera path
		// is restored here, or the camera result would have no file.
		if(savedInstanceState!=null){
			cameraFilePath = savedInstanceState.getString("cameraFilePath");
		}
		mActivity = this;
		mAddressPCTDao = new AddressPCTDao(mActivity);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_leadman);
		initView();
		// Must run after initView, because initPop (reached from here) writes to input_ptc through
		// the confirm button.
		getAddressList();
		// ShareSDK is initialised before any tap on the WeChat row can reach ShareSDK.getPlatform
		// in bindWechat.
		ShareSDK.initSDK(mActivity);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pairs with the restore in onCreate; the key strings must match.
		outState.putString("cameraFilePath", cameraFilePath);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		mRootLay = findViewById(R.id.root_lay);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("填写信息");
		
		input_name = (EditText) findViewById(R.id.input_name);
		input_mobile = (EditText) findViewById(R.id.input_mobile);
		input_address = (EditText) findViewById(R.id.input_address);
		input_email = (EditText) findViewById(R.id.input_email);
		input_other_mobile = (EditText) findViewById(R.id.input_other_mobile);
		input_self_desc = (EditText) findViewById(R.id.input_self_desc);
		
		input_ptc = (TextView) findViewById(R.id.input_ptc);
		input_wechat = (TextView) findViewById(R.id.input_wechat);
		
		iv_photo = (ImageView) findViewById(R.id.iv_camera);
		tv_camera_note = findViewById(R.id.tv_camera_note);
		image_lay = (LinearLayout)findViewById(R.id.img_lay);
		
		findViewById(R.id.select_photo_lay).setOnClickListener(this);
		input_ptc.setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		findViewById(R.id.bind_wechat_lay).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			submit();
			break;
		case R.id.input_ptc:
			showSelectPCTView();
			break;
		case R.id.select_photo_lay:
			// Selection is capped at three photos; later taps on the photo row do nothing.
			if(selectImgList.size() < 3){
				selectPhoto();
			}
			break;
		case R.id.bind_wechat_lay:
			bindWechat();
			break;

		default:
			break;
		}
	}

	/**
	 * 绑定微信
	 */
	private void bindWechat() {
		dialog = new LoadingProgress(this, R.style.MyDialog);
		dialog.show();
		
		Platform wechat = ShareSDK.getPlatform(mActivity, Wechat.NAME);
		// An existing authorization is dropped so each bind starts a fresh login and returns the
		// current account's data.
		if(wechat.isAuthValid()){//已经授权过了
			String userId = wechat.getDb().getUserId();
			LogUtils.e("wechat", "已完成绑定:"+userId);
			wechat.removeAccount();//先去掉授权信息
		}
		
		wechat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtils.show(mActivity, "绑定失败"+arg1);
				dialog.dismiss();
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, final HashMap<String, Object> result) {
				// The nickname and openid update views and fields, so the work is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The displayed nickname is read back by submit as wechatName and sent as
						// "nickname".
						input_wechat.setText(result.get("nickname").toString());
						mOpenId = result.get("openid").toString();
						LogUtils.e("wechat","绑定成功"+mOpenId);
						dialog.dismiss();
					}
				});
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				ToastUtils.show(mActivity, "绑定取消");
				dialog.dismiss();
			}
		});
		// Starts authorization and a request for the user's own profile; its fields arrive as the
		// map passed to onComplete.
		wechat.showUser(null);
	}

	/**
	 * 获取省市区数据
	 */
	private void getAddressList() {
		// Cached region JSON under key "pct_no"; this class only reads it. An empty value goes
		// straight to the network path.
		String pctJson = PreferencesUtils.getString(mActivity, "pct_no", "");
		if (!TextUtils.isEmpty(pctJson)) {
			List<AddressProvince> list = mAddressPCTDao.mapperJson(pctJson);
			LogUtils.d("查询本地数据list size:" + list.size());
			// A cached list with no provinces only shows a toast and falls through to the network
			// fetch below.
			if (list != null && list.size() != 0) {
				mProvinces = list;
				initPop();
				return;
			} else{
				ToastUtils.show(mActivity, "获取省市区数据异常");
			}
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		}else {
			String addressListData = null;
			AddressAddInfo info = new AddressAddInfo();
			info.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {// 序列化
				// The request carries only sysNo. If serialization throws, addressListData stays
				// null and is still sent.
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
			// Expected reply: responseCode 1 with body.provinceCityTownList, which holds the
			// region JSON; any other code shows the server's errorMessage.
			fh.get(Url.GET_PROVINCE_CITY_TOWN_URL,
					params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									JSONObject jsonObject = jsons.getJSONObject("body");
									String jsonString = jsonObject.getString("provinceCityTownList");
									List<AddressProvince> list = mAddressPCTDao.mapperJson(jsonString);
									if (list != null && list.size() != 0) {
										mActivity.mProvinces = list;
										// The popup exists only after this point, so taps on
										// input_ptc before the data arrives are ignored by
										// showSelectPCTView.
										initPop();
									}else{
										ToastUtils.show(mActivity, "获取省市区数据异常");
									}
								} else {
									ToastUtils.show(mActivity, jsons.getString("errorMessage"));// 错误信息
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A connect timeout gets a fixed message; other failures show the
							// library's message text.
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(mActivity, "网络错误，登录超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
						}
					});

		}
	}
	
	/**
	 * 初始化省市区滚轮下拉列表
	 */
	private void initPop(){
		popView = LayoutInflater.from(mActivity).inflate(R.layout.select_pct_pop, null);
		mProvinceWheel = (WheelView) popView.findViewById(R.id.id_province);
		mCityWheel = (WheelView) popView.findViewById(R.id.id_city);
		mAreaWheel = (WheelView) popView.findViewById(R.id.id_area);
		
		// Each wheel shows six rows. Only the province adapter is set here; the city and area
		// adapters depend on the current province and are built by updateCities.
		mProvinceWheel.setViewAdapter(new ListWheelAdapter<AddressProvince>(mActivity, mProvinces) );
		mProvinceWheel.setVisibleItems(6);
		mCityWheel.setVisibleItems(6);
		mAreaWheel.setVisibleItems(6);
		// updateCities already calls updateAreas, so the second call rebuilds the same area
		// adapter again.
		updateCities(); //地址选择 
		updateAreas(); 
		
		mPTCPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The listeners cascade: turning the province wheel rebuilds cities and, through
		// updateCities, areas; turning the city wheel rebuilds only areas.
		mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		mCityWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateAreas();
			}
		});
		
		popView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only confirm copies the wheel positions into the fields; cancelling leaves the
				// previous selection, which submitNet uses for the region codes.
				pCurrent = mProvinceWheel.getCurrentItem();
				cCurrent = mCityWheel.getCurrentItem();
				tCurrent = mAreaWheel.getCurrentItem();
				// Shows "province city county" separated by spaces; verifInput only checks that
				// this text is non-empty.
				input_ptc.setText(mProvinces.get(pCurrent).getProvinceName() + " "
						+ mProvinces.get(pCurrent).getCityTownList().get(cCurrent).getCityName() + " "
						+ mProvinces.get(pCurrent).getCityTownList().get(cCurrent)
								.getTownList().get(tCurrent).getCountyName());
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
	/** * 根据当前的市或区，更新区、县列表 */ 
	private void updateAreas(){
		// These locals shadow the fields on purpose: they read the live wheel positions, not the
		// last confirmed selection.
		int pCurrent = mProvinceWheel.getCurrentItem(); 
		int cCurrent = mCityWheel.getCurrentItem(); 
		AddressCity city = mProvinces.get(pCurrent).getCityTownList().get(cCurrent);
		mAreaWheel.setViewAdapter(new ListWheelAdapter<AddressTown>(this,city.getTownList())); 
		// Resets to the first area so the index is valid for the new list.
		mAreaWheel.setCurrentItem(0); 
	}
	
	/** * 根据当前的省或市，更新市、区的下拉列表 */ 
	private void updateCities(){
		int pCurrent = mProvinceWheel.getCurrentItem();
		AddressProvince province = mProvinces.get(pCurrent);
		mCityWheel.setViewAdapter(new ListWheelAdapter<AddressCity>(this, province.getCityTownList()));
		// Example: a province with an empty city list gets one city and one town, both named after
		// the province and carrying its codes. Confirm and submitNet can then always resolve index
		// 0.
		if(province.getCityTownList().size() == 0){//没有下级市时，用省本身补一个市和区
			AddressCity city = new AddressCity();
			city.setCityCodes(province.getProvinceCodes());
			city.setCityName(province.getProvinceName());
			AddressTown town = new AddressTown();
			town.setCountyCodes(province.getProvinceCodes());
			town.setCountyName(province.getProvinceName());
			List<AddressTown> townList = new ArrayList<AddressTown>();
			townList.add(town);
			city.setTownList(townList);
			// The filler is added to the shared list, so it stays for later spins and the check
			// above does not add it twice.
			province.getCityTownList().add(city);
		}
		// Resetting to 0 before updateAreas keeps the city index in range when the new province
		// has fewer cities.
		mCityWheel.setCurrentItem(0); 
		updateAreas();
	}
	
	private void showSelectPCTView() {
		// Null until the region data has loaded.
		if (mPTCPop != null) {
			UiUtils.hideSoftKeyboard(mActivity, mRootLay);
			mPTCPop.setFocusable(true);
			// A background drawable is set together with focusable so the popup can be dismissed
			// by touching outside it or pressing back.
			mPTCPop.setBackgroundDrawable(new ColorDrawable());
			mPTCPop.showAtLocation(mRootLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	private void selectPhoto() {
		String[] items = new String[] { "拍照", "从相册中选择" };
		new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Indexes follow the items array: 0 is camera, 1 is gallery.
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
	
	public void doChooseImageFromCamera() {
		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(this, "请检查您的sd卡是否正确安装？");
		} else {
			try {
				// The path is kept in a field because, with EXTRA_OUTPUT, the camera result does
				// not return where it wrote the photo.
				cameraFilePath = FileUtils.getUserImageDirPath()
						+ FileUtils.getTempFileName() + ".jpg";
			} catch (FileNotFoundException e) {
				ToastUtils.show(this, "图片地址不存在，请重试");
				return;
			}
			Uri filePath = Uri.fromFile(new File(cameraFilePath));

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
			startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);
		}
	}
	
	public void doChooseImageFromPhoto() {
		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(this, "请检查您的sd卡是否正确安装？");
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			Intent chooseImgIntent = Intent.createChooser(intent, getResources().getString(R.string.choose_pic_txt));
			startActivityForResult(chooseImgIntent, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 只处理返回码是-1的情况
		if (resultCode == RESULT_OK) {
			String[] filePathColumn;
			Uri selectedImg;
			switch (requestCode) {
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD:// 从相册返回图片
				selectedImg = data.getData();
				if (selectedImg != null) {
					// A file URI already holds the path; content URIs are resolved below through
					// the MediaStore DATA column.
					if (selectedImg.toString().contains("file://")) {// 从文件中返回图片消息
						selectPhotoPath = selectedImg.getPath();
					} else {
						filePathColumn = new String[] { MediaStore.Images.Media.DATA };
						Cursor cursor = null;
						try {
							cursor = getContentResolver().query(selectedImg,
									filePathColumn, null, null, null);
							if (cursor == null) {
								selectPhotoPath = null;
								// Leaves the switch with no photo added; the finally block still
								// runs.
								break;
							} else {
								cursor.moveToFirst();
								int columnIndex = cursor
										.getColumnIndex(filePathColumn[0]);
								// Null when the provider has no DATA column or returns no rows;
								// the empty check below then drops the pick.
								selectPhotoPath = columnIndex < 0 || cursor.getCount() == 0 ? null
										: cursor.getString(columnIndex);
							}
						} finally {
							if (cursor != null) {
								cursor.close();
								cursor = null;
							}
						}
					}
					if (TextUtils.isEmpty(selectPhotoPath)) {
						break;
					}

					LogUtils.d("发布搭配 由相册返回图片，地址为%s", selectPhotoPath);
					doAfterChooseImg("file://"
							+ selectPhotoPath, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);
				}
				break;
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA:// 拍完照录后返回图片
				// Read from the field, which onCreate restores if the activity was recreated while
				// the camera ran.
				selectPhotoPath = cameraFilePath;
				LogUtils.e("相机返回图片，地址为%s", selectPhotoPath+"");
				doAfterChooseImg("file://" + selectPhotoPath,
						RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void doAfterChooseImg(String picPath, int requestCode) {
		LogUtils.e("photo=",picPath+"");
		addImage(picPath);
	}
	
	private void addImage(String picPath) {
		// Stores the plain path, without the scheme, so submitNet can open it as a file.
		selectImgList.add(picPath.substring("file://".length(), picPath.length()));
		// Example: with a screen width of 1080 and dip2px(10) returning 30, the width is 1080/4 -
		// 90 = 180 px square, plus a 30 px right margin.
		int width = MyApplication.mScreenWidth / 4 - DisplayUtils.dip2px(10.0F) * 3;
		LogUtils.e("photo", "图片的宽度："+width);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(0, 0, DisplayUtils.dip2px(10.0F), 0);
		image_lay.addView(buildImgItem(picPath), params);
		
		// At three photos the add icon is hidden, matching the limit in onClick.
		if(selectImgList.size() >= 3){
			iv_photo.setVisibility(View.GONE);
		}
		// The hint is hidden once the first photo is added.
		tv_camera_note.setVisibility(View.GONE);
	}
	
	private View buildImgItem(final String img){
		ImageView image = new ImageView(mActivity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		UiUtils.showSmallImage(img, image);
		return image;
	}
	
	private void submit() {
		String name = input_name.getText().toString();
		String mobile = input_mobile.getText().toString();
		String address = input_address.getText().toString();
		String email = input_email.getText().toString();
		String selfDesc = input_self_desc.getText().toString();
		String otherMobile = input_other_mobile.getText().toString();
		String wechatName = input_wechat.getText().toString();
		// verifInput shows a toast for the first failing rule and returns false, so nothing is
		// sent.
		if(verifInput(name, mobile, address, selfDesc, email, otherMobile, wechatName)){
			submitNet(name, mobile, address, email, selfDesc, otherMobile, wechatName);
		}
	}
	
	private void submitNet(String name, String mobile, String address, String email, String selfDesc, String otherMobile, String wechatName) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(this);
		if (!hasNetwork) {
			ToastUtils.show(this, "网络不可用，请检查网络");
		}else{
			// Created here but shown only in the request's onStart callback.
			dialog = new LoadingProgress(this, R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("memberId",PreferencesUtils.getString(this, "memberId"));
				bodyObj.put("name", name);
				bodyObj.put("phone", mobile);
				bodyObj.put("pickupAddress", address);
				bodyObj.put("selfIntroduction", selfDesc);
				bodyObj.put("mail", email);
				bodyObj.put("standbyPhone", otherMobile);
				// Region codes come from the last confirmed indices, all 0 by default, and resolve
				// against the possibly padded mProvinces lists.
				bodyObj.put("provinceCodes", mProvinces.get(pCurrent).getProvinceCodes());
				bodyObj.put("cityCodes", mProvinces.get(pCurrent).getCityTownList().get(cCurrent).getCityCodes());
				bodyObj.put("countyCodes", mProvinces.get(pCurrent).getCityTownList().get(cCurrent)
								.getTownList().get(tCurrent).getCountyCodes());
				bodyObj.put("openid", mOpenId);
				bodyObj.put("nickname", wechatName);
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
			try {
				// Each photo is scaled to fit 600x600, compressed at quality 80 and attached as
				// part filename0, filename1, … with a display name ending in the file's extension.
				for(int i= 0; i<selectImgList.size(); i++){
					
					LogUtils.e("data", "上传的图片地址"+selectImgList.get(i));
					InputStream is = ImageUtils.compressImageByQuality(
							ImageUtils.getScaledBitmapByPath(selectImgList.get(i),
									600,
									600), 80);
					String lastName = getLastName(selectImgList.get(i));
					params.put("filename"+i, is, "Android上传文件一定要的名字，其实没卵用"+i+lastName);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				ToastUtils.show(this, "照片读取失败，请重新选择照片");
				return;
			}
			fh.post(Url.APPLY_FOR_Leader,
					params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							dialog.cancel();
							Log.e("json=", json);
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								// responseCode 1 means the application was accepted; the activity
								// closes. Other codes show errorMessage and keep the form.
								if (responseCode == 1) {
									ToastUtils.show(JoinLeadmanActivity.this,	"申请成功，请等待工作人员的审核");
									finish();
								}else{
									ToastUtils.show(JoinLeadmanActivity.this, jsons.getString("errorMessage"));//错误信息
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						@Override
						public void onStart() {
							dialog.show();
							super.onStart();
						}
						@Override
						public void onFailure(Throwable t, String strMsg) {
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(JoinLeadmanActivity.this, "网络错误");
							} else {
								ToastUtils.show(JoinLeadmanActivity.this, strMsg);
							}
							dialog.cancel();
						}
					});

		}
	}
	
	public String getLastName(String path) {
		// Returns the extension with its dot, e.g. "/dir/a.jpg" gives ".jpg" and "/dir/photo"
		// gives "".
		return path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."), path.length());
	}
	
	/**
	 * 验证输入
	 * @param name
	 * @param mobile
	 * @param address
	 * @return
	 */
	private boolean verifInput(String name, String mobile, String address, String selfDesc, String email, String otherMobile, String wechatName) {
		// Rules are checked in this order, and only the first failure is reported. Example: an
		// empty name with no photos shows only the name message.
		boolean can = false;
		if(TextUtils.isEmpty(name)){
			ToastUtils.show(this, "请输入您的真实姓名");
			input_name.requestFocus();
		}else if(TextUtils.isEmpty(mobile)){
			ToastUtils.show(this, "请输入您的联系方式");
			input_mobile.requestFocus();
		}else if(TextUtils.isEmpty(input_ptc.getText().toString())){
			ToastUtils.show(this, "请选择您的自提点省市县");
		}else if(TextUtils.isEmpty(address)){
			ToastUtils.show(this, "请输入您的自提点地址");
			input_address.requestFocus();
		}else if(TextUtils.isEmpty(selfDesc)){
			ToastUtils.show(this, "请输入您的自我介绍");
			input_self_desc.requestFocus();
		}else if(selectImgList.size() < 3){
			ToastUtils.show(this, "申请果子大王的时候需要上传三张照片，分别是身份证正反面和手持身份证拍照");
		}else if(TextUtils.isEmpty(email)){
			ToastUtils.show(this, "请绑定您的邮箱");
			input_email.requestFocus();
		}else if(TextUtils.isEmpty(otherMobile)){
			ToastUtils.show(this, "请输入您的备用电话");
			input_other_mobile.requestFocus();
		}else{
			// Accepts optional surrounding whitespace, a word-character local part with optional
			// single dots or hyphenated segments, an @, alphanumeric domain labels joined by - or
			// ., and a final dot plus letters.
			String patternRule = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
			Pattern pattern = Pattern.compile(patternRule);
			// find with both anchors in the pattern means the whole string must match.
			if(!pattern.matcher(email).find()){
				ToastUtils.show(this, "请输入有效的邮箱地址");
				input_email.requestFocus();
			}else if(TextUtils.isEmpty(selectPhotoPath)){
				ToastUtils.show(this, "请选择您的有效身份证照片");
			}else if(TextUtils.isEmpty(mOpenId) || TextUtils.isEmpty(wechatName)){
				ToastUtils.show(this, "请绑定有效的微信");
			}else{
				can = true; //通过验证
			}
		}
		
		return can;
	}
}
