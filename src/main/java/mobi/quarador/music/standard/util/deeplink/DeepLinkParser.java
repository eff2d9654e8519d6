/*
 * Turns a deep link string into a DeepLink and then acts on it. parseDeepLink2 splits the text,
 * fills the link's fields in order, reads the input flag from the query, and picks a FeedPageType
 * from how many fields are set and whether the type segment is "fanfeed" or "star". dispatchPage2
 * reads that page and its ids, then starts an activity through ActivityLauncher, posts a
 * FeedRefreshEvent on the default EventBus, or marks NotzzFragment for reload. dispatchPage2 needs
 * a link whose page is set, as the parser sets it.
 */
package mobi.quarador.music.standard.util.deeplink;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.aggregate.FeedPageType;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.HistoryActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.FeedRefreshEvent;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.SocialMediaFragment;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.StringUtils;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

import com.talmetec.Source;

import org.greenrobot.eventbus.EventBus;

public final class DeepLinkParser {

    public static DeepLink parseDeepLink2(String uriString) {
        DeepLink link = new DeepLink();
        Map<String, String> paramMap = new HashMap<>();
        String[] deepLink = null;

        if (uriString.contains("?")) {
            deepLink = uriString.split("\\?")[0].split("://|/");
            // The limit -1 keeps empty parts, so a trailing '?' yields an empty query; text after
            // a second '?' is dropped.
            String queryString = uriString.split("\\?", -1)[1];
            String[] paramArr = queryString.split("&");
            paramMap = parseQuery(paramArr);
        } else {
            deepLink = uriString.split("://|/");
        }

	new StringBuilder("parseDeepLink(), deepLink = ").append(Arrays.toString(deepLink));
        if (deepLink != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
		new StringBuilder("key = ")
                        .append(entry.getKey())
                        .append(", value = ")
                        .append(entry.getValue());

                // Only the exact key "input" with the exact value "true" is used; every other
                // parameter is ignored. For a repeated key, the last value wins, because
                // parseQuery overwrites.
                if (entry.getKey().equals("input")) {
                    if ("true".equals(entry.getValue())) {
                        link.isInput = true;
                    }
                }
            }

            // fill the path segments in order into the first still empty field
            for (int i = 0; i < deepLink.length; i++) {
                // With fewer segments, the later fields stay null, which the page choice below
                // relies on; a ninth or later segment is dropped. An empty segment, as from a
                // double slash, is not null and still fills a field.
                if (link.scheme == null) {
                    link.scheme = deepLink[i];
                } else if (link.authority == null) {
                    link.authority = deepLink[i];
                } else if (link.type == null) {
                    link.type = deepLink[i];
                } else if (link.itemId == null) {
                    link.itemId = deepLink[i];
                } else if (link.subItemId == null) {
                    link.subItemId = deepLink[i];
                } else if (link.replyId == null) {
                    link.replyId = deepLink[i];
                } else if (link.extra1 == null) {
                    link.extra1 = deepLink[i];
                } else if (link.extra2 == null) {
                    link.extra2 = deepLink[i];
                }
            }

            // The deepest filled field picks the page. Fields fill in order, so a set subItemId or
            // itemId implies a set type, and type.equals never sees null here. extra1 and extra2
            // can only be set once replyId is.
            if (link.replyId == null && link.extra1 == null && link.extra2 == null) {
                if (link.subItemId != null) {
                    if (link.type.equals("fanfeed")) {
                        link.page = FeedPageType.FANFEED_COMMENT_PAGE;
                    } else {
                        link.page = FeedPageType.COMMENT_PAGE;
                    }
                } else if (link.itemId != null) {
                    if (link.type.equals("fanfeed")) {
                        link.page = FeedPageType.FANFEED_SINGLE_PAGE;
                    } else {
                        link.page = FeedPageType.SINGLE_PAGE;
                    }
                } else if (link.type != null) {
                    // "star" is only recognised with no item id; with an id it falls to the plain
                    // single or comment pages.
                    if (link.type.equals("fanfeed")) {
                        link.page = FeedPageType.FANFEED_LIST_PAGE;
                    } else if (link.type.equals("star")) {
                        link.page = FeedPageType.STAR_PAGE;
                    } else {
                        link.page = FeedPageType.FEED_LIST_PAGE;
                    }
                } else {
                    link.page = FeedPageType.NONE;
                }
            } else {
                if (link.type.equals("fanfeed")) {
                    link.page = FeedPageType.FANFEED_REPLY_PAGE;
                } else {
                    link.page = FeedPageType.REPLY_PAGE;
                }
            }
        }
        return link;
    }

    /**
     * Builds a key-to-value map from "k=v" pairs. A pair with no "=", an empty value, or more than
     * one "=" maps its key to null: "a=b=c" splits into three parts and stores a→null. Later
     * duplicates overwrite earlier ones.
     */
    private static Map<String, String> parseQuery(String[] paramArr) {
        Map<String, String> paramMap = new HashMap<>();
        for (int i = 0; i < paramArr.length; i++) {
            String param = paramArr[i];
            String[] paramValues = param.split("=");

            if (paramValues.length == 2) {
                paramMap.put(paramValues[0], paramValues[1]);
            } else {
                paramMap.put(paramValues[0], null);
            }
        }
        return paramMap;
    }

    /**
     * Switching on a null page throws NullPointerException. When an id fails its checks, nothing
     * happens. Only the fan feed single, comment and reply pages forward the source argument.
     */
    public static void dispatchPage2(Context context, DeepLink deepLink, Source source) {
        FeedPageType page = deepLink.page;
        String type = deepLink.type;
        String itemId = deepLink.itemId;
        String replyId = deepLink.replyId;
        boolean isInput = deepLink.isInput;

        new StringBuilder("dispatchPage(), page = ").append(page);
        switch (page) {
            case SINGLE_PAGE:
                // The id is parsed only after StringUtils.isNumeric accepts it, and a screen opens
                // only for a positive id.
                if (StringUtils.isNumeric(itemId)) {
                    if (Long.valueOf(itemId) > 0) {
                        ActivityLauncher.openFeedSingle(context, Long.valueOf(itemId), false);
                    }
                }
                break;

            case COMMENT_PAGE:
                if (StringUtils.isNumeric(itemId)) {
                    if (Long.valueOf(itemId) > 0) {
                        // The feed found for this id is stored as the application's selectedFeed
                        // before the comment screen starts.
                        SysApplication.getInstance().selectedFeed = SysApplication.getInstance().findFeed(Long.valueOf(itemId));
                        // The keyboard popup follows the link's input flag. The source is always
                        // Source.deeplink, not the source argument.
                        ActivityLauncher.openFeedComment(context, Long.valueOf(itemId), new ExtraBundle().put("isPopupKeyboard", isInput).put("source", Source.deeplink));
                    }
                }
                break;

            case REPLY_PAGE:
                // Unlike the other cases, this check accepts an item id of 0, and replyId gets no
                // sign check.
                if (StringUtils.isNumeric(itemId) && Long.valueOf(itemId) > -1
                        && StringUtils.isNumeric(replyId)) {
                    ActivityLauncher.openFeedReply(context, Long.valueOf(itemId), Long.valueOf(replyId), new ExtraBundle().put("isPopupKeyboard", isInput).put("source", Source.deeplink));
                }
                break;

            case FEED_LIST_PAGE:
                // The parser gives this page to any type other than fanfeed or star, but only
                // "feed" refreshes the tab at MainActivity.notzzPosition.
                if (type.equals("feed")) {
                    EventBus.getDefault().post(new FeedRefreshEvent(MainActivity.notzzPosition));
                }
                break;

            case FANFEED_SINGLE_PAGE:
                if (StringUtils.isNumeric(itemId) && Long.valueOf(itemId) > 0) {
                    long fanfeedId = Long.valueOf(itemId);
                    if (context != null) {
                        Intent intent = ActivityLauncher.buildIntentWithLogin(context, FanFeedSingleActivity.class, null)
                                .putExtra("fanFeedId", fanfeedId)
                                .putExtra("isPopupSuperstarExplain", false);
                        if (source != null) intent.putExtra("source", source.toString());
                        context.startActivity(intent);
                    }
                }
                break;

            case FANFEED_COMMENT_PAGE:
                if (StringUtils.isNumeric(itemId) && Long.valueOf(itemId) > 0) {
                    HashMap<String, Object> map = new HashMap<>();
                    if (source != null) map.put("source", source.toString());
                    ActivityLauncher.openFanFeedComment(context, Long.valueOf(itemId), map);
                }
                break;

            case FANFEED_REPLY_PAGE:
                if (StringUtils.isNumeric(itemId) && Long.valueOf(itemId) > 0
                        && StringUtils.isNumeric(replyId)) {
                    ActivityLauncher.openFanFeedReply(context, Long.valueOf(itemId), Long.valueOf(replyId), source);
                }
                break;

            case FANFEED_LIST_PAGE:
                if (type.equals("fanfeed")) {
                    // The tab at MainActivity.adPosition is refreshed only while
                    // SocialMediaFragment.fanFeedEnabled is true.
                    if (SocialMediaFragment.fanFeedEnabled) {
                        EventBus.getDefault().post(new FeedRefreshEvent(MainActivity.adPosition));
                    }
                }
                break;

            case STAR_PAGE:
                ActivityLauncher.startWithEntryType(context, HistoryActivity.class, EntryType.TYPE_DEEPLINK);
                break;
            // Covers NONE and any other page: nothing opens, and NotzzFragment is only marked to
            // reload.
            default:
                NotzzFragment.needReload = true;
                break;
        }
    }
}
