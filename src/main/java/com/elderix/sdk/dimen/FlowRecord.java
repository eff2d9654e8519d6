/*
 * Holds one stage's timing and outcome, set by FlowMap's begin and end and printed as one line of
 * its report.
 */
package com.elderix.sdk.dimen;

final class FlowRecord {
	
	final FlowOwner				owner;
	UpdateStage					stage;
	UpdateResult				result;
	long						startTime;
	long						endTime;
	
	FlowRecord(FlowOwner owner) {
		
		this.owner = owner;
		// Until begin and end set them, the record shows stage NONE, result NONE and zero times.
		this.stage = UpdateStage.NONE;
		this.result = UpdateResult.NONE;
		this.startTime = 0L;
		this.endTime = 0L;
	}
	
	@Override
	public final String toString() {
		
		StringBuilder ret = new StringBuilder();
		
		ret.append("Flow").append("[").append(this.stage.toString()).append("] ");
		ret.append("State").append("[").append(this.result).append("] ");
		ret.append("start").append("[").append(this.startTime).append("] ");
		ret.append("end").append("[").append(this.endTime).append("] ");
		// For example, start 1500 and end 1620 give total[120 ms].
		ret.append("total").append("[").append(this.endTime - this.startTime).append(" ms]");
		
		return ret.toString();
	}
}
