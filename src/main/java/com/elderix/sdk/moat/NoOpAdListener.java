/*
 * An empty Marker implementation with no state or behavior.
 */
package com.elderix.sdk.moat;

import com.elderix.sdk.contract.Marker;

public final class NoOpAdListener implements Marker{

	public NoOpAdListener() {

	}
}
