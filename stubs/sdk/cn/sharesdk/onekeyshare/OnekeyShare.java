package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for the ShareSDK share service's OnekeyShare: shows nothing; show() records the share,
 * with its title and image, in lastShown.
 */
public class OnekeyShare {

	/** The last share shown, or null. */
	public static OnekeyShare lastShown;

	public String title;
	public String imageUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setDialogMode() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	/**
	 * Only stores this share in lastShown, whereas the real show opens the share panel.
	 */
	public void show(Context context) {
		lastShown = this;
	}
}
