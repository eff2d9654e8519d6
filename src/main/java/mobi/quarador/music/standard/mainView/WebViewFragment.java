/*
 * Holds a single long-lived web view that shows a social or web page inside the hub. It is created
 * in onCreate and moved into each new layout in onCreateView. Its WebViewClient sends store links
 * and app deep links to outside activities, swaps the web view and the progress bar around each
 * load, and clears back history once after reloadPage. FullscreenChromeClient shares
 * customViewCallback and fullscreenContainer with it, and each finished touch posts
 * HubVisibilityEvent with the keyboard-driven isActive flag. The url lives in pageInfo: it is
 * filled first from the url argument, and later callers set it and call reloadPage.
 */
package mobi.quarador.music.standard.mainView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import quarador.android.a601nikitamirzani.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.standard.domain.WebViewHolder;
import mobi.quarador.music.standard.event.HubVisibilityEvent;
import mobi.quarador.music.standard.util.extendobject.TouchCallbacks;
import mobi.quarador.music.standard.util.extendobject.TouchScrollView;
import mobi.quarador.music.standard.util.keyboard.AppBarHelper;
import mobi.quarador.music.standard.util.keyboard.KeyboardListener;

import org.greenrobot.eventbus.EventBus;

public final class WebViewFragment extends Fragment
{
  Activity activity;
  /**
   * Set by reloadPage and cleared by the next onPageFinished, which clears the history once more
   * after the new page has loaded.
   */
  boolean clearHistoryPending;
  /**
   * Set by the chrome client when fullscreen starts, and called by it when fullscreen ends.
   */
  WebChromeClient.CustomViewCallback customViewCallback;
  FrameLayout fullscreenContainer;
  /**
   * Holds the current url and the web view; callers set url and then call reloadPage.
   */
  public WebViewHolder pageInfo;
  public WebView webView;
    /**
     * Sent as the visibility in HubVisibilityEvent; it starts true and follows the keyboard, true
     * when the keyboard is shown and false when it is hidden.
     */
    boolean isActive = true;
    private KeyboardListener keyboardListener;

  /**
   * Does nothing until onCreate has built pageInfo and webView. The flag makes onPageFinished
   * clear the history again, and onResume restarts a web view that onPause may have paused.
   */
  public final void reloadPage()
  {
    if ((this.pageInfo != null) && (this.webView != null))
    {
      this.clearHistoryPending = true;
      this.webView.loadUrl(this.pageInfo.url);
      this.webView.clearHistory();
      this.webView.onResume();
    }
  }

  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.activity = getActivity();
    // A fresh holder, so the loadUrl below uses whatever url WebViewHolder starts with;
    // onCreateView fills an empty url from the arguments.
    this.pageInfo = new WebViewHolder();
    Object localObject = this.pageInfo;
    // A TouchScrollView is used so that onCreateView can attach touch callbacks to it.
    WebView localWebView = new TouchScrollView(this.activity);
    localWebView.setWebViewClient(new WebViewClient()
    {
      public final boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String paramAnonymousString) {
          // Store links leave the web view for an outside activity, and returning true stops the
          // web view from loading them.
          if ((paramAnonymousString.contains("play.google.com")) || (paramAnonymousString.startsWith("market://")))
          {
            Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramAnonymousString));
            localIntent.setFlags(1073741824);
            WebViewFragment.this.activity.startActivity(localIntent);
            return true;
          }

          if (paramAnonymousString.startsWith("intent://instagram.com/")) {
              // Only this exact app-intent form matches; the captured word is the user name, so
              // .../_u/abc/... opens profile abc in the Instagram app.
              Matcher localMatcher = Pattern.compile("^intent://instagram.com/_u/(\\w+)/#Intent;package=com.instagram.android;scheme=https;end$")
                .matcher(paramAnonymousString.trim());
              if (localMatcher.find()) {
              String str = localMatcher.group(1);
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://instagram.com/_u/" + str));
              localIntent.setPackage("com.instagram.android");
              try {
                WebViewFragment.this.startActivity(localIntent);
              } catch (ActivityNotFoundException localException) {
                  new StringBuilder("shouldOverrideUrlLoading - ActivityNotFoundException: ").append(localException);
                  // When the app is missing, the same profile opens through a plain view intent
                  // with no package set.
                  WebViewFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://instagram.com/" + str)));
              }
              return true;
            }

          }
          else if (paramAnonymousString.startsWith("twitter://user")) {
              // Captures the screen_name value. The app intent and the fallback use the same web
              // address, and the fallback simply drops the package.
              Matcher localMatcher = Pattern.compile("^twitter://user\\?screen_name=(\\w+)$").matcher(paramAnonymousString.trim());
              if (localMatcher.find()) {
                  String str = localMatcher.group(1);
                  Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/intent/user?screen_name=" + str));
                  localIntent.setPackage("com.twitter.android");
                  try {
                      WebViewFragment.this.startActivity(localIntent);
                  } catch (ActivityNotFoundException localException) {
                      new StringBuilder("shouldOverrideUrlLoading - ActivityNotFoundException: ").append(localException);
                      WebViewFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/intent/user?screen_name=" + str)));
                  }
                  return true;
              }
          }
          return false;
      }

        public final void onPageStarted(WebView paramAnonymousWebView, String paramAnonymousString, Bitmap paramAnonymousBitmap) {
        super.onPageStarted(paramAnonymousWebView, paramAnonymousString, paramAnonymousBitmap);
        // The web view is hidden and the progress bar in its grandparent layout is shown while
        // loading; the null checks cover a web view that is not attached yet.
        WebViewFragment.this.webView.setVisibility(8);
        ProgressBar localProgressBar = null;
        RelativeLayout localRelativeLayout = null;
        if (paramAnonymousWebView.getParent() != null) {
          localRelativeLayout = (RelativeLayout)paramAnonymousWebView.getParent().getParent();
        }
        if (localRelativeLayout != null) {
          localProgressBar = (ProgressBar)localRelativeLayout.findViewById(R.id.webView_pb);
        }
        if (localProgressBar != null)
          localProgressBar.setVisibility(View.VISIBLE);
        }

        public final void onPageFinished(WebView paramAnonymousWebView, String paramAnonymousString)
        {
            // Shows the web view, clears the history once if reloadPage asked for it, and hides
            // the progress bar.
            WebViewFragment.this.webView.setVisibility(View.VISIBLE);
            if (WebViewFragment.this.clearHistoryPending) {
                paramAnonymousWebView.clearHistory();
                WebViewFragment.this.clearHistoryPending = false;
        }
        super.onPageFinished(paramAnonymousWebView, paramAnonymousString);
        RelativeLayout localRelativeLayout = null;
        ProgressBar localProgressBar = null;
        if (paramAnonymousWebView.getParent() != null)
            localRelativeLayout = (RelativeLayout)paramAnonymousWebView.getParent().getParent();
        if (localRelativeLayout != null)
            localProgressBar = (ProgressBar)localRelativeLayout.findViewById(R.id.webView_pb);
        if (localProgressBar != null)
            localProgressBar.setVisibility(View.GONE);
        paramAnonymousWebView.setVisibility(View.VISIBLE);
        }
    });

    // These settings allow scripts, DOM storage, script-opened windows and pinch zoom without
    // on-screen zoom buttons, and they fit pages to the screen width.
    Object webViewSettings = localWebView.getSettings();

    ((WebSettings)webViewSettings).setPluginState(WebSettings.PluginState.ON);
    ((WebSettings)webViewSettings).setJavaScriptEnabled(true);
    ((WebSettings)webViewSettings).setLoadsImagesAutomatically(true);
    ((WebSettings)webViewSettings).setJavaScriptCanOpenWindowsAutomatically(true);
    ((WebSettings)webViewSettings).setUseWideViewPort(true);
    ((WebSettings)webViewSettings).setLoadWithOverviewMode(true);
    ((WebSettings)webViewSettings).setBuiltInZoomControls(true);

    ((WebSettings)webViewSettings).setDisplayZoomControls(false);
    ((WebSettings)webViewSettings).setSupportZoom(true);
    ((WebSettings)webViewSettings).setDomStorageEnabled(true);

    // The web view stays hidden until a page finishes loading.
    localWebView.setVisibility(8);
    localWebView.setFocusable(true);
    localWebView.setFocusableInTouchMode(true);
    // The chrome client gets this fragment and the web view so it can reach the fullscreen frame
    // through the view's parents.
    webViewSettings = new FullscreenChromeClient(this, localWebView);
    localWebView.setWebChromeClient((WebChromeClient)webViewSettings);

    localWebView.loadUrl(this.pageInfo.url);
    webView = localWebView;
    ((WebViewHolder)localObject).webView = localWebView;
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.socialmedia_webview, container, false);
    ProgressBar localProgressBar = (ProgressBar)view.findViewById(R.id.webView_pb);
    // The web view is created in onCreate, so it must exist before this runs.
    TouchScrollView localTouchScrollView = (TouchScrollView)this.webView;
    // The keyboard listener is added once per fragment, not once for each created view.
    if (keyboardListener == null)
    {
      keyboardListener = new KeyboardListener()
      {
        public final void onShown()
        {
            isActive = true;
        }
        public final void onHidden()
        {
            isActive = false;
        }
      };
      AppBarHelper.addListener(keyboardListener);
    }
    // Each finished touch posts isActive as the hub bar's visibility: true shows the tabs and
    // false hides them.
    localTouchScrollView.setCallbacks(new TouchCallbacks()
    {
      public final void onTouchFinished()
      {
        EventBus.getDefault().post(new HubVisibilityEvent(isActive));
      }
    });
    // The same web view is reused, so it is detached from any older layout before it is added
    // here, because a view can have only one parent.
    ViewGroup localViewGroup = (ViewGroup)this.webView.getParent();
    if (localViewGroup != null)
      localViewGroup.removeView(this.webView);
    ((FrameLayout)view.findViewById(R.id.webView_container)).addView(this.webView);
    // On the first view creation, an empty url is taken from the url argument and loaded.
    if ((this.pageInfo != null) && (TextUtils.isEmpty(this.pageInfo.url)))
    {
        this.pageInfo.url = getArguments().getString("url");
        reloadPage();
    }
    // Shows the progress bar while the page is still loading, for example at progress 40; a
    // finished page at 100 leaves the bar as the layout sets it.
    if (this.webView.getProgress() < 100)
        localProgressBar.setVisibility(View.VISIBLE);
    return view;
  }

  public final void onPause()
  {
    super.onPause();
    // The web view is paused and resumed along with the fragment.
    if (this.webView != null)
      this.webView.onPause();
  }

  public final void onResume()
  {
    super.onResume();
    if (this.webView != null)
      this.webView.onResume();
  }
}
