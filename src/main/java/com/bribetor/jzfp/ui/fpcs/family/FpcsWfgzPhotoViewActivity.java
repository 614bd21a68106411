/*
 * Shows, in a grid, the photos already uploaded for the objectId passed in the launching intent,
 * and lets the user delete them one at a time. onCreate reads objectId, initView installs an
 * adapter over the empty picList together with a NewsDelPic callback, and getFileAsync then loads
 * the list through FamilyClient and swaps in an adapter over the returned data. Each grid cell is
 * tagged with its position and URL and loads its image through the activity's displayImage.
 * Tapping a cell's delete icon calls delPic, which starts delFileAsync with the entry's
 * relationId, removes the entry locally and refreshes the grid. Both tasks write the inherited
 * resMap field and dismiss the shared progressDialog.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看上传扶贫项目信息图片信息
 * 
 */
public class FpcsWfgzPhotoViewActivity extends BaseActivity implements View.OnClickListener
{
	private TextView uploadView;
	private int pointPhotoNum;
	private Intent intent;
	private String objectId;
	private boolean isOver = false;
	List<Bitmap> list;
	List<File> fileList;
	/**
	 * Shared with the adapter by reference: after a load it is replaced by the server's list and
	 * handed to a new adapter, so removals made in delPic show up in the grid.
	 */
	List<Map<String, String>> picList = new ArrayList<Map<String, String>>();
	List<String> selectList = new ArrayList<String>();
	private GridView gridView;
	private ImageGridAdapter adapter;
	private List<Map<String, Object>> typeList;
	private NewsDelPic itaskDelPic;

	// 显示照片
	DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * 获取已上传图片列表的asyn
	 * 
	 */
	private class getFileAsync extends AsyncTask<String, Integer, String>
	{
		String msg = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params)
		{
			// "000" marks a call that returned normally and "001" one that threw; onPostExecute
			// branches on this before looking at the server's own resCode.
			String retStr = "000";
			try
			{
				FamilyClient client;
				client = new FamilyClient();
				// The result goes into the inherited resMap field, which onPostExecute reads back
				// on the UI thread.
				resMap = client.getFpxmFile(objectId);
			} catch (Exception e)
			{
				e.printStackTrace();
				msg = "数据获取失败 ！";
				retStr = "001";
			}
			return retStr;
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			try
			{
				if (s.equals("000"))
				{
					// 成功调用
					if (resMap != null)
					{
						if ("000".equals(resMap.get("resCode")))
						{
							// Only a non-empty list replaces the adapter; an empty list only shows
							// a toast, and a null list leaves initView's empty adapter in place.
							picList = (List<Map<String, String>>) resMap.get("data");
							if (picList != null)
							{
								if (picList.size() > 0)
								{
									adapter = new ImageGridAdapter(activity, picList, false, selectList, itaskDelPic);
									gridView.setAdapter(adapter);
								} else
								{
									showToast("暂无上传图片信息！");
								}
							}
						}
					}
				} else
				{// 抛出错误提示
					// Reached only when doInBackground threw; any server message in resMsg is
					// preferred over the fixed text.
					if (resMap != null && StringHelper.isNotBlank(resMap.get("resMsg").toString()))
					{
						msg = resMap.get("resMsg").toString();
						showToast(msg);
					} else
					{
						showToast("数据获取失败 ！");
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// Runs on every outcome, including exceptions thrown while handling the result, so
				// the loading dialog never stays on screen.
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 删除指定位置的图片的单元 delFileAsync
	 */
	private class delFileAsync extends AsyncTask<String, Integer, String>
	{
		String msg = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String retStr = "000";
			try
			{
				FamilyClient client = new FamilyClient();
				// params[0] is the relationId chosen by delPic, not the page's objectId.
				resMap = client.delFpxmFile(params[0]);
			} catch (Exception e)
			{
				e.printStackTrace();
				msg = "图片删除失败 ！";
				retStr = "001";
			}
			return retStr;
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			try
			{
				if (s.equals("000"))
				{
					// 成功调用
					if (resMap != null)
					{
						if ("000".equals(resMap.get("resCode")))
						{
						}
					}
				} else
				{// 抛出错误提示
					if (resMap != null && StringHelper.isNotBlank(resMap.get("resMsg").toString()))
					{
						msg = resMap.get("resMsg").toString();
						showToast(msg);
					} else
					{
						showToast("图片删除失败 ！");
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// This task never shows a dialog itself; it dismisses whatever progressDialog
				// currently refers to.
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_wfgz_photo_view);
		initTopPanel(R.id.topPanel, "已上传图片", 0, 2);

		activity = this;
		this.intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// Without extras objectId stays null and is still passed to getFpxmFile.
			this.objectId = StringHelper.convertToString(bundle.getString("objectId"));
		}
		initView();
		// The argument is ignored; doInBackground reads the objectId field.
		new getFileAsync().execute(new String[] { "" });
	}

	public void displayImage(ImageView imgView)
	{

		// The URL is stored under tag_second by getView just before this call.
		String imgUrl = (String) imgView.getTag(R.id.tag_second);
		if (StringHelper.isNotBlank(imgUrl))
		{
			// Only decoded bitmaps are written into the view; drawables handed to
			// setImageDrawableInto are dropped.
			imageLoader.displayImage(imgUrl, new ViewAware(imgView)
			{

				@Override
				protected void setImageDrawableInto(Drawable drawable, View view)
				{
				}

				@Override
				protected void setImageBitmapInto(Bitmap bitmap, View view)
				{
					((ImageView) view).setImageBitmap(bitmap);
				}

			}, options, null, null);
		} else
		{
			// A blank URL skips the loader and shows the placeholder directly.
			imgView.setImageResource(R.drawable.empty_photo);
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	private void initView()
	{
		gridView = (GridView) this.findViewById(R.id.image_gv);
		itaskDelPic = new NewsDelPic()
		{
			@Override
			public void delPic(int filePosition)
			{
				// filePosition comes from the delete icon's tag_first, i.e. the cell's position at
				// its last bind.
				if (picList.get(filePosition) != null)
				{
					String objectId = picList.get(filePosition).get("relationId").toString();
					new delFileAsync().execute(new String[] { objectId });
					// The entry is removed as soon as the request starts, whatever the server
					// replies. notifyDataSetChanged then rebinds the cells, so with three photos,
					// deleting position 1 moves the old position 2 to 1 and its tag is rewritten
					// to match.
					picList.remove(filePosition);
				} else
				{
					Log.e("task", "the Picture was delete");
				}
				adapter.notifyDataSetChanged();
			}
		};
		// Gives the grid an adapter right away so it can render before the load finishes.
		adapter = new ImageGridAdapter(activity, picList, false, selectList, itaskDelPic);
		gridView.setAdapter(adapter);
	}

	public class ImageGridAdapter extends BaseAdapter
	{
		private NewsDelPic itaskPicdelInterface = null;// 删除图片接口
		private boolean isNeedAddPic = false;
		/**
		 * Initial visibility for every delete icon on each bind; setIsShowDelete changes it and
		 * rebinds.
		 */
		private boolean isShowDelete = false;
		private LayoutInflater inflater;
		private List<Map<String, String>> picList; // 存储图片
		private List<String> selectPicList; // 选中的图片
		private Animation mShakeAnimation = null;
		private Context mContext;

		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true).cacheOnDisc(true).build();

		public ImageGridAdapter(Context context, List<Map<String, String>> picList, boolean isNeedAddPic, List<String> selectPic,
				NewsDelPic delinterface)
		{
			inflater = LayoutInflater.from(context);
			this.picList = picList;
			mContext = context;

			this.isNeedAddPic = isNeedAddPic;
			this.selectPicList = selectPic;
			this.itaskPicdelInterface = delinterface;
			// Loaded once per adapter; setFillAfter keeps the animation's end state after it runs.
			mShakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
			mShakeAnimation.reset();
			mShakeAnimation.setFillAfter(true);
		}

		public void setIsShowDelete(boolean isShowDelete)
		{
			this.isShowDelete = isShowDelete;
			notifyDataSetChanged();
		}

		public int getCount()
		{
			return picList.size();
		}

		public Object getItem(int position)
		{
			return picList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A recycled cell reuses its ViewHolder, so the two lookups run only when a cell is
			// first inflated.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fpcs_f_wfgz_photo_view_item, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.delImage = (ImageView) convertView.findViewById(R.id.item_detele_image);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (picList != null && picList.size() > 0)
			{
				String filePath = picList.get(position).get("fileUrl");
				String relationId = picList.get(position).get("relationId");

				// tag_first holds the position and tag_second the relationId (delete icon) or
				// image URL (image); the click handlers read these tags rather than captured
				// values, so recycled cells act on their latest binding.
				holder.delImage.setTag(R.id.tag_first, position);
				holder.delImage.setTag(R.id.tag_second, relationId);
				holder.delImage.setVisibility(View.GONE);

				holder.image.setTag(R.id.tag_first, position);
				holder.image.setTag(R.id.tag_second, filePath);
				displayImage(holder.image);

				// Overrides the GONE set above, so the adapter-wide flag decides each icon's state
				// after every bind.
				holder.delImage.setVisibility(this.isShowDelete == true ? View.VISIBLE : View.GONE);

				final ImageView delview = holder.delImage;

				holder.image.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						if (delview.getVisibility() == View.VISIBLE)
						{
							delview.setVisibility(View.GONE);
						} else
						{
							delview.setVisibility(View.VISIBLE);
						}
						// Returning false leaves the long press unconsumed, so the view's other
						// click handling can still run.
						return false;
					}
				});

				holder.delImage.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (itaskPicdelInterface != null)
						{
							// The tag is parsed back to an int because setTag stores a boxed
							// Integer.
							itaskPicdelInterface.delPic(Integer.parseInt(v.getTag(R.id.tag_first).toString()));
						} else
						{
							Log.e("task", " itaskPicdelInterface is null");
						}
						// The icon is hidden after the callback runs, and stays hidden even when
						// no callback is set.
						v.setVisibility(View.GONE);
					}
				});
			}

			return convertView;
		}

		class ViewHolder
		{
			public ImageView image;
			public ImageView delImage;
		}
	}

	/**
	 * Lets the adapter hand a delete request, by grid position, back to the activity that owns the
	 * list.
	 */
	public interface NewsDelPic
	{
		void delPic(int position);
	}
}
