/*
 * Collects a refund reason and up to four photos for an order item and posts them to the refund
 * endpoint. Photos come from the camera or the gallery through startActivityForResult.
 * onActivityResult turns each result into a file path, and addImage stores that path in
 * selectImgList and adds a thumbnail. submit sends the JSON data field plus each listed photo,
 * scaled and recompressed, as a file part. On a responseCode of 1 it returns RESULT_OK to the
 * caller and closes.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.biz.RequestCodeConfig;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款页面
 */
public class RefundApplyActivity extends BaseActivity implements View.OnClickListener {
	private Activity mActivity = this;
	private ImageView write_comment_back;
	private EditText et_comment;
	private Button btn_submit;
	private int commentFlag = 1;
	private ImageView iv_camera;
	private int score = 0;
	private LoadingProgress dialog;
	private ArrayList<String> selectImgList = new ArrayList<>();
	private LinearLayout image_lay;
	/**
	 * 相机照片路径
	 */
	private String cameraFilePath;

	/**
	 * 相册图片路径
	 */
	private String selectPhotoPath;

	/**
	 * 图片上传凭证
	 */
	private View tv_camera_note;

	/**
	 * 订单商品id
	 */
	private String orderId;
	private TextView tv_product_name;
	private String productId;
	private String productName;
	private int productType;

	private int leaderScore = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The camera writes to cameraFilePath and does not return it, so the path is saved in
		// onSaveInstanceState and restored here in case the activity is recreated while the camera
		// is open.
		if (savedInstanceState != null) {
			cameraFilePath = savedInstanceState.getString("cameraFilePath");
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refund_apply);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		productName = bundle.getString("productName");
		productType = bundle.getInt("productType");
		orderId = bundle.getString("orderId");
		write_comment_back = (ImageView) findViewById(R.id.write_comment_back);
		write_comment_back.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_camera_note = findViewById(R.id.tv_camera_note);
		image_lay = (LinearLayout) findViewById(R.id.img_lay);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("cameraFilePath", cameraFilePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_comment_back:
			finish();
			break;
		case R.id.iv_camera:
			selectPhoto();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Not trimmed, so only a completely empty field is rejected.
		final String input = et_comment.getText().toString();
		if (TextUtils.isEmpty(input)) {
			ToastUtils.show(mActivity, "请输入退款原因");
			return;
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);

		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId"));
			bodyObj.put("orderProductId", orderId);
			bodyObj.put("remark", input);
			obj.put("body", bodyObj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonData = obj.toString();
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", jsonData);
		// 把选择的照片全部上传到服务器
		try {

			// Each photo becomes a part named filename plus its index, for example filename0 for
			// the first, and the part's file name keeps the original extension.
			for (int i = 0; i < selectImgList.size(); i++) {
				LogUtils.e("data", "上传的图片地址" + selectImgList.get(i));
				// Each image is scaled to a 600 by 600 bound and then recompressed at quality 80
				// before upload.
				Bitmap bitmap = ImageUtils.getScaledBitmapByPath(selectImgList.get(i), 600, 600);
				// 压缩一下
				InputStream inputStream = ImageUtils.compressImageByQuality(bitmap, 80);

				String suffix = getLastName(selectImgList.get(i));

				params.put("filename" + i, inputStream, "Android上传文件一定要的名字，其实没卵用" + i + suffix);
			}
		} catch (Exception e) {
			// One failure ends the loop, but the request is still sent with the photos added
			// before it.
			e.printStackTrace();
		}

		LogUtils.e("data", jsonData);
		fh.post(Url.REFUND_APPLY, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String json) {
						// The dialog is cancelled before parsing, so it closes even when the reply
						// is malformed.
						dialog.cancel();
						Log.e("json=", json);
						try {
							JSONObject jsons = new JSONObject(json);
							if (jsons.getInt("responseCode") == 1) {
								ToastUtils.show(mActivity, "申请成功,等待审核");

								// RESULT_OK tells the opening screen that the application went
								// through. No data intent is sent.
								setResult(Activity.RESULT_OK, null);
								finish();
							} else {
								ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
							ToastUtils.show(mActivity, "网络错误，登录超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.cancel();
					}
				});
	}

	/**
	 * Returns everything from the last dot, dot included. A path ending in photo.jpg gives .jpg,
	 * and a path with no dot gives an empty string.
	 */
	private String getLastName(String path) {
		return path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."), path.length());
	}

	/**
	 * 选择图片，从相册或相机
	 */
	private void selectPhoto() {
		String[] items = { "拍照", "从相册中选择" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the first item, taking a picture. Index 1 picks from the gallery.
				switch (which) {
				case 0:
					doChooseImageFromCamera();
					break;
				case 1:
					doChooseImageFromPhoto();
					break;
				}
			}
		}).show();
	}

	/**
	 * 使用系统相机取图片
	 */
	public void doChooseImageFromCamera() {
		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(mActivity, "请检查您的sd卡是否正确安装？");
			return;
		}
		try {
			// The target path is built here and kept in the field because the result is read from
			// this field later. getUserImageDirPath can throw FileNotFoundException, which stops
			// the capture with a toast.
			cameraFilePath = FileUtils.getUserImageDirPath() + FileUtils.getTempFileName() + ".jpg";
		} catch (FileNotFoundException e1) {
			ToastUtils.show(mActivity, "图片地址不存在，请重试");
			return;
		}
		Uri imgUri = Uri.fromFile(new File(cameraFilePath));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera save the full picture at this file URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		// 相机请求码
		startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);
	}

	/**
	 * 从相册取图片
	 */
	public void doChooseImageFromPhoto() {
		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(mActivity, "请检查您的sd卡是否正确安装？");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 相册请求码
		startActivityForResult(
				Intent.createChooser(intent, getResources().getString(R.string.choose_pic_txt)),
				RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);
	}

	/**
	 * 获取图片回调接口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, and super.onActivityResult is reached
		// only for RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD:
				Uri selectedImg = data.getData();
				if (selectedImg != null) {
					if (!selectedImg.toString().contains("file://")) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor c = null;
						try {
							c = this.getContentResolver().query(selectedImg, filePathColumn, null,
									null, null);
							if (c == null) {
								selectPhotoPath = null;
								// A null cursor clears the path and breaks out of the switch, so
								// no image is added. The finally block still runs.
								break;
							} else {
								c.moveToFirst();
								int columnIndex = c.getColumnIndex(filePathColumn[0]);
								selectPhotoPath = c.getString(columnIndex);
							}
						} finally {
							if (c != null) {
								c.close();
							}
						}
					} else {
						selectPhotoPath = selectedImg.getPath();
					}

					LogUtils.d("发布搭配 由相册返回图片，地址为%s", selectPhotoPath);

					doAfterChooseImg("file://" + selectPhotoPath, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);
				}
				break;
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA:
				// The camera result carries no path, so the one prepared in
				// doChooseImageFromCamera is used.
				selectPhotoPath = cameraFilePath;

				LogUtils.e("相机返回图片，地址为%s", selectPhotoPath + "");
				doAfterChooseImg("file://" + selectPhotoPath, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 获取图片后续操作
	 * 
	 * @param photo
	 */
	private void doAfterChooseImg(String photo, int requestCode) {
		LogUtils.e("photo=", photo + "");
		addImage(photo);
	}

	private void addImage(String img) {
		selectImgList.add(img.substring("file://".length(), img.length()));
		// A quarter of the screen width minus three 10 dp gaps. On a 1080 px screen where
		// dip2px(10) is 30, each square thumbnail is 270 minus 90, so 180 px, with a 10 dp right
		// margin.
		int width = MyApplication.mScreenWidth / 4 - DisplayUtils.dip2px(10)*3;
		LogUtils.e("photo", "图片的宽度：" + width);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
		layoutParams.setMargins(0, 0, DisplayUtils.dip2px(10), 0);
		image_lay.addView(buildImgItem(img), layoutParams);
		// After the fourth photo the camera button hides, which caps the list at four. The note
		// disappears as soon as one photo is added.
		if (selectImgList.size() >= 4) {
			iv_camera.setVisibility(View.GONE);
		}
		tv_camera_note.setVisibility(View.GONE);
	}

	private View buildImgItem(String img) {
		ImageView image = new ImageView(mActivity);
		// CENTER_CROP scales the picture to fill the square slot and crops whatever overflows.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		UiUtils.showSmallImage(img, image);
		return image;
	}

}
