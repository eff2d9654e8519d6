/*
 * Moves a page's custom view, such as fullscreen video, into the owning WebViewFragment's frame
 * container and hides the main web layout; onHideCustomView undoes this. It shares
 * fullscreenContainer and customViewCallback with its owner fragment. onShowCustomView has to run
 * first, because it sets up the fields that onHideCustomView uses to restore the layout.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import quarador.android.a601nikitamirzani.R;

final class FullscreenChromeClient extends WebChromeClient
{
  /**
   * The custom view now on screen, or null; a non-null value also marks fullscreen as active.
   */
  private View customView;
  private RelativeLayout mainLayout;
  final WebViewFragment owner;
  private WebView webView;

  /**
   * Progress is ignored here; the web view client in WebViewFragment drives the progress bar.
   */
  public final void onProgressChanged(WebView paramWebView, int paramInt)
  {
  }

  FullscreenChromeClient(WebViewFragment paramWebViewFragment, WebView paramWebView)
  {
    this.owner = paramWebViewFragment;
    this.webView = paramWebView;
  }

  public final void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
      // Only one custom view is allowed at a time, so a second request is turned down at once by
      // reporting it as hidden.
      if (this.customView != null) { paramCustomViewCallback.onCustomViewHidden();
          return;
      }

      // Climbs three parents from the web view to reach the layout that holds both the main
      // content and the fullscreen frame; the casts fail if that hierarchy changes.
      RelativeLayout parent = (RelativeLayout)this.webView.getParent().getParent().getParent();
      this.mainLayout = (RelativeLayout)parent.findViewById(R.id.webView_main_layout);
      this.mainLayout.setVisibility(View.GONE);
      this.owner.fullscreenContainer = (FrameLayout)parent.findViewById(R.id.webView_frameLayout);
      this.owner.fullscreenContainer.setBackgroundResource(android.R.color.black);
      this.owner.fullscreenContainer.addView(paramView);
      this.customView = paramView;
      // Kept on the owner so that the platform can be told when the custom view is dismissed.
      this.owner.customViewCallback = paramCustomViewCallback;
      this.owner.fullscreenContainer.setVisibility(View.VISIBLE);

  }

  public final void onHideCustomView()
  {
      // Does nothing when no custom view is shown. Otherwise it removes the view, hides the frame,
      // notifies the platform and then brings the main layout back.
      if (this.customView != null) {
          this.customView.setVisibility(View.GONE);
          this.owner.fullscreenContainer.removeView(this.customView);
          this.customView = null;
          this.owner.fullscreenContainer.setVisibility(View.GONE);
          this.owner.customViewCallback.onCustomViewHidden();
          this.mainLayout.setVisibility(View.VISIBLE);
      }
  }
}
