/*
 * Parses a timestamped set of tag entries from JSON into a map keyed by each entry's id. A missing
 * "tags" array, or any entry that fails, makes the result null.
 */
package com.elderix.sdk.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TagSnapshot {
	public long updatedTime;
	private Map<String, TagEntry> tags = null;
	
	public TagSnapshot() {
		this.tags = new HashMap<String, TagEntry>();		
	}
	
	public static TagSnapshot fromJson(JSONObject jRoot) {
		TagSnapshot d = null;
		try {
			d = new TagSnapshot();			
			// A missing "updated_time" leaves 0.
			d.updatedTime = jRoot.optLong("updated_time");			
			final JSONArray jTags = jRoot.optJSONArray("tags");
			if ( jTags == null ) throw new Exception();
			
			final int n = jTags.length();
			for ( int i = 0 ; i < n ; ++i ) {
				final TagEntry t = TagEntry.fromJson(jTags.getJSONObject(i));
				// A later entry with the same id replaces the earlier one.
				d.tags.put(t.id, t);
			}						
		} catch ( Exception e ) {
			d = null;
		}				
		return d;
	}	

}
