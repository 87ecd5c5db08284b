/*
 * Signs the user in either with email and password or through Facebook, then stores the returned
 * user and opens the main screen. Both paths build a SignInUpModel carrying the device's Android
 * ID and a time value one hour ahead, show a progress bar, and send it with a request builder; on
 * success the "result" object goes to saveUserLogin. saveUserLogin fills the UserLogin singleton
 * from that object and, ten seconds later, sends the stored notification player id to the server.
 * The Facebook path completes only because onActivityResult forwards results to the
 * CallbackManager that the login button's callback is registered with. Server error bodies with a
 * "result" text are shown as toasts.
 */
package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;
import Configs.PublicVariables;
import Configs.Validations;

import Models.SignInUpModel;
import Models.UserLogin;

import Requesters.LoginFacebookRequest;
import Requesters.LoginRequest;
import Requesters.NotificationPlayerIDRequest;

import Utils.PrefSingleton;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText tf_email = null;
    private EditText tf_password = null;
    private Button btn_signin = null;
    private Button btn_signin_fb = null;
    private TextView tv_signup = null;
    private ProgressBar pbLogin = null;
    CallbackManager callbackManager;

    private LoginButton loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrefSingleton is initialized first because the timer started in saveUserLogin later
        // reads the player id from it.
        PrefSingleton.getInstance().Initialize(this);
        // The Facebook SDK is set up before setContentView inflates the layout that holds the
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login_final);


        // Receives activity results in onActivityResult and dispatches them to the callback
        // registered on loginButton below.
        callbackManager = CallbackManager.Factory.create();

        loginButton = (LoginButton) findViewById(R.id.login_button);

        tf_email = (EditText) findViewById(R.id.tf_email);
        tf_password = (EditText) findViewById(R.id.tf_password);

        btn_signin = (Button) findViewById(R.id.btn_signin);
        // This visible button only forwards its click to loginButton; see onClick.
        btn_signin_fb = (Button) findViewById(R.id.btn_signin_fb);
        tv_signup = (TextView) findViewById(R.id.tv_signup);
        SpannableString content = new SpannableString("SIGN UP");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv_signup.setText(content);

        pbLogin = (ProgressBar) findViewById(R.id.pbLogin);

        btn_signin.setOnClickListener(this);
        tv_signup.setOnClickListener(this);
        btn_signin_fb.setOnClickListener(this);

        // Only the email read permission is requested from Facebook.
        List<String> permissionNeeds = Arrays.asList("email");

        loginButton.setReadPermissions(permissionNeeds);

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The Facebook access token takes the place of email and password in the model
                // sent to the server.
                String accessToken = loginResult.getAccessToken().getToken();
                Log.i("accessToken", "received");

                try {

                    // Stored globally because saveUserLogin copies it into the saved user as its
                    // device id.
                    PublicVariables._DEVICE_UUID = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                    // Current time plus 60 * 60 * 1000 = 3,600,000 ms, one hour ahead, sent as the
                    // signature in decimal string form.
                    Long tsLong = System.currentTimeMillis() + 60 * 60 * 1000;
                    String ts = tsLong.toString();

                    SignInUpModel signInUpModel = new SignInUpModel(accessToken);
                    signInUpModel.setDeviceid(PublicVariables._DEVICE_UUID);
                    signInUpModel.setSignature(ts);

                    PublicFunctions.setLoading(LoginActivity.this, pbLogin, true);

                    LoginFacebookRequest.with(LoginActivity.this, signInUpModel)
                            .setOnErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    PublicFunctions.setLoading(LoginActivity.this, pbLogin, false);
                                    error.printStackTrace();
                                    try {

                                        if (error.networkResponse.statusCode == 400) {

                                        }
                                        // The error body is read as JSON with a "result" message;
                                        // if parsing fails, or there is no network response, the
                                        // exception is caught and the generic toast is shown.
                                        String body = new String(error.networkResponse.data);
                                        JSONObject msg = new JSONObject(body);
                                        String _result = msg.getString("result");
                                        PublicFunctions.ToastShort(getApplicationContext(), _result);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!..." );
                                    }

                                }
                            })
                            .execute(new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    try {

                                        PublicFunctions.setLoading(LoginActivity.this, pbLogin, false);

                                        // The "result" object holds the user; if saveUserLogin
                                        // throws for a missing _id or access_token, the bar is
                                        // hidden and the screen does not change.
                                        JSONObject user = response.getJSONObject("result");
                                        saveUserLogin(user);
                                        PublicFunctions.changeSence(MainActivity.class, getApplicationContext());
                                        LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } catch (JSONException e) {
                                        pbLogin.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                System.out.println("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println("onError");
                PublicFunctions.ToastShort(getBaseContext(),"Please check your internet connection");
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("tuktuk", "onActivityResult" );
        // Without this forwarding the Facebook callback registered in onCreate is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Checks run in order: empty email, empty password, then email format, and only the first
        // failing one is shown.
        if (id == R.id.btn_signin) {

            if (PublicFunctions.isEmpty(tf_email)) {
                PublicFunctions.ToastShort(getApplicationContext(), "Please Input Email");
            } else if (PublicFunctions.isEmpty(tf_password)) {
                PublicFunctions.ToastShort(getApplicationContext(), "Please Input Password");
            } else if (!Validations.isValidEmail(tf_email.getText().toString())) {
                PublicFunctions.ToastShort(getApplicationContext(), "Invalid Email Address");
            } else {

                try {

                    PublicVariables._DEVICE_UUID = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                    Long tsLong = System.currentTimeMillis() + 60 * 60 * 1000;
                    String ts = tsLong.toString();

                    SignInUpModel signInUpModel = new SignInUpModel(
                            tf_email.getText().toString(), tf_password.getText().toString());
                    signInUpModel.setDeviceid(PublicVariables._DEVICE_UUID);
                    signInUpModel.setSignature(ts);

                    PublicFunctions.setLoading(LoginActivity.this, pbLogin, true);

                    LoginRequest.with(LoginActivity.this, signInUpModel)
                            .setOnErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    PublicFunctions.setLoading(LoginActivity.this, pbLogin, false);

                                    try {

                                        if (error.networkResponse.statusCode == 400) {

                                        }
                                        String body = new String(error.networkResponse.data);
                                        JSONObject msg = new JSONObject(body);
                                        String _result = msg.getString("result");
                                        PublicFunctions.ToastShort(getApplicationContext(), _result);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!..." );
                                    }

                                    error.printStackTrace();
                                }
                            })
                            .execute(new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    try {
                                        PublicFunctions.setLoading(LoginActivity.this, pbLogin, false);

                                        JSONObject user = response.getJSONObject("result");
                                        saveUserLogin(user);

                                        // Unlike the Facebook path, this passes the true flag and
                                        // the user JSON as a string to changeSence.
                                        PublicFunctions.changeSence(MainActivity.class, getApplicationContext(), true, user.toString());
                                        LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        Log.d("tuktuk", "login response received");


                                    } catch (JSONException e) {
                                        PublicFunctions.setLoading(LoginActivity.this, pbLogin, false);
                                        e.printStackTrace();
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else if (id == R.id.tv_signup) {
            PublicFunctions.changeSence(SignupActivity.class, getBaseContext());
            LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else if (id == R.id.btn_signin_fb) {
            // Triggers the Facebook LoginButton, whose login result comes back through
            // onActivityResult.
            loginButton.performClick();
        }
    }

    /**
     * Sends the notification player id; only a 400 response with a JSON "result" is shown as a
     * toast, other failures are logged, and a successful response's "result" object is only
     * parsed.
     */
    private void submitPlayerID(String player_id) {
        try {

            NotificationPlayerIDRequest.with(LoginActivity.this, player_id)
                    .setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            try {
                                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                                    String body = new String(error.networkResponse.data);
                                    JSONObject msg = new JSONObject(body);
                                    String _result = msg.getString("result");
                                    PublicFunctions.ToastShort(getApplicationContext(), _result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!..." );
                            }
                            error.printStackTrace();
                        }
                    })
                    .execute(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject results = response.getJSONObject("result");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a date like "1990-05-21T00:00:00" into "21-05-1990": text from "T" on is dropped, the
     * rest is split on "-" and the three parts are reversed. Null or empty input returns null;
     * input with fewer than three dash parts throws inside the try and returns the empty string.
     */
    private String formatDateReverse(String dob) {
        String res = null;
        if (dob != null && !dob.equals("")) {
            Log.d("tuktuk", "dob " + dob);
            try {
                res = "";
                //dob format must be YYYY-MM-DD
                String[] datestamp = dob.split("T")[0].split("-");
                res = datestamp[2] + "-" + datestamp[1] + "-" + datestamp[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Copies the server's user object into a new UserLogin, stores it in the UserLogin singleton
     * and schedules submitPlayerID. A JSONException is logged and rethrown, so the caller's catch
     * runs and no user is stored.
     */
    private void saveUserLogin(JSONObject user) throws JSONException {

        try {
            UserLogin usr = new UserLogin();

            // _id and access_token are required; a missing one aborts the whole save and is passed
            // on to the caller.
            usr.setId(user.getString("_id"));
            usr.setToken(user.getString("access_token"));

            usr.setEmail(tryGetString(user, "email"));

            usr.setDevice_id(PublicVariables._DEVICE_UUID);

            // The profile is optional: when it is missing this is null, and each tryGetString on
            // it then also returns null, leaving those fields null.
            JSONObject profile = tryGetObject(user, "profile");

            usr.setFullname(tryGetString(profile, "full_name"));
            usr.setPhone(tryGetString(profile, "phone_number"));
            // Overwrites the email read from the top-level object when the profile has one.
            if (tryGetString(profile, "email") != null) usr.setEmail(tryGetString(profile, "email"));
            // Stored in day-month-year order through formatDateReverse.
            usr.setDob(formatDateReverse(tryGetString(profile, "dob")));
            usr.setGender(tryGetString(profile, "gender"));
            usr.setNationality(tryGetString(profile, "nationality"));

            // tryGetObject on a null profile also yields null, so a user without a profile gets
            // empty photo URLs.
            JSONObject photo = tryGetObject(profile, "photo");

            if (photo != null) {
                // Once a photo object exists all three URL keys are required; a missing one throws
                // and aborts the save.
                usr.setSmallUrl(photo.getString("small_url_link"));
                usr.setThumbnailUrl(photo.getString("thumbnail_url_link"));
                usr.setPreviewUrl(photo.getString("preview_url_link"));
            } else {
                usr.setSmallUrl("");
                usr.setThumbnailUrl("");
                usr.setPreviewUrl("");
            }

            UserLogin.getInstance().setUser(usr);
            Log.d("tuktuk", "saveUserLogin");

            // With the interval equal to the total, onTick does no work and onFinish runs once
            // after 10,000 ms. The player id is read at that moment, so a value saved during the
            // wait is used, and an unset one is sent as the empty string.
            new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long leftTimeInMilliseconds) {
                }

                @Override
                public void onFinish() {
                    String player_id = PrefSingleton.getInstance().read("player_id", "");
                    Log.d("tuktuk", "player_id " + player_id);
                    submitPlayerID(player_id);
                }
            }.start();

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Returns the key's value as a string, or null when the key is absent or the object itself is
     * null; the exception is only logged.
     */
    private String tryGetString(JSONObject object, String key) {
        String result = null;
        try {
            result = object.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like tryGetString for a nested object: null when the key is missing, not an object, or the
     * object is null.
     */
    private JSONObject tryGetObject(JSONObject object, String key) {
        JSONObject result = null;
        try {
            result = object.getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
