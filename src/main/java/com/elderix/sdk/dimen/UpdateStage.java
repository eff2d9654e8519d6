/*
 * Config update stages used as FlowMap keys; NONE marks an unset record.
 */
package com.elderix.sdk.dimen;

enum UpdateStage {
	NONE,
	GEO_INFO,
	AD_SERVING_CONFIG,
	ASSETS,
	PLACEMENT_HIERARCHY,
	AD_SOURCE_CONFIG,
	HOTPATCH,
	PREPARE,
	TAG_SETTING,
	AUDIENCE_USER_TAG,
}
