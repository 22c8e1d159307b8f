package com.callera.monoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class MonoWebViewClient extends WebViewClient {
    final Context context;

     public MonoWebViewClient(final Context context) {
        this.context = context;
     }

     @Override
     public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        Log.d("MonoWebView", "P\u00e1gina cargada con \u00e9xito: " + url);
     }

     @Override
     public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
         // Each null check falls through to false, so a request without a URL is loaded normally.
         if (request != null) {
             Uri uri = request.getUrl();
             if (uri != null) {
                 String url = uri.toString();
                 // Verificar que no sea nulo y evitar detectar nuestra propia URL local
                 if (url != null && request.isForMainFrame() &&
                         (url.startsWith("http://") || url.startsWith("https://")) &&
                         !"localhost".equals(uri.getHost()) && !"127.0.0.1".equals(uri.getHost())) {
                     try {
                         // ACTION_VIEW lets the system choose which installed app handles the
                         // link.
                         Intent externalIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());

                         context.startActivity(externalIntent);
                         // The launch succeeded, so the WebView stays on its current page.
                         return true; // Indicamos al WebView que no gestione la URL
                     } catch (Exception e) {
                         // If the launch throws, for example because no app handles the link, the
                         // error is logged and the method falls through to false. The WebView then
                         // loads the link itself.
                         Log.e("MonoWebView", "Error abriendo URL externa: " + url, e);
                     }
                 }
             }
         }
         // False lets the WebView load the URL as usual.
         return false;
     }

     @Override
     public void onReceivedError(
             WebView view, int errorCode,
             String description, String failingUrl
     ) {
         // Default handling runs first, then the description and failing URL are logged; the error
         // code is not logged.
         super.onReceivedError(view, errorCode, description, failingUrl);
             Log.e("MonoWebView", "Error cargando recurso: " + description + " en url: " + failingUrl);

     }
}
