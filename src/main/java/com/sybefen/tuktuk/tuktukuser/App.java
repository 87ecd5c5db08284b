package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicVariables;

import Models.Notify;
import Models.UserLogin;

import OneSignal.NotificationOpenedHandler;
import OneSignal.NotificationReceivedHandler;

import Utils.MyObserver;
import Utils.PrefSingleton;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;

/**
 * Sets up what every screen relies on: preferences, the image loader, the push channel, and the
 * connectivity watch that keeps PublicVariables._isHasInternet current and tells the observer.
 */
public class App extends Application {

    private MyObserver observer = new MyObserver();
    // The hotspot tab showing, carried by each connectivity Notify.
    private int hotspotTab = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        PrefSingleton.getInstance().Initialize(this);
        // A saved user's requests carry the device id it signed in with, in every new process.
        UserLogin user = UserLogin.getInstance().getUser();
        if (user != null) {
            PublicVariables._DEVICE_UUID = user.getDevice_id();
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                PrefSingleton.getInstance().write("player_id", userId);
            }
        });

        PublicVariables._isHasInternet = isConnected();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = isConnected();
                if (connected != PublicVariables._isHasInternet) {
                    PublicVariables._isHasInternet = connected;
                    observer.sendNotifiy(new Notify(1, hotspotTab, connected));
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public MyObserver getObserver() {
        return observer;
    }

    public void setHotspotTab(int hotspotTab) {
        this.hotspotTab = hotspotTab;
    }
}
