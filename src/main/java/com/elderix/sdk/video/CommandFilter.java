/*
 * Receives a player together with a JSON command and returns a boolean.
 */
package com.elderix.sdk.video;

import org.json.JSONObject;

public interface CommandFilter {

    boolean handleCommand(AdEventMessage player, JSONObject command);

}
