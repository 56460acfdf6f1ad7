// Stand-in for ShareSDK's Platform: share() records the params in ShareSDK.shared and reports completion;
// showUser() authorises as the user given by the system properties sharesdk.wechat.openid and
// sharesdk.wechat.nickname. The listener is called on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_USER_INFOR = 8, ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		synchronized (ShareSDK.shared) {
			ShareSDK.shared.add(params);
		}
		// Success is always reported, never onError or onCancel, unlike ShareSDK.
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	/**
	 * Only a non-null user id counts here; ShareSDK's check also looks at the token and its
	 * expiry.
	 */
	public boolean isAuthValid() {
		return db.userId != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
		db.userId = null;
	}

	/** Authorises and answers with the user's "openid" and "nickname". */
	public void showUser(String account) {
		// The account argument is ignored; ShareSDK would fetch that account's info.
		HashMap<String, Object> res = new HashMap<String, Object>();
		db.userId = System.getProperty("sharesdk.wechat.openid", "openid-test-user");
		res.put("openid", db.userId);
		res.put("nickname", System.getProperty("sharesdk.wechat.nickname", "wechat-user"));
		complete(ACTION_USER_INFOR, res);
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, action, res);
				}
			});
	}

	public static class ShareParams {

		private String title, text, url;
		private Bitmap imageData;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getUrl() {
			return url;
		}

		public Bitmap getImageData() {
			return imageData;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
