/*
 * Hosts an ad page in a web view and answers two JS bridge calls from it by delegating to an
 * AdvertActionListener given through setActionListener. attach runs the superclass setup first and
 * then registers the handler under the name "xblocal", so the page can only reach these methods
 * once the view is attached. When no listener is set, each bridge call returns without sending any
 * reply to the page.
 */
package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import fenreria.core.JsBridgeHandler;

import com.fenreria.sdk.AdWebView;
import com.fenreria.sdk.core.webview.jsbridge.JsBridgeMethod;
import com.google.gson.JsonObject;


import jsbridge.JsRequest;
import jsbridge.JsResponse;

public class AdvertWebView extends AdWebView {

	/**
	 * Kept here as well as in the superclass so the bridge methods can reach the ad-specific
	 * callbacks; stays null until setActionListener is called.
	 */
	public AdvertActionListener actionListener;

	/**
	 * JS Bridge 事件接收器。
	 */
	public final JsBridgeHandler jsBridgeHandler = new JsBridgeHandler() {

		@JsBridgeMethod(name = "getAdvertAssets", permission = 0L)
		public void handleGetAdvertAssets(JsRequest request) {
			if (actionListener == null) {
				return;
			}

			// Replies with whatever JSON the listener supplies.
			JsResponse response = JsResponse.of(actionListener.provideAssets());
			request.callback().send(response);
		}

		@JsBridgeMethod(name = "openAdvertLink", permission = 0L)
		public void handleOpenAdvertLink(JsRequest request) {
			if (actionListener == null) {
				return;
			}

			// The page gets an empty JSON reply before onOpenLink runs.
			JsResponse response = JsResponse.of(new JsonObject());
			request.callback().send(response);

			actionListener.onOpenLink();
		}
	};

	public AdvertWebView(Context context) {
		super(context);
	}

	public void setActionListener(AdvertWebView.AdvertActionListener listener) {
		// AdvertActionListener extends WebViewListener, so the same object also receives the
		// superclass's web view callbacks.
		super.setOnActionListener(listener);
		this.actionListener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void attach(Activity activity, View view, ProgressBar progressBar) {
		super.attach(activity, view, progressBar);

		// 添加 JS Bridge 到全局成员。
		addJsBridge("xblocal", jsBridgeHandler);
	}

	@Override
	public void startLoad(String url) {
		super.startLoad(url);
		// Records the URL in the inherited field after the superclass has started loading it.
		this.startOriginUrl = url;
	}

	/**
	 * Subclasses must implement both bridge-facing methods on top of the WebViewListener
	 * callbacks.
	 */
	public static abstract class AdvertActionListener implements AdWebView.WebViewListener {

		public abstract void onOpenLink();

		public abstract JsonObject provideAssets();
	}
}
