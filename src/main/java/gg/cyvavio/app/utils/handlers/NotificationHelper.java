/*
 * Builds notifications with a random id and posts them. The id also serves as the request code of
 * a one-shot PendingIntent that opens the caller's intent. Every notification gets a delete intent
 * that broadcasts to PushDeleteBroadcastReceiver when the user dismisses it. On Android O and
 * later, sendNotification first registers the general channel and posts a platform
 * Notification.Builder result bound to that channel. Below O it posts the NotificationCompat
 * builder.
 */
package gg.cyvavio.app.utils.handlers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import gg.cyvavio.app.R;

import java.util.Random;

/**
 * Builds and shows app notifications.
 */

public class NotificationHelper extends ContextWrapper {

    public static final String GENERAL_CHANNEL_ID = "gg.cyvavio";
    public static final String GENERAL_CHANNEL_NAME = "CYVAVIO MAIN";

    public static final String CHAT_CHANNEL_ID = "gg.cyvavio.chat";
    public static final String TEAM_CHAT_CHANNEL_ID = "gg.cyvavio.chat_team";
    public static final String CLAN_CHAT_CHANNEL_ID = "gg.cyvavio.chat_clan";
    public static final String TOURNAMENT_CHAT_CHANNEL_ID = "gg.cyvavio.chat_tournament";

    public static final String CHAT_VOICE_CHANNEL_ID = "gg.cyvavio.chat_voice";
    public static final String CHAT_VOICE_CHANNEL_NAME = "CYVAVIO Voice Chats";

    public static final String NOTIFICATION_DATA = "notification_data";

    public static final String ACTION_REPLY = "cyvavio.action_reply";
    public static final String ACTION_MARK_READ = "cyvavio.action_mark_read";
    public static final String EXTRA_TEXT_REPLY = "qextra_text_reply";

    /**
     * The NotificationManager is looked up once here and reused by sendNotification,
     * sendNotificationNew and cancel; sentTime is kept as given.
     */
    public NotificationHelper(Context base, long sentTime) {
        super(base);
        this.sentTime = sentTime;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private NotificationManager notificationManager;
    private final long sentTime;

    /**
     * One random id from code() is used both as the PendingIntent request code and as the
     * notification id. If two sends draw the same number, the later notification replaces the
     * earlier one, and its PendingIntent reuses the earlier slot.
     */
    public void sendNotification(Intent intent, String title, String body) {
        int code = code();
        // FLAG_ONE_SHOT lets the content intent fire only once, so a second tap on a stale copy
        // does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, code, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notification = getNotificationCompat(pendingIntent, title, body);


        // The dismiss intent and request code 0 are the same on every call, so all notifications
        // share one delete PendingIntent, and each dismissal reaches the same receiver.
        Intent dismissIntent = new Intent(this, PushDeleteBroadcastReceiver.class);
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, dismissIntent, 0);
        // The compat builder is only posted on the pre-O branch; on O and later,
        // sendNotificationNew builds its own notification with the same title, body, content
        // intent and delete intent.
        notification.setDeleteIntent(pendingDeleteIntent);


        //send notif....
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            sendNotificationNew(code, pendingIntent, pendingDeleteIntent, title, body);
        else
            notificationManager.notify(code, notification.build());
    }

    /**
     * Removes the notification posted under the given id; ids come from code(), so the caller must
     * already hold the id it wants gone.
     */
    public void cancel(int id) {
        notificationManager.cancel(id);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void sendNotificationNew(int code, PendingIntent pendingIntent, PendingIntent deleteIntent, String title, String body) {
        // A channel is created on every send. Re-creating a channel with an existing id keeps the
        // user's settings for it, so this repeated call does not undo changes made by the user.
        NotificationChannel notificationChannel = new NotificationChannel(GENERAL_CHANNEL_ID, GENERAL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(notificationChannel);

        // The delete intent is attached here because getNotification does not set one.
        notificationManager.notify(code, getNotification(pendingIntent, title, body).setDeleteIntent(deleteIntent).build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getNotification(PendingIntent pendingIntent, String title, String body) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id must match the one registered in sendNotificationNew, or the notification
        // has no channel to post to.
        return new Notification.Builder(getApplicationContext(), GENERAL_CHANNEL_ID)
                .setSmallIcon(getNotificationIcon())
                .setColor(32148)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{250, 300, 800}).setContentIntent(pendingIntent);
    }

    /**
     * Pre-O counterpart of getNotification with the same content, sound, vibration pattern and
     * auto-cancel. It uses the builder constructor that takes no channel id.
     */
    public NotificationCompat.Builder getNotificationCompat(PendingIntent pendingIntent, String title, String body) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setColor(32148)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{250, 300, 800})
                .setContentIntent(pendingIntent);
    }

    /**
     * Variant for a custom collapsed layout: it sets no title or text, since the RemoteViews
     * supply the content. It asks for maximum priority to rank high on older releases.
     */
    public NotificationCompat.Builder getNotificationCompat(PendingIntent pendingIntent, RemoteViews collapsedView) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat
                .Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setCustomContentView(collapsedView)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(32148)
                .setAutoCancel(true).
                        setSound(defaultSoundUri)
                .setVibrate(new long[]{250, 300, 800})
                .setContentIntent(pendingIntent);
    }

    /**
     * A new Random on each call yields an id from 0 to 9998 inclusive.
     */
    private int code() {
        // random notification id
        return ((new Random()).nextInt(9999));
    }

    private int getNotificationIcon() {
        return R.drawable.ic_cyvavio_silhouette;
    }
}
