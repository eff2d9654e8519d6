/*
 * Records when each config update stage starts and ends and how it turned out, keyed by stage, so
 * callers can check whether a stage succeeded and print a timing report. A caller calls begin for
 * a stage, does the work, then calls end with a result; end does nothing unless begin ran first.
 */
package com.elderix.sdk.dimen;

import android.widget.Toast;

import com.elderix.sdk.SdkConfig;

import java.util.HashMap;

@SuppressWarnings("serial")
final class FlowMap extends HashMap<UpdateStage, FlowRecord> {
	
	final FlowOwner owner;
	
	FlowMap(FlowOwner owner) {
		
		super();
		
		this.owner = owner;
	}
	
	public final void begin(final UpdateStage stage) {
		
		// A repeated begin for the same stage keeps the first start time.
		if(!this.containsKey(stage)) {
			
			FlowRecord flowRecord = new FlowRecord(this.owner);
			flowRecord.stage = stage;
			flowRecord.startTime = System.currentTimeMillis();
			
			this.put(stage, flowRecord);
		}
	}
	
	public final void end(final UpdateStage stage, final UpdateResult result) {
		
		if(this.containsKey(stage)) {
			
			this.get(stage).result = result;
			this.get(stage).endTime = System.currentTimeMillis();
			
			// Only in debug builds and only on SUCCESS, a short toast naming the stage is posted
			// through the owner's handler.
			if(SdkConfig.debug && result == UpdateResult.SUCCESS) {
				this.owner.handler.post(new Runnable() {
					@Override
					public final void run() {
						Toast.makeText(owner.app.context, "Update config: " + stage.toString(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	
	public final boolean isSucceeded(UpdateStage stage) {
		
		// False for a stage that was never begun, and also for one that was begun but not yet
		// ended, since its result is still NONE.
		return this.containsKey(stage) &&
			(this.get(stage).result == UpdateResult.SUCCESS);
	}
	
	@Override
	public final String toString() {
		
		StringBuilder ret = new StringBuilder();
		
		if(this.size() > 0) {
			
			long accumulate = 0;
			
			for(FlowRecord record : this.values()) {
				
				ret.append(record).append("\n");
				// For example, records lasting 120 ms and 30 ms give Total Time[150 ms].
				accumulate += (record.endTime - record.startTime);
			}
			ret.append("Total Time").append("[").append(accumulate).append(" ms]").append("\n");
		}
		
		return ret.toString();
	}
}
