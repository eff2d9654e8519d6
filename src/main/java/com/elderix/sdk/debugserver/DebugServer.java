/*
 * Keeps one WebSocket connection to a debug server and uses it to report device details, traces
 * and SDK events, and to answer commands the server sends. Outgoing work runs on a single-thread
 * executor, so the connect attempt, the login message queued by onReady and later sends run one at
 * a time in submission order. connect builds a WebSocketClient whose constructor calls back
 * onReady, which stores the socket, registers this object for messages and pongs, and queues the
 * login. Incoming text reaches onMessage: text containing "snapshot" leads to an HTTP post of a
 * state snapshot, while JSON commands get client-reply messages built from the ad repository,
 * stored settings and the creative directory.
 */
package com.elderix.sdk.debugserver;

import android.content.Context;
import android.util.SparseArray;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.adnetwork.stats.CampaignState;
import com.elderix.sdk.adnetwork.stats.FreqCap;
import com.elderix.sdk.adnetwork.stats.UnitStat;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.StoredData;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.AppInfo;
import com.elderix.sdk.net.Callback;
import com.elderix.sdk.net.DeviceInfo;
import com.elderix.sdk.net.HttpPoster;
import com.elderix.sdk.net.Logger;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DebugServer implements EventSink, PongListener, MessageListener,
		ConnectionListener {
	/**
	 * Raised and cleared by the connect task while it holds lock; isConnected waits on lock while
	 * it is true.
	 */
	boolean				connecting = false;
	/**
	 * Stays null until onReady hands over a socket; every send task checks it through isConnected
	 * before writing.
	 */
	public WebSocketClient	debugSocket = null;
	/**
	 * A single thread, so queued tasks never overlap and run in the order they were submitted.
	 */
	private ExecutorService		executor = null;
	Context					context = null;
	AdStore					settings = null;
	EventDispatcher			store = null;
	SdkContext				tracker = null;
	String					deviceId = null;
	String					serverUrl = null;
	/**
	 * Guards connecting and the handover of debugSocket, and serves as the monitor for wait and
	 * notifyAll.
	 */
	Object lock = null;
	
	/**
	 * deviceId is copied once here, so messages carry the value present at construction; the
	 * snapshot path reads settings.deviceId directly instead.
	 */
	public DebugServer(Context context, AdStore settings, EventDispatcher store, SdkContext tracker) {
		this.context = context;
		this.settings = settings;
		this.store = store;
		this.tracker = tracker;
		this.deviceId = settings.deviceId;
		this.lock = new Object();
		this.executor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * A URL stored in settings wins over the expiry store's URL; if neither is set, serverUrl
	 * keeps any value an earlier call stored, and with no value at all nothing is scheduled.
	 */
	public final void connect()  {
		String url = settings.getServerUrl();
		// if no url is stored, fall back to the one of the expiry store
		ExpiryStore e = settings.getExpiryStore();
		if (null != url) {
			serverUrl = url;
		} else if (null != e && null != e.url) {
			serverUrl = e.url;
		}
		
		if (null != serverUrl) {
			this.executor.execute(new Runnable() {
				
				@Override
				public void run() {
					// When a socket already exists the task does nothing, so repeated connect
					// calls do not open a second connection.
					if (!isConnected()) {	
						synchronized (lock) {
							connecting = true;
							if (SdkConfig.debug) {
								Logger.warn(String.format("Connecting to debug server [%s][protocol = %s]", serverUrl, "intowow"));
							}
							// The constructor blocks through TCP connect, retries and handshake,
							// and on success calls onReady on this same thread before returning;
							// the object is not kept here because onReady stores it.
							new WebSocketClient(serverUrl, "intowow", DebugServer.this);
							// the attempt is over, whether it succeeded or not
							connecting = false;
							lock.notifyAll();
						}
					} 
					
				}
			});
		}
	}
	
	@Override
	public final void onReady(WebSocketClient socket) {
		// Called from inside connect's task, which already holds lock on this thread; the monitor
		// is reentrant, so this does not block.
		synchronized (lock) {
			connecting = false;
			
			if (SdkConfig.debug) {
				Logger.warn("Debug server connected");
			}
			
			this.debugSocket = socket;
			this.debugSocket.messageListener = this;
			this.debugSocket.pongListener = this;
			lock.notifyAll();
		
			// Queued behind the connect task on the single thread, so it runs only after that task
			// has cleared connecting and released lock.
			this.executor.execute(new Runnable() {			
				@Override
				public void run() {
					if (isConnected()) {
						try {
							AdUrls.getStorageDirs(context);
							JSONObject message = new JSONObject();
							
							message.put("device_id", deviceId);
							message.put("type", "login");
							message.put("ot", 0);
							message.put("level", DeviceInfo.getLevel());
							message.put("dpi", DeviceInfo.getDpi());
							message.put("geo_id", settings.getGeoId());
							message.put("geo_group_id", settings.getGeoGroupId());
							message.put("screen_width", DeviceInfo.getScreenWidth());
							message.put("screen_height", DeviceInfo.getScreenHeight());
							message.put("cr", AppInfo.getCarrier(context));
							message.put("dm", AppInfo.getDeviceModel());
							message.put("mf", AppInfo.getManufacturer());
							message.put("max_storage", AdUrls.getMaxStorage());
							// Directory sizes of the asset and creative folders are reported next
							// to the maximum allowed storage.
							message.put("asset_storage", AdUrls.getDirSize(AdUrls.getStorageDirs(context).assetDir));
							message.put("creative_storage", AdUrls.getDirSize(AdUrls.getStorageDirs(context).creativeDir));
							
							debugSocket.sendText(message.toString());
						} catch (Exception e) {
							if (SdkConfig.debug) {
								Logger.logException(e);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Waits while a connect attempt is marked in progress, then reports whether onReady has set a
	 * socket; any exception, such as an interrupt during the wait, yields false.
	 */
	final boolean isConnected() {
		boolean connected = false;
		try {
			synchronized (lock) {
				if (this.connecting) {
					this.lock.wait();
				}
			}
			connected = null != debugSocket;
		} catch (Exception e) {
			//do nothing
		}
		return connected;
	}
	
	/**
	 * The timestamp is taken when the task runs, not when sendTrace is called.
	 */
	public void sendTrace(final String trace) {
		this.executor.execute(new Runnable() {			
			@Override
			public void run() {
				if (isConnected()) {
					try {
						JSONObject message = new JSONObject();
						
						message.put("device_id", deviceId);
						message.put("type", "trace");
						message.put("message", trace);
						message.put("time", System.currentTimeMillis());
						
						debugSocket.sendText(message.toString());
					} catch (Exception e) {
						if (SdkConfig.debug) {
							Logger.logException(e);
						}
					}		
				}
			}
		});
	}
	
	@Override
	public void sendEvent(final JSONObject event) {
		// The message is built in the initializer, on the caller's thread at submission time, so
		// the event is serialized as it was then and the time is the call time.
		this.executor.execute(new Runnable() {
			String message = null;
			{
				try {
					JSONObject mess = new JSONObject();
					mess.put("device_id", deviceId);
					mess.put("type", "event");
					mess.put("message", event.toString());
					mess.put("time", System.currentTimeMillis());
					message = mess.toString();
				} catch (Exception e) {
					if (SdkConfig.debug) {
						Logger.logException(e);
					}
				}
			}
			
			@Override
			public void run() {
				if (isConnected()) {
					// message stays null when building it failed, and then nothing is sent.
					if (null != message) {
						try {
							debugSocket.sendText(message);
						} catch (Exception e) {
							if (SdkConfig.debug) {
								Logger.logException(e);
							}
						}
					} 
				}
			}
		});
	}

	@Override
	public void onPong(String message) {
		if (SdkConfig.debug) {
			Logger.warn("Receive pong message : " + message);
		}
	}
	

	@Override
	public void onMessage(String message) {
		try {
			final String stm = message;
			// Unlike the other logs in this class, this one is not gated by SdkConfig.debug.
			Logger.warn("String available : %s", stm);
			
			// A plain substring test on the raw text, done before any JSON parsing, so any message
			// containing "snapshot" anywhere takes this branch.
			if (stm.indexOf("snapshot") != -1) {
				if (null != store) {
					executor.execute(new Runnable() {
						final String encodedUrl = "http%3A%2F%2Fsnapshot-api.example%2Fapi%2F1%2FSnapshots";
						
						@Override
						public void run() {
							if (isConnected()) {
								try {
									if (null != settings) {
										HttpPoster poster = new HttpPoster(
												SdkConfig.debug,
												tracker.getHeaders());
										// The stored URL is percent-encoded and is decoded as
										// UTF-8 before posting.
										String url = URLDecoder.decode(
												encodedUrl, "utf-8");

										SparseArray<JSONObject> adLists = store.adRepository.getAdLists(); 
										
										JSONObject adListMap = new JSONObject();
										// Keys are the integer ad list ids turned into strings; an
										// entry that fails to be added is skipped and the rest are
										// kept.
										for (int i = 0 ; i < adLists.size() ; i++) {
											try {
												adListMap.put(String.valueOf(adLists.keyAt(i)), adLists.valueAt(i));
											} catch (Exception e) {
												//do nothing
											}
										}
										
										JSONObject snapshot = AppInfo
												.buildSnapshot(
														store.context,
														settings.deviceId,
														settings.advertisingId,
														store.adRepository
																.getUnitStats(),
														store.adRepository
																.getCampaignStates(),
														store.adRepository
																.getFreqCaps(),
														settings.session
																.getTimestamp(),
														settings.getStoredData(),
														store.adEventHandler.placementCounts,
														settings.loadString(".serving_cfg"),
														settings.loadString(".ph_cfg"),
														adListMap.toString(),
														store.adRepository
																.getAdSource());
										// send the snapshot
										JSONObject body = new JSONObject();
										body.put("snapshot", snapshot);
										poster.postJson(url, body,
												new Callback() {
													@Override
													public void onSuccess() {
														// do nothing
													}
												});
									}
								} catch (Exception e) {
									if (SdkConfig.debug) {
										Logger.logException(e);
									}
								}
							}

						}
					});

				}

			} else {
				// Any other text must be a JSON object with a "type" field; otherwise the parse
				// throws and the outer catch logs it in debug builds.
				JSONObject ob = new JSONObject(stm);
				String type = ob.getString("type");
				
				if (type.equals("command")) {
					String command = ob.getString("message");
					// Both "message" and "replyTo" are required, so a command without replyTo is
					// dropped by the outer catch.
					String replyTo = ob.getString("replyTo");
					
					// Every reply carries uid, type client-reply and the echoed command and
					// replyTo, so the server can match it to its request.
					if (command.equals("database")) {
						this.executor.execute(new Runnable() {	
							@Override
							public void run() {
								if (isConnected()) {
									try {
										JSONObject message = new JSONObject();
										message.put("uid", deviceId);
										message.put("type", "client-reply");
										message.put("command", command);
										message.put("replyTo", replyTo);
										
										JSONObject payload = new JSONObject();
										
										// first add resps
										JSONArray resps = new JSONArray();
										// Each stored response is parsed and read through AdData
										// to get its campaign id; an entry that fails is logged,
										// even outside debug builds, and left out while the others
										// are still sent.
										SparseArray<String> re = store.adRepository.getResponses();
										for (int i = 0 ; i < re.size() ; i++) {
											JSONObject resp = new JSONObject();
											resp.put("resp_id", re.keyAt(i));
											
											try {
												JSONObject ob = new JSONObject(re.valueAt(i));
												AdData data = AdData.fromJson(ob);
												data.setRespId(re.keyAt(i));
												resp.put("resp", ob);
												resp.put("campaign_id", data.campaignId);
												
												resps.put(resp);
											} catch (Exception e) {
												Logger.logException(e);
											}
										}
										payload.put("resps", resps);
										
										// add unit stats
										JSONArray stats = new JSONArray();
										for (UnitStat s : store.adRepository.getUnitStats()) {
											JSONObject unitStat = new JSONObject();
											unitStat.put("unit_id", s.unitId);
											unitStat.put("date", s.date);
											unitStat.put("request", s.request);
											unitStat.put("response", s.response);
											stats.put(unitStat);
										}
										payload.put("unitStats", stats);
										
										// add campaign states
										JSONArray states = new JSONArray();
										for (CampaignState state : store.adRepository.getCampaignStates()) {
											JSONObject camp = new JSONObject();
											camp.put("campaign_id", state.campaignId);
											camp.put("status", state.status);
											camp.put("reused", state.reused);
											camp.put("total_file_size", state.totalFileSize);
											camp.put("last_view", state.lastView);
											camp.put("total_impression", state.totalImpression);
											camp.put("total_click", state.totalClick);
											camp.put("allowed_impression", state.allowedImpression);
										
											states.put(camp);
										}
										payload.put("states", states);
										
										// freq_cap
										JSONArray freqCaps = new JSONArray();
										for (FreqCap cap : store.adRepository.getFreqCaps()) {
											JSONObject json = new JSONObject();
											
											json.put("label_name", cap.labelName);
											json.put("first_view", cap.firstView);
											json.put("impressions", cap.impressions);
											json.put("sliding_window", cap.slidingWindow);
											
											freqCaps.put(json);
										}
										payload.put("freqCaps", freqCaps);
										
										message.put("message", payload);
										
										debugSocket.sendText(message.toString());
									} catch (Exception e) {				
										if (SdkConfig.debug) {
											Logger.logException(e);
										}
									}
								}
							}
						});
					} else if (command.equals("storage")) {
						this.executor.execute(new Runnable() {
							
							@Override
							public void run() {
								if (isConnected()) {
									try {
										JSONObject message = new JSONObject();
										message.put("uid", deviceId);
										message.put("type", "client-reply");
										message.put("command", command);
										message.put("replyTo", replyTo);
										
										JSONArray assets = new JSONArray();	
										// When storage is unavailable or the creative directory
										// does not exist, an empty array is sent.
										if (AdUrls.isStorageAvailable()) {
											File storageDir = new File(AdUrls.getStorageDirs(context).creativeDir);
											 if (storageDir.exists()) {
												 for (File file : storageDir.listFiles()) {
													 JSONObject asset = new JSONObject();
													 asset.put("name", file.getName());
													 asset.put("size", file.length());
													 asset.put("updated_time", file.lastModified());
													 
													 assets.put(asset);
												 }
											 }
										}
										message.put("message", assets);										
										debugSocket.sendText(message.toString());
									} catch (Exception e) {			
										if (SdkConfig.debug) {
											Logger.logException(e);
										}
									}
								}
							}
						});
					} else if (command.equals("request_history")) {
						this.executor.execute(new Runnable() {
							@Override
							public void run() {
								if (isConnected()) {
									try {
										JSONObject data = new JSONObject();
										data.put("uid", deviceId);
										data.put("type", "client-reply");
										data.put("command", command);
										data.put("replyTo", replyTo);

										JSONObject message = new JSONObject();
										// Missing stored data and a missing pending map are both
										// reported as empty objects, so the reply always has both
										// keys.
										StoredData sd = settings.getStoredData();
										if (null != sd) {
											message.put("stored", StoredData.toJson(sd));
										} else {
											message.put("stored", new JSONObject());
										}

										Map<String, Integer> pending = store.adEventHandler.placementCounts;
										if (null != pending) {
											JSONObject events = new JSONObject();
											for (String key : pending.keySet()) {
												events.put(key, pending.get(key));
											}
											message.put("pending", events);
										} else {
											message.put("pending", new JSONObject());
										}

										data.put("message", message);
										debugSocket.sendText(data.toString());
									} catch (Exception e) {
										if (SdkConfig.debug) {
											Logger.logException(e);
										}
									}
								}
							}
						});
					} else if (command.equals("configuration")) {
						this.executor.execute(new Runnable() {

							@Override
							public void run() {
								if (isConnected()) {
									try {
										JSONObject data = new JSONObject();
										data.put("uid", deviceId);
										data.put("type", "client-reply");
										data.put("command", command);
										data.put("replyTo", replyTo);

										JSONObject message = new JSONObject();
										String servingCfg = settings
												.loadString(".serving_cfg");
										String phCfg = settings
												.loadString(".ph_cfg");
										String adSource = store.adRepository
												.getAdSource();

										// Each configuration is included only when stored; a
										// stored string that is not valid JSON throws and drops
										// the whole reply.
										if (null != servingCfg) {
											message.put("serving_cfg",
													new JSONObject(servingCfg));
										}

										if (null != phCfg) {
											message.put("ph_cfg", new JSONObject(
													phCfg));
										}

										if (null != adSource) {
											message.put("ad_source",
													new JSONObject(adSource));
										}

										SparseArray<JSONObject> adLists = store.adRepository.getAdLists(); 
										
										JSONObject adListMap = new JSONObject();
										for (int i = 0 ; i < adLists.size() ; i++) {
											try {
												adListMap.put(String.valueOf(adLists.keyAt(i)), adLists.valueAt(i));
											} catch (Exception e) {
												//do nothing
											}
										}
										
										message.put("ad_lists", adListMap);
		
										data.put("message", message);
										debugSocket.sendText(data.toString());
									} catch (Exception e) {
										if (SdkConfig.debug) {
											Logger.logException(e);
										}

									}
								}
							}
						});
					} else if (command.equals("cleanup")) {
						// cleanup is accepted but not handled
					}
				} else if (type.equals("ping")) {
					// Answered at once on the calling thread, bypassing the executor and
					// isConnected; if debugSocket is still null the send throws and is logged
					// below.
					try {
						JSONObject pong = new JSONObject();
						pong.put("type", "pong");
						debugSocket.sendText(pong.toString());
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			}
		} catch (Exception e) {
			if (SdkConfig.debug) {
				Logger.logException(e);
			}
		}
	}
}
