/*
 * Robolectric tests of comments: commenting on an order line and then asking a refund for it,
 * commenting on a product with stars and pictures, and paging through the my-comments and
 * to-comment lists. The order and comments data live in the server's tables, which tests copy,
 * clear or trim to build the paging cases. Photos come either through the camera choice, which
 * writes a real JPEG to the output uri, or through the gallery choice, which resolves content uris
 * through the Gallery provider. Backend down, no active network and an empty memberId each stand
 * for a failing reply, and every such case must leave the list not busy.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyCartTest.list;
import static com.ixsavio.asb.ui.MyOrderTest.count;
import static com.ixsavio.asb.ui.MyOrderTest.open;
import static com.ixsavio.asb.ui.MyOrderTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Comments: on an order still to comment on, which may then ask a refund, on a product with stars; my comments and their pictures. */
public class CommentTest extends AppTest {

	/** Adds a photo through the camera choice. */
	private static void camera(Activity screen) throws Exception {
		// The photo choice is an AlertDialog whose item 0 starts the camera.
		screen.findViewById(R.id.iv_camera).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent shot = shadowOf(screen).getNextStartedActivity();
		// The screen names the output file itself, so the test writes there what a camera would
		// save.
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real 8 by 8 JPEG is written so the screen finds a readable image file at that path.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// The result carries no data, because the photo is found at the output uri.
		shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
	}

	/** A gallery: "none" has no row, others a row whose data column is the uri's path parameter (null without). */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(columns);
			if (!uri.getPath().equals("/none")) {
				// With no "path" parameter the row holds null, so the uri resolves to no file.
				rows.addRow(new Object[] {uri.getQueryParameter("path")});
			}
			return rows;
		}

		/**
		 * Only query answers anything; type, insert, delete and update return null or 0.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Adds n copies of the first row to a list of the stand-in. */
	private static void copies(List<Map> rows, int n) {
		for (int i = 0; i < n; i++) {
			// Each copy is a new HashMap of row 0, so changing a copy leaves the others as they
			// were; 39 copies of a one-row table give 40 rows.
			rows.add(new HashMap(rows.get(0)));
		}
	}

	/** Drags the list up, as a finger scrolls it. */
	private static void drag(ListView list) {
		// All events share one timestamp; the finger goes down at y 300 and moves up in steps of
		// 50 to 0, so the list scrolls toward its end.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int y = 250; y >= 0; y -= 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	/** The member's lines to comment on (order 8003's). */
	private static List<Map> lines() {
		// Returns the stored list itself, so adding or removing lines here changes what the server
		// sends.
		return (List<Map>) server.table("orders").get(2).get("products");
	}

	@Test
	public void commentsOnAnOrderThenMyCommentsAndAPictureThenARefund() throws Exception {
		login("13800000001", "123456");
		FragmentTabActivity tabs = LoginTest.myTab().get();
		tabs.findViewById(R.id.rl_uncomment).performClick();
		// Built through a controller so the screen can later be paused and resumed to reload.
		ActivityController<MyUncommentActivity> todo = Robolectric.buildActivity(MyUncommentActivity.class,
				shadowOf(tabs).getNextStartedActivity()).setup();
		final MyUncommentActivity uncommented = todo.get();
		waitFor(() -> count(uncommented, R.id.pulldownlistview) == 1);
		rows(uncommented, R.id.pulldownlistview).getView(0, null, null).findViewById(R.id.goComment).performClick();
		final WriteCommentActivity write = next(uncommented);
		// The message-star row is hidden when commenting on an order line.
		assertEquals(View.GONE, write.findViewById(R.id.message_star_lay).getVisibility());
		// The leader rating and the overall rating are chosen separately, and both are stored as 2
		// below.
		write.findViewById(R.id.ll_lead_bad).performClick();
		write.findViewById(R.id.iv_normal).performClick();
		((EditText) write.findViewById(R.id.et_comment)).setText("送货慢了点");
		write.findViewById(R.id.btn_submit).performClick();
		waitFor(write::isFinishing);
		Map c = server.table("comments").get(0);
		assertEquals("8103", c.get("orderProductId"));
		assertEquals(2, c.get("leaderScore"));
		assertEquals(2, c.get("sumContent"));
		// Pausing and resuming reloads the list, which now ends empty with the no-more-data toast.
		todo.pause().resume();
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(uncommented, R.id.pulldownlistview));

		// my comments: all, text only, with pictures; a picture opens the viewer
		tabs.findViewById(R.id.ll_my_comments).performClick();
		final MyCommentsActivity mine = next(tabs);
		// The three tabs each load their own list: two comments in all, one text-only and one with
		// a picture.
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
		// btn_return still opens the refund form after the comment.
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
		// A product comment hides the leader-star row and takes a plain star score; tapping the
		// fourth star gives a score of 4.
		assertEquals(View.GONE, write.findViewById(R.id.leader_start_lay).getVisibility());
		write.findViewById(R.id.iv_star4).performClick();
		// gallery pictures without a file are not added; a file without an extension is
		File plain = new File(Files.createTempDirectory("gallery").toFile(), "plain");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", plain);
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// The "none" uri has no row, "1" has a row with a null path, and "2" points at the
		// extension-less file, so only the last adds a picture.
		for (String pic : new String[] {"content://gallery/none", "content://gallery/1",
				"content://gallery/2?path=" + plain.getPath()}) {
			write.findViewById(R.id.iv_camera).performClick();
			// Item 1 of the photo dialog is the gallery choice; the picked uri comes back as the
			// result's data.
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
			shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse(pic)));
		}
		// Three camera photos bring the total to four, the limit at which the camera button is
		// hidden.
		for (int i = 0; i < 3; i++) {
			camera(write);
		}
		assertEquals(View.GONE, write.findViewById(R.id.iv_camera).getVisibility());
		write.findViewById(R.id.btn_submit).performClick();
		// An empty comment is stopped with a toast, and the table keeps only its 2 earlier rows.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.table("comments").size());

		((EditText) write.findViewById(R.id.et_comment)).setText("很甜");
		write.findViewById(R.id.btn_submit).performClick();
		waitFor(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		Map c = server.table("comments").get(0);
		assertEquals("401", c.get("productId"));
		assertEquals(4, c.get("score"));
		// All four pictures are sent with the comment.
		assertEquals(4, ((List) c.get("pics")).size());
	}

	@Test
	public void myCommentsPullsAndLoadsEndWhateverTheReply() throws Exception {
		login("13800000001", "123456");
		// 39 copies of the one stored comment make 40, which fill the first page.
		copies(server.table("comments"), 39);
		final MyCommentsActivity mine = start(MyCommentsActivity.class, new Intent());
		final ListView all = list(mine, R.id.pulldownlistview_all);
		waitFor(() -> count(mine, R.id.pulldownlistview_all) == 40);
		// a failed page is asked again
		backendDown();
		// The footer's ref view asks for the next page; while the backend is down the request
		// fails and the list must not stay busy.
		all.findViewById(R.id.ref).performClick();
		waitFor(() -> !busy(all));
		backendUp();
		copies(server.table("comments"), 44);
		// After the failed page, a retry with more rows added shows 45 in the list.
		all.findViewById(R.id.ref).performClick();
		waitFor(() -> !busy(all));
		assertEquals(45, count(mine, R.id.pulldownlistview_all));
		// a pull that fails, the list scrolled before its reply
		backendDown();
		// The list is dragged while the failing pull is still open, so the reply arrives with the
		// list scrolled.
		pull(all);
		drag(all);
		waitFor(() -> !busy(all));
		backendUp();
		// no network; an error reply, as after logging out
		ConnectivityManager cm = mine.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// No active network: the pull gives up at once, so the list is not busy even without a
		// wait.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(all);
		assertFalse(busy(all));
		shadowOf(cm).setActiveNetworkInfo(net);
		// An empty memberId gets an error reply; the id is put back afterwards for the later
		// pulls.
		PreferencesUtils.putString(mine, "memberId", "");
		pull(all);
		waitFor(() -> !busy(all));
		PreferencesUtils.putString(mine, "memberId", "1001");
		// each tab's pull when there is nothing
		server.table("comments").clear();
		// Each pair is a tab button and the list that tab shows.
		int[][] tabs = {{R.id.ll_allmycomments, R.id.pulldownlistview_all}, {R.id.ll_comments, R.id.pulldownlistview_comment},
				{R.id.ll_picture, R.id.pulldownlistview_pic}};
		for (int[] tab : tabs) {
			mine.findViewById(tab[0]).performClick();
			final ListView list = list(mine, tab[1]);
			// Switching tabs shows a loading dialog, and the pull waits until it is closed.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			pull(list);
			waitFor(() -> !busy(list));
		}
	}

	@Test
	public void commentsToWritePageAndEndWhateverTheReply() throws Exception {
		login("13800000001", "123456");
		// Adding 44 copies of order 8003's first line fills the first page of 40.
		copies(lines(), 44);
		ActivityController<MyUncommentActivity> todo = Robolectric.buildActivity(MyUncommentActivity.class, new Intent())
				.setup();
		final MyUncommentActivity screen = todo.get();
		final ListView list = list(screen, R.id.pulldownlistview);
		waitFor(() -> count(screen, R.id.pulldownlistview) == 40);
		// a failed page is asked again, and pages add up
		backendDown();
		list.findViewById(R.id.ref).performClick();
		waitFor(() -> !busy(list));
		backendUp();
		copies(lines(), 44);
		list.findViewById(R.id.ref).performClick();
		waitFor(() -> !busy(list));
		assertEquals(45, count(screen, R.id.pulldownlistview));
		// a return reloads from the first page
		todo.pause().resume();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(40, count(screen, R.id.pulldownlistview));
		// an empty next page keeps what is shown
		lines().subList(40, 45).clear();
		list.findViewById(R.id.ref).performClick();
		waitFor(() -> !busy(list));
		assertEquals(40, count(screen, R.id.pulldownlistview));
		// pulls that fail, find no network, or get an error reply, as after logging out
		backendDown();
		pull(list);
		drag(list);
		waitFor(() -> !busy(list));
		backendUp();
		ConnectivityManager cm = screen.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(list);
		assertFalse(busy(list));
		shadowOf(cm).setActiveNetworkInfo(net);
		PreferencesUtils.putString(screen, "memberId", "");
		pull(list);
		waitFor(() -> !busy(list));
	}
}
