/*
 * Collects photos into the shared Bimp lists and sends them one at a time to the upload URL under
 * one bizId. The camera writes to a file whose path is added in onActivityResult. TestPicActivity
 * fills Bimp directly, and onResume shows its picks by refreshing the grid. upload sends photo i
 * and, on a "000" reply, calls itself for i + 1 from the callback, so requests never overlap.
 * uploaded records how far it got, so a retry after a failure starts at the first unsent photo,
 * and after the last one Bimp is cleared and bizId is returned.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 危房改造住房照片上传：拍照或从相册选择照片，上传到照片组 bizId（传入的 objectId，为空时新建），
 * 全部上传成功后以 RESULT_OK 返回 "bizId"
 */
public class FpcsWfgzPhotoUploadActivity extends BaseActivity {

	private static final int TAKE_PICTURE = 0;
	/** 最多可选的照片数 */
	private static final int MAX_NUM = 9;

	private String bizId;
	private String path = "";
	/** 已上传成功的张数，再次上传时从下一张开始 */
	private int uploaded = 0;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_wfgz_photo_upload);
		initTopPanel(R.id.topPanel, "上传照片", 0, 2);
		activity = this;
		// Every upload sends Cache.USER_ID and Cache.USER_ORG_ID, so the cache is reloaded when
		// the id is blank.
		if (StringHelper.isBlank(Cache.USER_ID)) {
			loadCache();
		}
		// path must survive if the activity is recreated while the camera runs, because
		// onActivityResult reads it to find the photo.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		bizId = getIntent().getStringExtra("objectId");
		if (StringHelper.isBlank(bizId)) {
			// A new id puts all the photos of this session in one group; the caller gets it back
			// as "bizId".
			bizId = StringHelper.getUUID();
		}
		// 清除其他界面留下的照片
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;

		adapter = new PhotoAdapter();
		((GridView) findViewById(R.id.photo_gv)).setAdapter(adapter);
		findViewById(R.id.camera_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the camera button checks the limit here; the album screen receives MAX_NUM
				// as "maxNum".
				if (Bimp.drr.size() < MAX_NUM) {
					photo();
				}
			}
		});
		findViewById(R.id.album_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TestPicActivity.class);
				intent.putExtra("maxNum", MAX_NUM);
				startActivity(intent);
			}
		});
		findViewById(R.id.upload_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Bimp.drr.isEmpty()) {
					showToast("请先选择照片");
				} else {
					progressDialog = CustomProgressDialog.show(activity, "", "图像上传中,请稍候...", true);
					// Starts at uploaded, which is 0 the first time, so a second tap after a
					// failure skips the photos already sent.
					upload(uploaded);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 相册选择的照片已放入 Bimp
		adapter.notifyDataSetChanged();
	}

	public void photo() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/jzfp/images/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Millisecond timestamp names give each shot its own file.
			File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			// 相机把照片写到该文件，不随结果返回
			path = file.getPath();
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			showToast("没有储存卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled shot, adds nothing.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			try {
				// Decoded scaled down to at most about 1000px per side. A null result means the
				// file could not be decoded, and nothing is added.
				Bitmap bm = Bimp.revitionImageSize(path);
				if (bm != null) {
					Bimp.bmp.add(bm);
					Bimp.drr.add(path);
					Bimp.max += 1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 逐张上传 Bimp.drr 中的照片，从第 index 张开始；最后一张成功后返回 bizId
	 */
	private void upload(final int index) {
		File file = new File(Bimp.drr.get(index));
		AjaxParams params = new AjaxParams();
		params.put("userId", Cache.USER_ID);
		params.put("bizId", bizId);
		params.put("orgId", Cache.USER_ORG_ID);
		try {
			// Throws when the file no longer exists. uploaded stays unchanged, so the next tap
			// retries the same photo.
			params.put("uploads", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			uploadFailed();
			return;
		}
		params.put("uploadsFileName", file.getName());
		FinalHttp fh = new FinalHttp();
		// 60 seconds for each photo request.
		fh.configTimeout(60000);
		fh.post(Configuration.getUploadUrl(), params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Map<String, Object> retMap = JSONUtil.readJsonMapObject(t);
				if (retMap == null || !"000".equals(retMap.get("resCode"))) {
					uploadFailed();
				} else if ((uploaded = index + 1) < Bimp.drr.size()) {
					// uploaded was just set to index + 1, marking this photo as sent. With three
					// photos, index 0 sets it to 1 and sends index 1; index 2 sets it to 3, fails
					// the test and reaches the finishing branch.
					upload(uploaded);
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showToast("图片上传成功~");
					// Cleared so that the next screen using Bimp starts empty.
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
					Intent intent = new Intent();
					intent.putExtra("bizId", bizId);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// uploaded still counts only the photos confirmed before this one.
				uploadFailed();
			}
		});
	}

	private void uploadFailed() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		showToast("图片上传失败！");
	}

	/** 已选照片的宫格 */
	class PhotoAdapter extends BaseAdapter {

		public int getCount() {
			return Bimp.bmp.size();
		}

		public Object getItem(int position) {
			return Bimp.bmp.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The item layout's root must be an ImageView, because getView casts it to one.
				convertView = LayoutInflater.from(activity).inflate(R.layout.fpcs_f_wfgz_photo_upload_item, parent, false);
			}
			((ImageView) convertView).setImageBitmap(Bimp.bmp.get(position));
			return convertView;
		}
	}
}
