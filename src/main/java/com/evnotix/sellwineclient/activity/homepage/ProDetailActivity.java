/*
 * Displays a product's detail page in a WebView, using the "id" Intent extra as Product_ID.
 * JavaScript and DOM storage are enabled, as are the built-in zoom controls.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;

/**
 * 详情页面
 */
public class ProDetailActivity extends AbstractActivity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_detail);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		titleView.setText(R.string.proxq);
		// 获得网页控件对象
		webview = (WebView) findViewById(R.id.webviewdetail);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);// 支持缩放
		webview.getSettings().setBuiltInZoomControls(true);// 支持手动缩放
		Log.e("ProDetailActivity", "id:" + this.getIntent().getStringExtra("id"));
		// Without the "id" extra the URL ends with the text "null", because a null String
		// concatenates that way.
		webview.loadUrl("http://www.shop.example/Home/WineMarket/info?Product_ID="+ this.getIntent().getStringExtra("id"));
	}
}
