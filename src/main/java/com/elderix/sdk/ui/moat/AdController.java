package com.elderix.sdk.ui.moat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.TimerListener;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.moat.CardEventListener;
import com.elderix.sdk.moat.StringCallback;
import com.elderix.sdk.moat.TrackerApi;
import com.elderix.sdk.moat.VideoStateListener;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.ui.ProgressTracker;
import com.elderix.sdk.view.ListVisibilityView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The event hub of one ad view: it records the view's events (each non-repeatable event once),
 * passes them to the card's callback under the names DisplayAd maps, drives the third-party
 * trackers (Moat, IAS) with the video's play state, and measures viewability: while tracking it
 * checks every CHECK_INTERVAL ms how much of the view group is on screen, and once at least half
 * of it was on screen for minViewableDuration ms the viewable impression is told
 * (impressionCallbacks' onLog).
 */
public class AdController implements TimerListener
{
	/** The view's own events; BaseAdView calls them through eventListener. onComplete is a click. */
	public interface EventListener
	{
		void onShow();

		void onHide();

		void onPause(String label);

		void onResume(String label);

		void onComplete(String label);
	}

	static final long CHECK_INTERVAL = 200L;

	public Context context = null;
	public Handler handler = null;
	public boolean active = false;
	public boolean released = false;
	public boolean visibilityDriven = true;
	public boolean silentStart = true;
	public boolean checkScheduled = false;
	public boolean firstFrameSent = false;
	public String adId = null;
	public String landingUrl = null;
	public String label = null;
	public int displayMode = 1;
	public long minViewableDuration = 1000L;
	public long viewableDuration = 0L;
	public int viewablePercentage = 0;
	public ListVisibilityView viewGroup = null;
	public final List<TrackerApi> trackers = new ArrayList<TrackerApi>();
	public final List<StringCallback> impressionCallbacks = new ArrayList<StringCallback>();
	public EventListener eventListener = null;
	public Runnable checkRunnable = null;
	public Runnable trackingRunnable = null;

	private final AdData model;
	private CardCallback callback;
	private ProgressTracker progressTracker = null;
	private EventListener cardListener = null;
	private final List<VideoStateListener> videoStateListeners = new ArrayList<VideoStateListener>();
	private final Set<EventType> recorded = new HashSet<EventType>();
	private final List<View> attachedViews = new ArrayList<View>();
	private String contentId = null;
	private boolean tracking = false;
	private boolean timerPaused = false;
	private boolean playing = false;
	private boolean muted = false;
	private int position = 0;
	private long lastCheck = 0L;

	public AdController(Context context, ExpiryStore settings, AdData model, CardCallback callback)
	{
		this.context = context;
		this.model = model;
		this.callback = callback;
		this.active = context != null && model != null;
		this.handler = context != null ? new Handler(context.getMainLooper()) : null;

		if (settings != null)
		{
			this.minViewableDuration = settings.minViewableDuration;
		}

		this.eventListener = new Events();
		this.checkRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				AdController.this.checkScheduled = false;
				AdController.this.checkViewability();
			}
		};
		this.trackingRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (AdController.this.tracking && !AdController.this.released && AdController.this.handler != null)
				{
					AdController.this.checkViewability();
					AdController.this.handler.postDelayed(this, CHECK_INTERVAL);
				}
			}
		};
	}

	/**
	 * Returns false for an inactive controller, or for a non-repeatable event already recorded.
	 * Accepted events go to the callback.
	 */
	public boolean recordEvent(EventType type)
	{
		if (!this.active)
		{
			return false;
		}

		boolean first = this.recorded.add(type);
		if (!first && (this.model == null || !this.model.isRepeatable(type)))
		{
			return false;
		}

		CardCallback cb = this.callback;
		if (cb != null)
		{
			try
			{
				switch (type)
				{
				case CLICK:
					cb.onMessage(this.label);
					break;
				case MUTE:
					cb.onError(this.label);
					break;
				case UNMUTE:
					cb.onUrl(this.label);
					break;
				case REPLAY:
					cb.onTrack(this.label);
					break;
				case AD_MARKER_CLICK:
					cb.onAction();
					break;
				case VIEW_ATTACHED:
					cb.onReplay();
					break;
				default:
					break;
				}
			}
			catch (Exception e)
			{
				Logger.logException(e);
			}
		}

		return true;
	}

	public final boolean addTracker(TrackerApi tracker)
	{
		if (tracker == null || !this.active)
		{
			return false;
		}

		this.trackers.add(tracker);

		if (this.progressTracker != null)
		{
			tracker.setDuration(this.progressTracker.totalDuration);
		}

		return true;
	}

	/**
	 * Quartile events of the view's progress tracker reach the trackers; the view tells its own
	 * callback through the listeners it adds (BaseAdView.addProgressListener, setListener).
	 */
	public final void setProgressTracker(ProgressTracker tracker)
	{
		this.progressTracker = tracker;

		if (tracker == null)
		{
			return;
		}

		tracker.listeners.add(new CardEventListener()
		{
			@Override
			public void onStart()
			{
				for (TrackerApi t : AdController.this.trackers)
				{
					t.onStart(AdController.this.position);
				}
			}

			@Override
			public void onFirstQuartile()
			{
				AdController.this.progress();
			}

			@Override
			public void onMidpoint()
			{
				AdController.this.progress();
			}

			@Override
			public void onThirdQuartile()
			{
				AdController.this.progress();
			}

			@Override
			public void onComplete()
			{
				for (TrackerApi t : AdController.this.trackers)
				{
					t.onComplete(AdController.this.position);
				}
			}

			@Override
			public void onPause()
			{
				for (TrackerApi t : AdController.this.trackers)
				{
					t.onPause(AdController.this.position);
				}
			}

			@Override
			public void onResume()
			{
				for (TrackerApi t : AdController.this.trackers)
				{
					t.onPlaying(AdController.this.position);
				}
			}

			@Override
			public void onClose()
			{
				for (TrackerApi t : AdController.this.trackers)
				{
					t.onStop(AdController.this.position);
				}
			}

			@Override
			public void onMessages(List<String> messages)
			{
			}
		});
	}

	private void progress()
	{
		for (TrackerApi t : this.trackers)
		{
			t.onProgress(this.position);
		}
	}

	/** A second listener of the view's events, told after the controller's own handling. */
	public final void setListener(EventListener listener)
	{
		this.cardListener = listener;
	}

	public final void addVideoStateListener(VideoStateListener listener)
	{
		this.videoStateListeners.add(listener);
	}

	public final void setViewGroup(ListVisibilityView view)
	{
		this.viewGroup = view;
	}

	public final void attachView(View view)
	{
		if (view != null && !this.attachedViews.contains(view))
		{
			this.attachedViews.add(view);

			for (TrackerApi t : this.trackers)
			{
				t.onViewChanged(view);
			}

			this.recordEvent(EventType.VIEW_ATTACHED);
		}
	}

	/**
	 * A new content id means a new video in the same view: the play state starts over.
	 */
	public final void setContentId(String id)
	{
		boolean changed = this.contentId != null && !this.contentId.equals(id);
		this.contentId = id;

		if (changed)
		{
			this.recorded.clear();
			this.viewableDuration = 0L;
			this.firstFrameSent = false;
			for (VideoStateListener listener : new ArrayList<VideoStateListener>(this.videoStateListeners))
			{
				listener.onVideoChanged();
			}
		}
	}

	public final void startTracking()
	{
		if (this.active && !this.tracking && this.handler != null)
		{
			this.tracking = true;
			this.lastCheck = System.currentTimeMillis();
			this.handler.removeCallbacks(this.trackingRunnable);
			this.handler.post(this.trackingRunnable);
		}
	}

	public final void stopTracking()
	{
		this.pauseTracking();
		this.viewablePercentage = 0;
	}

	public final void pauseTracking()
	{
		this.tracking = false;

		if (this.handler != null)
		{
			this.handler.removeCallbacks(this.trackingRunnable);
		}
	}

	public final void pauseTimer()
	{
		if (!this.timerPaused && this.progressTracker != null && this.playing)
		{
			this.timerPaused = true;
			this.progressTracker.stop();
		}
	}

	public final void resumeTimer()
	{
		if (this.timerPaused && this.progressTracker != null)
		{
			this.timerPaused = false;
			this.progressTracker.start();
		}
	}

	/** The video plays (first start, resume, or repeat). */
	public final void show()
	{
		this.playing = true;
		this.timerPaused = false;

		if (this.progressTracker != null)
		{
			this.progressTracker.start();
		}
	}

	/** The video stopped. */
	public final void hide()
	{
		if (this.playing)
		{
			this.playing = false;

			if (this.progressTracker != null)
			{
				this.progressTracker.stop();
			}
		}
	}

	/** The video played to its end: the next show is a new cycle. */
	public final void prepare()
	{
		this.playing = false;

		for (TrackerApi t : this.trackers)
		{
			t.onAdEnd();
		}

		if (this.progressTracker != null)
		{
			this.progressTracker.reset();
		}
	}

	/** The user asked for a replay. */
	public final void onRestart()
	{
		this.recordEvent(EventType.REPLAY);
		this.prepare();
	}

	public final void mute()
	{
		if (!this.muted)
		{
			this.muted = true;

			for (TrackerApi t : this.trackers)
			{
				t.onVolumeChange(0.0);
			}

			if (this.playing)
			{
				this.recordEvent(EventType.MUTE);
			}
		}
	}

	public final void unmute()
	{
		if (this.muted)
		{
			this.muted = false;

			for (TrackerApi t : this.trackers)
			{
				t.onVolumeChange(1.0);
				t.onUnmute();
			}

			this.recordEvent(EventType.UNMUTE);
		}
	}

	/** A playback error of the video (its JSON); told to the callback as an ad error. */
	public final void reportError(String json)
	{
		if (this.active && this.callback != null)
		{
			try
			{
				this.callback.onWarn(json);
			}
			catch (Exception e)
			{
				Logger.logException(e);
			}
		}
	}

	@Override
	public final void onTick(int positionMs)
	{
		this.position = positionMs;

		if (this.progressTracker != null)
		{
			this.progressTracker.onTick(positionMs);
		}
	}

	@Override
	public final void reset()
	{
		this.position = 0;
	}

	/**
	 * Measures the on-screen share of the view group; counts viewable time at 50% or more.
	 */
	final void checkViewability()
	{
		long now = System.currentTimeMillis();
		long elapsed = Math.max(0L, now - this.lastCheck);
		this.lastCheck = now;

		View view = this.viewGroup;
		int percent = 0;
		if (view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0)
		{
			Rect rect = new Rect();
			if (view.getGlobalVisibleRect(rect))
			{
				percent = (int) (100L * rect.width() * rect.height() / ((long) view.getWidth() * view.getHeight()));
			}
		}

		this.viewablePercentage = percent;

		if (percent >= 50)
		{
			this.viewableDuration += elapsed;

			if (this.viewableDuration >= this.minViewableDuration && this.recordEvent(EventType.VIEWABLE_IMPRESSION))
			{
				for (StringCallback cb : this.impressionCallbacks)
				{
					cb.onLog(this.label);
				}
			}
		}
		else
		{
			this.viewableDuration = 0L;
		}
	}

	public final void cleanup()
	{
		this.tracking = false;
		this.playing = false;
		this.impressionCallbacks.clear();
		this.videoStateListeners.clear();
		this.attachedViews.clear();
		this.cardListener = null;
		this.callback = null;
		this.progressTracker = null;
	}

	/** The controller's own handling of the view's events, then the card's listener. */
	final class Events implements EventListener
	{
		@Override
		public void onShow()
		{
			AdController.this.startTracking();

			if (AdController.this.cardListener != null)
			{
				AdController.this.cardListener.onShow();
			}
		}

		@Override
		public void onHide()
		{
			AdController.this.pauseTracking();

			if (AdController.this.cardListener != null)
			{
				AdController.this.cardListener.onHide();
			}
		}

		@Override
		public void onPause(String label)
		{
			if (AdController.this.cardListener != null)
			{
				AdController.this.cardListener.onPause(label);
			}
		}

		@Override
		public void onResume(String label)
		{
			if (AdController.this.cardListener != null)
			{
				AdController.this.cardListener.onResume(label);
			}
		}

		/** A click on the view. */
		@Override
		public void onComplete(String label)
		{
			AdController.this.recordEvent(EventType.CLICK);

			if (AdController.this.cardListener != null)
			{
				AdController.this.cardListener.onComplete(label);
			}
		}
	}
}
