/*
 * Takes a logged-in member who is not a leader from the member tab's join button, through the
 * protocol screen, to JoinLeadmanActivity. It fills the form and checks each reason submit gives
 * for refusing before the application is stored. Pictures go through the picker flow: a dialog
 * item starts a camera or gallery request, the helper writes a small JPEG where the app asked or
 * passes a file URI, and the result is handed back with receiveResult. The final asserts read the
 * stored application row.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Becoming a leader, from the member tab of a member who is none. */
public class JoinLeadmanTest extends AppTest {

	/**
	 * Writes an 80 by 60 RGB JPEG so the app gets a real, decodable file; parent directories are
	 * created because the requested path may not exist yet.
	 */
	private static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Picks an ID picture: item 0 takes a photo, item 1 chooses one from the gallery. */
	private static void addPicture(JoinLeadmanActivity form, int item, Uri gallery) throws Exception {
		form.findViewById(R.id.select_photo_lay).performClick();
		// The picker is an item dialog; clicking an item makes the form start its request for a
		// result, which is read back next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		if (item == 0) {
			// For the camera, the app names the output file in EXTRA_OUTPUT and gets no data back,
			// so the test writes a JPEG at that path and returns a null intent.
			jpeg(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, null);
		} else
			shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(gallery));
	}

	private static void submitIsRefused(JoinLeadmanActivity form, String why) {
		form.findViewById(R.id.button_submit).performClick();
		// The refusal toast comes straight from the click, so it is read without waiting.
		assertEquals(why, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberTabLeadsToLeaderApplication() throws Exception {
		login("13800000001", "123456");
		final Activity tabs = start(FragmentTabActivity.class, new Intent().putExtra("index", "member"));
		// The member tab's content appears only after a request, so button_join is missing until
		// then.
		waitFor(() -> tabs.findViewById(R.id.button_join) != null);
		tabs.findViewById(R.id.button_join).performClick();
		Activity protocol = next(tabs);
		protocol.findViewById(R.id.btn_sure).performClick();
		final JoinLeadmanActivity form = next(protocol);
		type(form, R.id.input_name, "孙大哥");
		type(form, R.id.input_mobile, "13800000001");
		type(form, R.id.input_address, "鼓楼区中山路1号");
		type(form, R.id.input_self_desc, "热心社区团购");
		type(form, R.id.input_email, "sun@example.com");
		type(form, R.id.input_other_mobile, "13800000009");

		// the wheels open once the province list is there
		waitFor(() -> {
			// Every retry clicks again, because a click made before the province list arrives
			// opens no popup; the loop ends at the first click that opens one.
			form.findViewById(R.id.input_ptc).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) pop.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) pop.findViewById(R.id.id_area)).setCurrentItem(2);
		// Wheel positions 1, 1 and 2 give the three names asserted below; the district's code
		// reaches the stored row as countyCodes 320106.
		pop.findViewById(R.id.btn_sure).performClick();
		assertEquals("江苏省 南京市 鼓楼区", text(form, R.id.input_ptc));

		// a gallery entry that is gone from the media store adds no picture
		addPicture(form, 1, Uri.parse("content://media/external/images/media/7"));
		// A content URI with no media row behind it gives the form nothing to read, so no
		// thumbnail is added.
		assertEquals(0, ((ViewGroup) form.findViewById(R.id.img_lay)).getChildCount());
		Uri gallery = Uri.fromFile(jpeg(new File(form.getCacheDir(), "id.jpg")));
		addPicture(form, 0, gallery);
		addPicture(form, 1, gallery);
		// Two pictures are not enough; submit asks for three.
		submitIsRefused(form, "申请果子大王的时候需要上传三张照片，分别是身份证正反面和手持身份证拍照");
		// a picture whose path has no dot at all
		addPicture(form, 1, Uri.fromFile(jpeg(new File(Files.createTempDirectory("pics").toFile(), "idback"))));
		// The third picture has no dot in its file name and is still accepted, so the next refusal
		// is about the missing WeChat binding.
		submitIsRefused(form, "请绑定有效的微信");

		form.findViewById(R.id.bind_wechat_lay).performClick();
		// Idling runs the binding's reply posted to the main looper, which fills the WeChat field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("wechat-user", text(form, R.id.input_wechat));
		form.findViewById(R.id.button_submit).performClick();
		waitFor(() -> form.isFinishing());
		Map sent = server.table("applications").get(0);
		assertEquals("1001", sent.get("memberId"));
		assertEquals("孙大哥", sent.get("name"));
		assertEquals("320106", sent.get("countyCodes"));
		assertEquals("openid-test-user", sent.get("openid"));
		// All three pictures (camera, gallery and the one without an extension) are sent with the
		// application.
		assertEquals(3, ((List) sent.get("pics")).size());
	}

	@Test
	public void memberTabAsksLoggedOutUserToLogIn() throws Exception {
		final Activity tabs = start(FragmentTabActivity.class, new Intent().putExtra("index", "member"));
		waitFor(() -> tabs.findViewById(R.id.button_join) != null);
		tabs.findViewById(R.id.button_join).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
