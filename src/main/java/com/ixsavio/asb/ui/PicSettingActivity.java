/*
 * Binds one switch to the boolean preference image_mobile_can_load, showing its stored value and
 * saving each change at once.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.PreferencesUtils;

// 省流量模式
public class PicSettingActivity extends BaseActivity {
    private PicSettingActivity mActivity;
    private Switch switch1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pic_setting);
        mActivity = this;
        switch1 = (Switch)findViewById(R.id.switch1);
        // Defaults to false, so the switch starts off until the user has turned it on once.
        boolean imageCanLoad =PreferencesUtils.getBoolean(mActivity,"image_mobile_can_load",false);
        switch1.setChecked(imageCanLoad);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(mActivity, "image_mobile_can_load", isChecked);
            }
        });
    }

}
