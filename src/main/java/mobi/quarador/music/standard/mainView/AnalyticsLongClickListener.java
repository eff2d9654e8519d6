/*
 * Copies a SocialMediaFragment's analytics link to the system clipboard on a long press and
 * confirms it with a toast.
 */
package mobi.quarador.music.standard.mainView;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class AnalyticsLongClickListener
  implements View.OnLongClickListener
{
  private final SocialMediaFragment fragment;

  public final boolean onLongClick(View paramView)
  {
    SocialMediaFragment fragment = this.fragment;
    Object clipboard = fragment.activity.getSystemService("clipboard");

    // When the clipboard service is missing or of another type, the copy and the toast are
    // skipped, but the press still counts as handled.
    if (clipboard instanceof ClipboardManager)
    {
      ((ClipboardManager)clipboard).setPrimaryClip(ClipData.newPlainText("Copy link", fragment.socialLinks.analyticsLink));
      ToastUtils.makeText(fragment.activity, R.string.analytics_button_long_click, 0).show();
    }

    // Returning true consumes the long press, so the button's ordinary click does not also fire.
    return true;
  }

  AnalyticsLongClickListener(SocialMediaFragment paramSocialMediaFragment)
  {
    this.fragment = paramSocialMediaFragment;
  }
}
