/*
 * Stateless helpers that read the app's version name, copy server leader records into LeadMan
 * objects, build the push alias from saved login values, and format distance and price-unit
 * strings for display.
 */
package com.ixsavio.asb.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixsavio.asb.entity.LeadMan;
import com.ixsavio.asb.entity.LeaderList;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	
	/**
	 * 获取本地版本名称
	 */
	public static String getVersion(Context context){
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			 versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 把服务器返回的领卡对象转换为 领卡APP对象
	 */
	public static ArrayList<LeadMan> convetToLeanMan(List<LeaderList> leaderLists ) {
		ArrayList<LeadMan> leadMans = new ArrayList<LeadMan>();
		// Null or empty input returns a new empty list, never null.
		if(leaderLists==null||leaderLists.size()==0){
			return leadMans;
		}
		for (int i = 0; i < leaderLists.size(); i++) {
			LeaderList leaderList = leaderLists.get(i);
			LeadMan leadMan = new LeadMan();
			leadMan.setCountOrder(leaderList.getCountOrder());
			leadMan.setDistance(leaderList.getDistance());
			leadMan.setHeadPhotoUrl(leaderList.getHeadPhotoUrl());
			// Field names differ between the two types: leaderInfoid becomes leaderId, and name
			// becomes memberName.
			leadMan.setLeaderId(leaderList.getLeaderInfoid());
			leadMan.setMemberName(leaderList.getName());
			leadMan.setSuccessRate(leaderList.getSuccessRate());
			leadMan.setThumbUp(leaderList.getThumbUp());	
			leadMans.add(leadMan);
		}
		return leadMans;
	}
	
	public static String getPushAlias(Context context){
		String memberId =	PreferencesUtils.getString(context, "memberId");
		String loginName =	PreferencesUtils.getString(context, "loginName");
		String  plateForm = "2";
		// The format is memberId_loginName_2; for example, memberId 12 and loginName user give
		// "12_user_2".
		String alias = memberId+"_"+loginName+"_"+plateForm;
		LogUtils.e("pushAlias", "推送别名："+alias);
		return alias;
	}
	
	public static String getDistance(String data){
		float dis = 0;
		try {
			// Unparseable input leaves dis at 0, which shows as "0.0m".
			dis = Float.parseFloat(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	result = "";
		// Values under 1000 keep the float text, so "850" gives "850.0m"; larger values are cut to
		// whole km, so "1999" gives "1km".
		if(dis<1000){
			result =dis+"m";
		}else{
			result = (int)(dis/1000)+"km";
		}
		return result;
	}  
	
	
	
	/**
	 * 获取价格单位
	 */
    public static  String  getPriceUnit(String unit){
    	
		// Adds a leading slash only when none is present: "kg" gives "/kg" and "a/kg" stays as it
		// is; null or empty input is returned unchanged.
		if(!TextUtils.isEmpty(unit)&&!unit.contains("/")){
			return "/"+unit;
		}
		return unit;
    }
}
