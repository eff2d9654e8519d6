/*
 * Keeps long counters per key in memory, seeding each key on its first read from the store's
 * counters map, or 0, and writing updates through to both the store's storage and its counters
 * map; counter reads and writes are synchronized.
 */
package com.elderix.sdk.moat;

import android.content.Context;

import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.model.PlacementInfo;

import java.util.HashMap;
import java.util.Map;

public final class CounterCache {

	public Context			context	= null;

	public AdStore			store	= null;

	private Map<String, Long> cache = new HashMap<String, Long>();

	public CounterCache(Context context, AdStore store)
	{
		this.context = context;
		this.store = store;
	}

	/**
	 * After the first read of a key the cached value is returned, so changes made directly to
	 * store.counters elsewhere are not seen here.
	 */
	public final synchronized long getCounter(String key) {
		long counter = 0;
		if (!cache.containsKey(key)) {
			if (store != null && store.counters.containsKey(key)) {
				counter = store.counters.get(key);
			}
			cache.put(key, counter);
		} else{
			counter = cache.get(key);
		}

		return counter;
	}

	/**
	 * Synchronized like getCounter, and it needs a non-null store.
	 */
	public final synchronized void putCounter(String key, long counter) {
		cache.put(key, counter);

		store.storage.putLong(key, counter);
		store.counters.put(key, (int) counter);
	}

	public final PlacementInfo getModel(String pid) {
		return store.getPlacement(pid);
	}

	public static String makeKey(String pid, String group) {
		return (group == null) ? pid : (pid + "-" + group);
	}

}
