/*
 * Walks the XML once with Android's pull parser. It keeps only the current Ad, the MediaFile and
 * Tracking event being built, and the text seen since the last tag. Attributes are read at start
 * tags, and element text is filed into the current ad by element name at end tags. Elements
 * outside an Ad are skipped. toInt and toSeconds turn attribute and duration text into numbers and
 * fall back to 0.
 */
package com.elderix.sdk.vast;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a VAST document into JSON: {"ads": [{"id", "type": "InLine"|"Wrapper", "adSystem", "title",
 * "wrapperUrl", "impressions": [], "errors": [], "duration" (s), "clickThrough", "clickTracking": [],
 * "mediaFiles": [{"url", "type", "width", "height", "bitrate", "delivery"}], "tracking": {event: [urls]}}]}.
 */
public final class VastParser {

    public JSONObject parse(String xml) throws XmlPullParserException, IOException, JSONException {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        JSONArray ads = new JSONArray();
        JSONObject ad = null;
        JSONObject media = null;
        String event = null;
        String text = "";
        // Names are matched regardless of nesting, so an Impression or Tracking anywhere inside an
        // Ad counts for that ad.
        for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
            String name = p.getName();
            if (t == XmlPullParser.START_TAG) {
                // Text is cleared at each start tag, so a parent's text holds only what follows
                // its last child.
                text = "";
                if ("Ad".equals(name)) {
                    // org.json drops a key whose value is null. An Ad without an id attribute
                    // therefore has no id key, and the same holds for a MediaFile's type and
                    // delivery.
                    ad = new JSONObject().put("id", p.getAttributeValue(null, "id"))
                        .put("impressions", new JSONArray()).put("errors", new JSONArray())
                        .put("clickTracking", new JSONArray()).put("mediaFiles", new JSONArray()).put("tracking", new JSONObject());
                    // Every Ad is kept, and ad then points to the newest one, so later text goes
                    // to the most recently opened Ad.
                    ads.put(ad);
                } else if (ad != null && ("InLine".equals(name) || "Wrapper".equals(name))) {
                    ad.put("type", name);
                } else if (ad != null && "MediaFile".equals(name)) {
                    media = new JSONObject().put("type", p.getAttributeValue(null, "type"))
                        .put("delivery", p.getAttributeValue(null, "delivery"))
                        .put("width", toInt(p.getAttributeValue(null, "width")))
                        .put("height", toInt(p.getAttributeValue(null, "height")))
                        .put("bitrate", toInt(p.getAttributeValue(null, "bitrate")));
                } else if ("Tracking".equals(name)) {
                    // The event name waits here until the matching end tag supplies the URL.
                    event = p.getAttributeValue(null, "event");
                }
            } else if (t == XmlPullParser.TEXT || t == XmlPullParser.CDSECT) {
                // Text and CDATA pieces are joined, since one URL may arrive in several events.
                text += p.getText();
            } else if (t == XmlPullParser.END_TAG && ad != null) {
                String value = text.trim();
                if ("AdSystem".equals(name) || "AdTitle".equals(name)) {
                    ad.put("AdSystem".equals(name) ? "adSystem" : "title", value);
                } else if ("VASTAdTagURI".equals(name)) {
                    ad.put("wrapperUrl", value);
                } else if ("Impression".equals(name) && !value.isEmpty()) {
                    // Empty Impression and Error elements are dropped, while empty ClickTracking
                    // and Tracking text is still added.
                    ad.getJSONArray("impressions").put(value);
                } else if ("Error".equals(name) && !value.isEmpty()) {
                    ad.getJSONArray("errors").put(value);
                } else if ("Duration".equals(name)) {
                    // A Duration of 00:00:30.500 is stored as 30.5.
                    ad.put("duration", toSeconds(value));
                } else if ("ClickThrough".equals(name)) {
                    ad.put("clickThrough", value);
                } else if ("ClickTracking".equals(name)) {
                    ad.getJSONArray("clickTracking").put(value);
                } else if ("MediaFile".equals(name) && media != null) {
                    // The URL is the MediaFile's text. Clearing media afterwards means a second
                    // closing tag adds nothing.
                    ad.getJSONArray("mediaFiles").put(media.put("url", value));
                    media = null;
                } else if ("Tracking".equals(name) && event != null) {
                    JSONObject tracking = ad.getJSONObject("tracking");
                    if (!tracking.has(event)) {
                        tracking.put(event, new JSONArray());
                    }
                    tracking.getJSONArray(event).put(value);
                    event = null;
                }
                text = "";
            }
        }
        return new JSONObject().put("ads", ads);
    }

    private static int toInt(String s) {
        try {
            // A missing or non-numeric attribute, such as width="auto", gives 0.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "HH:MM:SS(.mmm)" to seconds. */
    private static double toSeconds(String s) {
        double r = 0;
        // Each field multiplies the total so far by 60: 01:02:03 gives 1, then 62, then 3723.
        for (String part : s.split(":")) {
            try {
                r = r * 60 + Double.parseDouble(part);
            } catch (NumberFormatException e) {
                // One non-numeric field makes the whole duration 0.
                return 0;
            }
        }
        return r;
    }
}
