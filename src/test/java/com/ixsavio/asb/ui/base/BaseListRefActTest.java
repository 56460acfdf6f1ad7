package com.ixsavio.asb.ui.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.UserMessage;
import com.ixsavio.asb.ui.UserMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging of BaseListRefAct through UserMessageActivity: a load-more page is appended, and a page
 * shorter than 40 stops the offer of more.
 */
public class BaseListRefActTest extends AppTest {

	private static List<UserMessage> page(int size) {
		List<UserMessage> list = new ArrayList<UserMessage>();
		for (int i = 0; i < size; i++) {
			UserMessage m = new UserMessage();
			m.setSubType("12");
			list.add(m);
		}
		return list;
	}

	/** The "more" row at the end of the list. */
	private static View more(BaseListRefAct act) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) act.mListView.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, act.mListView).findViewById(R.id.ref);
	}

	@Test
	public void loadMoreAppendsAndShortPageStopsMore() {
		UserMessageActivity act = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
		assertEquals(1, act.pageNo);

		act.handleNewData(page(40), 1);
		assertEquals(40, act.mAdapter.getCount());
		assertEquals(View.VISIBLE, more(act).getVisibility());

		more(act).performClick();
		assertEquals(2, act.pageNo);

		act.handleNewData(page(5), 2);
		assertEquals(45, act.mAdapter.getCount());
		assertEquals(View.GONE, more(act).getVisibility());

		more(act).performClick();
		assertEquals(2, act.pageNo);

		act.handleNewData(page(3), 1);
		assertEquals(3, act.mAdapter.getCount());
	}
}
