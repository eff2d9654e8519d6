package com.elderix.sdk.ui.activity;

final class VideoAdController$1
  implements Runnable
{
  final VideoAdController controller;

  VideoAdController$1(VideoAdController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    // Clears ready before reloading, so the controller reads as not ready during load.
    this.controller.ready = false;
    this.controller.load();
  }
}
