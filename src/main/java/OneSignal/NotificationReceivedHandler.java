/*
 * Reacts to each incoming OneSignal notification by refreshing either the notification screen or
 * the main badge. It then logs the payload's type value when the notification carries additional
 * data that includes that key.
 */
package OneSignal;

import android.util.Log;

import com.sybefen.tuktuk.tuktukuser.FragmentNotification;
import com.sybefen.tuktuk.tuktukuser.MainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        String customKey;
        // If the notification fragment is on screen it reloads itself; otherwise only the main
        // screen badge is refreshed.
        FragmentNotification instance = FragmentNotification.getInstance() ;
        if (instance.isVisible()) instance.refresh() ;
        else MainActivity.refreshBadge() ;
        // additionalData is null for notifications sent without custom data, so the lookup is
        // skipped; optString with a null fallback returns null when the type key is absent, which
        // suppresses the log line.
        if (data != null) {
            customKey = data.optString("type", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
        }
    }
}
