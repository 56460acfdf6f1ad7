/*
 * Shows the balance layout with no title bar, and closes the screen when the back image is tapped.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.ixsavio.asb.R;

public class MyBalanceActivity extends Activity implements OnClickListener{

	private ImageView my_balance_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
	    setContentView(R.layout.activity_my_balance);	
		
		my_balance_back = (ImageView) findViewById(R.id.my_balance_back);
		my_balance_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only my_balance_back has this listener; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.my_balance_back:
			finish();
			break;
			default:
				break;
		}
		
	}
}
