/*
 * Declares the notifications a card sends back to its host. They cover lifecycle and playback
 * changes, taps and actions, string-carrying events such as errors, logs, URLs and messages, and a
 * two-int size change. ShadowCard takes one in its constructor and passes it to its base class.
 */
package com.elderix.sdk.card;

import java.util.List;

public interface CardCallback
{
    void onReady();
    
    void onLoad();
    
    void onShown();
    
    void onPause();
    
    void onResume();
    
    void onError(final String p0);
    
    void onLog(final String p0);
    
    void onWarn(final String p0);
    
    void onEvent(final String p0);
    
    void onTrack(final String p0);
    
    void onComplete();
    
    void onAction();
    
    void onTap();
    
    void onClose();
    
    void onExpand();
    
    void onCollapse();
    
    void onMute();
    
    void onUnmute();
    
    void onReplay();
    
    void onFullScreen();
    
    void onExitFullScreen();
    
    void onUrl(final String p0);
    
    void onMessage(final String p0);
    
    void onMessages(final List<String> p0);
    
    void onSizeChanged(final int p0, final int p1);
}
