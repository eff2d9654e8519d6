/*
 * Holds a message text and its macro arguments as Gson reads them; message also has a chained
 * setter that returns this. The macroArguments values are typed Object, so Gson fills them with
 * its generic forms: strings, doubles for numbers, booleans, lists and maps.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A message text with its macro arguments (e.g. the mentioned user), for posts, comments and replies.
 */
public class FeedMessageContext {
    @SerializedName("message")
    private String message = null;
    @SerializedName("macroArguments")
    private Map<String, Object> macroArguments = null;

    public FeedMessageContext message(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getMacroArguments() {
        return macroArguments;
    }

    public void setMacroArguments(Map<String, Object> macroArguments) {
        this.macroArguments = macroArguments;
    }
}
