/*
 * Provides a Compose screen that hosts a full-size WebView through AndroidView. The first inner
 * class is the factory AndroidView calls to build the view. It attaches the app's page and browser
 * clients, turns on JavaScript and DOM storage, and registers a script bridge object taken from
 * the activity. It then passes the view to the caller's callback and finally loads the URL. The
 * restart-group calls around this let the Compose runtime re-run WebViewScreen with the same
 * arguments through the second inner class.
 */
package com.callera.monoplayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

public final class MainActivityKt {
   @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
   public static final void WebViewScreen(final String url, final Function1 onWebViewCreated, final MainActivity activity, Composer composer, final int changed) {
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(onWebViewCreated, "onWebViewCreated");
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Opens a restartable group keyed by this constant. It must be closed by endRestartGroup
      // below before a restart scope can be registered.
      composer.startRestartGroup(1378373036);
      Modifier modifier = SizeKt.fillMaxSize(Modifier.Companion, 1f);
      // Factory handed to AndroidView, which calls it with a Context to create the view. It
      // captures the activity, the callback and the URL from the screen's arguments.
      final class WebViewFactory extends Lambda implements Function1 {
        final MainActivity activity;
        final Function1 onWebViewCreated;
        final String url;

        public WebViewFactory(final MainActivity activity, final Function1 onWebViewCreated, final String url) {
           super(1);
           this.activity = activity;
           this.onWebViewCreated = onWebViewCreated;
           this.url = url;
        }

        @Override
        public Object invoke(Object context) {
           // Bridges the generic Function1 call to the typed overload; an argument that is not a
           // Context fails the cast.
           return invoke((Context) context);
        }

        public final WebView invoke(final Context context) {
           Intrinsics.checkNotNullParameter(context, "context");
           final WebView webView = new WebView(context);
           webView.setWebViewClient(new MonoWebViewClient(context));
            webView.setWebChromeClient(new MonoWebChromeClient(activity));

            // Web contents debugging follows the app's debuggable flag, so it is on for debuggable
            // builds and off otherwise. The setting is static and applies to every WebView in the
            // process.
            boolean isDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            WebView.setWebContentsDebuggingEnabled(isDebuggable);


            // Sets the view's own background, so any area the page does not paint shows this
            // colour.
            webView.setBackgroundColor(Color.parseColor("#141419"));
           webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


           // Match-parent params, together with the fillMaxSize modifier, make the view fill
           // whatever space AndroidView gives it.
           LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

           webView.setLayoutParams(param);

           WebSettings settings = webView.getSettings();

           settings.setJavaScriptEnabled(true);
           settings.setDomStorageEnabled(true);
           // File and content URL loading stay allowed, but the next two settings stop pages
           // loaded from file URLs from reading other files or cross-origin content.
           settings.setAllowFileAccess(true);
           settings.setAllowContentAccess(true);
           settings.setAllowFileAccessFromFileURLs(false);
           settings.setAllowUniversalAccessFromFileURLs(false);
           // Lets media start playing without a user tap on the page.
           settings.setMediaPlaybackRequiresUserGesture(false);

           // A secure page may not load insecure subresources.
           settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
           settings.setUseWideViewPort(true);
           settings.setLoadWithOverviewMode(true);
           settings.setCacheMode(WebSettings.LOAD_DEFAULT);


           // Exposes a new WebAppInterface to page scripts under the global name
           // AndroidAudioBridge. It is registered before loadUrl so the first page can already see
           // it.
           webView.addJavascriptInterface(activity.new WebAppInterface(), "AndroidAudioBridge");
            // The caller receives the view before loading starts, so it can keep a reference or
            // adjust the view before the URL is requested.
            onWebViewCreated.invoke(webView);
            webView.loadUrl(url);



           return webView;
        }
      }

      AndroidView_androidKt.AndroidView(new WebViewFactory(activity, onWebViewCreated, url), modifier, null, composer, 48);
      final ScopeUpdateScope scope = composer.endRestartGroup();
      // When the runtime returns a scope, the registered lambda re-invokes this function with the
      // same captured arguments.
      if (scope != null) {
         final class WebViewScreen extends Lambda implements Function2 {
           final String url;
           final Function1 onWebViewCreated;
           final MainActivity activity;
           final int changed;

           public WebViewScreen(final String url, final Function1 onWebViewCreated, final MainActivity activity, final int changed) {
              super(2);
              this.url = url;
              this.onWebViewCreated = onWebViewCreated;
              this.activity = activity;
              this.changed = changed;
           }

           @Override
           public Object invoke(Object composer, Object flags) {
              invoke((Composer) composer, ((Number) flags).intValue());
              return Unit.INSTANCE;
           }

           public final void invoke(Composer composer, int flags) {
                // Re-enters WebViewScreen, passing the original change flags with the low bit set,
                // as adjusted by updateChangedFlags.
                MainActivityKt.WebViewScreen(this.url, this.onWebViewCreated, this.activity, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
           }
         }

         scope.updateScope(new WebViewScreen(url, onWebViewCreated, activity, changed));
      }

   }
}
