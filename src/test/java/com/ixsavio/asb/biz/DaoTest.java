/*
 * Runs the DAO mappers on literal JSON strings: LeaderListDao's list mapper on partial, extra and
 * broken input, and AddressDao and OrderSureBodyDao on single objects. Each DAO is built on the
 * Robolectric application context.
 */
package com.ixsavio.asb.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixsavio.asb.entity.Address;
import com.ixsavio.asb.entity.LeaderList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * DAO parsing rules: partial replies parse, bad replies give an empty list, single objects.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void listParsesKnownFieldsAndSkipsUnknownOnes() {
		List<LeaderList> list = new LeaderListDao(ctx).mapperJson(
				"[{\"name\":\"Tom\",\"countOrder\":3,\"newField\":{\"a\":1}},{\"thumbUp\":2}]");
		assertEquals(2, list.size());
		assertEquals("Tom", list.get(0).getName());
		assertEquals(3, list.get(0).getCountOrder());
		// Fields absent from the JSON stay null.
		assertNull(list.get(0).getHeadPhotoUrl());
		assertNull(list.get(1).getName());
		assertEquals(2, list.get(1).getThumbUp());
	}

	@Test
	public void badReplyGivesEmptyMutableList() {
		LeaderListDao dao = new LeaderListDao(ctx);
		// "" is what optString gives for a missing key; "null" for a JSON null.
		for (String bad : new String[] { "", "null", "[{\"name\":", "{\"name\":\"x\"}", "oops" }) {
			List<LeaderList> list = dao.mapperJson(bad);
			assertNotNull(bad, list);
			assertTrue(bad, list.isEmpty());
			// Adding to each result checks that the empty list is mutable, not a fixed empty list.
			list.add(new LeaderList());
		}
	}

	@Test
	public void singleObjectMappers() {
		AddressDao dao = new AddressDao(ctx);
		// The unknown key zip is ignored.
		Address a = dao.mapperObj("{\"provinceName\":\"P\",\"address\":\"No.1\",\"zip\":\"x\"}");
		assertEquals("P", a.getProvinceName());
		assertEquals("No.1", a.getAddress());
		assertNull(a.getCityName());
		// callers null-check the address; a missing one is ""
		assertNull(dao.mapperObj(""));
		// callers use the order body without a null check
		OrderSureBodyDao bodyDao = new OrderSureBodyDao(ctx);
		assertEquals(5.0, bodyDao.mapperJson("{\"freight\":5,\"other\":[1]}").getFreight(), 0);
		// Malformed JSON still yields a non-null body.
		assertNotNull(bodyDao.mapperJson("{bad"));
	}
}
