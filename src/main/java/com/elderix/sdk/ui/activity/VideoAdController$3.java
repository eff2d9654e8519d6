package com.elderix.sdk.ui.activity;

import android.view.View;

/**
 * Runs the controller's click action on every click, with no clickable or trigger check.
 */
final class VideoAdController$3
  implements View.OnClickListener
{
  final VideoAdController controller;

  VideoAdController$3(VideoAdController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onClick(View view)
  {
    this.controller.executeClickAction();
  }
}
