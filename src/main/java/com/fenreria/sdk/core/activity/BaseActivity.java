package com.fenreria.sdk.core.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenreria.sdk.InternalWebViewClient;

import lifecycle.ActivityLauncher;

/**
 * The base of the SDK's screens: starts another screen for a result and hands the result to
 * the handler that asked (a web view's file chooser).
 */
public class BaseActivity extends Activity implements ActivityLauncher {
    public InternalWebViewClient.ActivityResultHandler resultHandler;
    public int resultRequestCode;

    @Override
    public void launchForResult(Intent intent, int requestCode, InternalWebViewClient.ActivityResultHandler handler) {
        resultHandler = handler;
        resultRequestCode = requestCode;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null && requestCode == resultRequestCode) {
            InternalWebViewClient.ActivityResultHandler handler = resultHandler;
            resultHandler = null;
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
