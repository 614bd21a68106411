package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for the ShareSDK share service's OnekeyShare: keeps what it is given and shows
 * nothing; show() records the share in lastShown.
 */
public class OnekeyShare {

	/** The last share shown, or null. */
	public static OnekeyShare lastShown;

	public boolean ssoDisabled;
	public boolean dialogMode;
	public int notificationIcon;
	public String notificationTitle;
	public String title;
	public String titleUrl;
	public String imageUrl;
	public String text;
	public String url;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		lastShown = this;
	}
}
