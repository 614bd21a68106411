/*
 * Shows the about screen: a titled top panel, the client version prefixed with "V", and the
 * clientInfoDes init parameter as the description, or the aboutAppText string when that parameter
 * is null or blank.
 */
package com.bribetor.jzfp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

/**
 * 关于我们
 */
public class SysAboutAppActivity extends BaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_about_us);
        activity = this;
        initView();
    }

	private void initView() {
		initTopPanel(R.id.topPanel, "关于我们",0, 2);
		TextView sys_version_num = (TextView)findViewById(R.id.sys_version_num);
		TextView sys_version_content = (TextView)findViewById(R.id.sys_version_content);
		sys_version_num.setText("V"+getClientVersion());
		
		String clientVerDesc = StringHelper.convertToString(getInitParams().get("clientInfoDes"));
		// The parameter is converted to a string first, so both the null and the blank case fall
		// back to the bundled text.
		if(clientVerDesc != null && StringHelper.isNotBlank(clientVerDesc)){
			sys_version_content.setText(clientVerDesc);
		}else{
			sys_version_content.setText(R.string.aboutAppText);		
		}
		
	}
}
