/*
 * Binds news maps to three row layouts chosen by each map's "newsType": a plain item with one
 * thumbnail, a photo item with up to three thumbnails, and a video item with a thumbnail and a
 * duration. getView picks the layout, reuses or builds a ViewHolder stored on the row under a tag
 * key for that type, then fills in the text and starts image loads. Each image URL is set as the
 * ImageView's tag first and read back by loadImage, which passes it to the inherited imageLoader.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> dataList;
	private LayoutInflater inflater;
	/**
	 * This holder is a field, not a local, so its value carries over between getView calls; it is
	 * only valid for the current row after the tag lookup or fresh build below.
	 */
	private ViewHolder holder;
	private String type;

	public NewsListAdapter(Context context, List<Map<String, Object>> dataList,
			String type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.type = type;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View createViewByType(int type, int position) {
		View view = null;
		switch (type) {
		case 1:
			view = inflater.inflate(R.layout.item_news_list, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.item_news_list_photo, null);
			break;
		case 3:
			view = inflater.inflate(R.layout.item_news_list_video, null);
			break;
		default:
			view = inflater.inflate(R.layout.item_news_list, null);
		}

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> dataMap = dataList.get(position);
		// newsType must be present and parse as an int, or this call throws; any value other than
		// 2 or 3, such as 0 or 5, is treated as the plain type 1.
		int newsType = Integer.parseInt(dataMap.get("newsType").toString());
		if (newsType != 2 && newsType != 3) newsType = 1;

		// 根据holder的读取机智判断是否需要重新加载
		if (convertView != null) {
			// Each type stores its holder under its own tag key, so a recycled row of another type
			// gives null here and forces a new view below, while a row of the same type reuses its
			// holder.
			if (newsType == 1) {
				holder = (ViewHolder) convertView
						.getTag(R.id.news_type_tag_normal);
			} else if (newsType == 2) {
				holder = (ViewHolder) convertView
						.getTag(R.id.news_type_tag_photo);
			} else if (newsType == 3) {
				holder = (ViewHolder) convertView
						.getTag(R.id.news_type_tag_video);
			}
		}

		// 如果不能从converView读取holder的情况下，需要重新加载converView
		if (holder == null || convertView == null) {
			// Only the views in the chosen layout are looked up, so holder fields belonging to
			// other types stay null for this row.
			holder = new ViewHolder();
			convertView = createViewByType(newsType, position);

			if (newsType == 1) {
				holder.thumbIV = (ImageView) convertView
						.findViewById(R.id.thumb_iv);
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.newsDesTV = (TextView) convertView
						.findViewById(R.id.news_des_tv);
				holder.newsTimeTV = (TextView) convertView
						.findViewById(R.id.news_time_tv);
				convertView.setTag(R.id.news_type_tag_normal, holder);
			} else if (newsType == 2) {
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.thumb1IV = (ImageView) convertView
						.findViewById(R.id.thumb1_iv);
				holder.thumb2IV = (ImageView) convertView
						.findViewById(R.id.thumb2_iv);
				holder.thumb3IV = (ImageView) convertView
						.findViewById(R.id.thumb3_iv);
				convertView.setTag(R.id.news_type_tag_photo, holder);
			} else if (newsType == 3) {
				holder.thumbIV = (ImageView) convertView
						.findViewById(R.id.thumb_iv);
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.newsDesTV = (TextView) convertView
						.findViewById(R.id.news_des_tv);
				holder.newsTimeTV = (TextView) convertView
						.findViewById(R.id.news_time_tv);
				holder.videoTimeTV = (TextView) convertView
						.findViewById(R.id.video_time_tv);
				holder.iconPlayTV = (ImageView) convertView
						.findViewById(R.id.icon_play_iv);
				convertView.setTag(R.id.news_type_tag_video, holder);
			}
		}

		if (newsType == 1) {
			// The URL goes into the view's tag because loadImage reads it from the tag rather than
			// taking it as a parameter.
			String url = dataMap.get("thumb") + "";
			if (url != null && !url.equals("")) {
				holder.thumbIV.setTag(url);
				loadImage(null, holder.thumbIV);
			}
			holder.titleTV.setText(dataMap.get("newsTitle") + "");
			holder.newsDesTV.setText(dataMap.get("newsDes") + "");
			holder.newsTimeTV.setText(dataMap.get("showTime") + "");
		} else if (newsType == 2) {
			holder.titleTV.setText(dataMap.get("newsTitle") + "");
			String url = dataMap.get("thumb") + "";
			// Photo thumbs form a comma list: "a,b" fills two slots, "a,b,c,d" fills three and
			// drops "d", and "a," splits to one entry. A value with no comma goes whole into the
			// first slot.
			if (url != null && !url.equals("") && url.contains(",")) {
				String[] urlArr = url.split(",");
				if (urlArr.length == 1) {
					holder.thumb1IV.setTag(urlArr[0]);
					loadImage(null, holder.thumb1IV);
				} else if (urlArr.length == 2) {
					holder.thumb1IV.setTag(urlArr[0]);

					loadImage(null, holder.thumb1IV);
					holder.thumb2IV.setTag(urlArr[1]);
					loadImage(null, holder.thumb2IV);
				} else {
					holder.thumb1IV.setTag(urlArr[0]);
					loadImage(null, holder.thumb1IV);
					holder.thumb2IV.setTag(urlArr[1]);
					loadImage(null, holder.thumb2IV);
					holder.thumb3IV.setTag(urlArr[2]);
					loadImage(null, holder.thumb3IV);
				}

			} else if (url != null && !url.equals("")) {
				holder.thumb1IV.setTag(url);
				loadImage(null, holder.thumb1IV);
			}
		} else if (newsType == 3) {
			String url = dataMap.get("thumb") + "";
			if (url != null && !url.equals("")) {
				holder.thumbIV.setTag(url);
				loadImage(null, holder.thumbIV);
			}
			holder.titleTV.setText(StringHelper.convertToString(dataMap
					.get("newsTitle")));
			holder.newsDesTV.setText(StringHelper.convertToString(dataMap
					.get("newsDes")));
			holder.newsTimeTV.setText(StringHelper.convertToString(dataMap
					.get("showTime")));
			holder.videoTimeTV.setText(StringHelper.convertToString(dataMap
					.get("videoTime")));
		}
		return convertView;
	}

	@Override
	public void loadImage(DisplayImageOptions options, ImageView imgView) {

		// The tag must already hold a String URL; getView sets it before every call.
		String imgUrl = (String) imgView.getTag();

		// A null options argument falls back to the inherited optionsDefault, and every call in
		// this class passes null.
		if (options == null || options.equals("")) {
			options = optionsDefault;
		}
		// Drawables supplied by the loader are ignored, and the decoded bitmap is set as the
		// ImageView's background rather than its image.
		imageLoader.displayImage(imgUrl, new ViewAware(imgView) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				((ImageView) view).setBackgroundDrawable(new BitmapDrawable(
						bitmap));
			}
		}, options, null, null);
	}

	/**
	 * Type 1 uses thumbIV and three text views, type 2 uses titleTV and thumb1IV to thumb3IV, and
	 * type 3 adds videoTimeTV and iconPlayTV to type 1's set.
	 */
	public class ViewHolder {
		public TextView titleTV;
		public TextView newsDesTV;
		public TextView newsTimeTV;
		public TextView videoTimeTV;
		public ImageView thumbIV;
		public ImageView thumb1IV;
		public ImageView thumb2IV;
		public ImageView thumb3IV;
		public ImageView iconPlayTV;
		public RelativeLayout leftRL;
	}
}
