/*
 * Shows a web page in a WebView with JavaScript on, taking the title and the address from the
 * "title" and "url" extras.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;

/**
 * 网页：标题取extra "title"，加载extra "url"
 */
public class WebActivity extends AbstractActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		titleView.setText(getIntent().getStringExtra("title"));
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
