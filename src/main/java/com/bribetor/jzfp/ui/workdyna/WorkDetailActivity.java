/*
 * Shows one work-update record handed over from the list screen. onCreate unpacks the "map" extra,
 * a SerializableMap, before initView runs, because initView reads TITLE, OPERATE_TIME and
 * CONTENTSTR from that map to fill the two text views and render the HTML body in a WebView.
 */
package com.bribetor.jzfp.ui.workdyna;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.Map;

/**
 * 工作动态详情
 * 
 */
public class WorkDetailActivity extends BaseActivity {

	private TextView titleView;
	private TextView timeView;
	private WebView contentView;
	
	private Map<String, Object> map;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workdetail);
		initTopPanel(R.id.topPanel,"工作动态",0,2);
		activity=this;
		// The intent must carry extras with a "map" entry; if getExtras() returns null or the
		// entry is absent, this line or the next throws.
		SerializableMap tmpmap=(SerializableMap)getIntent().getExtras().get("map");  
        map = tmpmap.getMap();
		initView();
	}

	private void initView(){
		titleView = (TextView)findViewById(R.id.tv_title);
		timeView = (TextView)findViewById(R.id.tv_time);
		contentView = (WebView)findViewById(R.id.webview);
		contentView.getSettings().setJavaScriptEnabled(true);

		// Returning true after loadUrl keeps any link tapped inside the body in this same WebView
		// instead of leaving the screen.
		contentView.setWebViewClient(new WebViewClient() {  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  
                return true;  
            }  
            
            @Override  
    		public void onPageFinished(WebView view, String url) { 
    			super.onPageFinished(view, url);
    		}
        });
		
		titleView.setText(StringHelper.convertToString(map.get("TITLE")));
		timeView.setText(StringHelper.convertToString(map.get("OPERATE_TIME")));
		// With a null base URL, relative links in the body have nothing to resolve against; the
		// content is treated as UTF-8 HTML.
		contentView.loadDataWithBaseURL(null, StringHelper.convertToString(map.get("CONTENTSTR")), "text/html", "utf-8", null); 
	}
}
