/*
 * Opens SearchActivity from the home tab's search bar and checks how results are listed and where
 * each row leads. search sets the words and taps the button, returning the results ListView, which
 * later searches reuse, so tests wait on its adapter or its count. row reads a row's label by
 * building its view. Tapping a built row view makes the screen start the matching detail activity,
 * read back through the shadow's started intents.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search from the home tab's search bar; rows open their detail screens (type 3 in GoToUtils). */
public class SearchActivityTest extends AppTest {

	/** The search screen as the home tab's search box opens it. */
	static SearchActivity open() throws Exception {
		FragmentTabActivity tabs = HomeFragmentTest.home();
		ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.searchBar1);
		// Every EditText child of the bar is clicked, and that click starts the search screen.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof EditText) {
				bar.getChildAt(i).performClick();
			}
		}
		return next(tabs);
	}

	static String row(ListView list, int i) {
		// Each row is a single TextView whose text joins the kind and the name with a dash.
		return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
	}

	static ListView search(SearchActivity screen, String words) throws Exception {
		((EditText) screen.findViewById(R.id.input_search)).setText(words);
		screen.findViewById(R.id.btn_search).performClick();
		return (ListView) screen.findViewById(R.id.search_product_list);
	}

	@Test
	public void searchProductsAndFarmsThenOpenThem() throws Exception {
		SearchActivity screen = open();
		final ListView list = search(screen, "农");
		// The adapter stays null until the first result arrives.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("农家菜-农家土鸡煲", row(list, 0));
		assertEquals("农场-绿源生态农场", row(list, 2));

		// a farm-food product opens the farm-food detail (productType 3), not a farm
		list.getAdapter().getView(0, null, list).performClick();
		Intent food = shadowOf(screen).getNextStartedActivity();
		assertEquals(NjlDetailActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("301", food.getStringExtra("productId"));
		// The default of 1 makes a missing extra fail instead of passing as 3.
		assertEquals(3, food.getIntExtra("productType", 1));
		list.getAdapter().getView(2, null, list).performClick();
		Intent farm = shadowOf(screen).getNextStartedActivity();
		assertEquals("101", farm.getStringExtra("productId"));
		assertEquals(1, farm.getIntExtra("productType", 0));

		// a new search replaces the rows: a sale product opens the sale detail
		search(screen, "葡萄");
		// The same ListView receives the new results, so the wait is on its count dropping to 2.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("天鲜配-阳光玫瑰葡萄", row(list, 1));
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(TxpDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchWantsWordsAndSaysWhenNothingMatches() throws Exception {
		SearchActivity screen = open();
		final ListView list = search(screen, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// Empty words are refused before any request, so no adapter is ever set.
		assertNull(list.getAdapter());

		search(screen, "榴莲");
		waitFor(() -> "暂无相关内容".equals(ShadowToast.getTextOfLatestToast()));
		// No match still sets an adapter, with 0 rows, alongside the toast.
		assertEquals(0, list.getAdapter().getCount());
	}
}
