/*
 * Hands HTTP tasks to a shared executor and returns at once; the task's callback or handler
 * receives each result. Default headers are loaded from the config store on first use and reused
 * after that. Every public method is synchronized, which keeps that lazy load to one thread at a
 * time.
 */
package com.elderix.sdk.download;

import com.elderix.sdk.dimen.AdStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class HttpRequestManager {
	ExecutorService executor = null;
	Map<String, String> headers = null;
	AdStore configStore = null;

	public HttpRequestManager(ExecutorService paramExecutorService,
			AdStore paramAdStore) {
		this.executor = paramExecutorService;
		this.configStore = paramAdStore;
	}

	public final synchronized void get(String paramString1,
			String paramString2, JsonCallback paramJsonCallback) {
		this.executor.execute(new HttpGetTask(paramString1, paramString2,
				paramJsonCallback, getDefaultHeaders()));
	}

	public final synchronized void post(String paramString,
			JSONObject paramJSONObject, JsonCallback paramJsonCallback) {
		this.executor.execute(new HttpPostTask(paramString, paramJSONObject,
				paramJsonCallback, getDefaultHeaders()));
	}

	/**
	 * The default headers are copied first and the caller's map second, so the caller wins on
	 * clashes. paramMap must be non-null, because putAll throws on null.
	 */
	public final synchronized void getWithHeaders(String paramString1,
			String paramString2, ResponseHandler paramResponseHandler,
			Map<String, String> paramMap) {
		ExecutorService localExecutorService = this.executor;
		Map localMap1 = getDefaultHeaders();
		HashMap localHashMap = new HashMap();
		if (localMap1 != null) {
			localHashMap.putAll(localMap1);
		}
		localHashMap.putAll(paramMap);
		localExecutorService.execute(new HttpPostTask2(paramString1,
				paramString2, paramResponseHandler, localHashMap));
	}

	public final synchronized void fetch(String paramString,
			ResponseHandler paramResponseHandler) {
		this.executor.execute(new HttpGetTask2(paramString,
				paramResponseHandler, getDefaultHeaders()));
	}

	/**
	 * The headers are cached after the first call. If the store returns null, it is asked again on
	 * the next call.
	 */
	private Map<String, String> getDefaultHeaders() {
		if (this.headers == null) {
			this.headers = this.configStore.getRequestHeaders();
		}
		return this.headers;
	}
}
