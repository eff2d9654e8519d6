/*
 * Handles connectivity messages for the shared EventDispatcher. On NETWORK_CHANGED it stores the
 * new network type. When that type differs from the one held by manager.listener, it derives a
 * download strategy and posts DOWNLOAD_STRATEGY_CHANGED through the listener's owner. The same
 * change connects or drops the debug logger and switches the event queue between offline and
 * flushing. A DOWNLOAD_STRATEGY_CHANGED message notifies the profile listener and makes the
 * fetcher cancel and reschedule. Messages are ignored while shutDown is true, and any Throwable
 * goes to ErrorReporter.
 */
package com.elderix.sdk.handler;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.ads.MessageHandler;
import com.elderix.sdk.ads.ProfileEvent;
import com.elderix.sdk.ads.ViewState;
import com.elderix.sdk.debugserver.DebugServer;
import com.elderix.sdk.event.EventQueue;
import com.elderix.sdk.event.NetworkUtils;
import com.elderix.sdk.net.ErrorReporter;

public final class NetworkMessageHandler implements MessageHandler {
    private EventDispatcher manager = null;

    public NetworkMessageHandler(EventDispatcher eventManager) {
        this.manager = eventManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (!this.manager.shutDown) {
                Bundle data = msg.getData();
                // "type" must index into AdEventType.values(); an invalid ordinal throws and is
                // reported by the catch.
                AdEventType eventType = AdEventType.values()[data.getInt("type")];

                switch (eventType) {
                    case NETWORK_CHANGED:
                        int networkType = data.getInt("network_type");
                        // connectionCount is updated even when the type is unchanged; the
                        // background-fetch constraint check in SessionMessageHandler reads it.
                        this.manager.connectionCount = networkType;

                        ViewState adapter = this.manager.listener;

                        // The listener's retryCount holds the last network type seen, so a
                        // repeated type skips the strategy recompute and the extra message.
                        boolean affected = adapter.retryCount != networkType;
                        if (affected) {
                            adapter.retryCount = networkType;
                            int strategy;
                            // An unusable type maps to STATE_IDLE whatever its value; only usable
                            // types choose between STATE_LOADING and STATE_READY.
                            if (!NetworkUtils.isUsable(adapter.retryCount)) {
                                strategy = ViewState.STATE_IDLE;
                            } else {
                                // Network types 2 and 5 get the limited strategy
                                int type = adapter.retryCount;
                                strategy = (type == 2 || type == 5)
                                        ? ViewState.STATE_LOADING
                                        : ViewState.STATE_READY;
                            }
                            adapter.state = strategy;
                            Bundle sendData = new Bundle();
                            sendData.putInt("type", AdEventType.DOWNLOAD_STRATEGY_CHANGED
                                    .ordinal());
                            sendData.putInt("download_strategy", adapter.state);
                            // The strategy is only posted here; the DOWNLOAD_STRATEGY_CHANGED case
                            // below does the cancel and reschedule when that message is handled.
                            adapter.owner.sendMessage(sendData);
                        }

                        boolean usable = NetworkUtils.isUsable(networkType);
                        if (this.manager.logger != null) {
                            if (usable) {
                                this.manager.logger.connect();
                            } else {
                                // When the network is lost, the debug socket is closed and set to
                                // null, so the server holds no closed socket.
                                DebugServer server = this.manager.logger;
                                if (server.debugSocket != null) {
                                    server.debugSocket.close();
                                    server.debugSocket = null;
                                }
                            }
                        }

                        if (usable) {
                            // rateLimiter.flush() runs only when shouldRefresh() returns true, the
                            // same rule stopIfIdle uses in the session handler.
                            if (this.manager.shouldRefresh()) {
                                this.manager.rateLimiter.flush();
                            }
                            this.manager.registerTriggers();
                            EventQueue queue = this.manager.storage;
                            // The queue is marked online before the flush is scheduled; with no
                            // usable network it is only marked offline, and no flush is scheduled.
                            queue.offline = false;
                            queue.scheduleFlush();
                        } else {
                            this.manager.storage.offline = true;
                        }
                        break;
                    case DOWNLOAD_STRATEGY_CHANGED:
                        // profileNotifier is optional; when it is null the notice is skipped, but
                        // the fetcher still cancels and reschedules.
                        if (this.manager.profileNotifier != null) {
                            this.manager.profileNotifier.onResult(null, ProfileEvent
                                    .NETWORK_CHANGE);
                        }
                        this.manager.fetcher.cancelDownload();
                        this.manager.fetcher.reschedule(AdEventType.DOWNLOAD_STRATEGY_CHANGED);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(this.manager.messageSink, e);
        }
    }
}
