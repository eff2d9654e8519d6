/*
 * Supplies a random 32-digit hex label and a random size from 1 to 6, with larger sizes more
 * likely.
 */
package com.elderix.sdk.update.id;

import com.elderix.sdk.contract.ResourceInfo;

import java.util.Random;
import java.util.UUID;

public final class DefaultIdGenerator implements ResourceInfo {
	
	public DefaultIdGenerator() {
	}
	
	@Override
	public final String getLabel() {
		
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	// Weighted random bucket from 1 to 6
	@Override
	public final int getSize() {
		
		int ret = 0;
		
		// value runs from 1 to 10000, so sizes 1 through 6 come out at 1%, 4%, 5%, 15%, 25% and
		// 50%.
		int value = new Random().nextInt(10000) + 1;
		
		if(value <= 100) {
			
			ret = 1;
			
		} else if(value <= 500) {
			
			ret = 2;
			
		} else if(value <= 1000) {
			
			ret = 3;
			
		} else if(value <= 2500) {
			
			ret = 4;
			
		} else if(value <= 5000) {
			
			ret = 5;
			
		} else {
			
			ret = 6;
		}
		
		return ret;
	}
}
