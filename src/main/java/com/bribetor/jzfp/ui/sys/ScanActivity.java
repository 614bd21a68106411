/*
 * On OK, the text in the edit box is trimmed and handed to handleCode, which decides whether to
 * open a household. Access is judged against the signed-in user's area code held in Cache.
 */
package com.bribetor.jzfp.ui.sys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

/**
 * 扫一扫：贫困户二维码的内容是 jzfp://...?id=户id&bizType=1&areaCode=区划，本人辖区内的户打开贫困户详情。
 * 相机和解码是设备的事，这里解出的文字由输入框交给本页
 */
public class ScanActivity extends BaseActivity {

	private EditText codeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_activity);
		initTopPanel(R.id.topPanel, "扫一扫", 0, 2);
		activity = this;
		codeEt = (EditText) findViewById(R.id.scan_code_et);
		findViewById(R.id.scan_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCode(codeEt.getText().toString().trim());
			}
		});
	}

	/** 同 jzfp 链接：bizType 为 1 且 areaCode 在本人辖区内时打开该户；别的内容不理会 */
	private void handleCode(String text) {
		Uri uri = Uri.parse(text);
		// isHierarchical is checked before getQueryParameter because Android's Uri throws
		// UnsupportedOperationException for query lookups on opaque URIs. Any failed check returns
		// silently.
		if (!"jzfp".equals(uri.getScheme()) || !uri.isHierarchical()
				|| !"1".equals(uri.getQueryParameter("bizType"))
				|| StringHelper.isBlank(uri.getQueryParameter("id"))) {
			return;
		}
		if (StringHelper.isBlank(Cache.USER_ID)) {
			loadCache();
		}
		// 本人区划去掉末尾的 0
		String userCodeStr = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
		// Example: the user area "410100" becomes "4101", so any scanned areaCode starting with
		// "4101" is accepted.
		while (userCodeStr.endsWith("0")) {
			userCodeStr = userCodeStr.substring(0, userCodeStr.length() - 1);
		}
		String areaCode = uri.getQueryParameter("areaCode");
		// An empty prefix, such as no area or all zeros, denies every code, and so does a missing
		// areaCode.
		if (areaCode != null && !StringHelper.isBlank(userCodeStr) && areaCode.startsWith(userCodeStr)) {
			FSeachDetailActivity.scanInvoke(context, uri.getQueryParameter("id"));
			finish();
		} else {
			showToast("您没有权限查看该数据！！");
		}
	}
}
