/*
 * Settings screen: rows open the notification, picture, about and feedback screens, one clears the
 * image loader's disk and memory caches, and one downloads and installs an update. On creation it
 * asks the server whether a newer build exists, sending the installed versionCode, and records the
 * answer in hasUpdate and updateUrl. The update row reads those two fields later. It only acts
 * when hasUpdate is true: it downloads the package into the cache directory and shows progress in
 * a dialog. It hands the file to the system installer only if the file's package name and
 * signatures match the running app.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.VersionInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.FileUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 设置页面
 * 设置
 *         --图片设置
 *         --消息通知
 *         --清除缓存
 *         --反馈
 *         --关于
 *         --检查更新
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/* --------------------------------------------------------------------- */
	/* ******************************自定义变量******************************* */
	/* --------------------------------------------------------------------- */
	private Activity mActivity = this;
	private ImageView setting_back;//返回上页
	private RelativeLayout rl_msg_notification, rl_pic_setting, rl_feed_back;
	
	/**
	 * Set only by the version check callbacks. It stays false until the check answers, so the
	 * update row does nothing before then.
	 */
	private boolean hasUpdate=false;
	/**
	 * Download address taken from the last check response; it is reset to empty whenever the check
	 * fails or the response lacks the expected fields.
	 */
	private String updateUrl="";
	private TextView tvVerDesc;
	
	/* --------------------------------------------------------------------- */
	/* ************************************重写父类方法***********************       */
	/* --------------------------------------------------------------------- */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		setting_back = (ImageView) findViewById(R.id.setting_back);
		setting_back.setOnClickListener(this);		
		rl_msg_notification = (RelativeLayout) findViewById(R.id.rl_msg_notification);
		rl_msg_notification.setOnClickListener(this);
		rl_pic_setting = (RelativeLayout) findViewById(R.id.rl_pic_setting);
		rl_pic_setting.setOnClickListener(this);
		rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
		rl_feed_back.setOnClickListener(this);
		findViewById(R.id.clean_cache).setOnClickListener(this);
		findViewById(R.id.about_us_lay).setOnClickListener(this);
		findViewById(R.id.rl_update).setOnClickListener(this);
		tvVerDesc=(TextView) findViewById(R.id.tv_ver_desc);
		// Started last so that tvVerDesc is already bound when the asynchronous callbacks write to
		// it.
		checkVersion();
	}
	
	/**
	 * 检查更新
	 */
	private void checkVersion(){
		FinalHttp fh= new FinalHttp();
		AjaxParams ajp = new AjaxParams();
		VersionInfo ver=new VersionInfo(getVersion());
		ObjectMapper om=new ObjectMapper();
		// If serialization throws, this empty string is what gets sent as the data parameter.
		String data="";
		try {
			data= om.writeValueAsString(ver);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ajp.put("data",data);
		fh.get(Url.CHECK_VERSION,ajp,new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				Log.e("flo","start");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject _json= new JSONObject(t);
					// Any response containing body.appVersionVo.loadAddress counts as an update; a
					// missing level throws JSONException and falls to the catch branch below.
					updateUrl=_json.getJSONObject("body").getJSONObject("appVersionVo").getString("loadAddress");
					hasUpdate=true;
					tvVerDesc.setText("发现新版本");
					tvVerDesc.setTextColor(Color.parseColor("#70A739"));
				} catch (JSONException e) {
					hasUpdate=false;
					updateUrl="";
					tvVerDesc.setText("已是最新版本.");
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("flo","fail");
				// A request failure is shown the same way as having no update, so the row reads as
				// up to date.
				tvVerDesc.setText("已是最新版本");
				updateUrl="";
				hasUpdate=false;
				super.onFailure(t, strMsg);
			}
		});
	}
	
	private int getVersion(){
		// Stays 1 when the package lookup throws, so the server is then told the app is at
		// versionCode 1.
		int versionCode = 1;
        try {
            // ---get the package info---
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return versionCode;
	}
	
	/**
	 * Returns true only when the archive parses, carries at least one signature and declares this
	 * app's package name. Its signer array must also equal the installed one element by element
	 * and in the same order. Any exception yields false.
	 */
	private boolean isSignedAsThisApp(String archivePath){
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !this.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 隐式传递，安装更新
	 * @param path
	 */
	public void installUpdate(final String path){
		Log.e("flo",path);
		new Thread(){
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
				startActivity(i);
			};
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.rl_msg_notification:
			intent = new Intent();
			intent.setClass(mActivity, MsgNotificationActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_pic_setting:
			intent = new Intent();
			intent.setClass(mActivity, PicSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.clean_cache:
			// Clears both tiers of the shared ImageLoader instance, so images shown on other
			// screens are fetched again on next use.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			ToastUtils.show(mActivity, "已清除");
			break;
		case R.id.about_us_lay://关于
			intent = new Intent();
			intent.setClass(mActivity, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_feed_back:
			intent = new Intent();
			intent.setClass(mActivity, PushErrorActivity.class);
			// The feedback screen receives a fixed product name extra.
			intent.putExtra("productName", "应用使用问题");
			startActivity(intent);
			break;
		case R.id.rl_update:
			if(hasUpdate){
				final View progressView=LayoutInflater.from(this).inflate(R.layout.item_progressbar_with_persent, null);
				final ProgressBar progress= (ProgressBar) progressView.findViewById(R.id.progress_bar);
				final TextView tvProgress=(TextView) progressView.findViewById(R.id.tv_progress);
				final android.app.AlertDialog loadDialog=new android.app.AlertDialog.Builder(this).setView(progressView).setTitle("开始下载").create();
				
				FinalHttp fh = new FinalHttp();
				try {
					String path=FileUtils.getCacheFileDirPath();
					// The name is always the same, so each download overwrites the previous file.
					final String file= path+"/update.apk";
					fh.download(updateUrl,file,new AjaxCallBack<File>(){
						@Override
						public void onStart() {
							super.onStart();
							loadDialog.show();
						}
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							loadDialog.dismiss();
							// The archive is checked before installing, and a mismatching file is
							// deleted so nothing is left at this path.
							if (isSignedAsThisApp(file)) {
								installUpdate(file);
							} else {
								new File(file).delete();
								Toast.makeText(mActivity, "安装包校验失败", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onLoading(long count, long current) {
							Log.e("flo",""+count+"|"+current);
							// The bar truncates while the text rounds up. With count 1000 and
							// current 333, the bar gets 33 and the text gets ceil(33.3) = 34,
							// shown as "34 %".
							progress.setProgress((int)(((double)current/count)*100));
							tvProgress.setText(String.format("%.0f %%",Math.ceil((current/(float)count)*100)));
							super.onLoading(count, current);
						}
						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							Log.e("flo",t.toString());
							// Only the dialog is closed; hasUpdate stays true, so tapping the row
							// again starts a new download.
							loadDialog.dismiss();
						}
					});
					
				} catch (FileNotFoundException e) {
					// No download is started when the cache directory path cannot be obtained.
					Toast.makeText(this, "无可用下载空间",Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}


}
