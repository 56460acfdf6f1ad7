/*
 * Keeps an in-memory list of viewed product ids, newest first, and saves a copy to a cache file
 * through BufferStore. init loads the saved list and must run before addHistory, which writes
 * through the store that init creates. getLookProductIds joins the list for callers.
 */
package com.ixsavio.asb.util;

import com.ixsavio.asb.MyApplication;

import java.util.ArrayList;

/**
 * 浏览产品历史记录
 * 
 */
public class LookHistoryHelper {
	private static LookHistoryHelper instance = new LookHistoryHelper();
	private BufferStore<ArrayList<String>> bufferStore ;
	private ArrayList<String> productIds = new ArrayList<String>();//产品ID
	
	private LookHistoryHelper(){}
	
	public static LookHistoryHelper getInstance(){
		return instance;
	}
	
	public  void  init(){
		String path = MyApplication.baseContext.getCacheDir().getAbsolutePath();
		bufferStore = new  BufferStore<ArrayList<String>>(path,"lookHistory.data");
		ArrayList<String> ids = bufferStore.read();
		// A null read leaves the current list as it is.
		if(ids != null){
			productIds.clear();
			productIds.addAll(ids);
		}
	}
	
	public void addHistory(String id){
		LogUtils.e("lookHistory", productIds.toString());
		 synchronized (this) {
			// Removing before inserting keeps each id once: viewing a, then b, then a gives [a,
			// b], and the whole list is rewritten on each call.
			productIds.remove(id);
			productIds.add(0, id);
			bufferStore.write(productIds);
		}
	}
	
	public String  getLookProductIds(){
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<productIds.size();i++){
			builder.append(productIds.get(i));
			builder.append(",");
		}
		// Drops the trailing comma, so [b, a] yields "b,a" and an empty list yields "".
		if(builder.length()>0){
			builder.deleteCharAt(builder.length()-1);
		}
		LogUtils.e("lookHistory", builder.toString());
		return builder.toString();
	}
}
