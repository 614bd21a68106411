/*
 * Shows one stored image of a family record and lets the user replace it or delete it on the
 * server. Each button works only if isHasRight passes its code; otherwise it just shows a toast.
 * New images come in through the static Bimp lists, filled by the camera result or the
 * TestPicActivity picker. onRestart then calls dataCommit, which writes each bitmap to a JPEG file
 * and posts it with FinalHttp. Deletion runs DeleteImg with the "fileId" extra. A "000" resCode
 * from either path finishes the activity.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

public class FpcxReuploadImgActivity extends BaseActivity {

	private ImageView tableIv;

	private Button reuploadBtn;

	private Button deleteBtn;

	/**
	 * Set to each file's index as it is posted; the success callback treats a match with the last
	 * index as the end of the batch.
	 */
	private int pointPhotoNum;
	/**
	 * Files written by saveBitmapFile for the current upload; the callbacks read its size.
	 */
	List<File> fileList;

	private static final int TAKE_PICTURE = 0;

	/**
	 * Camera output file; kept in the instance state so onActivityResult can still find it if the
	 * activity is recreated while the camera is open.
	 */
	private String path = "";

	private String imageUrlStr;

	private String fileIdStr;

	private String familyId;

	/**
	 * 用来标记照片修改状态
	 */
	private boolean isUpdated = false;

	/**
	 * Keeps the success toast from showing more than once per activity.
	 */
	private boolean isOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcx_reupload_img);
		initTopPanel(R.id.topPanel, "贫困户脱贫验收表", 0, 2);
		this.activity = this;
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			imageUrlStr = StringHelper.convertToString(bundle.getString("imageUrl"));
			fileIdStr = StringHelper.convertToString(bundle.getString("fileId"));
			familyId = StringHelper.convertToString(bundle.getString("familyId"));
			// familyId goes into the shared Cache as well as the field.
			Cache.HOUSEHOLD_ID = familyId;
		}
		this.initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	public void initView() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

		tableIv = (ImageView) findViewById(R.id.table_iv);
		tableIv.setTag(imageUrlStr);
		loadImage(tableIv);
		tableIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FpcxReuploadImgActivity.this, ShowBigImage.class);
				intent.putExtra("url", imageUrlStr);
				startActivity(intent);
			}
		});

		reuploadBtn = (Button) findViewById(R.id.reupload_btn);
		deleteBtn = (Button) findViewById(R.id.delete_btn);

		// The replace and delete buttons each need their own right code; without it the button is
		// greyed and only shows a toast.
		if (isHasRight("16030202")) {
			reuploadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The constructor shows the popup itself, so nothing else is done with pop.
					PopupWindows pop = new PopupWindows(context, reuploadBtn);
				}
			});
		} else {
			reuploadBtn.setBackgroundColor(getResources().getColor(R.color.lightgray));
			reuploadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("现在还不能上传！");
				}
			});
		}

		if (isHasRight("16030203")) {
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FpcxReuploadImgActivity.this);
					builder.setMessage("确认要删除该图片吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The delete request only runs after the user confirms.
							DeleteImg del = new DeleteImg();
							del.execute("");
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		} else {
			deleteBtn.setBackgroundColor(getResources().getColor(R.color.lightgray));
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("您现在不能删除！");
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		// Each return to this screen uploads whatever bitmaps Bimp.bmp holds at that moment; an
		// empty list does nothing.
		dataCommit();
		super.onRestart();
	}

	/**
	 * 上传已选择的照片
	 */
	public void dataCommit() {
		fileList = saveBitmapFile(Bimp.bmp);

		if (fileList != null && fileList.size() > 0) {
			progressDialog = CustomProgressDialog.show(FpcxReuploadImgActivity.this, "", "图像上传中,请稍候...", true);

			AjaxParams params = new AjaxParams();
			if (StringUtils.isBlank(Cache.USER_ID)) {
				loadCache();
			}
			params.put("userId", Cache.USER_ID);
			params.put("bizId", this.familyId);
			params.put("bizCode", "07");
			params.put("orgId", Cache.USER_ORG_ID);
			try {
				for (int i = 0; i < fileList.size(); i++) {
					pointPhotoNum = i;
					params.put("uploads", fileList.get(i));
					params.put("uploadsFileName", fileList.get(i).getName());
					FinalHttp fh = new FinalHttp();
					String url = Configuration.getUploadUrl();
					// Timeout is in milliseconds, so 60 seconds.
					fh.configTimeout(60000);
					fh.post(url, params, new AjaxCallBack<String>() {

						@Override
						public void onLoading(long count, long t) {
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (FpcxReuploadImgActivity.this.progressDialog != null) {
								FpcxReuploadImgActivity.this.progressDialog.dismiss();
							}
							// Only a reply with resCode "000" counts as uploaded. isOver keeps the
							// success toast from showing twice when more than one callback reaches
							// this point.
							Map<String, Object> retMap = JSONUtil.readJsonMap(t);
							if (!"000".equals(retMap.get("resCode"))) {
								showToast("图片上传失败！");
							} else if (pointPhotoNum == (fileList.size() - 1)) {
								if (!isOver) {
									showToast("图片上传成功~");
								}
								isOver = true;
								FpcxReuploadImgActivity.this.finish();
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if (FpcxReuploadImgActivity.this.progressDialog != null) {
								FpcxReuploadImgActivity.this.progressDialog.dismiss();
							}
							showToast("图片上传失败！");
						}
					});
					// Clearing Bimp right after the first post does not stop the loop, which walks
					// fileList; it keeps a later onRestart from uploading the same bitmaps again.
					Bimp.drr.clear();
					Bimp.bmp.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or sending the requests closes the dialog and
				// reports failure.
				if (progressDialog != null) progressDialog.dismiss();
				showToast("图片上传失败！");
			}

		} else if (isUpdated) {
		}
	}

	/**
	 * Writes each bitmap to a JPEG under /jzfp/images/ on external storage, named after the
	 * current time in milliseconds. An IOException stops the loop, and the files written so far
	 * are still returned.
	 */
	public List<File> saveBitmapFile(List<Bitmap> list) {
		List<File> fileList = new ArrayList<File>();
		try {
			for (Bitmap bp : list) {
				File file = null;
				String filename = String.valueOf(System.currentTimeMillis());

				File dirFile = new File(Environment.getExternalStorageDirectory(), "/jzfp/images/");
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				file = new File(Environment.getExternalStorageDirectory() + "/jzfp/images/" + filename + ".jpg");
				if (!file.exists()) {
					file.createNewFile();
				}

				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

				// Quality falls as pixel memory grows, with sizes in whole KB. Example: a 1000×800
				// bitmap at 4 bytes per pixel is 3,200,000 bytes, or 3125 KB, which lands in the
				// 2048–4095 band and gets quality 12. Exactly 200 KB still takes quality 100.
				if ((getBitmapsize(bp)) / 1024 <= 200) {
					// 如果小于200K，不进行压缩
					bp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				} else if ((getBitmapsize(bp)) / 1024 >= 200 && (getBitmapsize(bp)) / 1024 < 1024) {
					// 如果大于200，小于1M,压缩40%
					bp.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				} else if ((getBitmapsize(bp)) / 1024 >= 1024 && (getBitmapsize(bp)) / 1024 < 2048) {
					// 如果大于1M，小于2M,压缩60%
					bp.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				} else if ((getBitmapsize(bp)) / 1024 >= 2048 && (getBitmapsize(bp)) / 1024 < 4096) {
					// 如果大于2M，小于4M，压缩88%
					bp.compress(Bitmap.CompressFormat.JPEG, 12, bos);
				} else {
					// 如果大于4M，压缩90%
					bp.compress(Bitmap.CompressFormat.JPEG, 10, bos);
				}

				bos.flush();
				bos.close();
				fileList.add(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileList;
	}

	public long getBitmapsize(Bitmap bitmap) {
		// 获取bitmap大小
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 将拍摄的照片保存到 Bimp 中，待返回时上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// Any earlier selection is dropped so only this photo is held. When decodeFile returns
			// null, Bimp stays empty and the next dataCommit uploads nothing.
			Bimp.drr.clear();
			Bimp.bmp.clear();
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bitmap bm = BitmapFactory.decodeFile(path);
				if (bm != null) {
					Bimp.drr.add(path);
					Bimp.bmp.add(bm);
				}
			}
			break;
		}
	}

	public void photo() {
		// Needs mounted external storage; otherwise it only shows a toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file1 = new File(Environment.getExternalStorageDirectory() + "/myimage/");
			if (!file1.exists()) {
				file1.mkdirs();
			}

			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(file1, String.valueOf(System.currentTimeMillis()) + ".jpg");
			// Stored before the camera starts so onActivityResult can decode the file from this
			// path.
			path = file.getPath();// 获取照片路径
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			showToast("没有储存卡");
		}
	}

	/**
	 * Full-screen bottom popup offering camera, picker or cancel; each button dismisses it.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			super(mContext);

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FpcxReuploadImgActivity.this, TestPicActivity.class);
					// Passes maxNum 1 to the picker and marks the photo as changed through
					// isUpdated.
					intent.putExtra("maxNum", 1);
					isUpdated = true;
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class DeleteImg extends AsyncTask<String, Integer, String> {

		private FamilyClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new FamilyClient();
			progressDialog = CustomProgressDialog.show(FpcxReuploadImgActivity.this, "", "正在删除,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// On an exception resMap keeps its earlier value; onPostExecute's try absorbs a
				// failed read, and the finally block still closes the dialog.
				resMap = client.deleteFileInfoByFileId(fileIdStr, Cache.USER_ID, familyId, "07");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only resCode "000" shows a toast and finishes; any other reply just closes the
				// dialog.
				if ("000".equals(resMap.get("resCode"))) {
					showToast("删除成功！");
					FpcxReuploadImgActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}

}
