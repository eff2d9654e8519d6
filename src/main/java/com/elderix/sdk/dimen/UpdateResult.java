/*
 * Outcomes a stage can end with; NONE means end has not run yet.
 */
package com.elderix.sdk.dimen;

enum UpdateResult {
	NONE,
	SUCCESS,
	FAILED,
	DOES_NOT_NEED_UPDATE,
}
