/*
 * Drives the member's message screen and the push path end to end. The first test seeds messages
 * for the logged-in member and opens the list from the home tab's search bar. It pages the list
 * once and checks which screen each row's tap starts. The second test delivers pushes through
 * PushAgent and checks four results: a custom-display push becomes a toast, the others post
 * notifications with their layout and tap intent, the search-bar icon switches to its unread
 * drawable, and a push click opens the message screen.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.widget.PullDownListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The message list from the search bar, and pushes through the Umeng stand-in. */
public class MessageTest extends AppTest {

	/**
	 * Application context, used only to reach the notification service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The home tab's message icon (SearchBar_New gives it id 4). */
	static ImageView messageIcon(Activity tabs) {
		// The icon is found by a plain integer id set at run time, not a resource id, so it must
		// match that number; a miss returns null and the cast or click fails.
		return (ImageView) tabs.findViewById(R.id.searchBar1).findViewById(4);
	}

	static int rows(ListView list) {
		// Counts only the wrapped adapter, so the pull-down header and footer rows are not
		// included; the cast assumes the list wraps its adapter with header views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static String opened(Activity from, ListView list, int row) {
		// Position row + 1 skips the header view at position 0, so row 0 is the first real
		// message.
		list.performItemClick(null, row + 1, 0);
		// getNextStartedActivity consumes the recorded intent, so each call sees only the start
		// caused by its own click; if nothing started, the chain throws.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void messagesFromTheSearchBarPageAndOpenTheirScreens() throws Exception {
		login("13800000001", "123456");
		// Together with the seeded messages the member has 42; the first page shows 40, and the
		// footer's load-more brings the remaining 2.
		for (int i = 0; i < 40; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("memberId", "1001");
			m.put("subType", "21");
			server.table("messages").add(m);
		}
		FragmentTabActivity tabs = start(FragmentTabActivity.class, new Intent());
		messageIcon(tabs).performClick();
		UserMessageActivity messages = next(tabs);
		final ListView list = ((PullDownListView) messages.findViewById(R.id.pulldownlistview)).mListView;
		waitFor(() -> rows(list) == 40);
		messages.findViewById(R.id.ref).performClick();
		// Only after the second page arrives do all rows exist, so the taps below run against the
		// full list.
		waitFor(() -> rows(list) == 42);

		assertEquals(MyOrderActivity.class.getName(), opened(messages, list, 0)); // subType 27
		assertEquals(MyTuanActivity.class.getName(), opened(messages, list, 1)); // 12
		// Position 3 is row 2, one of the added subType 21 messages. It does not open a screen of
		// its own but the tab activity with index "member".
		list.performItemClick(null, 3, 0); // 21
		Intent member = shadowOf(messages).getNextStartedActivity();
		assertEquals(FragmentTabActivity.class.getName(), member.getComponent().getClassName());
		assertEquals("member", member.getStringExtra("index"));
	}

	/**
	 * Each test builds its push from builder_id: 0 together with display_type "custom" for the
	 * toast, 999 for the notification_view layout, and 1 for a plain notification.
	 */
	static UMessage message(int builder) {
		UMessage m = new UMessage();
		m.builder_id = builder;
		m.title = "团购开始";
		m.text = "阳光玫瑰葡萄开团了";
		return m;
	}

	List<Notification> posted() {
		// All notifications posted so far, in posting order, so get(0) is the first one posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushesShowTheirToastNotificationsAndUnreadDot() throws Exception {
		FragmentTabActivity tabs = start(FragmentTabActivity.class, new Intent());
		PushAgent push = PushAgent.getInstance(app);
		UMessage custom = message(0);
		custom.display_type = "custom";
		custom.custom = "今晚八点秒杀";
		push.deliver(custom);
		// The toast is shown through the main looper, so it must be idled before the toast text
		// can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今晚八点秒杀", ShadowToast.getTextOfLatestToast());

		push.deliver(message(999));
		Notification styled = posted().get(0);
		assertEquals(R.layout.notification_view, styled.contentView.getLayoutId());
		// Inflates the RemoteViews so that the real title text can be read from them.
		TextView title = (TextView) styled.contentView.apply(app, null).findViewById(R.id.notification_title);
		assertEquals("团购开始", title.getText().toString());
		// After the styled notification the icon still shows the plain drawable; the unread one is
		// expected only after the builder-1 push below.
		assertEquals(R.drawable.message_green, shadowOf(messageIcon(tabs).getDrawable()).getCreatedFromResId());

		UMessage plain = message(1);
		push.deliver(plain);
		assertEquals(R.drawable.message_green_uread, shadowOf(messageIcon(tabs).getDrawable()).getCreatedFromResId());
		// Two notifications, not three, because the custom-display push posted none.
		assertEquals(2, posted().size());
		for (Notification n : posted()) {
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(UserMessageActivity.class.getName(), tap.getComponent().getClassName());
		}
		push.click(plain);
		// next is given null because this start comes from the push click rather than from a shown
		// activity.
		assertTrue(next(null) instanceof UserMessageActivity);
	}
}
