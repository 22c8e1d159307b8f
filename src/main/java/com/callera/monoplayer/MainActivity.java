/*
 * Hosts the player page: onCreate composes WebViewScreen with the asset page, a callback that
 * receives the created WebView, and the activity itself. The page's file chooser is started for
 * result with request code 1, and its ValueCallback is stored through setFileUploadCallback.
 * onActivityResult then answers that callback and clears it. Back presses step through the
 * WebView's history before the activity closes.
 */
package com.callera.monoplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.compose.ComponentActivityKt;

import kotlin.Unit;

/**
 * The launcher activity: shows the player page in WebViewScreen and answers the page's file
 * chooser with the picked file.
 */
public final class MainActivity extends Activity {
   private final int FILE_CHOOSER_REQUEST_CODE = 1;
   private ValueCallback<Uri[]> fileUploadCallback;
   private WebView webView;

   public final int getFILE_CHOOSER_REQUEST_CODE() {
      return FILE_CHOOSER_REQUEST_CODE;
   }

   public final ValueCallback<Uri[]> getFileUploadCallback() {
      return fileUploadCallback;
   }

   public final void setFileUploadCallback(ValueCallback<Uri[]> callback) {
      fileUploadCallback = callback;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ComponentActivityKt.setContent(this, null, (composer, changed) -> {
         MainActivityKt.WebViewScreen("file:///android_asset/index.html", view -> {
            // Kept for onBackPressed; until this callback runs the field is null, and back simply
            // closes the activity.
            webView = (WebView) view;
            return Unit.INSTANCE;
         }, this, composer, 0);
         return Unit.INSTANCE;
      });
   }

   @Override
   public void onBackPressed() {
      if (webView != null && webView.canGoBack()) {
         webView.goBack();
      } else {
         super.onBackPressed();
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Results for other request codes, or with no callback waiting, are ignored.
      if (requestCode == FILE_CHOOSER_REQUEST_CODE && fileUploadCallback != null) {
         // A cancelled pick, or a result without data, leaves uri null, so the page gets null
         // rather than an empty array.
         Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
         fileUploadCallback.onReceiveValue(uri != null ? new Uri[] {uri} : null);
         // Cleared so the callback is answered only once and a later result cannot reach it.
         fileUploadCallback = null;
      }
   }

   /** The page's audio bridge, added to the WebView as "AndroidAudioBridge". */
   public final class WebAppInterface {
   }
}
