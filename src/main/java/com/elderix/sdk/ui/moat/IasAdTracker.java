package com.elderix.sdk.ui.moat;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.elderix.sdk.model.AdData;
import com.elderix.sdk.moat.AdType;
import com.elderix.sdk.moat.TrackerApi;
import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

/**
 * IAS viewability tracker of one ad view. Made only for ads whose tracking config has an "ias"
 * object; the IAS library itself is not part of this build, so the tracker keeps the view's
 * tracking state and logs what it would report.
 */
public final class IasAdTracker implements TrackerApi
{
	private final String name;
	private final AdType mediaType;
	private View adView = null;
	private boolean started = false;
	private int duration = 0;

	private IasAdTracker(String name, AdType mediaType)
	{
		this.name = name;
		this.mediaType = mediaType;
	}

	/**
	 * Null without a context, an ad, or an "ias" entry in the ad's tracking config.
	 */
	public static IasAdTracker create(Context context, Handler handler, AdData adData, AdType mediaType)
	{
		if (context == null || adData == null || adData.getTrackingConfig() == null)
		{
			return null;
		}

		JSONObject config = adData.getTrackingConfig().optJSONObject("ias");
		if (config == null)
		{
			return null;
		}

		return new IasAdTracker("IAS_" + config.optString("anId", ""), mediaType);
	}

	private void log(String event, int pos)
	{
		Logger.logTagged("IAS", "%s %s %s at %d/%d", this.name, this.mediaType, event, pos, this.duration);
	}

	@Override public void release() { this.stop(); this.adView = null; }
	@Override public String getName() { return this.name; }
	@Override public boolean isLinear() { return this.mediaType == AdType.VIDEO; }
	@Override public boolean isStarted() { return this.started; }
	@Override public void setAdView(View adView) { this.adView = adView; }
	@Override public void start(boolean emitEvent) { this.started = this.adView != null; if (emitEvent) this.log("start", 0); }
	@Override public void stop() { if (this.started) { this.started = false; this.log("stop", 0); } }
	@Override public void setGroup(String group) {}
	@Override public void setPlacement(String placement) {}
	@Override public void onReady() { this.log("ready", 0); }
	@Override public void trackVideoAd() {}
	@Override public void onStart(int pos) { this.log("video start", pos); }
	@Override public void onPause(int pos) { this.log("pause", pos); }
	@Override public void onPlaying(int pos) { this.log("playing", pos); }
	@Override public void onComplete(int pos) { this.log("complete", pos); }
	@Override public void onStop(int pos) { this.log("video stop", pos); }
	@Override public void onProgress(int pos) { this.log("progress", pos); }
	@Override public void onAdEnd() { this.log("ad end", 0); }
	@Override public void onUnmute() { this.log("unmute", 0); }
	@Override public void onVolumeChange(double percent) {}
	@Override public void onVolumeSet(double percent) {}
	@Override public void onViewChanged(View view) { this.adView = view; }
	@Override public void setDuration(int duration) { this.duration = duration; }
}
