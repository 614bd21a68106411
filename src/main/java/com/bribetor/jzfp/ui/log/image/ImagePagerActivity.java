/*
 * Builds a ViewPager over the URL array, with a freshly created ImageView for each page, and keeps
 * the top-panel title as "position/total". onCreate sets the start page from the extra and then
 * writes the title, and each later page change rewrites it through the listener. urls is read once
 * and shared by the adapter and showTitle.
 */
package com.bribetor.jzfp.ui.log.image;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows the pictures of extra "image_urls", one page each, starting at extra "image_index".
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager pager;
	private String[] urls;
	/**
	 * Placeholder while loading, for an empty URL and on failure; images are cached in memory and
	 * on disk.
	 */
	private DisplayImageOptions pageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_res_img)
			.showImageForEmptyUri(R.drawable.default_res_img)
			.showImageOnFail(R.drawable.default_res_img)
			.cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		initTopPanel(R.id.topPanel, "", 0, 2);
		urls = getIntent().getStringArrayExtra("image_urls");
		pager = (ViewPager) findViewById(R.id.vp_image);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		// Sets the title for the start page whether or not the listener fired for it.
		showTitle();
	}

	private void showTitle() {
		// Shows a one-based position: page index 2 of 5 URLs reads "3/5".
		topPanel_.titleText.setText((pager.getCurrentItem() + 1) + "/" + urls.length);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity test
			// matches a page with its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageLoader.displayImage(urls[position], imageView, pageOptions);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view of a page that left the pager's kept range; the page gets a new
			// ImageView if it comes back.
			container.removeView((View) object);
		}
	}
}
