/*
 * Main tab screen. onCreate sets up five FragmentTabHost tabs, takes the member tab's fragment
 * class from the memberType stored in preferences, and picks the starting tab from the launching
 * intent. onResume reads memberType again; if the leader state no longer matches the one the tabs
 * were built with, it removes every fragment and calls recreate(), so onCreate runs again and
 * chooses afresh.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;
import com.umeng.message.PushAgent;

/**
 * 主界面：首页、发现、商城、会员、我的
 * Extra "index" = "member" selects the member tab (singleTask: also through onNewIntent).
 * The member tab follows who is logged in: it is rebuilt when the screen comes back after a login or logout.
 */
public class FragmentTabActivity extends FragmentActivity {
	/** memberType saved at login that marks a leader (团长) */
	private static final int MEMBER_TYPE_LEADER = 2;
	private FragmentTabHost mTabHost;
	private boolean isLeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tab);
		PushAgent.getInstance(this).enable();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.containertabcontent);
		// Remembered so that onResume can tell whether memberType changed after the tabs were
		// built.
		isLeader = leaderLoggedIn();
		addTab("home", R.layout.tab_layout_home, HomeFragment.class);
		addTab("discovery", R.layout.tab_layout_discovery, DiscoveryFragment.class);
		addTab("store", R.layout.tab_layout_store, StoreFragment.class);
		addTab("member", R.layout.tab_layout_member,
				isLeader ? MemberFragment.class : MemberDefaultFragment.class);
		addTab("my", R.layout.tab_layout_my, MyFragment.class);
		selectTab(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: a logged-out memberType of 0 gives MemberDefaultFragment. After a login saves
		// 2, this check sees true against false and recreates the screen, and the member tab
		// becomes MemberFragment.
		if (isLeader != leaderLoggedIn()) {
			// made anew for the new login: no tab's fragment is carried over, the showing tab stays
			FragmentTransaction tabs = getSupportFragmentManager().beginTransaction();
			for (Fragment tab : getSupportFragmentManager().getFragments()) {
				// getFragments() can hold null slots, hence the check.
				if (tab != null) {
					tabs.remove(tab);
				}
			}
			tabs.commit();
			recreate();
		}
	}

	private boolean leaderLoggedIn() {
		return PreferencesUtils.getInt(this, "memberType", 0) == MEMBER_TYPE_LEADER;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectTab(intent);
	}

	private void addTab(String tag, int layoutId, Class<?> fragment) {
		// Inflated without a parent; the tab host attaches the indicator and sizes it.
		View indicator = getLayoutInflater().inflate(layoutId, null);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator), fragment, null);
	}

	private void selectTab(Intent intent) {
		// Any other value, or no extra at all, leaves the current tab, which is home right after
		// onCreate.
		if ("member".equals(intent.getStringExtra("index"))) {
			mTabHost.setCurrentTabByTag("member");
		}
	}
}
