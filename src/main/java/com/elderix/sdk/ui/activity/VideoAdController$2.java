package com.elderix.sdk.ui.activity;

import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.card.CardCallback;
import com.intowow.sdk.InterstitialAd;

import java.util.List;

/**
 * Turns card callbacks into controller events and listener calls. Where a listener call follows
 * fireEvent, it happens only when fireEvent returns true. In the try-wrapped methods, exceptions
 * from the event or the listener are dropped, so the card never sees them.
 */
final class VideoAdController$2
  implements CardCallback
{
  final VideoAdController controller;

  VideoAdController$2(VideoAdController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onShown()
  {
  }

  @Override
  public final void onAction()
  {
    VideoAdController.fireEvent(this.controller, EventType.AD_MARKER_CLICK);
  }

  @Override
  public final void onFullScreen()
  {
    VideoAdController.fireEvent(this.controller, EventType.REWIND);
  }

  @Override
  public final void onComplete()
  {
    VideoAdController.fireEvent(this.controller, EventType.FIRST_QUARTILE);
  }

  @Override
  public final void onError(String message)
  {
    try
    {
      // The message is stored before the event fires and stays stored even if firing throws.
      this.controller.lastMessage = message;
      if (VideoAdController.fireEvent(this.controller, EventType.MUTE))
      {
        InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
        if (listener != null)
          listener.onAdMute();
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onMute()
  {
    VideoAdController.fireEvent(this.controller, EventType.RESUME);
  }

  @Override
  public final void onCollapse()
  {
    // onVideoEnd, onVideoStart and onVideoProgress are passed on only after videoStarted is true.
    // Before that they are dropped, not queued.
    if (this.controller.videoStarted)
    {
      try
      {
        InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
        if (listener != null)
          listener.onVideoEnd();
      }
      catch (Exception e)
      {
      }
    }
  }

  @Override
  public final void onExitFullScreen()
  {
    VideoAdController.fireEvent(this.controller, EventType.PAUSE);
  }

  @Override
  public final void onEvent(String message)
  {
    this.controller.lastMessage = message;
    if (VideoAdController.fireEvent(this.controller, EventType.IMPRESSION))
    {
      InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
      if (listener != null)
        listener.onAdImpression();
    }
  }

  @Override
  public final void onLoad()
  {
  }

  @Override
  public final void onPause()
  {
    VideoAdController.fireEvent(this.controller, EventType.THIRD_QUARTILE);
  }

  @Override
  public final void onMessage(String message)
  {
    try
    {
      // clicked is set first, so it stays true even if the tracking or the listener below throws.
      this.controller.clicked = true;
      this.controller.lastMessage = message;
      // CLICK_TRACKING always fires. Only the CLICK result decides whether onAdClicked is sent.
      VideoAdController.fireEvent(this.controller, EventType.CLICK_TRACKING);
      if (VideoAdController.fireEvent(this.controller, EventType.CLICK))
      {
        InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
        if (listener != null)
          listener.onAdClicked();
      }
      // The click action runs only when the controller is clickable, triggers exist, and the "*"
      // response for CLICK is in-app. With no response, nothing runs.
      if ((this.controller.clickable) && (this.controller.triggers != null))
      {
        TriggerResponse response = this.controller.triggers.getResponse("*", EventType.CLICK);
        boolean inApp = false;
        if (response != null)
          inApp = response.isInApp();
        if (inApp)
          this.controller.executeClickAction();
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onMessages(List<String> messages)
  {
    this.controller.reportEvent(EventType.PROGRESS, messages, null);
  }

  @Override
  public final void onUnmute()
  {
    try
    {
      InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
      if (listener != null)
        listener.onRewarded();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onResume()
  {
    VideoAdController.fireEvent(this.controller, EventType.COMPLETE);
  }

  @Override
  public final void onReady()
  {
    VideoAdController.fireEvent(this.controller, EventType.MIDPOINT);
  }

  @Override
  public final void onExpand()
  {
    if (this.controller.videoStarted)
    {
      try
      {
        InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
        if (listener != null)
          listener.onVideoStart();
      }
      catch (Exception e)
      {
      }
    }
  }

  @Override
  public final void onSizeChanged(int position, int duration)
  {
    if (this.controller.videoStarted)
    {
      try
      {
        InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
        if (listener != null)
          listener.onVideoProgress(position, duration);
      }
      catch (Exception e)
      {
      }
    }
  }

  @Override
  public final void onClose()
  {
    VideoAdController.fireEvent(this.controller, EventType.START);
  }

  @Override
  public final void onTap()
  {
    try
    {
      // A tap with no card attached does nothing.
      if (this.controller.card != null)
        this.controller.executeClickAction();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onTrack(String message)
  {
    this.controller.lastMessage = message;
    VideoAdController.fireEvent(this.controller, EventType.REPLAY);
  }

  @Override
  public final void onUrl(String message)
  {
    try
    {
      this.controller.lastMessage = message;
      if (VideoAdController.fireEvent(this.controller, EventType.UNMUTE))
      {
        InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
        if (listener != null)
          listener.onAdUnmute();
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onReplay()
  {
    VideoAdController.fireEvent(this.controller, EventType.VIEW_ATTACHED);
  }

  @Override
  public final void onLog(String message)
  {
    this.controller.lastMessage = message;
    // This also sends onAdImpression, so a listener can receive it from both IMPRESSION and
    // VIEWABLE_IMPRESSION.
    if (VideoAdController.fireEvent(this.controller, EventType.VIEWABLE_IMPRESSION))
    {
      InterstitialAd.__InterstitialAdListener listener = this.controller.getListener();
      if (listener != null)
        listener.onAdImpression();
    }
  }

  @Override
  public final void onWarn(String message)
  {
    try
    {
      // Reports the message with no list. Any failure while reporting is dropped.
      this.controller.reportEvent(EventType.AD_ERROR, null, message);
    }
    catch (Exception e)
    {
    }
  }
}
