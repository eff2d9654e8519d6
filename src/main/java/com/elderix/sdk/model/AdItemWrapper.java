/*
 * Wraps either a parsed ad item or an ad-network metrics object so callers can read priority,
 * duration and count the same way. Each getter asks the item first, then the metrics object, and
 * returns 0 when neither is set.
 */
package com.elderix.sdk.model;

import com.elderix.sdk.adnetwork.AdMetrics;

public final class AdItemWrapper {
	public AdMetrics ad = null;
	public AdData item = null;
	public double weight = 1.0;
	public String placement = null;
	public AdCreative group = null;
	public boolean isForecast = false;
	public String label = null;
	public AdCreative creative = null;
	public boolean enabled = false;
	public double score = 0.0;

	public AdItemWrapper(AdMetrics ad, double weight) {
		this.ad = ad;
		this.weight = weight;
	}

	public AdItemWrapper(AdData item) {
		this.item = item;
	}

	public final int getPriority() {
		if (this.item != null) {
			return this.item.getPriority();
		} else if (this.ad != null) {
			return this.ad.priority;
		}
		return 0;
	}

	public final int getDuration() {
		if (this.item != null) {
			return this.item.getDuration();
		} else if (this.ad != null) {
			return (int) this.ad.duration;
		}
		return 0;
	}

	public final int getCount() {
		if (this.item != null) {
			return this.item.getCount();
		} else if (this.ad != null) {
			return this.ad.count;
		}

		return 0;
	}

	/**
	 * Only an item supplies a total; a wrapper built from metrics alone always reports 0.
	 */
	public final long getTotal() {
		if (this.item != null) {
			return this.item.getTotal();
		}
		return 0;
	}

	@Override
	public final String toString() {
		int timing = 0;
		if (this.item != null) {
			// A timing of -1 falls back to the item's count. With no creative and nothing wrapped,
			// the text is "[][0]".
			timing = this.item.getTiming() != -1 ? this.item.getTiming() : this.item.getCount();
		} else if (this.ad != null) {
			timing = this.ad.count;
		}
		return new StringBuilder("[").append(this.creative != null ? this.creative.id : "").append("][").append(timing).append("]").toString();
	}
}
