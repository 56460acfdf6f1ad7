// Stand-in for ShareSDK's PlatformDb: what a platform keeps of its authorised user.
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;

	public String getUserId() {
		return userId;
	}
}
