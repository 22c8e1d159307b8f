/*
 * Starts MainActivity under Robolectric and takes the WebView that the composition placed in the
 * content view. Each test then drives the objects attached to that WebView directly: its settings
 * and bridge, link routing, logging, and the file chooser round trip through onActivityResult. The
 * last test checks the ids in AppResources. Log checks read ShadowLog, and started activities are
 * read from the activity's shadow.
 */
package com.callera.monoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The app from its start: MainActivity and the WebView that WebViewScreen puts in it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   private MainActivity activity;
   private WebView webView;

   @Before
   public void start() {
      // setup() takes the activity through its start-up callbacks, so onCreate's composition has
      // already placed the WebView.
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      ViewGroup content = activity.findViewById(android.R.id.content);
      // Child 0 of android.R.id.content is the FrameLayout that setContent installs, and its child
      // 0 is the view AndroidView emitted; any other layout makes this cast fail.
      webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
   }

   @Test
   public void startShowsThePlayerPage() throws Exception {
      ShadowWebView shadow = shadowOf(webView);
      assertEquals("file:///android_asset/index.html", shadow.getLastLoadedUrl());
      assertTrue(shadow.getJavascriptInterface("AndroidAudioBridge") instanceof MainActivity.WebAppInterface);
      assertTrue(shadow.getWebViewClient() instanceof MonoWebViewClient);
      assertTrue(shadow.getWebChromeClient() instanceof MonoWebChromeClient);
      WebSettings settings = webView.getSettings();
      assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getAllowFileAccess());
      assertFalse(settings.getAllowUniversalAccessFromFileURLs() || settings.getMediaPlaybackRequiresUserGesture());
      assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
      // Only proves that index.html is packaged, because open throws when the asset is missing.
      activity.getAssets().open("index.html").close();

      // With history forced, back takes the goBack branch once and the activity must not finish.
      shadow.setCanGoBack(true);
      activity.onBackPressed();
      assertEquals(1, shadow.getGoBackInvocations());
      assertFalse(activity.isFinishing());
   }

   @Test
   public void outsideLinksOpenInAnotherApp() {
      WebViewClient client = shadowOf(webView).getWebViewClient();
      // A main-frame https link is handled (true) and opened with ACTION_VIEW.
      assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/song", true)));
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, started.getAction());
      assertEquals("https://example.org/song", started.getDataString());
      assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/localhost?from=127.0.0.1", true)));
      assertEquals("https://example.org/localhost?from=127.0.0.1", shadowOf(activity).getNextStartedActivity().getDataString());
      assertFalse(client.shouldOverrideUrlLoading(webView, request("http://localhost:8080/", true)));
      assertFalse(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/list", true)));
      assertFalse(client.shouldOverrideUrlLoading(webView, request("file:///android_asset/index.html", true)));
      // Links that are not for the main frame stay in the WebView even on an outside host, and
      // none of these five cases starts anything.
      assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.org/frame", false)));
      assertNull(shadowOf(activity).getNextStartedActivity());

      // With checkActivities on, Robolectric throws when no activity resolves the intent; the
      // client then logs the error and returns false.
      shadowOf(activity.getApplication()).checkActivities(true);
      assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.org/none", true)));
      assertLogged(Log.ERROR, "MonoWebView", "Error abriendo URL externa: https://example.org/none");
   }

   @Test
   public void pageAndConsoleAreLogged() {
      shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
      shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_FAILED", "https://example.org/a.mp3");
      shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage("ready", "index.html", 1, ConsoleMessage.MessageLevel.LOG));
      // Messages are compared whole, including the escaped accented letters.
      assertLogged(Log.DEBUG, "MonoWebView", "P\u00e1gina cargada con \u00e9xito: file:///android_asset/index.html");
      assertLogged(Log.ERROR, "MonoWebView", "Error cargando recurso: net::ERR_FAILED en url: https://example.org/a.mp3");
      // Console output goes to its own tag, prefixed with "[JS Console] ".
      assertLogged(Log.DEBUG, "MonoConsole", "[JS Console] ready");
   }

   @Test
   public void pickedFileReachesThePage() {
      WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
      List<Uri[]> answers = new ArrayList<>();
      Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
      // answers::add records every value given to the page; the request code must equal
      // FILE_CHOOSER_REQUEST_CODE.
      assertTrue(chrome.onShowFileChooser(webView, answers::add, params(chooser)));
      assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
      Uri picked = Uri.parse("content://media/external/audio/media/7");
      // receiveResult finds the request by the started intent and calls onActivityResult with its
      // request code.
      shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
      assertArrayEquals(new Uri[] {picked}, answers.get(0));

      chrome.onShowFileChooser(webView, answers::add, params(chooser));
      shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
      chrome.onShowFileChooser(webView, answers::add, params(chooser));
      chrome.onShowFileChooser(webView, answers::add, params(chooser));
      // Trace: answer 0 is the pick, answer 1 is the cancel's null, and answer 2 is null because
      // the chooser opened at 327 answered the one still waiting from 326.
      assertEquals(3, answers.size());
      assertNull(answers.get(1));
      assertNull(answers.get(2));

      activity.setFileUploadCallback(null);
      // When createIntent gives null, the chooser refuses (false) and leaves no callback stored.
      assertFalse(chrome.onShowFileChooser(webView, answers::add, params(null)));
      assertNull(activity.getFileUploadCallback());
   }

   @Test
   public void fixedIdsNameThePackagedResources() {
      Resources resources = activity.getResources();
      assertEquals("com.callera.monoplayer:mipmap/ic_launcher", resources.getResourceName(AppResources.mipmap.ic_launcher));
      assertEquals("com.callera.monoplayer:mipmap/ic_launcher_round", resources.getResourceName(AppResources.mipmap.ic_launcher_round));
      assertEquals("com.callera.monoplayer:color/ic_launcher_background", resources.getResourceName(AppResources.color.ic_launcher_background));
      assertEquals("com.callera.monoplayer:style/Theme.Material3.Dark", resources.getResourceName(AppResources.style.Theme_Material3_Dark));
   }

   private static void assertLogged(int type, String tag, String message) {
      // The expected message doubles as the failure text, and both the level and the exact text
      // must match.
      assertTrue(message, ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.type == type && log.msg.equals(message)));
   }

   /**
    * Only the URL and main-frame flag vary; the other request fields are fixed.
    */
   private static WebResourceRequest request(String url, boolean mainFrame) {
      return new WebResourceRequest() {
         public Uri getUrl() { return Uri.parse(url); }
         public boolean isForMainFrame() { return mainFrame; }
         public boolean isRedirect() { return false; }
         public boolean hasGesture() { return true; }
         public String getMethod() { return "GET"; }
         public Map<String, String> getRequestHeaders() { return Map.of(); }
      };
   }

   /**
    * The intent is returned as is, so passing null makes createIntent give null.
    */
   private static WebChromeClient.FileChooserParams params(Intent intent) {
      return new WebChromeClient.FileChooserParams() {
         public Intent createIntent() { return intent; }
         public int getMode() { return MODE_OPEN; }
         public String[] getAcceptTypes() { return new String[] {"audio/*"}; }
         public boolean isCaptureEnabled() { return false; }
         public CharSequence getTitle() { return null; }
         public String getFilenameHint() { return null; }
      };
   }
}
