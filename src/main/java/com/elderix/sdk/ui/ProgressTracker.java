package com.elderix.sdk.ui;

import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.TimerListener;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.moat.CardEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Follows the play position of a card's video (onTick gets the position in ms). It tells its
 * listeners of start, the quartiles, complete, pause/resume and the progress trigger items
 * reached; one made by create also tells the card's callback of video start (onExpand), progress
 * (onSizeChanged) and end (onCollapse). reset starts a new cycle, so a replay is tracked again.
 */
public class ProgressTracker implements TimerListener
{
	public int totalDuration = 0;
	public boolean autoStart = false;
	public final List<CardEventListener> listeners = new ArrayList<CardEventListener>();

	private final JSONArray items;
	private final boolean[] itemSent;
	private CardCallback callback = null;
	private boolean running = false;
	private boolean startSent = false;
	private boolean endSent = false;
	private int quartile = 0;
	private int position = 0;

	/**
	 * items: the progress trigger's items, each {"offset": ms, "tags": [..] or "tag": ".."}.
	 */
	public ProgressTracker(int duration, JSONArray items)
	{
		this.totalDuration = duration;
		this.items = items;
		this.itemSent = new boolean[items != null ? items.length() : 0];
	}

	public static ProgressTracker create(AdData model, CardCallback callback)
	{
		int duration = model != null && model.hasAsset(AssetKey.VIDEO) ? ((VideoAsset) model.getAsset(AssetKey.VIDEO)).duration : 0;
		ProgressTracker tracker = new ProgressTracker(duration, null);
		tracker.callback = callback;
		return tracker;
	}

	/**
	 * Start (or resume after stop): start is told once per cycle, a later call is a resume.
	 */
	public void start()
	{
		if (this.running)
		{
			return;
		}

		this.running = true;

		if (!this.startSent)
		{
			this.startSent = true;
			for (CardEventListener listener : new ArrayList<CardEventListener>(this.listeners))
			{
				listener.onStart();
			}

			if (this.callback != null)
			{
				this.callback.onExpand();
			}
		}
		else
		{
			for (CardEventListener listener : new ArrayList<CardEventListener>(this.listeners))
			{
				listener.onResume();
			}
		}
	}

	public void stop()
	{
		if (this.running)
		{
			this.running = false;

			if (!this.endSent)
			{
				for (CardEventListener listener : new ArrayList<CardEventListener>(this.listeners))
				{
					listener.onPause();
				}
			}
		}
	}

	@Override
	public void onTick(int positionMs)
	{
		if (!this.running || this.endSent || positionMs < 0)
		{
			return;
		}

		this.position = positionMs;

		if (this.callback != null && this.totalDuration > 0)
		{
			this.callback.onSizeChanged(Math.min(positionMs, this.totalDuration), this.totalDuration);
		}

		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < this.itemSent.length; i++)
		{
			JSONObject item = this.items.optJSONObject(i);
			if (item != null && !this.itemSent[i] && positionMs >= item.optInt("offset", 0))
			{
				this.itemSent[i] = true;
				JSONArray itemTags = item.optJSONArray("tags");
				for (int j = 0; itemTags != null && j < itemTags.length(); j++)
				{
					tags.add(itemTags.optString(j));
				}

				if (item.has("tag"))
				{
					tags.add(item.optString("tag"));
				}
			}
		}

		if (!tags.isEmpty())
		{
			for (CardEventListener listener : new ArrayList<CardEventListener>(this.listeners))
			{
				listener.onMessages(tags);
			}
		}

		if (this.totalDuration <= 0)
		{
			return;
		}

		// Quartiles are told in order, each once, even when a tick skips past several.
		int reached = (int) Math.min(4, (long) positionMs * 4 / this.totalDuration);
		while (this.quartile < reached)
		{
			this.quartile++;
			for (CardEventListener listener : new ArrayList<CardEventListener>(this.listeners))
			{
				switch (this.quartile)
				{
				case 1:
					listener.onFirstQuartile();
					break;
				case 2:
					listener.onMidpoint();
					break;
				case 3:
					listener.onThirdQuartile();
					break;
				default:
					listener.onComplete();
					break;
				}
			}
		}

		if (this.quartile == 4)
		{
			this.endSent = true;
			this.running = false;

			if (this.callback != null)
			{
				this.callback.onCollapse();
			}
		}
	}

	/**
	 * A new cycle: a tracker stopped between its start and its end is rewound (listeners hear
	 * onClose).
	 */
	@Override
	public void reset()
	{
		boolean rewound = this.startSent && !this.endSent && this.position > 0;
		this.running = false;
		this.startSent = false;
		this.endSent = false;
		this.quartile = 0;
		this.position = 0;

		for (int i = 0; i < this.itemSent.length; i++)
		{
			this.itemSent[i] = false;
		}

		if (rewound)
		{
			for (CardEventListener listener : new ArrayList<CardEventListener>(this.listeners))
			{
				listener.onClose();
			}
		}
	}
}
