/*
 * Sends page console output to the Android log. It answers file-input requests by launching the
 * platform file picker from the activity, which holds the pending callback until a result is
 * delivered to it.
 */
package com.callera.monoplayer;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class MonoWebChromeClient extends WebChromeClient {
    final MainActivity activity;

    public MonoWebChromeClient(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage != null ? consoleMessage.message() : null;
        // A null message, or a null console message, is logged as an empty text after the prefix.
        Log.d("MonoConsole", "[JS Console] " + (message != null ? message : ""));


        return super.onConsoleMessage(consoleMessage);

    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Limpiamos el callback anterior si estaba trabado para evitar bloqueos
        if (activity.getFileUploadCallback() != null) {
            activity.getFileUploadCallback().onReceiveValue(null);
        }
        // The activity keeps this callback so its result handling can deliver the chosen URIs, or
        // null on cancel, to the page.
        activity.setFileUploadCallback(filePathCallback);

        Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;

        // If no intent can be built or the launch fails, the stored callback is cleared and false
        // is returned, telling the WebView that no chooser is showing.
        if (intent != null) {
            try {
                activity.startActivityForResult(intent, activity.getFILE_CHOOSER_REQUEST_CODE());
            } catch (Exception e) {
                activity.setFileUploadCallback(null);
                return false;
            }
        } else {
            activity.setFileUploadCallback(null);
            return false;
        }

        // True promises that the stored callback will be invoked later.
        return true;
    }
}
