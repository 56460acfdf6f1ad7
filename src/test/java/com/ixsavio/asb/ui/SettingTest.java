/*
 * Covers SettingActivity as reached from the "my" tab: the version check and update download,
 * cache clearing, the preference switches, dialing from about us, and feedback. settings opens the
 * screen by clicking rl_setting on the given activity, and version waits for the version text. The
 * server's version code decides whether an update is offered. Switches are read back through
 * PreferencesUtils with the application context held in app, and feedback is read from the
 * server's appErrors table.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.FileUtils;
import com.ixsavio.asb.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Settings from the "my" tab: the version check and the update, the cache, the switches, about us, feedback. */
public class SettingTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();

	static SettingActivity settings(Activity from) throws Exception {
		from.findViewById(R.id.rl_setting).performClick();
		return next(from);
	}

	/** The version check once it has answered. */
	static String version(SettingActivity setting) throws Exception {
		final TextView desc = (TextView) setting.findViewById(R.id.tv_ver_desc);
		// The text stays empty until the version reply arrives.
		waitFor(() -> desc.length() > 0);
		return desc.getText().toString();
	}

	@Test
	public void settingsFindTheNewVersionAndDownloadIt() throws Exception {
		Activity tabs = LoginTest.myTab().get();
		SettingActivity setting = settings(tabs);
		assertEquals("已是最新版本.", version(setting));
		setting.findViewById(R.id.rl_update).performClick();
		// With no newer version, the update tap shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setVersionCode(2);
		// A fresh SettingActivity is opened so the version check runs again with the raised code.
		setting = settings(tabs);
		assertEquals("发现新版本", version(setting));
		setting.findViewById(R.id.rl_update).performClick();
		// The download shows a progress dialog that closes once it reaches 100 %.
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertEquals("100 %", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
		// the stand-in's file is no package signed as this app: refused and removed
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(FileUtils.getCacheFileDirPath(), "update.apk").exists());
	}

	@Test
	public void settingsCleanTheMemoryAndDiscCaches() throws Exception {
		ImageLoader loader = ImageLoader.getInstance();
		// A 1x1 bitmap in the memory cache and a one-byte file at the disc cache's path share the
		// key pic; clearing must remove both.
		loader.getMemoryCache().put("pic", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		File disc = loader.getDiscCache().get("pic");
		// The disc cache's directory may not exist yet.
		disc.getParentFile().mkdirs();
		Files.write(disc.toPath(), new byte[1]);
		settings(LoginTest.myTab().get()).findViewById(R.id.clean_cache).performClick();
		assertEquals("已清除", ShadowToast.getTextOfLatestToast());
		assertNull(loader.getMemoryCache().get("pic"));
		assertFalse(disc.exists());
	}

	@Test
	public void settingsSwitchesAreKeptAndAboutUsDials() throws Exception {
		SettingActivity setting = settings(LoginTest.myTab().get());
		setting.findViewById(R.id.rl_msg_notification).performClick();
		MsgNotificationActivity messages = next(setting);
		// The second switch starts on.
		assertTrue(((Switch) messages.findViewById(R.id.switch2)).isChecked());
		messages.findViewById(R.id.switch1).performClick();
		// Passing true as the default means a false result proves the tap wrote the preference.
		assertFalse(PreferencesUtils.getBoolean(app, "push_activity", true));
		setting.findViewById(R.id.rl_msg_notification).performClick();
		// Reopening the screen reads the saved value back, so the first switch stays off.
		assertFalse(((Switch) next(setting).findViewById(R.id.switch1)).isChecked());

		setting.findViewById(R.id.rl_pic_setting).performClick();
		PicSettingActivity pictures = next(setting);
		assertFalse(((Switch) pictures.findViewById(R.id.switch1)).isChecked());
		pictures.findViewById(R.id.switch1).performClick();
		// The picture switch starts off, and a tap stores image_mobile_can_load as true.
		assertTrue(PreferencesUtils.getBoolean(app, "image_mobile_can_load"));

		setting.findViewById(R.id.about_us_lay).performClick();
		AboutUsActivity about = next(setting);
		about.findViewById(R.id.tv_phone).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void settingsFeedbackReachesTheServerButNotEmpty() throws Exception {
		login("13800000001", "123456");
		SettingActivity setting = settings(LoginTest.myTab().get());
		setting.findViewById(R.id.rl_feed_back).performClick();
		final PushErrorActivity feedback = next(setting);
		feedback.findViewById(R.id.btn_submit).performClick();
		// An empty submit is refused locally, so nothing reaches appErrors and the table later
		// holds exactly one row.
		assertEquals("请输入错误信息或修改意见", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.input_error)).setText("订单页打不开");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> feedback.isFinishing());
		List<Map> errors = server.table("appErrors");
		assertEquals(1, errors.size());
		// userId is the logged-in account 1001, and feedback not tied to a product is stored under
		// the productName 应用使用问题.
		assertEquals("1001", errors.get(0).get("userId"));
		assertEquals("订单页打不开", errors.get(0).get("error"));
		assertEquals("应用使用问题", errors.get(0).get("productName"));
	}
}
