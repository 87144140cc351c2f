/*
 * Loads a single asset page into a WebView that fills the screen. A subclass picks a different
 * page by changing page in its constructor, which runs before onCreate reads it.
 */
package com.weltedor.bjweb;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the English page on the table's rules. Back closes it.
 */
public class WebG_EActivity extends Activity
{
	/**
	 * The asset name that onCreate loads, relative to the app's assets folder.
	 */
	protected String page = "web_e.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("file:///android_asset/" + page);
	}
}
