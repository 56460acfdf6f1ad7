/*
 * Runs once per process to set up location updates, a default crash handler, the image loader, the
 * screen size, push message handling and the province/city/town list. That list is read from a
 * preferences cache or fetched from the server. Both location fixes and the list feed getCityNo,
 * which turns the current province, city and district names into codes in cityNo and townNo.
 * getCityNo does nothing until mProvinces is filled, so whichever of the two arrives last produces
 * the match. Static fields are shared app-wide, and baseContext must be set before the helpers
 * that read it.
 */
package com.ixsavio.asb;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ixsavio.asb.biz.AddressPCTDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.AddressAddInfo;
import com.ixsavio.asb.entity.AddressCity;
import com.ixsavio.asb.entity.AddressProvince;
import com.ixsavio.asb.entity.AddressTown;
import com.ixsavio.asb.push.CustomNotificationHandler;
import com.ixsavio.asb.push.PushMessagePublisher;
import com.ixsavio.asb.ui.UserMessageActivity;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.LookHistoryHelper;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    private PushAgent mPushAgent;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public Vibrator mVibrator;
    public static Context baseContext;
    public static int mScreenWidth;
    public static int mScreenHeight;
    public String cityName = "上海市";
    public String provinceName = "上海市";
    public String townName = "";
    /**
     * Filled from the current city on the first location fix only while empty; later fixes leave a
     * non-empty value untouched.
     */
    public String selectCityName = "";
    public String selectTownName = "";
    /**
     * Set by getCityNo; when a lookup finds no match, the earlier value is kept, so these start
     * empty until a match occurs.
     */
    public String cityNo = "";
    public String townNo = "";
    public String streetName = "新府中路";
    /**
     * Defaults in use until the first location fix overwrites them together with the name fields
     * above.
     */
    public double longitude = 121.232547; //经纬度
    public double latitude = 31.230572;
    public static boolean paySuccess = false;
    /**
     * Keeps 3 core threads and grows to at most 5; idle threads beyond the core exit after 15
     * seconds. The queue holds 3 tasks. With 5 threads busy and 3 tasks queued, a ninth submission
     * evicts the oldest queued task to make room.
     */
    public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 15, TimeUnit.SECONDS, new ArrayBlockingQueue(3), new DefaultThreadFactory("gzdt-"), new ThreadPoolExecutor.DiscardOldestPolicy());
    public static LookHistoryHelper lookHistoryHelper = LookHistoryHelper.getInstance();
    public List<AddressProvince> mProvinces;

    private static class DefaultThreadFactory implements ThreadFactory {

        /**
         * Static, so every factory instance takes the next number; the first factory built with
         * "gzdt-" gets the prefix "gzdt-1-thread-".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group = Thread.currentThread().getThreadGroup();
        /**
         * Per-factory counter, so threads from one factory are named "gzdt-1-thread-1",
         * "gzdt-1-thread-2" and so on.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory(String threadNamePrefix) {
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement()
                    + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM use its default stack size.
            Thread t = new Thread(group, r, namePrefix
                    + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status from the creating thread, so a daemon caller would
            // otherwise pass it on to pool workers.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(Thread.MAX_PRIORITY);
            return t;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The map SDK is initialized first, before any of its components are used.
        SDKInitializer.initialize(this);
        // Stored statically before getScreenWidthAndHeight and getAddressList, which both read it.
        baseContext = getBaseContext();
        // 百度定位
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        // The listener is registered before start() so the first fix reaches MyLocationListener.
        mLocationClient.registerLocationListener(mMyLocationListener);
        mVibrator = (Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        MyUncaughtExceptionHandler crashHandler = MyUncaughtExceptionHandler.getInstance();
        crashHandler.init(this); //注册crashHandler
        // Installed as the default handler, so it covers every thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        //配置定位信息
        LocationClientOption option = new LocationClientOption();
        // Address detail is requested so that each BDLocation carries the province, city, district
        // and street that the listener copies.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
        // Starts asynchronous positioning; results arrive later through
        // MyLocationListener.onReceiveLocation.
        mLocationClient.start();
        initImageLoader(getApplicationContext());
        getScreenWidthAndHeight();
        // This can finish at once from the cache or later through a network callback, so
        // mProvinces may still be null when onCreate returns.
        getAddressList();
        initUmengPush();
        initImageConfig();
        lookHistoryHelper.init();
    }

    private void initImageConfig() {

    }

    private void initUmengPush() {
        mPushAgent = PushAgent.getInstance(this);
        // Debug mode is switched on for the push agent.
        mPushAgent.setDebugMode(true);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // new Handler() binds to the looper of the thread running this callback, so the
                // posted work runs on that thread.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if(isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        // Shows the custom message payload as a long toast after the click is
                        // recorded.
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                Notification mNotification;
                // Only builder_id 999 gets the custom layout; any other id uses the push library's
                // default notification style.
                switch (msg.builder_id) {
                    case 999:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(
                                context.getPackageName(), R.layout.notification_view);
                        String data = msg.extra.get("msgType");
                        myNotificationView.setTextViewText(R.id.notification_title,
                                msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text,
                                msg.text);
                        builder.setContent(myNotificationView);
                        builder.setContentTitle(msg.title)
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true).setContentIntent(initPIntent(data));
                        mNotification = builder.build();
                        // Assigned after build() so the custom RemoteViews is the notification's
                        // content view.
                        mNotification.contentView = myNotificationView;
                        break;
                    default:
                        //其余builder_id使用默认样式
                        PushMessagePublisher.getInstance().update(msg, 0);
                        Notification n = super.getNotification(context, msg);
                        // Tapping a default-style notification opens UserMessageActivity.
                        n.contentIntent = initPIntent("");
                        mNotification = n;
                        break;
                }
                return mNotification;
            }

            // Both notification paths use this to build their tap action. With request code 0 and
            // no flags, every call yields an equivalent PendingIntent that opens
            // UserMessageActivity.
            public PendingIntent initPIntent(String url) {
                Intent i = new Intent(MyApplication.this, UserMessageActivity.class);
                return PendingIntent.getActivity(MyApplication.this, 0, i, 0);
            }
        };
        //友盟消息模块:消息告知的方式
        mPushAgent.setMessageHandler(messageHandler);
        // Taps on notifications are handled separately by CustomNotificationHandler, not by the
        // message handler above.
        CustomNotificationHandler notificationClickHandler = new CustomNotificationHandler();
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * 获取当前的手机屏幕宽和高
     */
    public void getScreenWidthAndHeight() {
        // Reads the static baseContext, so this only works after onCreate has set it.
        mScreenWidth = DisplayUtils.getDisplayWidthPixels(baseContext);
        mScreenHeight = DisplayUtils.getDisplayHeightPixels(baseContext);
        LogUtils.d("---> 手机屏幕宽 mScreenWidth = " + mScreenWidth + " 高 mScreenHeight =" + mScreenHeight);
    }

    /**
     * 地理位置发生改变触发此事方法
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites all location fields and then recomputes the codes from the new
            // names.
            cityName = location.getCity();
            if (TextUtils.isEmpty(selectCityName)) {
                selectCityName = cityName;
            }
            provinceName = location.getProvince();
            townName = location.getDistrict();
            streetName = location.getStreet();
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            getCityNo(provinceName, cityName, townName);
        }
    }

    /**
     * Requires a non-empty list and at least one non-empty name among province and city. An empty
     * provinceName matches every province. The outer loop never breaks, so with provinceName ""
     * and a city name found in two provinces, cityNo ends up from the later one. Within a matched
     * city, townNo is set from the first town whose county name equals townName. If no town
     * matches, townNo keeps its old value.
     */
    private void getCityNo(String provinceName, String cityName, String townName) {
        if (mProvinces != null && mProvinces.size() != 0
                && (!TextUtils.isEmpty(provinceName) || !TextUtils.isEmpty(cityName))) {
            for (int i = 0; i < mProvinces.size(); i++) {
                AddressProvince province = mProvinces.get(i);
                if (province != null && province.getCityTownList() != null) {
                    if (TextUtils.isEmpty(provinceName) || TextUtils.equals(province.getProvinceName(), provinceName)) {
                        for (int j = 0; j < province.getCityTownList().size(); j++) {
                            AddressCity city = province.getCityTownList().get(j);
                            if (TextUtils.equals(cityName, city.getCityName())) {
                                cityNo = city.getCityCodes();
                                for (int k = 0; k < city.getTownList().size(); k++) {
                                    AddressTown town = city.getTownList().get(k);
                                    if (TextUtils.equals(townName, town.getCountyName())) {
                                        townNo = town.getCountyCodes();
                                        break;
                                    }
                                }
                                // Stops scanning cities in this province once the city has
                                // matched, whether or not a town was found.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public static void initImageLoader(Context context) {
        // Worker threads run at NORM_PRIORITY - 2, which is 3. LIFO loads the most recently
        // requested images first. The FIFO memory cache is capped at 2 * 1024 * 1024 = 2,097,152
        // bytes. Disk cache files are named by MD5, and only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new FIFOLimitedMemoryCache(2 * 1024 * 1024))
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void getAddressList() {
        final AddressPCTDao mAddressPCTDao = new AddressPCTDao(baseContext);
        // "pct_no" holds the raw provinceCityTownList JSON string saved from the last successful
        // server response.
        String pctNo = PreferencesUtils.getString(baseContext, "pct_no", "");
        if (!TextUtils.isEmpty(pctNo)) {
            List<AddressProvince> mProvinceTownList = mAddressPCTDao
                    .mapperJson(pctNo);
            LogUtils.d("查询本地数据list size:" + mProvinceTownList.size());
            // A usable cache fills mProvinces and returns without any network request.
            if (mProvinceTownList != null && mProvinceTownList.size() != 0) {
                mProvinces = mProvinceTownList;
                getCityNo(provinceName, cityName, townName);
                return;
            } else {
                // A cache that parses to nothing falls through to the network fetch below.
                ToastUtils.show(baseContext, "获取省市区数据异常");
            }
        }
        boolean hasNetwork = NetWorkUtil.isNetworkAvailable(baseContext);
        // With no network and no usable cache, mProvinces stays null, so getCityNo does nothing
        // until a later fetch.
        if (!hasNetwork) {
            ToastUtils.show(baseContext, "网络不可用，请检查网络");
            return;
        } else {
            String addressListData = null;
            AddressAddInfo add = new AddressAddInfo();
            // The request body is an AddressAddInfo with only SysNo set. It is serialized to JSON
            // and sent as the "data" query parameter.
            add.setSysNo(AppConfig.SYSNO);
            ObjectMapper mapper = new ObjectMapper();
            try {
                addressListData = mapper.writeValueAsString(add);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("data", addressListData);
            LogUtils.e("addressListData=", addressListData);
            // Runs asynchronously; onSuccess and onFailure are called later, after onCreate has
            // finished.
            fh.get(Url.GET_PROVINCE_CITY_TOWN_URL, params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String json) {
                            LogUtils.e("json=", json);
                            try {
                                JSONObject jsons = new JSONObject(json);
                                int responseCode = jsons.getInt("responseCode");
                                // responseCode 1 means success; any other code shows the server's
                                // errorMessage instead.
                                if (responseCode == 1) {
                                    String jsonString = jsons.getJSONObject(
                                            "body").getString(
                                            "provinceCityTownList");
                                    // The raw string is cached before parsing, so the next launch
                                    // takes the cache path even if this parse yields nothing.
                                    PreferencesUtils.putString(baseContext,
                                            "pct_no", jsonString);
                                    List<AddressProvince> mProvinceTownList = mAddressPCTDao
                                            .mapperJson(jsonString);
                                    if (mProvinceTownList != null && mProvinceTownList.size() != 0) {
                                        mProvinces = mProvinceTownList;
                                        getCityNo(provinceName, cityName, townName);
                                    } else {
                                        ToastUtils.show(baseContext, "获取省市区数据异常");
                                    }
                                } else {
                                    String errorMessage = jsons.getString("errorMessage");
                                    ToastUtils.show(baseContext, errorMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            // Connection timeouts get their own message; every other failure shows
                            // the message from the HTTP library.
                            if (t instanceof ConnectTimeoutException) {
                                ToastUtils.show(baseContext, "网络错误，登录超时");
                            } else {
                                ToastUtils.show(baseContext, strMsg);
                            }
                        }
                    });
        }
    }

}
