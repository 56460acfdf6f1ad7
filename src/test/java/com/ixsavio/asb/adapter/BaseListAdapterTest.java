/*
 * Gives a UserMessageAdapter two lists in turn and checks the counts on both sides after reset,
 * after clear, after a later change to the caller's list, and after reset with null.
 */
package com.ixsavio.asb.adapter;

import static org.junit.Assert.assertEquals;

import com.ixsavio.asb.entity.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseListAdapter works on its own copy: reset and clear never empty the caller's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

	@Test
	public void keepsItsOwnCopy() {
		List<UserMessage> first = new ArrayList<UserMessage>();
		first.add(new UserMessage());
		first.add(new UserMessage());
		List<UserMessage> second = new ArrayList<UserMessage>();
		second.add(new UserMessage());
		BaseListAdapter adapter = new UserMessageAdapter(RuntimeEnvironment.getApplication(), first);

		adapter.reset(second);
		// reset switched the adapter to second's single item, while first kept both of its items.
		assertEquals(2, first.size());
		assertEquals(1, adapter.getCount());

		adapter.clear();
		assertEquals(1, second.size());
		assertEquals(0, adapter.getCount());

		second.add(new UserMessage());
		// An item added to second after reset does not reach the adapter, so reset copied the list
		// instead of keeping it.
		assertEquals(0, adapter.getCount());
		adapter.reset(null);
		// reset with null leaves the adapter empty instead of throwing.
		assertEquals(0, adapter.getCount());
	}
}
