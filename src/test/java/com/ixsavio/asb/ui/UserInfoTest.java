/*
 * Exercises the profile screen opened from the "my" tab: avatar from the gallery or camera, sex,
 * home city, name, mobile and password, checking each change both on screen and in the members
 * table. openProfile logs in, keeps the tab controller in the tabs field and clicks the login row
 * to open the profile. New avatars are copies of a 64x32 PNG, so a width of 64 tells a new picture
 * from the 32-wide one shown first. Results of the name and mobile screens are fed back to the
 * profile by hand.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/** The profile, opened from the "my" tab: avatar, sex, home city, name, mobile, password. */
public class UserInfoTest extends AppTest {

	/**
	 * Kept so a test can later pause and resume the tab screen and see it show the new avatar.
	 */
	private ActivityController<FragmentTabActivity> tabs;

	private UserInfoActivity openProfile() throws Exception {
		login("13800000001", "123456");
		tabs = LoginTest.myTab();
		tabs.get().findViewById(R.id.rl_login).performClick();
		// next returns the activity the tab screen has just started, here the profile.
		return next(tabs.get());
	}

	/** Waits until the view shows a picture that many pixels wide. */
	private static void shows(final ImageView view, final int width) throws Exception {
		// Only a BitmapDrawable of the given width ends the wait; any other drawable, such as a
		// placeholder, keeps it polling.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
	}

	private Map member() {
		// Tests treat the first members row as the member logged in by openProfile.
		return server.table("members").get(0);
	}

	/** Taps the avatar row and picks item which (0 camera, 1 gallery) in its dialog. */
	private static IntentForResult pickAvatar(UserInfoActivity info, int which) {
		info.findViewById(R.id.rl_avatar).performClick();
		// The avatar choice is the latest alert dialog; picking an item starts a picker for
		// result, which the next line captures.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** A 64x32 PNG at path (the avatar shown so far is 32x32). */
	private static File picture(String path) throws Exception {
		// REPLACE_EXISTING lets the copy overwrite a file already at that path, such as the
		// camera's output file.
		Files.copy(Paths.get("stubs/server/pics/ad1.png"), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		return new File(path);
	}

	@Test
	public void profileAvatarFromTheGalleryOrTheCamera() throws Exception {
		final UserInfoActivity info = openProfile();
		shows((ImageView) tabs.get().findViewById(R.id.iv_user_head), 32);
		IntentForResult gallery = pickAvatar(info, 1);
		assertEquals(101, gallery.requestCode);
		// The picked file has no extension, yet the stored URL must end in .jpg, so the upload
		// cannot rely on the picked file's name.
		File file = picture(Files.createTempDirectory("gallery") + "/pick"); // a picture without an extension
		// Answering the captured gallery intent with the file's Uri as data hands the picture to
		// the profile as a real gallery would.
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// headPhotoUrl starts as member.png; the wait ends once the upload has stored a new name.
		waitFor(() -> !"member.png".equals(PreferencesUtils.getString(info, "headPhotoUrl")));
		final String first = PreferencesUtils.getString(info, "headPhotoUrl");
		assertTrue(first.endsWith(".jpg"));
		assertEquals(first, member().get("headPhotoUrl"));
		shows((ImageView) info.findViewById(R.id.iv_avatar), 64);

		IntentForResult camera = pickAvatar(info, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to its EXTRA_OUTPUT Uri, so the picture is placed at that path first
		// and the result carries no data, as from a camera.
		picture(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> !first.equals(PreferencesUtils.getString(info, "headPhotoUrl")));
		assertEquals(member().get("headPhotoUrl"), PreferencesUtils.getString(info, "headPhotoUrl"));
		// Pausing and resuming the tab screen makes it show the current avatar, which the 64-pixel
		// width then confirms.
		tabs.pause().resume();
		shows((ImageView) tabs.get().findViewById(R.id.iv_user_head), 64);
	}

	@Test
	public void profileSexHomeCityNameAndMobile() throws Exception {
		final UserInfoActivity info = openProfile();
		info.findViewById(R.id.sex_lay).performClick();
		// Item 1 of the sex dialog is stored in the members table as sex 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "女".equals(text(info, R.id.tv_sex)));
		assertEquals(2, member().get("sex"));

		// The click is repeated on every poll until a popup window exists, so a click made before
		// the popup can appear is not lost.
		waitFor(() -> {
			info.findViewById(R.id.location_lay).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) pop.getContentView().findViewById(R.id.id_city)).setCurrentItem(1);
		pop.getContentView().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "南京市".equals(text(info, R.id.txt_location)));
		assertEquals("320100", member().get("permanentCityNo"));
		assertEquals("南京市", PreferencesUtils.getString(info, "location"));

		info.findViewById(R.id.rl_my_name).performClick();
		final ModifyNameActivity name = next(info);
		type(name, R.id.input_name, "小明哥");
		name.findViewById(R.id.button_submit).performClick();
		waitFor(() -> name.isFinishing());
		// The name screen's own intent and result code are passed back to the profile, which then
		// redraws the name.
		shadowOf(info).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), null);
		assertEquals("小明哥", text(info, R.id.tv_name));
		assertEquals("小明哥", member().get("memberName"));

		info.findViewById(R.id.rl_my_mobile).performClick();
		final ModifyMobileActivity mobile = next(info);
		// askCode requests a code for the new number from the server and returns it for typing.
		type(mobile, R.id.et_code, RegisterTest.askCode(server, mobile, "13700000008"));
		mobile.findViewById(R.id.button_submit).performClick();
		waitFor(() -> mobile.isFinishing());
		shadowOf(info).receiveResult(mobile.getIntent(), shadowOf(mobile).getResultCode(), null);
		assertEquals("13700000008", text(info, R.id.tv_phone));
		assertEquals("13700000008", member().get("mobile"));

		// the next start logs back in with the number the member logged in with
		final String key = PreferencesUtils.getString(info, "loginKey");
		start(SplashActivity.class, new Intent());
		// The wait also ends on the wrong-credentials toast, so a failed login stops it early and
		// the assertion below tells which happened.
		waitFor(() -> !key.equals(PreferencesUtils.getString(info, "loginKey"))
				|| "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13700000008", PreferencesUtils.getString(info, "mobile"));
		assertFalse("logged back in", key.equals(PreferencesUtils.getString(info, "loginKey")));
	}

	@Test
	public void profilePasswordNeedsTheOldOne() throws Exception {
		UserInfoActivity info = openProfile();
		info.findViewById(R.id.rl_my_password).performClick();
		final ModifyPasswordActivity screen = next(info);
		// A wrong old password with two matching new ones makes the old password the only check
		// that can fail.
		type(screen, R.id.editText1, "000000");
		type(screen, R.id.editText2, "newpw2");
		type(screen, R.id.editText3, "newpw2");
		screen.findViewById(R.id.button_submit).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals("123456", member().get("password"));

		// Only the old password is retyped; the two new fields keep what was typed before.
		type(screen, R.id.editText1, "123456");
		screen.findViewById(R.id.button_submit).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("newpw2", member().get("password"));
		assertEquals("newpw2", PreferencesUtils.getString(screen, "password"));
	}
}
