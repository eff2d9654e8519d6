package com.elderix.sdk;

import com.intowow.sdk.__AdListener;

/**
 * Events of a native ad, forwarded to the app's listener (the same events as __AdListener).
 */
interface NativeAdEventListener extends __AdListener {
}
