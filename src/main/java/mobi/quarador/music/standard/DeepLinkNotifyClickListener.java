/*
 * Lets the deep-link tester post a local status notification whose tap opens SplashActivity with
 * the entered deep link, imitating a pushed message. The link is echoed to the result view, then
 * packed into an intent with action NOTIFICATION, a fixed message id and the DEEP_LINK_SCHEME
 * extra. That intent is wrapped in a PendingIntent and posted under notification id 1000.
 */
package mobi.quarador.music.standard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.reminder.SplashActivity;

final class DeepLinkNotifyClickListener implements View.OnClickListener {

    private final DeepLinkTesterActivity activity;

    @Override
    public void onClick(View view) {
        DeepLinkTesterActivity t = activity;

        t.resultText.setText("deeplink : " + t.getDeepLink());

        String deepLinkUrl = t.getDeepLink();

        // mock GCM with a status notification
        Context context = t.getApplicationContext();
        Intent notifyIntent = new Intent(context, SplashActivity.class);
        notifyIntent.setAction("NOTIFICATION");
        notifyIntent.putExtra("MESSAGE_ID", "9999");
        notifyIntent.putExtra("DEEP_LINK_SCHEME", deepLinkUrl);

        // The current time, cut to int, is the request code, so each tap gets a distinct
        // PendingIntent instead of reusing an earlier one that carries the old extras.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                notifyIntent, 0);

        String caption = "title";
        String subText = "sub title";
        boolean autoCancel = true;

        // The large icon is gcm_icon scaled to half the platform's large-icon width and height;
        // auto-cancel removes the notification once tapped.
        Notification notification = new Notification.Builder(context)
                .setContentTitle(caption)
                .setContentText(subText)
                .setSmallIcon(R.drawable.push_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(intent)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(
                                BitmapFactory.decodeResource(t.getResources(),
                                        R.drawable.gcm_icon),
                                (int) t.getResources().getDimension(
                                        android.R.dimen.notification_large_icon_width) / 2,
                                (int) t.getResources().getDimension(
                                        android.R.dimen.notification_large_icon_height) / 2,
                                false)).setStyle(new Notification.BigTextStyle().bigText(subText))
                .setAutoCancel(autoCancel)
                .build();

        ((NotificationManager) t.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1000, notification);
    }

    DeepLinkNotifyClickListener(DeepLinkTesterActivity activity) {
        this.activity = activity;
    }
}
