/*
 * Hosts the play panel's buttons and sends a tap on the panel through analytics before clicking
 * the play button. The buttons, currentPage and handled are static, so setPage works without an
 * instance and shares this state with every panel. It only clicks once playButton is non-null;
 * until then it only records events.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.EventMessage;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

import com.amplitude.api.Amplitude;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayPanelLayout extends LinearLayout {
    PlayPanelActionListener playlistClickListener;
    public static ImageButton playButton;
    public static ImageButton skipButton;
    public static ImageButton closeButton;

    public PlayPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public void setBtnPlaylistClickListener(PlayPanelActionListener listener) {
        playlistClickListener = listener;
    }
    /**
     * Holds the page passed to the current setPage call and falls back to MainPage after each
     * call.
     */
    static PlayPanelPage currentPage = PlayPanelPage.MainPage;
    static boolean handled = false;
    // Tracks the tap for the given page, then forwards it to the play button.
    public static void setPage(PlayPanelPage page)
    {
        currentPage = page;
        switch (currentPage)
        {

            // On MainPage the event name follows the playback flag: Pause while playing, Play
            // otherwise.
            case MainPage:
                AmplitudeTracker.track(SysApplication.getInstance().playing?"Pause":"Play");
                handled=true;
                break;
            // On NotzzPage a tap while playing logs a pause. Otherwise it first posts nativeAdMute
            // on the default EventBus and then logs a play. Each case also logs a
            // FeedPlayerWidgetTap event whose onstate is pause or play.
            case NotzzPage:
                if (SysApplication.getInstance().playing) {
                    // JSONObject.put declares JSONException. If it throws, only the Amplitude
                    // event is lost, because the tracker call before it has already run.
                    try {
                        AmplitudeTracker.track("NotzzPause");
                        Amplitude.getInstance().logEvent("FeedPlayerWidgetTap", (new JSONObject()).put("onstate", "pause"));
                    } catch (JSONException e) {
                        new StringBuilder("FeedPlayerWidgetTap pause e = ").append(e);
                    }


                } else {
                    try {
                        EventBus.getDefault().post(new EventMessage(EventType.nativeAdMute));
                        AmplitudeTracker.track("NotzzPlay");
                        Amplitude.getInstance().logEvent("FeedPlayerWidgetTap", (new JSONObject()).put("onstate", "play"));
                    } catch (JSONException e) {
                        new StringBuilder("FeedPlayerWidgetTap play e = ").append(e);
                    }
                }
                handled=true;
                break;
        }
        // Resetting here means the given page only affects this one tap.
        currentPage = PlayPanelPage.MainPage;
        // While playButton is null, the click is skipped and only the tracked events remain.
        if(playButton!=null)
        {
            playButton.performClick();
        }
    }
}
