/*
 * Checks, under Robolectric, four behaviours. The first is FanFeedUtils' star arithmetic against
 * the star balance held by SysApplication. The second is how DeepLinkParser maps a link path to a
 * FeedPageType, and which parsed links dispatchPage2 turns into a started activity. The third is a
 * mention's round trip through Fan2FanManager, from the text field to JSON parts and back to
 * clickable text. The last is that YouTubeViewActivity loads an embed URL. Tests that change
 * shared singleton state set it back at the end: the star balance to zero, the logged-in flag to
 * false, the mention list cleared.
 */
package mobi.quarador.music.standard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;

import com.talmetec.Source;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import mobi.quarador.music.aggregate.FeedPageType;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

/** Rules the jobs rest on: 10 credits per star, deep-link parsing, fan mentions. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /**
     * The link prefix the tests append paths to; the NONE case below uses it without the trailing
     * slash, so that link has no path at all.
     */
    static final String APP = "quarador.android.a601nikitamirzani://open/";

    @Test
    public void boostNeedsTenCreditsPerStar() {
        // With 25 credits the test expects 2 stars (20 credits) to fit and 3 stars (30 credits)
        // not to, and 25 / 10 rounded down gives 2 available stars.
        SysApplication.getInstance().updateStarBalance(25);
        assertTrue(FanFeedUtils.hasEnoughCredit(2));
        assertFalse(FanFeedUtils.hasEnoughCredit(3));
        assertEquals(2, FanFeedUtils.getAvailableStarCount());
        // A zero balance must not cover even one star; it also leaves the shared balance at zero
        // for the tests that follow.
        SysApplication.getInstance().updateStarBalance(0);
        assertFalse(FanFeedUtils.hasEnoughCredit(1));
    }

    @Test
    public void deepLinkPathPicksThePage() {
        // A single segment after feed is expected to become the itemId "12" and select
        // SINGLE_PAGE.
        DeepLink post = DeepLinkParser.parseDeepLink2(APP + "feed/12");
        assertEquals(FeedPageType.SINGLE_PAGE, post.page);
        assertEquals("12", post.itemId);
        // A second id after the post id is expected to select COMMENT_PAGE instead.
        assertEquals(FeedPageType.COMMENT_PAGE, DeepLinkParser.parseDeepLink2(APP + "feed/12/34").page);
        // An empty query after the id must not change the chosen page.
        assertEquals(FeedPageType.SINGLE_PAGE, DeepLinkParser.parseDeepLink2(APP + "feed/12?").page);
        // Three ids under fanfeed, with the input query, are expected to give FANFEED_REPLY_PAGE.
        assertEquals(FeedPageType.FANFEED_REPLY_PAGE, DeepLinkParser.parseDeepLink2(APP + "fanfeed/5/6/7?input=true").page);
        assertEquals(FeedPageType.FANFEED_LIST_PAGE, DeepLinkParser.parseDeepLink2(APP + "fanfeed").page);
        assertEquals(FeedPageType.STAR_PAGE, DeepLinkParser.parseDeepLink2(APP + "star").page);
        // With no path after the host, the parser is expected to report NONE rather than fail.
        assertEquals(FeedPageType.NONE, DeepLinkParser.parseDeepLink2("quarador.android.a601nikitamirzani://open").page);
    }

    @Test
    public void postLinkOpensThePostAndBadIdsOpenNothing() {
        // A bare activity serves as the launcher; its shadow records every intent it starts.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Dispatch is tested while logged in; the shared flag is set back to false at the end.
        SysApplication.getInstance().setLoggedIn(true);
        DeepLinkParser.dispatchPage2(host, DeepLinkParser.parseDeepLink2(APP + "feed/12"), Source.deeplink);
        // getNextStartedActivity takes the oldest recorded intent off the queue, so the queue is
        // empty again after this line.
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(NotzzSinglePageActivity.class.getName(), opened.getComponent().getClassName());
        // A non-numeric id and a zero id are dispatched; neither is expected to open anything.
        DeepLinkParser.dispatchPage2(host, DeepLinkParser.parseDeepLink2(APP + "feed/abc"), Source.deeplink);
        DeepLinkParser.dispatchPage2(host, DeepLinkParser.parseDeepLink2(APP + "feed/0"), Source.deeplink);
        // Null shows that neither of the two dispatches above queued an intent, since the first
        // intent was already taken.
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
        SysApplication.getInstance().setLoggedIn(false);
    }

    @Test
    public void mentionIsSentAsPartAndShownClickable() throws Exception {
        Fan2FanManager mentions = Fan2FanManager.getInstance();
        // The manager is a shared instance, so mentions left by another test are dropped first.
        mentions.clear();
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("hi ");
        // Puts the caret after "hi ", so the mention goes in at position 3.
        field.setSelection(3);
        mentions.insertMention(7L, "Ann", field);
        field.append("!");
        // insertMention is expected to write "@Ann " with a trailing space at the caret, before
        // the appended "!".
        assertEquals("hi @Ann !", field.getText().toString());
        // The text is expected to split into three parts, with the middle one carrying the
        // mentioned user's id, 7.
        JSONArray parts = mentions.buildMessage(field.getText().toString());
        assertEquals(3, parts.length());
        assertEquals(7L, parts.getJSONObject(1).getLong("user_id"));
        // getStars gives the mentioned ids as text; one mention of user 7 gives "7".
        assertEquals("7", mentions.getStars());

        EditText reply = new EditText(RuntimeEnvironment.getApplication());
        // formatArticle is expected to put the author name and a space before the text rebuilt
        // from the JSON parts, giving "Bob hi @Ann !".
        CharSequence shown = mentions.formatArticle("Bob", parts.toString(), reply);
        assertEquals("Bob hi @Ann !", shown.toString());
        ClickableSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class);
        // Only the mention is expected to be clickable.
        assertEquals(1, spans.length);
        // Clicking the mention is expected to write "@Ann " into the empty reply field.
        spans[0].onClick(reply);
        assertEquals("@Ann ", reply.getText().toString());
        // Clearing drops the recorded mention, so getStars has no id left to give.
        mentions.clear();
        assertEquals("", mentions.getStars());
    }

    @Test
    public void videoLinkPlaysInTheEmbeddedPlayer() {
        // The videoId extra is expected to become the id in the embed URL, with autoplay turned
        // on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeViewActivity.class).putExtra("videoId", "abc123");
        YouTubeViewActivity player = Robolectric.buildActivity(YouTubeViewActivity.class, intent).setup().get();
        assertEquals("https://www.youtube.com/embed/abc123?autoplay=1", Shadows.shadowOf(player.webView).getLastLoadedUrl());
        // Without a videoId extra, the player is expected to finish at once.
        assertTrue(Robolectric.buildActivity(YouTubeViewActivity.class).setup().get().isFinishing());
    }
}
