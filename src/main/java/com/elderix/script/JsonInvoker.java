/*
 * Callback that takes a function name and JSON parameters and returns a JSON result.
 */
package com.elderix.script;

import org.json.JSONObject;

public interface JsonInvoker {
	public JSONObject invoke(String funcName, JSONObject parameters);
}
