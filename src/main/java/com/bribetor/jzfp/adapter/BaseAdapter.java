/*
 * Shared parent for the list adapters. It gives empty defaults for the four adapter methods, a
 * loader that puts an image into an ImageView from the URL stored in its tag, logging switched by
 * a debug flag, and a toast helper. Subclasses override the adapter methods and fill customFont
 * with their own typeface.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class BaseAdapter extends android.widget.BaseAdapter {

	protected Context context;
	private int mCurrentScrollState;
	/**
	 * Fallback options for loadImage: one placeholder drawable serves as the stub, empty-URI and
	 * failure image, and results are kept in memory.
	 */
	DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_res_img)
            .showImageForEmptyUri(R.drawable.default_res_img)
            .showImageOnFail(R.drawable.default_res_img).cacheInMemory(true)
            .cacheInMemory(true).build();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isFirstLoad = true;
	private int DEFAULT_HEAD_RESOURCE = R.drawable.default_avatar;
	public Typeface customFont;

	public BaseAdapter() {
	}

	public BaseAdapter(Context context) {
		this.context = context;
	}

	
	/**
	 * Returning zero rows keeps a bare instance empty; each subclass here overrides all four
	 * adapter methods.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return null;
	}

	/**
	 * 输出log日志
	 * 
	 * @param msg
	 */
	protected void printLog(String msg){
		// Logs under tag_log only when the flag string is exactly "1"; any other value drops the
		// message.
		if(Constants.DEBUG_LOG.equals("1")){
			Log.d("tag_log",msg);
		}
	}

	public void loadImage(DisplayImageOptions options, ImageView imgView) {
		// The caller must set the view's tag to the image URL string before calling, because the
		// tag is cast to String here.
		String imgUrl = (String) imgView.getTag();
		if (options == null || options.equals("")) {
			options = optionsDefault;
		}
		imageLoader.displayImage(imgUrl, new ViewAware(imgView) {

			@Override
			protected void setImageDrawableInto(Drawable arg0, View arg1) {

			}

			@Override
			protected void setImageBitmapInto(Bitmap arg0, View arg1) {
				ImageView imageView = (ImageView) arg1;
				imageView.setImageBitmap(arg0);
			}
		}, options, null, null);
	}
	

	/**
	 * 提示框
	 * 
	 * @param string
	 */
	protected void showToast(String string) {
		ToastUtil tt = new ToastUtil(context);
		tt.setText(string);
		tt.showToast(2000L);
	}

}
