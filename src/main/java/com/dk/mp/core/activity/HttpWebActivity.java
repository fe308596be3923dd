/*
 * Shows a web page in a WebView with JavaScript and zoom controls enabled. The url and title come
 * from intent extras. The page-load callbacks are tied to the auto-refresh calls inherited from
 * MyActivity.
 */
package com.dk.mp.core.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dk.mp.core.R;

/**
 * 网页应用：打开extra "url"，标题为extra "title"
 */
public class HttpWebActivity extends MyActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_webview);
		setTitle(getIntent().getStringExtra("title"));
		// Called before the client is set and the page loads, so the refresh calls in the
		// callbacks below come after it.
		prepareAutoRefresh();
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link inside this WebView instead of handing it to another app;
				// returning true tells the WebView the load was handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				onAutoRefresh();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				completeAutoRefresh();
			}
		});
		// Loading starts only after the client is set, so onPageStarted and onPageFinished also
		// run for this first page.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
