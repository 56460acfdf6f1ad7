// Stand-in for afinal's AjaxCallBack (net.tsz.afinal, pre-0.5 API): the callbacks FinalHttp calls on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: total bytes (-1 if unknown), current: bytes so far; downloads only. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
