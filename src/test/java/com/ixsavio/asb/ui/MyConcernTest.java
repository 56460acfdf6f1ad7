/*
 * Checks the follows screen opened from the My tab. Products, leaders and farms each have their
 * own PullDownListView, and the buttons switch between them. The first row of each list is checked
 * by its text. A logged-out member gets a toast asking to log in again. The paging test adds
 * follows of one product and hands the product list to NjlActivityTest.failedLoadsEnd, which ends
 * each failed load.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyLookHistoryTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** My follows (MyConcernActivity), from the My tab. */
public class MyConcernTest extends AppTest {

	/** The rows (without the pull-down header and footer) of a tab's list once they arrived. */
	private static ListAdapter rows(Activity screen, int pullDownId) throws Exception {
		final ListView list = ((PullDownListView) screen.findViewById(pullDownId)).mListView;
		// The list gets its adapter, and the wrapper its inner adapter, only after a reply, so the
		// helper polls until both exist; the cast assumes header and footer wrapping.
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String first(ListAdapter rows, int textId) {
		// Builds a fresh row view for position 0 with no parent, so the text comes from the
		// adapter's data; an empty adapter makes this fail.
		return ((TextView) rows.getView(0, null, null).findViewById(textId)).getText().toString();
	}

	@Test
	public void myFollowsShowProductsLeadersAndFarms() throws Exception {
		login("13800000001", "123456");
		Activity tabs = myTab();
		tabs.findViewById(R.id.ll_my_concern).performClick();
		Activity screen = next(tabs);
		assertTrue(screen instanceof MyConcernActivity);
		ListAdapter products = rows(screen, R.id.pulldownlistview_thread);
		assertEquals(1, products.getCount());
		assertEquals("阳光玫瑰葡萄", first(products, R.id.tv_product_name));

		screen.findViewById(R.id.btn_leadman).performClick();
		// The leader button shows the leader list, and the farm button hides it again.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pulldownlistview_leader).getVisibility());
		ListAdapter leaders = rows(screen, R.id.pulldownlistview_leader);
		assertEquals(1, leaders.getCount());
		assertEquals("昵称：李大姐", first(leaders, R.id.tv_name));

		screen.findViewById(R.id.btn_farm).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.pulldownlistview_leader).getVisibility());
		ListAdapter farms = rows(screen, R.id.pulldownlistview_furm);
		assertEquals(1, farms.getCount());
		assertEquals("绿源生态农场", first(farms, R.id.tv_product_name));
	}

	@Test
	public void myFollowsOfALoggedOutUserAskToLogIn() throws Exception {
		Activity tabs = myTab();
		tabs.findViewById(R.id.ll_my_concern).performClick();
		// The screen is only started here; its request fails asynchronously, so the test waits for
		// the toast text.
		next(tabs);
		waitFor(() -> "会员不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Adds n follows of product 401 for member 1001. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void follows(int n) {
		for (int i = 0; i < n; i++) {
			Map follow = new HashMap();
			follow.put("memberId", "1001");
			follow.put("type", 3);
			follow.put("businessId", "401");
			server.table("attentions").add(follow);
		}
	}

	@Test
	public void myFollowsEndFailedLoads() throws Exception {
		login("13800000001", "123456");
		// The extra follows give the product list a further page; the runnable passed to
		// failedLoadsEnd adds 41 more when it is called.
		follows(41);
		Activity screen = start(MyConcernActivity.class, new Intent());
		NjlActivityTest.failedLoadsEnd(((PullDownListView) screen.findViewById(R.id.pulldownlistview_thread)).mListView,
				() -> follows(41));
	}
}
