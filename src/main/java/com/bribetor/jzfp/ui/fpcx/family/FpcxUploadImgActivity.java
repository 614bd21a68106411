/*
 * Runs the reupload screen in first-upload form by adapting its input, its layout and its rights
 * check around the superclass.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.Constants;

/**
 * 首次上传贫困户脱贫验收表图片：同 FpcxReuploadImgActivity 拍照或从相册选一张上传到该户（extra "houseId"），
 * 只是还没有图片可看或删除，上传凭上报权限 Constants.FPCX_UPLOAD_IMG
 */
public class FpcxUploadImgActivity extends FpcxReuploadImgActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用方以 "houseId" 传该户 id
		getIntent().putExtra("familyId", getIntent().getStringExtra("houseId"));
		// The extra is copied before this call, so "familyId" is present throughout the
		// superclass's creation.
		super.onCreate(savedInstanceState);
		// Hidden after super.onCreate, which sets the layout; before that, findViewById would find
		// nothing.
		findViewById(R.id.table_iv).setVisibility(View.GONE);
		findViewById(R.id.delete_btn).setVisibility(View.GONE);
		((Button) findViewById(R.id.reupload_btn)).setText("上传");
	}

	/** 这里的上传是首次上报，看上报权限而不是重新上报权限 */
	@Override
	public boolean isHasRight(String resCode) {
		// Only FPCX_REUPLOAD_IMG is swapped; any other code is checked unchanged.
		return super.isHasRight(Constants.FPCX_REUPLOAD_IMG.equals(resCode) ? Constants.FPCX_UPLOAD_IMG : resCode);
	}
}
