/*
 * Shows an encyclopedia entry page: the "weburl" extra is loaded in a WebView, and the "name"
 * extra is used as the title when given, else the default encyclopedia string.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;

/**
 * 百科详情
 */
public class BaikeContentActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baike_content);
		String name = getIntent().getStringExtra("name");
		// BaikelvActivity sends no "name" extra, so entries opened from it show the default title.
		titleView.setText(name != null ? name : getString(R.string.strEncyclopedia));
		WebView wv_baike = (WebView) findViewById(R.id.wv_baike);
		// The WebViewClient keeps link navigation inside this WebView.
		wv_baike.setWebViewClient(new WebViewClient());
		wv_baike.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
