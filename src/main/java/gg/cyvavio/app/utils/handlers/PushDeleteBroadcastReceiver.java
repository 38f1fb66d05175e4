/*
 * Logs a "notification_dismissed" analytics event when a notification's delete intent fires.
 */
package gg.cyvavio.app.utils.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amplitude.api.Amplitude;

public class PushDeleteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Amplitude.getInstance().logEvent("notification_dismissed");
}
}
