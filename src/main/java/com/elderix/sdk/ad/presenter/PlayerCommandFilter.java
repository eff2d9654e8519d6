/*
 * Passes every command the player filters to the view's onError and returns its result, so the
 * view alone decides whether the command counts as handled.
 */
package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.CommandFilter;
import org.json.JSONObject;

/**
 * A player error goes to the view's onError.
 */
final class PlayerCommandFilter implements CommandFilter {
    final NativeVideoView view;

    PlayerCommandFilter(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final boolean handleCommand(AdEventMessage player, JSONObject command) {
        return this.view.onError(player, command);
    }
}
