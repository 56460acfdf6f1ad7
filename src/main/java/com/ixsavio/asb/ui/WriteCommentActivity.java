/*
 * Collects a review for either a product (five-star score) or a 果子大王 order (good/bad leader
 * score), with a good/normal/bad flag, text and up to four photos, then posts it as a multipart
 * form. onCreate reads the extras, and initView uses orderId to pick which rating block is shown.
 * onClick keeps the rating fields in step with their icons. selectPhoto leads to the camera or the
 * gallery; onActivityResult turns the result into a path, and addImage stores it in selectImgList
 * and adds a thumbnail. submit builds the JSON, attaches the compressed photos and sends both in
 * one request.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.AppConfig;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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

public class WriteCommentActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Kept as a Context for toasts and dialogs created inside anonymous listeners and callbacks,
	 * where "this" would mean the listener.
	 */
	private Activity mActivity = this;
	
	
	private ImageView write_comment_back;//返回
	private TextView tv_product_name;//产品名称
	private ImageView iv_good;//好评
	private ImageView iv_normal;//中评
	private ImageView iv_bad;//差评
	private EditText et_comment;//评论内容
	private ImageView iv_camera;//照相
	private Button btn_submit;//提交按钮
	/**
	 * Overall verdict sent as sumContent: 1 good, 2 normal, 3 bad; onClick sets it, and it stays 1
	 * if the user never taps.
	 */
	private int commentFlag = 1;
	private String productName;
	private String productId;
	private int productType;
	private String orderId;
	/**
	 * Number of filled stars, 0 to 5, with 0 meaning none; only sent for product reviews (empty
	 * orderId).
	 */
	private int score = 0;
	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	private ImageView iv_star5;
	private String selectPhotoPath;
	private LinearLayout image_lay;
	private View tv_camera_note;
	private ArrayList<String> selectImgList = new ArrayList<String>();;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = UiUtils.getDefaultImageOpetion();
	/**
	 * File the camera app is told to write to; it must survive recreation because the result
	 * arrives later, in onActivityResult.
	 */
	private String cameraFilePath;
	
	//果子大王评价信息
	private View leader_start_lay;//果子大王评价整个模块
	private View message_star_lay;//评价信息到模块
	/**
	 * Leader rating, 1 good or 2 bad, only sent when orderId is non-empty.
	 */
	private int leaderScore = 1;
	private ImageView iv_lead_good;
	private ImageView iv_lead_bad;
	private TextView tv_leadman_name;//果子大王名字
	private String leadName;
	
	/**
	 * Created anew on each submit, shown in onStart and cancelled on success or failure.
	 */
	private LoadingProgress dialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the pending camera target before anything else, so a camera result delivered
		// after recreation still finds its file.
		if (savedInstanceState != null) {
			cameraFilePath = savedInstanceState
					.getString("cameraFilePath");
		}
		super.onCreate(savedInstanceState);
		// The Android framework requires window features to be requested before setContentView, so
		// this must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.activity_write_comment);
		Intent mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		productId = bundle.getString("productId");
		productName = bundle.getString("productName");
		productType = bundle.getInt("productType");
		orderId = bundle.getString("orderId");
		// orderId decides the mode used in both initView and submit; leadName is only shown in
		// order mode.
		leadName = bundle.getString("leadName");
		initView();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("cameraFilePath", cameraFilePath);
		super.onSaveInstanceState(outState);
	}
	
	
	private void initView(){
		
		//新的果子大王评级
		leader_start_lay = findViewById(R.id.leader_start_lay);
		message_star_lay = findViewById(R.id.message_star_lay);
		tv_leadman_name = (TextView) findViewById(R.id.tv_leadman_name);
		iv_lead_good = (ImageView) findViewById(R.id.iv_lead_good);
		iv_lead_bad = (ImageView) findViewById(R.id.iv_lead_bad);
		findViewById(R.id.ll_lead_good).setOnClickListener(this);
		findViewById(R.id.ll_lead_bad).setOnClickListener(this);
		TextView tv_leadman_name = (TextView) findViewById(R.id.tv_leadman_name);
		// Empty or null orderId means a product review with stars; otherwise the leader good/bad
		// block is shown with the leader's name.
		if(TextUtils.isEmpty(orderId)){
			//非果子大王评价
			message_star_lay.setVisibility(View.VISIBLE);
			leader_start_lay.setVisibility(View.GONE);
		}else{
			//果子大王评价
			message_star_lay.setVisibility(View.GONE);
			leader_start_lay.setVisibility(View.VISIBLE);
			tv_leadman_name.setText("果子大王：" + leadName);
		}
		
		
		write_comment_back = (ImageView) findViewById(R.id.write_comment_back);
		write_comment_back.setOnClickListener(this);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_name.setText(productName);
		iv_good = (ImageView) findViewById(R.id.iv_good);
		iv_good.setOnClickListener(this);
		iv_normal = (ImageView) findViewById(R.id.iv_normal);
		iv_normal.setOnClickListener(this);
		iv_bad = (ImageView) findViewById(R.id.iv_bad);
		iv_bad.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star1.setOnClickListener(this);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star2.setOnClickListener(this);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star3.setOnClickListener(this);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star4.setOnClickListener(this);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		iv_star5.setOnClickListener(this);
		
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_camera_note = findViewById(R.id.tv_camera_note);
		image_lay = (LinearLayout) findViewById(R.id.img_lay);
		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.write_comment_back:
			finish();
			break;
		case R.id.iv_camera:
			selectPhoto();
			break;
		case R.id.btn_submit:
			submit();
			break;
		case R.id.iv_good:
			// Good, normal and bad act as a radio group: each tap sets commentFlag and repaints
			// all three circles so exactly one is selected.
			commentFlag = 1;			
			iv_good.setImageResource(R.drawable.iv_circle_selected);
			iv_normal.setImageResource(R.drawable.iv_circle);
			iv_bad.setImageResource(R.drawable.iv_circle);
			break;
		case R.id.iv_normal:
			commentFlag = 2;
			iv_good.setImageResource(R.drawable.iv_circle);
			iv_normal.setImageResource(R.drawable.iv_circle_selected);
			iv_bad.setImageResource(R.drawable.iv_circle);
			break;
		case R.id.iv_bad:
			commentFlag = 3;
			iv_good.setImageResource(R.drawable.iv_circle);
			iv_normal.setImageResource(R.drawable.iv_circle);
			iv_bad.setImageResource(R.drawable.iv_circle_selected);
			break;
			
		case R.id.ll_lead_good:
			// Same radio behaviour for the leader block, limited to values 1 and 2.
			leaderScore = 1;
			iv_lead_bad.setImageResource(R.drawable.iv_circle);
			iv_lead_good.setImageResource(R.drawable.iv_circle_selected);
			break;
		case R.id.ll_lead_bad:
			leaderScore = 2;
			iv_lead_bad.setImageResource(R.drawable.iv_circle_selected);
			iv_lead_good.setImageResource(R.drawable.iv_circle);
			break;
				
		case R.id.iv_star1:
			// Star one toggles: from 0 it fills (score 1), from 1 it clears (score 0); from any
			// higher score it drops back to 1. For example, score 4 then a tap on star one gives
			// score 1 with stars two to five emptied.
			if(score == 0){
				score = 1;
				iv_star1.setImageResource(R.drawable.iv_star_selected);
			}else if(score == 1){
				score = 0;
				iv_star1.setImageResource(R.drawable.iv_star);
			}else{
				score = 1;
				iv_star1.setImageResource(R.drawable.iv_star_selected);
				iv_star2.setImageResource(R.drawable.iv_star);
				iv_star3.setImageResource(R.drawable.iv_star);
				iv_star4.setImageResource(R.drawable.iv_star);
				iv_star5.setImageResource(R.drawable.iv_star);
			}
			break;
		case R.id.iv_star2:
			// Stars two to five set score directly and repaint all five, so stars 1..n are filled
			// and the rest empty.
			score = 2;
			iv_star1.setImageResource(R.drawable.iv_star_selected);
			iv_star2.setImageResource(R.drawable.iv_star_selected);
			iv_star3.setImageResource(R.drawable.iv_star);
			iv_star4.setImageResource(R.drawable.iv_star);
			iv_star5.setImageResource(R.drawable.iv_star);
			break;
		case R.id.iv_star3:
			score = 3;
			iv_star1.setImageResource(R.drawable.iv_star_selected);
			iv_star2.setImageResource(R.drawable.iv_star_selected);
			iv_star3.setImageResource(R.drawable.iv_star_selected);
			iv_star4.setImageResource(R.drawable.iv_star);
			iv_star5.setImageResource(R.drawable.iv_star);
			break;
		case R.id.iv_star4:
			score = 4;
			iv_star1.setImageResource(R.drawable.iv_star_selected);
			iv_star2.setImageResource(R.drawable.iv_star_selected);
			iv_star3.setImageResource(R.drawable.iv_star_selected);
			iv_star4.setImageResource(R.drawable.iv_star_selected);
			iv_star5.setImageResource(R.drawable.iv_star);
			break;
		case R.id.iv_star5:
			score = 5;
			iv_star1.setImageResource(R.drawable.iv_star_selected);
			iv_star2.setImageResource(R.drawable.iv_star_selected);
			iv_star3.setImageResource(R.drawable.iv_star_selected);
			iv_star4.setImageResource(R.drawable.iv_star_selected);
			iv_star5.setImageResource(R.drawable.iv_star_selected);
			break;

		}
	}
	
	
	private void submit(){
		final String input = et_comment.getText().toString();
		
		// Only the text is required; an unchanged rating is sent with its default value.
		if(TextUtils.isEmpty(input)){			
			ToastUtils.show(mActivity, "请输入评论内容");	
			return;
		}	
		
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		// Payload shape is {"body":{"orderComment":{...}},"sysNo":...}; the comment object's keys
		// depend on the mode.
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		JSONObject commentObj = new JSONObject();
		try {
			commentObj.put("memberId",
					PreferencesUtils.getString(mActivity, "memberId"));
			commentObj.put("content", input);
			// Order mode sends orderProductId and leaderScore; product mode sends productId and
			// score, never both sets.
			if(!TextUtils.isEmpty(orderId)){
				//果子大王评论
				commentObj.put("orderProductId",
						orderId);
				commentObj.put("leaderScore", leaderScore);
			}else{
				commentObj.put("productId",
						productId);
				commentObj.put("score", score);
			}
			commentObj.put("sumContent", commentFlag);
			//body内容
			bodyObj.put("orderComment", commentObj);
			//data内容
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e) {

			// A JSONException is only printed; the request is still sent with whatever fields were
			// put before it.
			e.printStackTrace();
		}
		String jsonData = obj.toString();
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The JSON travels as the single form field "data"; photos are added as extra file parts
		// in the same request.
		params.put("data", jsonData);
		try {
			// Each photo is scaled with 600, 600 bounds and recompressed with quality 80 before
			// upload. Any exception ends the loop, so later photos are skipped but the request
			// still goes out.
			for(int i=0;i<selectImgList.size();i++){
				LogUtils.e("data", "上传的图片地址"+selectImgList.get(i));
				//压缩图片
				InputStream is = ImageUtils.compressImageByQuality(
						ImageUtils.getScaledBitmapByPath(selectImgList.get(i), 600, 600), 80);
				
				// The part's filename keeps the original extension after the index; for example,
				// the second photo "a/b.png" becomes field filename1 with a name ending in
				// "1.png".
				String suffixName = getLastName(selectImgList.get(i));
				params.put("filename"+i, is, "Android上传文件一定要的名字，其实没卵用"+ i + suffixName);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.e("data", jsonData);
		// Asynchronous post: onStart shows the loading dialog, then exactly one of onSuccess or
		// onFailure cancels it.
		fh.post("http://203.0.113.81/atb/web/memberAddCommentsOrder.appProductToRequest", params,
				new AjaxCallBack<String>() {

				@Override
					public void onSuccess(String json) {
						dialog.cancel();
						Log.e("json=", json);
						
						try {
							JSONObject jsons = new JSONObject(json);
							int responseCode = jsons.getInt("responseCode");
							// responseCode 1 returns RESULT_OK to the caller and closes the
							// screen; any other code shows the server's errorMessage and keeps the
							// form so the user can retry.
							if(responseCode == 1){
							ToastUtils.show(mActivity, "评价成功");
							setResult(RESULT_OK, null);
							finish();
								
							}else{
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
					// A connect timeout gets its own message; other failures show the message
					// passed by the HTTP library.
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mActivity, "网络错误，登录超时");
					} else {
						ToastUtils.show(mActivity, strMsg);
					}
					dialog.cancel();
				};
			});
	}
	
	
	/**
	 * 获取文件后缀名
	 * @param fileName
	 * @return
	 */
	private String getLastName(String fileName) {
		// Returns everything from the last dot to the end, dot included: "x/photo.jpg" gives
		// ".jpg", and a name with no dot gives "".
		return fileName.lastIndexOf(".") < 0 ? "" : fileName.substring( fileName.lastIndexOf(".") , fileName.length());
	}

	private void selectPhoto(){
		
		// Item positions map to the "which" cases below: 0 opens the camera, 1 the gallery.
		String[] items = {"拍照","从相册中选择"};
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which){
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
	 * 从相机获取到图片
	 */
	public void doChooseImageFromCamera() {
		// Both sources need usable storage; without it nothing is launched.
		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(mActivity, "请检查您的sd卡是否正确安装？");
			return;
		}
		try {
			// Temporary target in the user image directory; if that directory lookup fails, the
			// camera is never started and cameraFilePath keeps its old value.
			cameraFilePath = FileUtils.getUserImageDirPath()
					+ FileUtils.getTempFileName() + ".jpg";
		} catch (FileNotFoundException e) {
			ToastUtils.show(mActivity, "图片地址不存在，请重试");
			return;
		}

		Uri filePath = Uri.fromFile(new File(cameraFilePath));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// With EXTRA_OUTPUT the full image goes to this file, so the camera result is read from
		// cameraFilePath, not from the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);

		startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);
	}

	/**
	 * 从相册获取图片
	 */
	public void doChooseImageFromPhoto() {

		if (!FileUtils.isStorageUsable()) {
			ToastUtils.show(mActivity, "请检查您的sd卡是否正确安装？");
			return;
		}

		// Picks from any image provider, wrapped in a chooser titled from choose_pic_txt.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");

		startActivityForResult(Intent.createChooser(intent,
				getResources().getString(R.string.choose_pic_txt)),
				RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);

	}
	
	/**
	 * 选择图片后返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so nothing is added.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD:
				Uri selectedImg = data.getData();

				if (null != selectedImg) {
					if (!selectedImg.toString().contains("file://")) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						Cursor cursor = null;
						try {
							cursor = getContentResolver().query(selectedImg,
									filePathColumn, null, null, null);

							// With no row or a null path, break leaves the switch without adding a
							// photo; the finally block still closes the cursor.
							if (null == cursor || !cursor.moveToFirst()) {
								selectPhotoPath = null;
								break;
							}

							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							selectPhotoPath = cursor.getString(columnIndex);
							if (null == selectPhotoPath) {
								break;
							}

						} finally {
							if (null != cursor) {
								cursor.close();
							}
						}
					} else {
						selectPhotoPath = selectedImg.getPath();
					}

					LogUtils.d("发布搭配 由相册返回图片，地址为%s", selectPhotoPath);
					doAfterChooseImg("file://" + selectPhotoPath,
							RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYSDCARD);
				}

				break;
			case RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA:

				 
				// Relies on cameraFilePath having been set in doChooseImageFromCamera or restored
				// in onCreate.
				selectPhotoPath = cameraFilePath;
				LogUtils.e("相机返回图片，地址为%s", selectPhotoPath + "");
				
				doAfterChooseImg("file://" + selectPhotoPath,
						RequestCodeConfig.REQUEST_CODE_GETIMAGE_BYCAMERA);

			}

			// The superclass only sees OK results, since this call sits inside the RESULT_OK
			// branch.
			super.onActivityResult(requestCode, resultCode, data);
		} 

	}
	
	
	private  void doAfterChooseImg(String picPath,
			int requestCode) {
		
		// Only logs and forwards the path to addImage.
		LogUtils.e("photo=", picPath+"");
		addImage(picPath);
	}
	
	/**
	 * 为横向LinearLayout添加ImageView
	 * 
	 * @param photo
	 */
	private void addImage(String photo) {
		selectImgList.add(photo.substring("file://".length(), photo.length()));
		
		// Square thumbnail side in pixels: a quarter of the screen width minus three 10dp gaps.
		// For example, a 1080-pixel screen where dip2px(10) is 30 gives 270 - 90 = 180.
		int commentImgWidth = MyApplication.mScreenWidth/4 - DisplayUtils.dip2px(10.0F) * 3;
		LogUtils.e("photo", "图片的宽度："+commentImgWidth);
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(commentImgWidth,commentImgWidth) ;
		// Right margin of 10dp separates neighbouring thumbnails.
		params.setMargins(0, 0, DisplayUtils.dip2px(10.0F), 0);
		image_lay.addView(buildImgItem(photo),params);
		// After the fourth photo the camera button is hidden, which is what keeps the list at four
		// at most.
		if(selectImgList.size() >= 4){//最多添加4张图片
			iv_camera.setVisibility(View.GONE);	
		}
		
		// The hint is hidden as soon as any photo exists; removing photos is not supported, so it
		// never reappears.
		tv_camera_note.setVisibility(View.GONE);
	}
	
	/**
	 * 构建一张图片的预览
	 * 
	 * @return
	 */
	private View buildImgItem(String img) {
		ImageView image = new ImageView(mActivity);
		// CENTER_CROP fills the square slot, trimming the photo's longer side.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);		
		UiUtils.showSmallImage(img, image);
		return image;

	}
	

}
