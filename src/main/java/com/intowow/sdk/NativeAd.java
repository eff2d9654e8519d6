package com.intowow.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.NativeAd2;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.model.AdData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Public face of com.elderix.sdk.NativeAd2: a native ad whose texts and icon the app lays out, and
 * whose video plays in a MediaView.
 */
public class NativeAd implements Ad {

    /**
     * An image asset of the ad: where it is and its size.
     */
    public static class Image {

        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Plays the ad's card (video, image...) inside the app's layout. The options map takes the
     * card options (AUTO_CONTROL_VOLUME, HIDE_WIFITAG, HIDE_SPEAKER, HIDE_COUNTDOWN,
     * VIDEO_AUTO_REPEAT, HIDE_AD_ICON, SILENT_START...).
     */
    public static class MediaView extends RelativeLayout {

        private final Map<String, Object> options;
        private BaseAdView card;

        public MediaView(Context context, Map<String, Object> options) {
            super(context);
            this.options = options;
        }

        public void setNativeAd(NativeAd nativeAd) {
            if (card != null) {
                card.release();
                removeAllViews();
                card = null;
            }
            if (nativeAd == null || !nativeAd.isValid()) {
                return;
            }
            NativeAd2 ad = nativeAd.ad;
            if (options != null && options.get("VIDEO_AUTO_REPEAT") instanceof Boolean) {
                ad.setIsVideoAutoRepeat((Boolean) options.get("VIDEO_AUTO_REPEAT"));
            }
            card = ad.createCard(getContext());
            if (card == null) {
                return;
            }
            card.setOptions(options);
            // the card builds its views at this view's width, then sits in it
            android.view.ViewGroup.LayoutParams params = getLayoutParams();
            card.setWidth(params != null ? params.width : 0);
            card.prepare();
            addView(card.getView());
            if (isAttachedToWindow()) {
                card.showAd();
            }
        }

        /**
         * True while the card's audio is off.
         */
        public boolean isMute() {
            return card == null || !card.canAutoStart();
        }

        /**
         * Turns the card's audio off; the card reports it to the ad's listener (onAdMute).
         */
        public void mute() {
            if (card != null && card.canAutoStart()) {
                card.onAutoStart();
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (card != null) {
                card.showAd();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            if (card != null) {
                card.hideAd();
            }
            super.onDetachedFromWindow();
        }
    }

    /** The app's handler of ad links; the SDK holds it weakly, so it is kept here. */
    private static AdUrlLoadingListener urlLoadingListener;

    /**
     * Hands the app's handler of ad links to the started SDK, once it is set up: it is asked first
     * on each click and may open the page itself.
     */
    public static void setAdUrlLoadingListener(Context context, final AdUrlLoadingListener listener) {
        urlLoadingListener = listener;
        final AdSdk sdk = AdSdk.getInstance(context);
        sdk.postTask(new com.elderix.sdk.contract.Task() {
            @Override
            public void execute() {
                sdk.setAdHost(listener);
            }
        });
    }

    final NativeAd2 ad;

    public NativeAd(Context context, String placement) {
        ad = new NativeAd2(context, placement);
    }

    public void setAdListener(final AdListener listener) {
        ad.setAdListener(new __AdListener() {
            @Override
            public void onError(AdError error) {
                listener.onError(NativeAd.this, error);
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(NativeAd.this);
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked(NativeAd.this);
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression(NativeAd.this);
            }

            @Override
            public void onAdMute() {
                listener.onAdMute(NativeAd.this);
            }

            @Override
            public void onAdUnmute() {
                listener.onAdUnmute(NativeAd.this);
            }

            @Override
            public void onVideoStart() {
                listener.onVideoStart(NativeAd.this);
            }

            @Override
            public void onVideoEnd() {
                listener.onVideoEnd(NativeAd.this);
            }

            @Override
            public void onVideoProgress(int currentPosition, int totalDuration) {
                listener.onVideoProgress(NativeAd.this, totalDuration, currentPosition);
            }
        });
    }

    public void loadAd(long timeout) {
        ad.loadLater(timeout);
    }

    /**
     * True once an ad has loaded and until destroy.
     */
    public boolean isValid() {
        return ad.getAdData() != null && !ad.isDestroyed();
    }

    public boolean hasVideoContent() {
        return ad.isVideoAd();
    }

    public void registerViewForInteraction(View view) {
        ad.registerViewForInteraction(view);
    }

    public void unregisterView() {
        ad.unregisterView();
    }

    public String getAdTitle() {
        return ad.getTitle();
    }

    public String getAdBody() {
        return ad.getDescription();
    }

    public String getAdCallToAction() {
        return ad.getCallToAction();
    }

    public Image getAdIcon() {
        return ad.getIcon();
    }

    public void destroy() {
        ad.destroy();
    }

    @Override
    public int getAdId() {
        AdData data = ad.getAdData();
        return data == null ? 0 : data.getAdId();
    }

    @Override
    public String getCampaignId() {
        AdData data = ad.getAdData();
        return data == null ? null : data.campaignId;
    }

    @Override
    public int getPlace() {
        return ad.getPlaceIndex();
    }

    @Override
    public String getToken() {
        return ad.getToken();
    }

    @Override
    public String getPlacement() {
        return ad.getPlacement();
    }

    /**
     * Loads the image (a local file path or an http(s) URL) off the main thread and shows it in
     * the view. Does nothing for a null image or view.
     */
    public static void downloadAndDisplayImage(final Image image, final ImageView view) {
        if (image == null || view == null || image.getUrl() == null) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(image.getUrl());
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    static Bitmap decode(String path) {
        String lower = path.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return BitmapFactory.decodeFile(path);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
