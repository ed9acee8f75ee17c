/*
 * WebView subclass whose setListener installs a WebViewClient that turns page start, finish and
 * error events into Listener calls.
 */
package com.brivania.platform.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports its page events to a Listener. No caller acts on downloads or external
 * pages, so those two are never reported.
 */
public class AdvancedWebView extends WebView {

	public interface Listener {
		void onPageStarted(String url, Bitmap favicon);

		void onPageFinished(String url);

		void onPageError(int errorCode, String description, String failingUrl);

		void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
				String contentDisposition, String userAgent);

		void onExternalPageRequest(String url);
	}

	/**
	 * The two-argument constructor lets it be declared in a layout file.
	 */
	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any WebViewClient set before; listener must not be null, since every event calls it
	 * directly.
	 */
	public void setListener(Activity activity, final Listener listener) {
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				listener.onPageStarted(url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onPageFinished(url);
			}

			// errorCode is one of WebViewClient's ERROR_ constants.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.onPageError(errorCode, description, failingUrl);
			}
		});
	}

	/**
	 * This view opens no file chooser, so no result comes back to it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
