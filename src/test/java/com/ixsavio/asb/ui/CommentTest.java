package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyOrderTest.count;
import static com.ixsavio.asb.ui.MyOrderTest.open;
import static com.ixsavio.asb.ui.MyOrderTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Comments: on an order still to comment on, which may then ask a refund, on a product with stars; my comments and their pictures. */
public class CommentTest extends AppTest {

	/** Adds a photo through the camera choice. */
	private static void camera(Activity screen) throws Exception {
		screen.findViewById(R.id.iv_camera).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent shot = shadowOf(screen).getNextStartedActivity();
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
	}

	@Test
	public void commentsOnAnOrderThenMyCommentsAndAPictureThenARefund() throws Exception {
		login("13800000001", "123456");
		FragmentTabActivity tabs = LoginTest.myTab().get();
		tabs.findViewById(R.id.rl_uncomment).performClick();
		ActivityController<MyUncommentActivity> todo = Robolectric.buildActivity(MyUncommentActivity.class,
				shadowOf(tabs).getNextStartedActivity()).setup();
		final MyUncommentActivity uncommented = todo.get();
		waitFor(() -> count(uncommented, R.id.pulldownlistview) == 1);
		rows(uncommented, R.id.pulldownlistview).getView(0, null, null).findViewById(R.id.goComment).performClick();
		final WriteCommentActivity write = next(uncommented);
		assertEquals(View.GONE, write.findViewById(R.id.message_star_lay).getVisibility());
		write.findViewById(R.id.ll_lead_bad).performClick();
		write.findViewById(R.id.iv_normal).performClick();
		((EditText) write.findViewById(R.id.et_comment)).setText("送货慢了点");
		write.findViewById(R.id.btn_submit).performClick();
		waitFor(write::isFinishing);
		Map c = server.table("comments").get(0);
		assertEquals("8103", c.get("orderProductId"));
		assertEquals(2, c.get("leaderScore"));
		assertEquals(2, c.get("sumContent"));
		todo.pause().resume();
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(uncommented, R.id.pulldownlistview));

		// my comments: all, text only, with pictures; a picture opens the viewer
		tabs.findViewById(R.id.ll_my_comments).performClick();
		final MyCommentsActivity mine = next(tabs);
		waitFor(() -> count(mine, R.id.pulldownlistview_all) == 2);
		mine.findViewById(R.id.ll_comments).performClick();
		waitFor(() -> count(mine, R.id.pulldownlistview_comment) == 1);
		mine.findViewById(R.id.ll_picture).performClick();
		waitFor(() -> count(mine, R.id.pulldownlistview_pic) == 1);
		View row = rows(mine, R.id.pulldownlistview_pic).getView(0, null, null);
		((ViewGroup) row.findViewById(R.id.ll_comment_pic)).getChildAt(0).performClick();
		ShowImageActivity shown = next(mine);
		assertEquals(1, ((ViewPager) shown.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertTrue(shown.getIntent().getStringArrayListExtra("paths").get(0).endsWith("imgName=comment.png"));

		// the commented line may still ask for a refund
		tabs.findViewById(R.id.rl_my_order).performClick();
		final MyOrderActivity orders = next(tabs);
		waitFor(() -> count(orders, R.id.pulldownlistview_all) == 6);
		MyOrderDetailActivity commented = open(orders, R.id.pulldownlistview_all, "8103");
		assertEquals("订单已评论", text(commented, R.id.title));
		commented.findViewById(R.id.btn_return).performClick();
		final RefundApplyActivity refund = next(commented);
		((EditText) refund.findViewById(R.id.et_comment)).setText("葡萄坏了");
		refund.findViewById(R.id.btn_submit).performClick();
		waitFor(refund::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
	}

	@Test
	public void commentsOnAProductTakeStarsNeedTextAndUpToFourPictures() throws Exception {
		login("13800000004", "123456");
		final WriteCommentActivity write = start(WriteCommentActivity.class,
				new Intent().putExtra("productId", "401").putExtra("productName", "阳光玫瑰葡萄"));
		assertEquals(View.GONE, write.findViewById(R.id.leader_start_lay).getVisibility());
		write.findViewById(R.id.iv_star4).performClick();
		for (int i = 0; i < 4; i++) {
			camera(write);
		}
		assertEquals(View.GONE, write.findViewById(R.id.iv_camera).getVisibility());
		write.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.table("comments").size());

		((EditText) write.findViewById(R.id.et_comment)).setText("很甜");
		write.findViewById(R.id.btn_submit).performClick();
		waitFor(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		Map c = server.table("comments").get(0);
		assertEquals("401", c.get("productId"));
		assertEquals(4, c.get("score"));
		assertEquals(4, ((List) c.get("pics")).size());
	}
}
