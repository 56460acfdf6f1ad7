package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListOrderProductVo;
import com.ixsavio.asb.entity.Member;
import com.ixsavio.asb.entity.Order;
import com.ixsavio.asb.entity.OrderPerson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Community management: the leader's members, a running group buy's people, their map and orders, the goods' status. */
public class SqglTest extends AppTest {

	private static ListView loaded(Activity screen, int id) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Item i of a list below its header row. */
	private static Object row(ListView list, int i) {
		return list.getAdapter().getItem(i + 1);
	}

	/** From the console to the 进行中 tab, then the people of 李大姐's group buy 701 (阳光玫瑰葡萄). */
	private OrderDetailOfSQPeopleActivity people() throws Exception {
		Activity tabs = MemberFragmentTest.console();
		tabs.findViewById(R.id.ll_sqgl).performClick();
		SqglActivity sqgl = next(tabs);
		ListView members = loaded(sqgl, R.id.list_my_bbs);
		assertEquals("王小明", ((Member) row(members, 0)).getMemberName());
		assertEquals("陈阿姨", ((Member) row(members, 1)).getMemberName());
		sqgl.findViewById(R.id.btn_order_ing).performClick();
		ListView running = loaded(sqgl, R.id.list_order_ing);
		Order order = (Order) row(running, 0);
		assertEquals("701", order.getProductId());
		running.performItemClick(null, 1, 1);
		Intent opened = shadowOf(sqgl).peekNextStartedActivity();
		assertEquals("T701", opened.getStringExtra("offeredNo"));
		assertEquals(3, opened.getIntExtra("index", 0));
		return next(sqgl);
	}

	@Test
	public void communityOrderPeopleOnTheMapAndOneMembersOrder() throws Exception {
		OrderDetailOfSQPeopleActivity people = people();
		ListView list = loaded(people, R.id.list);
		assertEquals("王小明", ((OrderPerson) row(list, 0)).getMemberName());
		assertEquals("陈阿姨", ((OrderPerson) row(list, 1)).getMemberName());

		people.goMap(null); // the map icon of title_has_back_map
		OrderDetailOfSQPeopleMapActivity map = next(people);
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> baidu.getOverlays().size() == 2);
		Marker chen = (Marker) baidu.getOverlays().get(1);
		assertEquals(31.2317, chen.getPosition().latitude, 1e-9); // 黄浦区
		assertEquals(121.4906, chen.getPosition().longitude, 1e-9);
		baidu.clickMarker(chen);
		assertEquals("陈阿姨", ((TextView) baidu.getInfoWindow().getView()).getText().toString());

		list.performItemClick(null, 2, 2);
		final OrderDetailOfSQActivity order = next(people);
		assertEquals("8007", order.getIntent().getStringExtra("orderInfoId"));
		ListView lines = (ListView) order.findViewById(R.id.list);
		waitFor(() -> lines.getAdapter().getCount() > 1);
		assertEquals("阳光玫瑰葡萄", ((ListOrderProductVo) lines.getAdapter().getItem(1)).getProductName());
		assertEquals("陈阿姨", ((TextView) order.findViewById(R.id.tv_address_name)).getText().toString());
		assertEquals("上海市 黄浦区 南京东路1号", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());
		ImageView pickup = (ImageView) order.findViewById(R.id.iv_zt);
		assertEquals(R.drawable.iv_zt_yes, shadowOf(pickup.getDrawable()).getCreatedFromResId());
	}

	private Map line(String orderInfoId) {
		for (Map o : server.table("orders")) {
			if (orderInfoId.equals(o.get("orderInfoId"))) {
				return ((List<Map>) o.get("products")).get(0);
			}
		}
		throw new AssertionError(orderInfoId);
	}

	/** Taps the button and 确定 in its 确认操作？ dialog; waits for the 操作成功 toast. */
	private void confirm(Activity people, int button) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		people.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认操作？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodsInWarehouseThenShipped() throws Exception {
		OrderDetailOfSQPeopleActivity people = people();
		assertEquals(View.VISIBLE, people.findViewById(R.id.option_container).getVisibility());
		confirm(people, R.id.cargo_at_house);
		assertEquals(11, line("8007").get("status")); // 货已至社区
		assertEquals(1, line("8001").get("status")); // unpaid, left alone
		confirm(people, R.id.cargo_deliever);
		assertEquals(3, line("8007").get("status")); // 已发货
	}
}
