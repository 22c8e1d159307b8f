package com.callera.monoplayer;

import G0.c_2;
import G0.e_2;

import H0.i_2;
import H0.j_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.a_2;

import state.derived.A_2;
import state.derived.k_2;
import state.derived.p0_2;
import state.derived.z_2;

/**
 * Builds the screen that hosts one WebView filling its parent, configured for the player page and
 * its audio bridge.
 */
public final class MainActivityKt {
   @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
   public static final void WebViewScreen(final String url, final c_2 onWebViewCreated, final MainActivity activity, k_2 composer, final int changed) {
      i_2.e(url, "url");
      i_2.e(onWebViewCreated, "onWebViewCreated");
      i_2.e(activity, "activity");
      z_2 composerImpl = (z_2) composer;
      composerImpl.N(1378373036);
      FillElement modifier = a_2.a;
      final class WebViewFactory extends j_2 implements c_2 {
        final MainActivity activity;
        final c_2 onWebViewCreated;
        final String url;

        public WebViewFactory(final MainActivity activity, final c_2 onWebViewCreated, final String url) {
           super(1);
           this.activity = activity;
           this.onWebViewCreated = onWebViewCreated;
           this.url = url;
        }

        @Override
        public Object invoke(Object context) {
           return invoke((Context) context);
        }

        /**
         * Order matters: clients, settings and the bridge are set first, then onCreated sees the
         * finished view, and only then does the first load start.
         */
        public final WebView invoke(final Context context) {
           i_2.e(context, "context");
           final WebView webView = new WebView(context);
           MainActivity activityRef = this.activity;
           c_2 onCreated = this.onWebViewCreated;
           String targetUrl = this.url;
           webView.setWebViewClient((WebViewClient)((MonoWebViewClient)(new MonoWebViewClient((Context)context))));
            webView.setWebChromeClient((WebChromeClient) new MonoWebChromeClient(activityRef));

            // setWebContentsDebuggingEnabled is static and covers every WebView in the process, so
            // remote inspection follows the app's debuggable flag.
            boolean isDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            android.webkit.WebView.setWebContentsDebuggingEnabled(isDebuggable);


            // This dark color shows until the page paints its own background.
            webView.setBackgroundColor(Color.parseColor("#141419"));
           webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


           LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

           webView.setLayoutParams(param);

           WebSettings settings = webView.getSettings();

           settings.setJavaScriptEnabled(true);
           settings.setDomStorageEnabled(true);
           settings.setAllowFileAccess(true);
           settings.setAllowContentAccess(true);
           // File access stays on, but pages from file URLs may not read other file URLs or other
           // origins.
           settings.setAllowFileAccessFromFileURLs(false);
           settings.setAllowUniversalAccessFromFileURLs(false);
           // Media may start without a tap on the page.
           settings.setMediaPlaybackRequiresUserGesture(false);

           // An HTTPS page may not load HTTP subresources.
           settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
           settings.setUseWideViewPort(true);
           settings.setLoadWithOverviewMode(true);
           settings.setCacheMode(WebSettings.LOAD_DEFAULT);


           // Page scripts reach this object by the name "AndroidAudioBridge", so renaming it
           // breaks them. It is added before loadUrl because interfaces take effect on the next
           // page load.
           webView.addJavascriptInterface(activityRef.new WebAppInterface(), "AndroidAudioBridge");
            onCreated.invoke(webView);
            webView.loadUrl(targetUrl);



           return webView;
        }
      }

      Z.k_2.b(new WebViewFactory(activity, onWebViewCreated, url), modifier, null, composerImpl, 48);
      final p0_2 scope = composerImpl.n();
      if (scope != null) {
         // Calling this runs WebViewScreen again with the same arguments. It is stored only when a
         // scope was returned.
         final class WebViewScreen extends j_2 implements e_2 {
           final String url;
           final c_2 onWebViewCreated;
           final MainActivity activity;
           final int changed;

           public WebViewScreen(final String url, final c_2 onWebViewCreated, final MainActivity activity, final int changed) {
              super(2);
              this.url = url;
              this.onWebViewCreated = onWebViewCreated;
              this.activity = activity;
              this.changed = changed;
           }

           @Override
           public Object invoke(Object composer, Object flags) {
              invoke((k_2) composer, ((Number) flags).intValue());
              return u0.j_2.a;
           }

           public final void invoke(k_2 composer, int flags) {
                MainActivityKt.WebViewScreen(this.url, this.onWebViewCreated, this.activity, composer, A_2.z(this.changed | 1));
           }
         }

         scope.d = new WebViewScreen(url, onWebViewCreated, activity, changed);
      }

   }
}
