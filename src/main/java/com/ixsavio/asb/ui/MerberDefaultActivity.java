/*
 * Hosts MemberDefaultFragment: on creation it puts a new instance into the R.id.contain container
 * and commits. goback simply closes the activity.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixsavio.asb.R;

public class MerberDefaultActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merber_default);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		// replace rather than add, so a recreated activity ends up with one fragment in the
		// container, not a stack of them.
		beginTransaction.replace(R.id.contain, new MemberDefaultFragment());
		beginTransaction.commit();
	}
	
	/**
	 * Takes a View so it fits a click-handler signature; it closes the activity.
	 */
	public void goback(View view){
		finish();
	}
}
