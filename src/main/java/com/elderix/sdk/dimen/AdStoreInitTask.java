/*
 * Runnable that calls setup on an AdStore only while its adManager is still null, logging any
 * exception instead of letting it escape the thread.
 */
package com.elderix.sdk.dimen;

import com.elderix.sdk.net.Logger;

final class AdStoreInitTask implements Runnable {

	final AdStore store;
	
	AdStoreInitTask(AdStore store) {
		this.store = store;
	}
	
	@Override
	public final void run() {
		
		try {
			
			if (null == this.store.adManager) {
				
				this.store.setup();
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
