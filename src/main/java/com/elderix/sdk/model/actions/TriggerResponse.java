/*
 * Defines the base for parcelable trigger responses: settings read from a JSON definition, an
 * abstract execute step, and a static helper that opens a URL either in the in-app web view or
 * through the system. parseJson only overwrites fields whose keys are present, so absent keys keep
 * the field defaults. For parceling, writeJson stores the raw JSON as one string and readJson
 * rebuilds the object by running parseJson on it again, so the fields it sets come back from the
 * JSON rather than being written separately.
 */
package com.elderix.sdk.model.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.adnetwork.MacroMap;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;
import com.elderix.sdk.triggerresponse.TrackingContext;
import com.elderix.sdk.triggerresponse.TrackingUtils;
import com.elderix.sdk.triggerresponse.TriggerConfig;
import com.intowow.sdk.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TriggerResponse implements Parcelable{

    public abstract void execute(final TrackingContext handler);

    protected String action = null;

    protected String label = null;

    protected String[] tags = null;

    /**
     * Defaults hold until parseJson finds the matching key: inApp starts false and repeatable
     * starts true.
     */
    protected boolean inApp = false;

    protected boolean repeatable = true;

    protected JSONArray extras = null;

    protected TrackingContext handler = null;

    protected JSONObject json = null;

    protected JSONObject options = null;
    
    protected JSONArray items = null;

    public boolean parseJson(final JSONObject json) throws JSONException {
        boolean result = false;

        // A null argument leaves every field untouched and returns false; a non-null object
        // returns true unless getJSONObject throws.
        if(json != null) {
            this.json = json;

            if(this.json.has("action")) {
                this.action = this.json.optString("action");
            }

            if(this.json.has("inapp")) {
                this.inApp = this.json.optBoolean("inapp", false);
            }

            if(this.json.has("repeatable")) {
                this.repeatable = this.json.optBoolean("repeatable", true);
            }

            // options is never left null after a non-null parse: a missing "option" key gives an
            // empty object, while a present value that is not an object throws JSONException to
            // the caller.
            if (this.json.has("option")) {
                this.options = this.json.getJSONObject("option");
            } else {
                options = new JSONObject();
            }

            result = true;
        }

        return result;
    }

    public String getLabel() {
        // Never returns null, unlike getTitle, which returns the raw label.
        return label != null ? label.toString() : "";
    }

    public final String getAction() {
        return action;
    }

    public String getTitle() {
        return label;
    }
    
    public final JSONArray getItems() {
        return items;
    }

    /**
     * Replaces macros in url and starts an activity for the result; nothing happens when the
     * context is null or the url is empty. Both intents carry FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when starting an activity from a context that is not an Activity.
     */
    public static void open(final boolean inApp, final Context applicationContext, final MacroMap macros, final String url, final TriggerConfig config) {
        try {
            if(applicationContext != null && !StringUtil.isEmpty(url)) {
                final String urlReplaceMacro = TrackingUtils.replaceMacros(url, macros, config);
                final boolean isHttp = urlReplaceMacro.toLowerCase().startsWith("http://")
                        || urlReplaceMacro.toLowerCase().startsWith("https://");
                if (inApp && isHttp) {
                    // in app
                    final Intent i = new Intent();
                    i.setClass(applicationContext, WebViewActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    final Bundle bundle = new Bundle();
                    bundle.putString("mUrlPath", urlReplaceMacro);
                    i.putExtras(bundle);
                    applicationContext.startActivity(i);
                } else {
                    // out app
                    final Uri href = Uri.parse(urlReplaceMacro);
                    final Intent i = new Intent(android.content.Intent.ACTION_VIEW, href);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(i);
                }
            }

        } catch (ActivityNotFoundException e) {
            final String urlReplaceMacro = TrackingUtils.replaceMacros(url, macros, config);
            
            final boolean dynamicFaceboook = (urlReplaceMacro.toLowerCase().startsWith("fb://"));
            final String[] targetArray = urlReplaceMacro.split("/");
        
            // facebook
            if (dynamicFaceboook && targetArray.length >= 4) {                
                final String urlFacebook = String.format("https://www.facebook.com/%s", targetArray[3]);                
                try {
                    final Uri href = Uri.parse(urlFacebook);
                    final Intent i = new Intent(android.content.Intent.ACTION_VIEW, href);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(i);
                } catch (final ActivityNotFoundException ant) {
                } catch (final Exception ex) {
                }
            }            
            
        } catch (final Exception e) {
        }
    }

    public final boolean isInApp() {
        return this.inApp;
    }

    public final boolean isRepeatable() {
        return this.repeatable;
    }

    protected final void writeJson(Parcel dest) {
        // A null json is written as "{}", so readJson then parses an empty object: the fields keep
        // their defaults and options becomes empty.
        dest.writeString(this.json != null ? this.json.toString() : "{}");
    }

    protected final void readJson(Parcel source) {
        final String jsonStr = source.readString();
        if(jsonStr != null) {
            try {
                this.json = new JSONObject(jsonStr);
                // Calls the possibly overridden parseJson, so subclass fields derived from the
                // JSON are rebuilt too; a JSONException is logged and not rethrown.
                this.parseJson(this.json);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
    }
}
