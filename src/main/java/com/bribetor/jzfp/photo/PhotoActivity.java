/*
 * Shows the staged bitmaps of Bimp in a ViewPager, one page per bitmap, with an index/total title.
 * Deleting removes the same index from Bimp.bmp and Bimp.drr and lowers Bimp.max. The screens that
 * staged the pictures read those lists again when they return.
 */
package com.bribetor.jzfp.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;

/**
 * Previews the staged pictures of Bimp, starting at the one of extra "ID"; the delete button
 * drops the picture shown from Bimp.
 */
public class PhotoActivity extends BaseActivity {

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initTopPanel(R.id.topPanel, "", 0, 2);
		pager = (ViewPager) findViewById(R.id.vp_photo);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// getIntExtra falls back to 0. When the start page is 0 the page does not change and
		// onPageSelected is not called, so showTitle is called explicitly on the next line.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle();
		Button delView = (Button) findViewById(R.id.bt_photo_del);
		delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = pager.getCurrentItem();
				// Both lists must lose the same index to stay aligned.
				Bimp.bmp.remove(index);
				Bimp.drr.remove(index);
				Bimp.max--;
				// With no pages left, the screen closes instead of showing 1/0.
				if (Bimp.bmp.isEmpty()) {
					finish();
					return;
				}
				// Works with POSITION_NONE in getItemPosition to rebuild the pages; showTitle then
				// reads the page the pager settled on.
				pager.getAdapter().notifyDataSetChanged();
				showTitle();
			}
		});
	}

	private void showTitle() {
		// For the second of three pages, the title reads 2/3.
		topPanel_.titleText.setText((pager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page stale, so notifyDataSetChanged rebuilds them all. Without this,
			// pages after a deleted one would keep showing their old bitmaps.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setImageBitmap(Bimp.bmp.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
