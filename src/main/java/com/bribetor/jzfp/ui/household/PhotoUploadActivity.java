/*
 * Reuses the renovation photo upload screen for one household by copying extra "houseId" into
 * "objectId" before the inherited onCreate runs.
 */
package com.bribetor.jzfp.ui.household;

import android.os.Bundle;

import com.bribetor.jzfp.ui.fpcs.family.FpcsWfgzPhotoUploadActivity;

/**
 * 贫困户照片上传：与危房改造照片上传相同，照片逐张上传到该户（extra "houseId"）名下。
 */
public class PhotoUploadActivity extends FpcsWfgzPhotoUploadActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("objectId", getIntent().getStringExtra("houseId"));
		super.onCreate(savedInstanceState);
	}
}
