/*
 * Lets the user add a new delivery address or edit one passed in as the "address" extra. It loads
 * a province/city/county tree, from cached JSON in preferences or else from the server, into a
 * three-wheel popup picker. On submit it validates the form, geocodes the detail address with the
 * Baidu GeoCoder, and posts the address with its coordinates to the server. The fields pCurrent,
 * cCurrent and tCurrent carry the confirmed picker indexes from the confirm button and
 * initSetSelectPosition to addAddress, which uses them to look up region codes. On success the
 * saved address and the incoming position go back to the caller through setResult.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.biz.AddressPCTDao;
import com.ixsavio.asb.entity.Address;
import com.ixsavio.asb.entity.AddressAddInfo;
import com.ixsavio.asb.entity.AddressCity;
import com.ixsavio.asb.entity.AddressInfo;
import com.ixsavio.asb.entity.AddressProvince;
import com.ixsavio.asb.entity.AddressTown;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.wheel.OnWheelChangedListener;
import com.ixsavio.asb.widget.wheel.WheelView;
import com.ixsavio.asb.widget.wheel.adapter.ListWheelAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText name;
    private EditText address;
    private EditText addressNumber;
    private EditText phone;
    private TextView province;
    private TextView city;
    private TextView county;
    private View mRootLay;
    private AddNewAddressActivity mActivity;
    private WheelView mProvinceWheel;
    private WheelView mCityWheel;
    private WheelView mAreaWheel;
    private View popView;
    private PopupWindow mPTCPop;

    /**
     * Region tree backing all three wheels; null until region data loads, and addAddress then
     * falls back to the codes stored in mAddress.
     */
    protected List<AddressProvince> mProvinces;
    private AddressPCTDao mAddressPCTDao;
    /**
     * Confirmed indexes into mProvinces, its city list and that city's town list. They start at 0
     * and change only on picker confirm or in initSetSelectPosition, never while the wheels merely
     * scroll.
     */
    private int pCurrent;
    private int cCurrent;
    private int tCurrent;
    /**
     * Address being edited, or null when adding; it drives the title, the success toast and
     * whether id and default flag are sent.
     */
    private Address mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before initView because the title and prefilled fields depend on mAddress.
        initIntent();
        setContentView(R.layout.activity_add_new_address);
        mActivity = this;
        mAddressPCTDao = new AddressPCTDao(mActivity);
        // One geocoder serves every submit from this screen and is released in onDestroy.
        mSearch = GeoCoder.newInstance();
        initView();
        // Runs last: it may build the picker at once from cache and then position the wheels from
        // mAddress.
        getAddressList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder's native search resources created in onCreate.
        mSearch.destroy();
    }


    /**
     * 初始化地址信息
     */

    private void initIntent() {
        // Absent extra leaves mAddress null, which puts the screen in add mode.
        mAddress = (Address) getIntent().getSerializableExtra("address");
        // Defaults to 0 and is returned unchanged in the result intent after a successful save.
        mPosition = getIntent().getIntExtra("position", 0);
    }

    /**
     * 初始化传入地址信息
     */
    private void initAddressSelection(Address pAddress) {
        // Fills only the text fields; wheel positions are set later by initSetSelectPosition once
        // region data exists. The zip code goes into the addressNumber field.
        name.setText(pAddress.getMemberName());
        address.setText(pAddress.getAddress());
        addressNumber.setText(pAddress.getZipCode());
        phone.setText(pAddress.getTelephone());
        province.setText(pAddress.getProvinceName());
        city.setText(pAddress.getCityName());
        county.setText(pAddress.getCountyName());
    }


    /**
     * 界面初始化
     */
    private void initView() {
        mRootLay = findViewById(R.id.root_lay);
        name = (EditText) findViewById(R.id.editText1);
        address = (EditText) findViewById(R.id.editText2);
        addressNumber = (EditText) findViewById(R.id.address_number);
        phone = (EditText) findViewById(R.id.editText3);
        province = (TextView) findViewById(R.id.txt_province);
        city = (TextView) findViewById(R.id.txt_city);
        county = (TextView) findViewById(R.id.txt_county);
        TextView title = (TextView) findViewById(R.id.title);

        findViewById(R.id.button_login).setOnClickListener(this);
        findViewById(R.id.add_new_address_back).setOnClickListener(this);
        findViewById(R.id.rl_province).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);

        title.setText(null == mAddress ? "新增收货地址" : "编辑收货地址");

        // Prefill only in edit mode; in add mode all fields start as laid out.
        if (null != mAddress) {
            initAddressSelection(mAddress);
        }
    }

    /**
     * 读取行政区域数据，本地无数据时从服务器获取
     */
    private void getAddressList() {
        // An empty default means no cached region data, so the code skips straight to the network
        // path.
        String pctJson = PreferencesUtils.getString(mActivity, "pct_no", "");
        if (!TextUtils.isEmpty(pctJson)) {
            // Parsing is delegated to AddressPCTDao.mapperJson, which returns the province list
            // with nested cities and towns.
            List<AddressProvince> pList = mAddressPCTDao.mapperJson(pctJson);
            LogUtils.d("查询本地数据list size:" + pList.size());
            // A non-empty cached list builds the picker and returns without any request; an empty
            // one shows a toast and falls through to the server fetch.
            if (pList != null && pList.size() != 0) { //提取数据
                mProvinces = pList;
                initPop();
                initSetSelectPosition();
                return;
            } else {//拿去访问数据
                ToastUtils.show(mActivity, "获取省市区数据异常");
            }
        }
        // Without network the picker is never built, mPTCPop stays null, and the region rows do
        // nothing when tapped.
        boolean netWorkAvailable = NetWorkUtil.isNetworkAvailable(mActivity);
        if (!netWorkAvailable) {
            ToastUtils.show(mActivity, "网络不可用，请检查网络");
        } else {
            String addressListData = null;
            // The request carries only the system number, serialized by Jackson into JSON and sent
            // as the single "data" parameter.
            AddressAddInfo addressListInfo = new AddressAddInfo();
            addressListInfo.setSysNo(AppConfig.SYSNO);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                addressListData = objectMapper.writeValueAsString(addressListInfo);
            } catch (JsonGenerationException e1) {
                e1.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("data", addressListData);
            Log.e("addressListData=", addressListData);
            fh.get(Url.GET_PROVINCE_CITY_TOWN_URL, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    Log.e("json=", json);
                    try {
                        JSONObject jsons = new JSONObject(json);
                        int responseCode = jsons.getInt("responseCode");
                        // A responseCode of 1 means success; the list is read from
                        // body.provinceCityTownList and handled exactly like the cached case.
                        if (1 == responseCode) {
                            JSONObject body = jsons.getJSONObject("body");
                            String pctArray = body.getString("provinceCityTownList");
                            List<AddressProvince> pList = mAddressPCTDao.mapperJson(pctArray);
                            if (pList != null && pList.size() != 0) {
                                mProvinces = pList;
                                initPop();
                                initSetSelectPosition();
                            } else {
                                ToastUtils.show(mActivity, "获取省市区数据异常");
                            }
                        } else {
                            // Any other code shows the server's errorMessage and leaves the picker
                            // unbuilt.
                            ToastUtils.show(mActivity, jsons.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, so the picker also stays unbuilt in this
                        // case.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // Connection timeouts get a fixed message; other failures show the library's
                    // message text.
                    if (t instanceof ConnectTimeoutException) {
                        ToastUtils.show(mActivity, "网络错误，登录超时");
                    } else {
                        ToastUtils.show(mActivity, strMsg);
                    }
                }
            });
        }
    }

    /**
     * 定位传入地址默认选定位置
     */
    private void initSetSelectPosition() {
        // Matches the edited address by name, level by level: province, then a city inside it,
        // then a county inside that city, stopping at the first match at each level. If the
        // province matches at index 3 but no city name matches, pCurrent becomes 3 while cCurrent
        // and tCurrent keep their earlier values. The text fields are not touched because
        // initAddressSelection already filled them.
        if (null != mAddress) {
            int size = mProvinces.size();
            for (int j = 0; j < size; j++) {
                if (TextUtils.equals(mProvinces.get(j).getProvinceName(), mAddress.getProvinceName())) {
                    // Wheels are set from outer to inner. If the province wheel's changing
                    // listener fires, it resets the city and area wheels, so their positions must
                    // be set after this one.
                    mProvinceWheel.setCurrentItem(j);
                    pCurrent = j;
                    List<AddressCity> cityList = mProvinces.get(j).getCityTownList();
                    int size1 = cityList.size();
                    for (int k = 0; k < size1; k++) {
                        if (TextUtils.equals(cityList.get(k).getCityName(), mAddress.getCityName())) {
                            mCityWheel.setCurrentItem(k);
                            cCurrent = k;
                            List<AddressTown> townList = cityList.get(k).getTownList();
                            int size2 = townList.size();
                            for (int i = 0; i < size2; i++) {
                                if (TextUtils.equals(townList.get(i).getCountyName(), mAddress.getCountyName())) {
                                    mAreaWheel.setCurrentItem(i);
                                    tCurrent = i;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All three region rows open the same picker; button_login submits the form.
        switch (v.getId()) {
            case R.id.add_new_address_back:
                finish();
                break;
            case R.id.rl_province:
            case R.id.rl_city:
            case R.id.rl_area:
                showSelectPCTView();
                break;
            case R.id.button_login:
                submitAddress();
                break;
        }
    }

    /**
     * 初始化三级地址联动PopUpwindow
     */
    private void initPop() {
        // The view is inflated without a parent because it becomes the content of a PopupWindow
        // rather than part of this layout.
        popView = LayoutInflater.from(mActivity).inflate(R.layout.select_pct_pop, null);
        mProvinceWheel = (WheelView) popView.findViewById(R.id.id_province);
        mCityWheel = (WheelView) popView.findViewById(R.id.id_city);
        mAreaWheel = (WheelView) popView.findViewById(R.id.id_area);

        mProvinceWheel.setViewAdapter(new ListWheelAdapter<AddressProvince>(mActivity, mProvinces));
        mProvinceWheel.setVisibleItems(6);
        mCityWheel.setVisibleItems(6);
        mAreaWheel.setVisibleItems(6);
        // Fills the city and area wheels for the province at index 0 so the popup never opens with
        // empty inner wheels.
        updateCities();
        updateAreas();

        mPTCPop = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A province change rebuilds the city list, which in turn rebuilds the area list; a city
        // change rebuilds only the area list.
        mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        mCityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
            }
        });
        popView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only place the picker's choice is committed; scrolling without confirming
                // leaves the shared indexes and text fields unchanged.
                pCurrent = mProvinceWheel.getCurrentItem();//用于最终数据提交
                cCurrent = mCityWheel.getCurrentItem();
                tCurrent = mAreaWheel.getCurrentItem();
                // Labels are read from the same list entries whose codes addAddress later sends,
                // so text and codes stay in step.
                province.setText(mProvinces.get(pCurrent).getProvinceName());
                city.setText(mProvinces.get(pCurrent).getCityTownList().get(cCurrent).getCityName());
                county.setText(mProvinces.get(pCurrent).getCityTownList().get(cCurrent).getTownList().get(tCurrent).getCountyName());
                mPTCPop.dismiss();
            }
        });
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves both the text fields and the committed indexes as they were.
                mPTCPop.dismiss();
            }
        });
    }

    /**
     * 初始化地区三级列表
     */
    private void updateAreas() {
        // These locals shadow the fields on purpose: they take the live wheel positions, not the
        // committed selection.
        int pCurrent = mProvinceWheel.getCurrentItem();
        int cCurrent = mCityWheel.getCurrentItem();
        AddressCity cAddrInfo = mProvinces.get(pCurrent).getCityTownList().get(cCurrent);
        mAreaWheel.setViewAdapter(new ListWheelAdapter<AddressTown>(this, cAddrInfo.getTownList()));
        // After the list is replaced, the first county is selected so the index is always valid
        // for the new list.
        mAreaWheel.setCurrentItem(0);
    }

    /**
     * 初始化地区二级列表
     */
    private void updateCities() {
        int pCurrent = mProvinceWheel.getCurrentItem();
        AddressProvince pAddrInfo = mProvinces.get(pCurrent);
        mCityWheel.setViewAdapter(new ListWheelAdapter<AddressCity>(this, pAddrInfo.getCityTownList()));
        // For a province with no cities, a synthetic city and a synthetic county are made, both
        // reusing the province name and codes. A province "X" with no cities then shows "X" in all
        // three wheels, and index 0 is always valid. The entry is added to the shared list in
        // mProvinces, so it stays and later visits find size 1 and skip this branch.
        if (pAddrInfo.getCityTownList().size() == 0) {//没有子集地址信息
            AddressCity addrCityInfo = new AddressCity();
            addrCityInfo.setCityCodes(pAddrInfo.getProvinceCodes());
            addrCityInfo.setCityName(pAddrInfo.getProvinceName());
            AddressTown addrTownInto = new AddressTown();
            addrTownInto.setCountyCodes(pAddrInfo.getProvinceCodes());
            addrTownInto.setCountyName(pAddrInfo.getProvinceName());
            List<AddressTown> addressTowns = new ArrayList<>();
            addressTowns.add(addrTownInto);
            addrCityInfo.setTownList(addressTowns);
            pAddrInfo.getCityTownList().add(addrCityInfo);
        }
        mCityWheel.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 显示选择行政区域PopUpWindow
     */
    private void showSelectPCTView() {
        // Does nothing until region data has loaded and initPop has created the popup.
        if (mPTCPop != null) {
            // Hides the soft keyboard first so the bottom-anchored popup isn't hidden behind it.
            UiUtils.hideSoftKeyboard(mActivity, mRootLay);
            mPTCPop.setFocusable(true);
            // On older Android versions a PopupWindow needs a background drawable to close on
            // outside touches or the back key.
            mPTCPop.setBackgroundDrawable(new ColorDrawable());
            mPTCPop.showAtLocation(mRootLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 提交新增&编辑地址
     */
    private void submitAddress() {
        // Region values come from the text fields, filled either by picker confirm or by the edit
        // prefill, not straight from the wheels.
        String iName = name.getText().toString();
        String iAddress = address.getText().toString();
        String iAddressNumber = addressNumber.getText().toString();
        String iPhone = phone.getText().toString();
        String iProvince = province.getText().toString();
        String iCity = city.getText().toString();
        String iCounty = county.getText().toString();
        if (verInput(iName, iAddress, iAddressNumber, iPhone, iProvince, iCity, iCounty)) {
            getBaiduGeo(iName, iAddress, iAddressNumber, iPhone, iProvince, iCity, iCounty);
        }
    }

    /**
     * Created in onCreate and shared by every geocode request from this screen.
     */
    private GeoCoder mSearch = null;
    /**
     * Shown from geocode start until the save finishes; every failure path and the success path
     * dismiss it.
     */
    private LoadingProgress dialog;

    private void getBaiduGeo(final String iName, final String iAddress, final String iAddressNumber, final String iPhone, final String iProvince, final String iCity, final String iCounty) {
        // 获取地理编码结果

        dialog = new LoadingProgress(mActivity, R.style.MyDialog);
        dialog.show();
        // The listener is replaced on each submit, so the latest submission's values are the ones
        // passed to addAddress.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A null result or any geocoder error counts as an invalid address.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.show(mActivity, "请输入正确的地址");
                    dialog.dismiss();
                    return;
                }
                // A location with zero latitude or longitude is also rejected. On success the
                // dialog stays open and addAddress dismisses it later.
                if (result.getLocation().latitude != 0 && result.getLocation().longitude != 0) {
                    LogUtils.e("geo", result.getAddress() + result.getLocation().latitude + "," + result.getLocation().longitude);
                    addAddress(iName, iAddress, iAddressNumber, iPhone, iProvince, iCity, iCounty, result.getLocation().latitude, result.getLocation().longitude);
                } else {
                    ToastUtils.show(mActivity, "请输入正确的地址");
                    dialog.dismiss();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }


        });
        // The county text is given as the city parameter and the typed detail address as the
        // address to resolve.
        mSearch.geocode(new GeoCodeOption()
                .city(iCounty).address(iAddress));

    }

    /**
     * 添加,修改收货地址
     *
     * @param iName          收件人姓名
     * @param iAddress       详细地址
     * @param iAddressNumber 邮政编码
     * @param iPhone         收件人联系方式
     * @param iProvince      地址省
     * @param iCity          地址市
     * @param iCounty        地址区
     * @param latitude       纬度
     * @param longitude      经度
     */
    private void addAddress(final String iName, final String iAddress, final String iAddressNumber, String iPhone, String iProvince, String iCity, String iCounty, double latitude, double longitude) {
        // The network is checked again here, since geocoding may finish after connectivity has
        // changed.
        boolean netWorkAvailable = NetWorkUtil.isNetworkAvailable(mActivity);
        if (!netWorkAvailable) {
            ToastUtils.show(mActivity, "网络不可用，请检查网络");
            dialog.dismiss();
        } else {
            String addressListData = null;
            final AddressInfo addressInfo = new AddressInfo();
            final AddressInfo.Body body = new AddressInfo.Body();
            // In edit mode the existing id and default flag are kept so the server updates that
            // record; a new address leaves them unset.
            if (null != mAddress) {
                body.setId(mAddress.getMemberReceiveAddressId());
                body.setIsDefault(mAddress.getIsDefault());
            }
            body.setMemberName(iName);
            body.setAddress(iAddress);
            body.setTelephone(iPhone);
            body.setProvinceName(iProvince);
            // Codes come from mProvinces at the committed indexes. If region data never loaded,
            // mProvinces is null and codes are copied from mAddress, for example when editing
            // offline.
            body.setProvinceCodes(mProvinces == null ? mAddress.getProvinceCodes() : mProvinces.get(pCurrent).getProvinceCodes());
            body.setCityName(iCity);
            body.setCityCodes(mProvinces == null ? mAddress.getCityCodes() : mProvinces.get(pCurrent).getCityTownList().get(cCurrent).getCityCodes());
            body.setCountyName(iCounty);
            body.setCountyCodes(mProvinces == null ? mAddress.getCountyCodes() : mProvinces.get(pCurrent).getCityTownList().get(cCurrent).getTownList().get(tCurrent).getCountyCodes());
            body.setZipCode(iAddressNumber);
            // Member id comes from preferences and defaults to an empty string.
            body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
            body.setLatitude(latitude);
            body.setLongitude(longitude);
            addressInfo.setBody(body);
            addressInfo.setSysNo(AppConfig.SYSNO);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                addressListData = objectMapper.writeValueAsString(addressInfo);
            } catch (JsonGenerationException e1) {
                e1.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("data", addressListData);
            Log.e("addressListData=", addressListData);
            // Posts the serialized AddressInfo as the "data" parameter.
            fh.post(Url.ADD_NEW_POST_ADDRESS, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String json) {
                    dialog.dismiss();
                    Log.e("json=", json);
                    try {
                        JSONObject jsons = new JSONObject(json);
                        int responseCode = jsons.getInt("responseCode");
                        // A responseCode of 1 is success: the result Address is built from the
                        // same body that was sent, and the screen closes with RESULT_OK.
                        if (1 == responseCode) {
                            ToastUtils.show(mActivity, null == mAddress ? "新增成功" : "编辑成功");
                            Intent data = new Intent();
                            data.putExtra("address", copyAddress(body));
                            data.putExtra("position", mPosition);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // On a server error code the message is shown and the user stays on
                            // the form to retry.
                            ToastUtils.show(mActivity, jsons.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    if (t instanceof ConnectTimeoutException) {
                        ToastUtils.show(mActivity, "网络错误，登录超时");
                    } else {
                        ToastUtils.show(mActivity, strMsg);
                    }
                    // Dismisses the loading dialog after any transport failure, including
                    // timeouts.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 将提交的地址数据转换为Address
     */
    protected Address copyAddress(AddressInfo.Body body) {
        // Copies each field of the submitted body into an Address, including id, default flag and
        // coordinates; member id is not copied.
        Address pAddress = new Address();
        pAddress.setMemberReceiveAddressId(body.getId());
        pAddress.setMemberName(body.getMemberName());
        pAddress.setCityCodes(body.getCityCodes());
        pAddress.setCityName(body.getCityName());
        pAddress.setCountyCodes(body.getCountyCodes());
        pAddress.setCountyName(body.getCountyName());
        pAddress.setIsDefault(body.getIsDefault());
        pAddress.setProvinceCodes(body.getProvinceCodes());
        pAddress.setProvinceName(body.getProvinceName());
        pAddress.setTelephone(body.getTelephone());
        pAddress.setZipCode(body.getZipCode());
        pAddress.setAddress(body.getAddress());
        pAddress.setLatitude(body.getLatitude());
        pAddress.setLongitude(body.getLongitude());
        return pAddress;
    }

    /**
     * 验证用户信息是否填写合法
     *
     * @param iName          收件人姓名
     * @param iAddress       详细地址
     * @param iAddressNumber 邮政编码
     * @param iPhone         收件人联系方式
     * @param iProvince      地址省
     * @param iCity          地址市
     * @param iCounty        地址区
     * @return boolean
     */
    private boolean verInput(String iName, String iAddress, String iAddressNumber, String iPhone, String iProvince, String iCity, String iCounty) {
        // Checks fields in a fixed order and shows a toast only for the first empty one. The zip
        // code is never checked, so it may be empty, and the phone text is checked only for
        // emptiness.
        boolean isPass = false;
        if (TextUtils.isEmpty(iName)) {
            ToastUtils.show(mActivity, "请输入收货人姓名");
        } else if (TextUtils.isEmpty(iProvince)) {
            ToastUtils.show(mActivity, "请选择省");
        } else if (TextUtils.isEmpty(iCity)) {
            ToastUtils.show(mActivity, "请选择市");
        } else if (TextUtils.isEmpty(iCounty)) {
            ToastUtils.show(mActivity, "请选择县");
        } else if (TextUtils.isEmpty(iAddress)) {
            ToastUtils.show(mActivity, "请输入收货详细地址");
        } else if (TextUtils.isEmpty(iPhone)) {
            ToastUtils.show(mActivity, "请输入收货人联系方式");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * Position from the launching intent, echoed back in the result intent.
     */
    private int mPosition;
}
