/*
 * Runs on the given Looper and forwards each Message to the handler that EventDispatcher.handlers
 * maps to msg.what. Unmapped types are ignored, and any Throwable is reported through messageSink.
 */
package com.elderix.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elderix.sdk.net.ErrorReporter;

final class MessageDispatchHandler extends Handler {

   final EventDispatcher dispatcher;

   MessageDispatchHandler(EventDispatcher dispatcher, Looper loop) {
      super(loop);
      this.dispatcher = dispatcher;
   }

   @Override public final void handleMessage(Message msg) {
      try {
         MessageHandler handler = dispatcher.handlers.get(msg.what);
         
         if (null != handler) {
            handler.handleMessage(msg);
         }
      } catch (Throwable t) {
         ErrorReporter.report(dispatcher.messageSink, t);
      }
   }
}
