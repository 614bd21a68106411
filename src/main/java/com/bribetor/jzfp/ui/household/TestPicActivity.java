/*
 * Queries the device image store once in onCreate, groups the rows by folder in loadBuckets, then
 * flattens the folders into one list that backs the grid through PicAdapter. Taps flip isSelected
 * on those ImageItem objects and keep selectedNum in step. The finish button walks the same list
 * and appends to Bimp's static lists, which are the only output, since no result intent is set.
 */
package com.bribetor.jzfp.ui.household;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.ImageBucket;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.ui.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album picker: lists the device's pictures, folder by folder, and on 完成 adds the selected ones
 * to Bimp (path in drr, scaled bitmap in bmp). Together with what Bimp already holds, at most
 * extra "maxNum" pictures (9 when absent) are staged; a tap on one more is not taken.
 */
public class TestPicActivity extends BaseActivity {

	/**
	 * A grid position equals the index here, because PicAdapter serves this list in order and the
	 * click handler indexes it with the same position.
	 */
	private List<ImageItem> items = new ArrayList<ImageItem>();
	/**
	 * Counts the items whose isSelected is true; each tap that flips a flag moves it by one.
	 */
	private int selectedNum = 0;
	/**
	 * Room left when the screen opened: maxNum minus the pictures already in Bimp.drr, e.g. 9 − 3
	 * = 6. It is not recomputed later.
	 */
	private int allowNum;
	private PicAdapter adapter;
	private DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_res_img)
			.showImageOnFail(R.drawable.default_res_img)
			.cacheInMemory(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select);
		initTopPanel(R.id.topPanel, "相册", 0, 2);
		allowNum = getIntent().getIntExtra("maxNum", 9) - Bimp.drr.size();
		// Buckets come back in folder-name order, so the pictures of one folder stay together in
		// the grid.
		for (ImageBucket bucket : loadBuckets()) {
			items.addAll(bucket.imageList);
		}
		GridView gridView = (GridView) findViewById(R.id.gv_pics);
		adapter = new PicAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = items.get(position);
				// Deselecting is always allowed; a new selection is taken only while selectedNum
				// is below allowNum.
				if (!item.isSelected && selectedNum >= allowNum) {
					return;
				}
				item.isSelected = !item.isSelected;
				selectedNum += item.isSelected ? 1 : -1;
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.bt_pic_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageItem item : items) {
					if (!item.isSelected) {
						continue;
					}
					try {
						// A null bitmap or an IOException skips the picture, so drr, bmp and max
						// grow together only for pictures that decoded.
						Bitmap bm = Bimp.revitionImageSize(item.imagePath);
						if (bm != null) {
							Bimp.bmp.add(bm);
							Bimp.drr.add(item.imagePath);
							Bimp.max += 1;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Closes whatever happened to each picture; the staged data lives only in Bimp.
				finish();
			}
		});
	}

	/**
	 * 按相册目录分组读取系统图片库
	 */
	private List<ImageBucket> loadBuckets() {
		// Insertion order is kept, and the query sorts by folder name, so the buckets follow
		// folder names.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		// The order of these columns fixes the indexes 0, 1 and 2 read below.
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		// A null cursor gives an empty list, so the grid shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				String name = cursor.getString(2);
				// Folders with the same display name share one bucket.
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.grid_item_pic_select, parent, false);
			}
			ImageItem item = items.get(position);
			imageLoader.displayImage("file://" + item.imagePath, (ImageView) convertView.findViewById(R.id.iv_pic), picOptions);
			// Set on every call, because a recycled view would otherwise keep the marker of the
			// item it showed before.
			convertView.findViewById(R.id.tv_pic_selected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
