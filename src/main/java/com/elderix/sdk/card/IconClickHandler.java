/*
 * Opens the icon's click URL when the icon is tapped, then reports the action through the ad
 * view's callback.
 */
package com.elderix.sdk.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.intowow.sdk.WebViewActivity;

final class IconClickHandler implements View.OnClickListener
{
    final BaseAdView adView;
    
    IconClickHandler(final BaseAdView adView) {
        this.adView = adView;
    }
    
    @Override
    public final void onClick(final View v) {
        final boolean isWebUrl = this.adView.iconClickUrl.toLowerCase().startsWith("http://") || this.adView.iconClickUrl.toLowerCase().startsWith("https://");
        // Web URLs go to the in-app WebViewActivity only when the icon link is enabled; in every
        // other case the URL is handed to the system.
        if (this.adView.iconLinkEnabled && isWebUrl) {
            final Intent intent = new Intent();
            intent.setClass(this.adView.context, WebViewActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets startActivity work from a
            // context that is not an Activity.
            intent.addFlags(268435456);
            final Bundle b = new Bundle();
            b.putString("mUrlPath", this.adView.iconClickUrl);
            intent.putExtras(b);
            this.adView.context.startActivity(intent);
        }
        else {
            final Uri uri = Uri.parse(this.adView.iconClickUrl);
            // ACTION_VIEW lets the system pick the app that handles the URI, such as a browser or
            // an app store.
            final Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(268435456);
            this.adView.context.startActivity(intent);
        }
        // The callback hears the action whichever way the URL was opened.
        if (this.adView.callback != null) {
            this.adView.callback.onAction();
        }
    }
}
