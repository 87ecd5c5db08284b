// Stand-in for Facebook's SDK LoginButton, in front of a sign-in service that can't be had here:
// a click signs this device in at once and hands the registered callback an access token that
// is made once on the device and kept.
package com.facebook.login.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.UUID;

public class LoginButton extends Button implements View.OnClickListener {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Permissions are ignored in this stub; the SDK's button asks for them at sign-in.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) return;
        SharedPreferences prefs = getContext().getSharedPreferences("facebook-login", Context.MODE_PRIVATE);
        String token = prefs.getString("access_token", null);
        if (token == null) {
            token = "fb-" + UUID.randomUUID();
            prefs.edit().putString("access_token", token).apply();
        }
        callback.onSuccess(new LoginResult(new AccessToken(token)));
    }
}
