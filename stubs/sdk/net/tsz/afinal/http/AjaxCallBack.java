package net.tsz.afinal.http;

/**
 * Stand-in for the afinal HTTP library's AjaxCallBack: what FinalHttp reports to, on the main
 * looper. The app overrides the methods it needs.
 */
public abstract class AjaxCallBack<T> {

	/** count is the request's size in bytes, current how many of them are sent. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
