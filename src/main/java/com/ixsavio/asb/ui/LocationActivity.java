/*
 * Lets the user switch the current location to one of two hot cities or one of their districts,
 * and stores the choice in MyApplication fields before closing. initData walks the application's
 * province data and builds one list for each hot city, starting with an entry for the whole city.
 * The two hot buttons show one of these lists, and typing in the search box filters both by county
 * name. A tap asks for confirmation before the selection is written and the screen finishes.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.LocationAdapter;
import com.ixsavio.asb.entity.AddressCity;
import com.ixsavio.asb.entity.AddressProvince;
import com.ixsavio.asb.entity.AddressTown;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_location;
	private Activity mActivity;
	private ListView list;
	private EditText input_search;
	/**
	 * note_lay is visible only while the search box is empty.
	 */
	private View note_lay,tv_hot_1,tv_hot_2;
	private LocationAdapter mAdapter;
	/**
	 * Filled by initData: an entry for the whole city (isCity true, with county name and code
	 * equal to the city's) followed by every town of that city. Both lists stay empty if the city
	 * is not in the province data.
	 */
	private List<AddressTown> zhenjiangTownList = new ArrayList<AddressTown>();
	
	private List<AddressTown> nanjinTownList = new ArrayList<AddressTown>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mActivity = this;
		// initView must run first because initData writes the current location into tv_location.
		initView();
		initData();
		// The adapter starts empty and gets entries only from a hot button or a search.
		mAdapter = new LocationAdapter(mActivity, new ArrayList<AddressTown>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final AddressTown town = (AddressTown) mAdapter.getItem(position);
				String townNote = "";
				// A city entry shows just the city name, while a district shows the city and
				// county names joined with no separator.
				if(town.isCity()){
					townNote = town.getCityName();
				}else{
					townNote = town.getCityName()+town.getCountyName();
				}
				new AlertDialog.Builder(mActivity).setTitle("确认切换").setMessage("您确定要切换至"+townNote+"么？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						MyApplication application = (MyApplication)mActivity.getApplication();
						// Choosing the whole-city entry sets selectTownName and townNo to "",
						// which initData later reads as "no town selected".
						if(!town.isCity()){
							application.selectTownName = town.getCountyName();
							application.townNo = town.getCountyCodes();
						}else{
							application.selectTownName = "";
							application.townNo = "";
						}
						application.selectCityName = town.getCityName();
						application.cityNo = town.getCityNo();
						
						finish();
						
					}
				}).show();
			}
		});
	}

	@Override
	public void finish() {
		// The keyboard is hidden on every finish, including the one after a confirmed selection.
		UiUtils.hideSoftKeyboard(mActivity, input_search);
		super.finish();
	}

	private void initData() {
		//初始化当前城市
		MyApplication application = (MyApplication)mActivity.getApplication();
		if(TextUtils.isEmpty(application.selectTownName)){
			tv_location.setText(application.selectCityName);
		}else{
			// For example, city "A" and town "B" are shown as "A-B".
			tv_location.setText(application.selectCityName+"-"+application.selectTownName);
		}
		if(application.mProvinces!=null&&application.mProvinces.size()>0){
			for (int i = 0; i < application.mProvinces.size(); i++) {
				AddressProvince addressProvince = application.mProvinces.get(i);
				if(addressProvince.getCityTownList()!=null){
					for (int j = 0; j < addressProvince.getCityTownList().size(); j++) {
						AddressCity addressCity = addressProvince.getCityTownList().get(j);
						// Each town is stamped with its parent city's name and code so the confirm
						// handler can read them from the town alone.
						for(int k=0;k<addressCity.getTownList().size();k++){
							addressCity.getTownList().get(k).setCityName(addressCity.getCityName());
							addressCity.getTownList().get(k).setCityNo(addressCity.getCityCodes());
						}
						
						// The match is on the exact city name. Clearing first means a later city
						// with the same name replaces the list instead of adding to it.
						if(TextUtils.equals(addressCity.getCityName(), "镇江市")){
							zhenjiangTownList.clear();
							AddressTown town = new AddressTown();
							town.setCity(true);
							town.setCityName(addressCity.getCityName());
							town.setCityNo(addressCity.getCityCodes());
							town.setCountyName(addressCity.getCityName());
							town.setCountyCodes(addressCity.getCityCodes());
							zhenjiangTownList.add(town);
							zhenjiangTownList.addAll(addressCity.getTownList());
						}
						if(TextUtils.equals(addressCity.getCityName(), "南京市")){
							nanjinTownList.clear();
							AddressTown town = new AddressTown();
							town.setCity(true);
							town.setCityName(addressCity.getCityName());
							town.setCityNo(addressCity.getCityCodes());
							town.setCountyName(addressCity.getCityName());
							town.setCountyCodes(addressCity.getCityCodes());
							nanjinTownList.add(town);
							nanjinTownList.addAll(addressCity.getTownList());
						}
						// Once both lists are filled, this break leaves only the loop over the
						// current province's cities; the loop over provinces keeps going.
						if(zhenjiangTownList.size()!=0&&nanjinTownList.size()!=0){
							break;
						}
					}
				}
			}
		}
	}

	private void initView() {
		((TextView)findViewById(R.id.title)).setText("定位");
		note_lay = findViewById(R.id. note_lay);
		input_search = (EditText) findViewById(R.id.input_search);
		tv_hot_1 = findViewById(R.id.tv_hot_1);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_hot_2 = findViewById(R.id.tv_hot_2);
		list = (ListView) findViewById(R.id.list);
		tv_hot_1.setOnClickListener(this);
		tv_hot_2.setOnClickListener(this);
		//注意这里，EditText 的内容变化了应该通知 listview 刷新界面
		input_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				note_lay.setVisibility(TextUtils.isEmpty(s.toString())?View.VISIBLE:View.GONE);
				loadSearchCity(s.toString());
			}
		});
	}
	private void loadSearchCity(String search){
		
		// This is a substring match on county name, first city's list first. The whole-city
		// entries match too, because their county name is the city name. Empty text clears the
		// list.
		if(!TextUtils.isEmpty(search)){
			List<AddressTown> searchList = new ArrayList<AddressTown>();
			for(int i=0;i<zhenjiangTownList.size();i++){
				AddressTown town = zhenjiangTownList.get(i);
				if(town.getCountyName().contains(search)){
					searchList.add(town);
				}
			}
			for(int i=0;i<nanjinTownList.size();i++){
				AddressTown town = nanjinTownList.get(i);
				if(town.getCountyName().contains(search)){
					searchList.add(town);
				}
			}
			mAdapter.reset(searchList);
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UiUtils.hideSoftKeyboard(mActivity, input_search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hot_1:
			// The adapter is given the full list for the first hot city, which replaces any search
			// results currently shown.
			mAdapter.reset(zhenjiangTownList);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_hot_2:
			mAdapter.reset(nanjinTownList);
			mAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	
}
