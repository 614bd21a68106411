/*
 * Shows either a web page or an HTML string in a WebView, under a top panel titled from the
 * extras.
 */
package com.bribetor.jzfp.ui;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

/**
 * 网页查看：extras title（标题）、url（网页地址）；url 为空时显示 content（HTML 文本）。
 */
public class WebAppActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webapp);
		initTopPanel(R.id.topPanel, getIntent().getStringExtra("title"), 0, 2);
		WebView webView = (WebView) findViewById(R.id.webview);
		// With a WebViewClient set, links open inside this WebView instead of in an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (StringHelper.isNotBlank(url)) {
			webView.loadUrl(url);
		} else {
			// With a null base URL, relative links in the HTML are not resolved against any site.
			webView.loadDataWithBaseURL(null, StringHelper.convertToString(getIntent().getStringExtra("content")),
					"text/html", "utf-8", null);
		}
	}
}
