/*
 * Robolectric tests of the address book and the new-address form, driven against the test server's
 * "addresses" table. Each test logs in, starts a screen, waits for its list or form to settle,
 * then checks both the views and the stored rows. Results of child screens are never delivered on
 * their own: a test passes the child's result intent back with receiveResult before the book
 * reloads. The wheels helper must run before reading or changing the province, city and county
 * fields, because the form's popup only shows once its place data is loaded.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyCartTest.image;
import static com.ixsavio.asb.ui.MyCartTest.items;
import static com.ixsavio.asb.ui.MyCartTest.list;
import static com.ixsavio.asb.ui.MyCartTest.row;
import static com.ixsavio.asb.ui.MyCartTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.OrderReceiveAddress;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The address book. */
public class AddressTest extends AppTest {

	/** Opens the province/city/county wheels once the places have come. */
	static View wheels(final Activity form) throws Exception {
		// A one-element array lets the lambda hand the popup out, since a lambda may only capture
		// effectively final locals.
		final PopupWindow[] pop = new PopupWindow[1];
		// The click is part of the condition, so each check clicks the row again and then looks at
		// the latest popup, until one is showing.
		waitFor(() -> {
			form.findViewById(R.id.rl_province).performClick();
			pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop[0] != null && pop[0].isShowing();
		});
		return pop[0].getContentView();
	}

	/**
	 * Scans the whole table and matches on memberReceiveAddressId; null means no row has that id,
	 * which the delete check relies on.
	 */
	private Map address(String id) {
		for (Map a : server.table("addresses")) {
			if (id.equals(a.get("memberReceiveAddressId"))) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void addressBookAddSetDefaultEditDelete() throws Exception {
		// The member has one stored address, id 3001, which is row 0 of the book.
		login("13800000001", "123456");
		AddressListActivity book = start(AddressListActivity.class, new Intent());
		final ListView list = list(book, R.id.pulldownlistview);
		waitFor(() -> items(list).getCount() == 1);
		assertEquals("上海市 上海市 松江区 人民北路88号", text(row(list, 0), R.id.tv_address));

		book.findViewById(R.id.tv_confirm).performClick();
		final AddNewAddressActivity add = next(book);
		// With nothing chosen the wheels start on the first province, and setting item 1 changes
		// the city and county that follow.
		View pop = wheels(add);
		((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(1); // 江苏省: 镇江市, 京口区 first
		pop.findViewById(R.id.btn_sure).performClick();
		assertEquals("镇江市 京口区", text(add, R.id.txt_city) + " " + text(add, R.id.txt_county));
		type(add, R.id.editText1, "王小明");
		type(add, R.id.editText2, "解放路1号");
		type(add, R.id.address_number, "212000");
		type(add, R.id.editText3, "13800000001");
		add.findViewById(R.id.button_login).performClick();
		waitFor(() -> add.isFinishing());
		// The new address is taken as the table's last row, so this relies on the add appending to
		// the table.
		Map made = server.table("addresses").get(server.table("addresses").size() - 1);
		// The form sends the codes and latitude of the chosen county, and a new address is not the
		// default (0).
		assertEquals("1001 江苏省 321100 321102 解放路1号 32.2057 0", made.get("memberId") + " " + made.get("provinceName") + " "
				+ made.get("cityCodes") + " " + made.get("countyCodes") + " " + made.get("address") + " " + made.get("latitude")
				+ " " + made.get("isDefault"));
		// The book does not see the form's result on its own, so the result intent is handed back
		// to make it reload to two rows.
		shadowOf(book).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitFor(() -> items(list).getCount() == 2);

		row(list, 1).findViewById(R.id.iv_select).performClick(); // set the new one as default
		// Wait for the toast, because the default is changed by a request and not at once.
		waitFor(() -> "设置默认地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, made.get("isDefault"));
		// Only one address stays default: the new one becomes 1 and 3001 drops to 0.
		assertEquals(0, address("3001").get("isDefault"));
		assertEquals(R.drawable.iv_circle, image(row(list, 0), R.id.iv_select));

		row(list, 1).findViewById(R.id.ll_edit).performClick();
		final AddNewAddressActivity edit = next(book);
		assertEquals("解放路1号", text(edit, R.id.editText2));
		// The wheels are confirmed without turning them, so the county that stays shows the popup
		// opened on the saved place.
		wheels(edit).findViewById(R.id.btn_sure).performClick(); // the wheels stand on the saved place
		assertEquals("京口区", text(edit, R.id.txt_county));
		type(edit, R.id.editText2, "解放路2号");
		edit.findViewById(R.id.button_login).performClick();
		waitFor(() -> edit.isFinishing());
		// The edit changes the same stored row, so the map read earlier shows the new street,
		// while the county and the default flag are kept.
		assertEquals("解放路2号 321102 1", made.get("address") + " " + made.get("countyCodes") + " " + made.get("isDefault"));
		shadowOf(book).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("江苏省 镇江市 京口区 解放路2号", text(row(list, 1), R.id.tv_address));
		assertEquals(R.drawable.iv_circle_selected, image(row(list, 1), R.id.iv_select)); // still the default

		// Deleting row 0 removes address 3001 from the table and leaves only the edited one.
		row(list, 0).findViewById(R.id.ll_delete).performClick();
		waitFor(() -> items(list).getCount() == 1);
		assertEquals(null, address("3001"));
		assertEquals("江苏省 镇江市 京口区 解放路2号", text(row(list, 0), R.id.tv_address));
	}

	@Test
	public void newAddressNeedsANameThenIsSavedInAnyCountyOffered() throws Exception {
		login("13800000001", "123456");
		final AddNewAddressActivity add = start(AddNewAddressActivity.class, new Intent());
		View pop = wheels(add);
		((WheelView) pop.findViewById(R.id.id_area)).setCurrentItem(2); // 上海市 松江区
		pop.findViewById(R.id.btn_sure).performClick();
		type(add, R.id.editText2, "人民北路1号");
		type(add, R.id.editText3, "13800000001");
		// Without a consignee name the form stops with a toast and does not finish.
		add.findViewById(R.id.button_login).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.editText1, "王小明");
		add.findViewById(R.id.button_login).performClick();
		waitFor(() -> add.isFinishing());
		Map made = server.table("addresses").get(server.table("addresses").size() - 1);
		assertEquals("310117 人民北路1号 31.0323", made.get("countyCodes") + " " + made.get("address") + " " + made.get("latitude"));
	}

	/** OrderSureSelfActivity opens the book for a result, without orderInfoList, and reads selectAddress. */
	@Test
	public void addressBookHandsTheTappedAddressBack() throws Exception {
		login("13800000001", "123456");
		AddressListActivity book = start(AddressListActivity.class, new Intent());
		// A calling activity makes the book act as a picker, so tapping a row returns that
		// address.
		shadowOf(book).setCallingActivity(new ComponentName(book, OrderSureSelfActivity.class));
		final ListView list = list(book, R.id.pulldownlistview);
		waitFor(() -> items(list).getCount() == 1);
		// The position adds the header count, because the list's first positions are header views.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		assertTrue(book.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		// The address comes back as the serializable "selectAddress" extra, built from the stored
		// row 3001.
		OrderReceiveAddress picked = (OrderReceiveAddress) shadowOf(book).getResultIntent().getSerializableExtra("selectAddress");
		assertEquals("3001 王小明 13800000001 上海市 松江区 人民北路88号", picked.getOrderReceiveAddressId() + " " + picked.getName() + " "
				+ picked.getTelephone() + " " + picked.getCityName() + " " + picked.getCountyName() + " " + picked.getAddress());
	}

	@Test
	public void addressBookSettlesAFailedPullAndAnAddressIsEditedBeforeThePlacesCome() throws Exception {
		login("13800000001", "123456");
		AddressListActivity book = start(AddressListActivity.class, new Intent());
		final ListView list = list(book, R.id.pulldownlistview);
		waitFor(() -> items(list).getCount() == 1);
		// With the backend down, the pull must end with a toast and leave the list not busy.
		backendDown();
		toasted(() -> pull(list));
		assertFalse(busy(list));

		// Emptying "pct_no" makes the edit screen ask for its place data again, which fails while
		// the backend is still down.
		PreferencesUtils.putString(book, "pct_no", "");
		row(list, 0).findViewById(R.id.ll_edit).performClick();
		// Toasts are reset so the wait below counts only what the edit screen shows.
		ShadowToast.reset();
		final AddNewAddressActivity edit = next(book);
		waitFor(() -> ShadowToast.shownToastCount() > 0); // the places do not come
		backendUp();
		type(edit, R.id.editText2, "人民北路99号");
		edit.findViewById(R.id.button_login).performClick();
		waitFor(edit::isFinishing);
		// The wheels never loaded, so a save must still send the stored province, city and county
		// codes of 3001 unchanged.
		assertEquals("人民北路99号 310000 310100 310117", address("3001").get("address") + " " + address("3001").get("provinceCodes")
				+ " " + address("3001").get("cityCodes") + " " + address("3001").get("countyCodes"));
	}
}
