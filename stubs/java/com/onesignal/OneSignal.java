// Stand-in for OneSignal's SDK, the client of a push service that can't be had here. It is the
// device's push channel: the player id is made once on the device and kept; a push handed to
// push() for that id reaches the received handler on the main thread, and open() reaches the
// opened handler.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public final class OneSignal {
    public interface NotificationOpenedHandler { void notificationOpened(OSNotificationOpenResult result); }
    public interface NotificationReceivedHandler { void notificationReceived(OSNotification notification); }
    public interface IdsAvailableHandler { void idsAvailable(String userId, String registrationId); }

    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static String playerId;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        final String id = playerId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The registration id is always null in this stub.
                handler.idsAvailable(id, null);
            }
        });
    }

    /** A push arriving for the device with this player id; others are not for this device. */
    public static void push(String toPlayerId, String title, final JSONObject additionalData) {
        if (toPlayerId == null || !toPlayerId.equals(playerId) || receivedHandler == null) return;
        final OSNotification notification = new OSNotification();
        notification.payload.title = title;
        notification.payload.additionalData = additionalData;
        final NotificationReceivedHandler handler = receivedHandler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.notificationReceived(notification);
            }
        });
    }

    /** The user opening a notification that arrived. */
    public static void open(OSNotification notification) {
        if (openedHandler == null) return;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        openedHandler.notificationOpened(result);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        Builder(Context context) { this.context = context; }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler h) { opened = h; return this; }
        public Builder setNotificationReceivedHandler(NotificationReceivedHandler h) { received = h; return this; }

        public void init() {
            SharedPreferences prefs = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            playerId = prefs.getString("player_id", null);
            if (playerId == null) {
                // This stub makes the id on the device; OneSignal's player id is assigned by its
                // server when the device registers.
                playerId = UUID.randomUUID().toString();
                prefs.edit().putString("player_id", playerId).apply();
            }
            openedHandler = opened;
            receivedHandler = received;
        }
    }
}
