/*
 * Handles a tap on a OneSignal push notification. It reads the tapped action's type and, when the
 * payload carries additional data, the activityToBeOpened string, which stays null if that key is
 * missing.
 */
package OneSignal;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        String activityToBeOpened;

        if (data != null) {
            activityToBeOpened = data.optString("activityToBeOpened", null);

        }
    }
}
