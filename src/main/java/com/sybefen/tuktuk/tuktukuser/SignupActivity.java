/*
 * Registers a user either through the email form or through Facebook login, then moves to another
 * screen. The email path checks the form in onClick, sends a SignupRequest and, on success, opens
 * LoginActivity without storing any user. The Facebook path runs when the LoginButton callback
 * fires, which depends on onActivityResult passing results to callbackManager. That path sends a
 * LoginFacebookRequest, stores the returned user through saveUserLogin and opens MainActivity.
 * saveUserLogin reads the device id from the shared PublicVariables._DEVICE_UUID, which onSuccess
 * writes just before the request, and ten seconds later it submits the saved player id.
 */
package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;
import Configs.PublicVariables;
import Configs.Validations;

import Models.SignInUpModel;
import Models.UserLogin;

import Requesters.LoginFacebookRequest;
import Requesters.NotificationPlayerIDRequest;
import Requesters.SignupRequest;

import Utils.PrefSingleton;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.github.florent37.arclayout.ArcLayout;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener {
    EditText tf_fullname = null;
    EditText tf_email = null;
    EditText tf_password = null;
    EditText tf_password_comfirl = null;
    Button btn_signup = null;
    Button btn_signup_fb = null;
    TextView tv_signin = null;
    ProgressBar pbSignup = null;
    /**
     * Facebook login button; a click on btn_signup_fb hands off to it through performClick.
     */
    LoginButton btn_fb_login ;
    /**
     * Created in onCreate and used both by the LoginButton registration and by onActivityResult,
     * so both must share this same instance.
     */
    CallbackManager callbackManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrefSingleton gets its context here, before any read, including the delayed player id
        // read that saveUserLogin schedules.
        PrefSingleton.getInstance().Initialize(this);
        // The SDK and callback manager are set up before setContentView inflates the layout that
        // holds the LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

            setContentView(R.layout.activity_signup_final);

            tf_fullname = (EditText) findViewById(R.id.tf_fullname);
            tf_email = (EditText) findViewById(R.id.tf_email);
            tf_password = (EditText) findViewById(R.id.tf_password);
            tf_password_comfirl = (EditText) findViewById(R.id.tf_password_comfrim);
            pbSignup = (ProgressBar) findViewById(R.id.pbSignup);
            tv_signin = (TextView) findViewById(R.id.tv_signin);
            SpannableString content = new SpannableString("SIGN IN");
            // Underlines the whole label, from index 0 to its length of 7 characters.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tv_signin.setText(content);

            btn_signup = (Button) findViewById(R.id.btn_signup);
            btn_signup_fb = (Button) findViewById(R.id.btn_signup_fb);
            btn_fb_login = (LoginButton) findViewById(R.id.login_button);

            btn_signup.setOnClickListener(this);
            btn_signup_fb.setOnClickListener(this);
            tv_signin.setOnClickListener(this);
            // Only the email read permission is requested from Facebook.
            List<String> permissionNeeds = Arrays.asList("email");
            btn_fb_login.setReadPermissions(permissionNeeds);
            btn_fb_login.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    System.out.println("onSuccess");
                    // The backend receives this Facebook access token in place of a password.
                    String accessToken = loginResult.getAccessToken()
                            .getToken();
                    try {
                        // Written to the shared static field rather than a local because
                        // saveUserLogin later copies it into the stored user.
                        PublicVariables._DEVICE_UUID = Settings.Secure.getString(getContentResolver(),
                                android.provider.Settings.Secure.ANDROID_ID);

                        // the signature is a timestamp one hour ahead
                        Long tsLong = System.currentTimeMillis() + 1000*60*60;
                        // Example: a current time of 1700000000000 ms plus 1000*60*60 = 3600000
                        // gives the signature string "1700003600000"; the int product fits with
                        // room to spare.
                        String ts = tsLong.toString();

                        SignInUpModel signInUpModel = new SignInUpModel(accessToken);
                        signInUpModel.setDeviceid(PublicVariables._DEVICE_UUID);
                        signInUpModel.setSignature(ts);

                        // The progress bar shown here is hidden again in both the error and the
                        // success listeners.
                        PublicFunctions.setLoading(SignupActivity.this,pbSignup, true);
                        LoginFacebookRequest
                                .with(SignupActivity.this, signInUpModel)
                                .setOnErrorListener(new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        try {
                                            PublicFunctions.setLoading(SignupActivity.this,pbSignup, false);
                                            error.printStackTrace();
                                            if (error.networkResponse.statusCode == 400) {

                                            }
                                            // The error body is read as JSON with a "result"
                                            // message, and any failure to read or parse it ends in
                                            // the generic toast below.
                                            String responseBody = new String(error.networkResponse.data);
                                            JSONObject jsonObject = new JSONObject(responseBody);
                                            String message = jsonObject.getString("result");

                                            PublicFunctions.ToastShort(getApplicationContext(), message);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!...");
                                        }

                                    }
                                })
                                .execute(new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {

                                            PublicFunctions.setLoading(SignupActivity.this,pbSignup, false);
                                            // A response with no "result" object, or a user with
                                            // no "_id" or "access_token", throws from here or from
                                            // saveUserLogin into the catch, and the screen does
                                            // not change.
                                            JSONObject user = response.getJSONObject("result");

                                            saveUserLogin(user);

                                            // Navigation happens only after the user has been
                                            // stored through saveUserLogin.
                                            PublicFunctions.changeSence(MainActivity.class, getApplicationContext());

                                        } catch (JSONException e) {
                                            pbSignup.setVisibility(View.GONE);
                                            e.printStackTrace();

                                        }
                                    }
                                });

                    } catch (Exception e) {
                        // Exceptions while building or sending the request are only printed.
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
                    // getCause() can be null, so it is logged through String.valueOf.
                    Log.v("LoginActivity", String.valueOf(exception.getCause()));
                }

            });

        }


    /**
     * Sets the arc layout's height to the screen height minus the button row's layout height and a
     * further 100 pixels; for example, a 1920-pixel screen with a 300-pixel row gives 1520.
     */
    private void dynamicArcLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        LinearLayout btn_layout = (LinearLayout) findViewById(R.id.btn_Layout);
        ArcLayout arcLayout = (ArcLayout) findViewById(R.id.arc_layout);

        int height_ = height - btn_layout.getLayoutParams().height - 100;
        arcLayout.getLayoutParams().height = height_;

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("tuktuk", "onActivityResult");
        // Passes activity results to the Facebook CallbackManager; without this, the callback
        // registered in onCreate never receives the login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v){
        // Dispatches by view id among the three listeners set in onCreate.
        switch (v.getId()){
            case R.id.btn_signup:
                // Checks run in a fixed order, and the first failure shows its toast and returns,
                // so each click shows at most one message.
                if(PublicFunctions.isEmpty(tf_fullname)){
                    PublicFunctions.ToastShort(getApplicationContext(), "Please input fullName");
                    return;
                }

                if(PublicFunctions.isEmpty(tf_email)){
                    PublicFunctions.ToastShort(getApplicationContext(), "Please input email");
                    return;
                }

                if(!Validations.isValidEmail(tf_email.getText().toString())){
                    PublicFunctions.ToastShort(getApplicationContext(), "Invalid Email Address");
                    return;
                }

                if(PublicFunctions.isEmpty(tf_password)){
                    PublicFunctions.ToastShort(getApplicationContext(), "Please input password");
                    return;
                }

                if(PublicFunctions.isEmpty(tf_password_comfirl)){
                    PublicFunctions.ToastShort(getApplicationContext(), "Please input confirm password");
                    return;
                }

                // The two password fields are compared exactly, so case and spacing must match.
                if(!tf_password.getText().toString().equals(tf_password_comfirl.getText().toString())){
                    PublicFunctions.ToastShort(getApplicationContext(), "Password is not match");
                    return;
                }

                //signup
                try {

                    // Unlike the Facebook path, the device id stays local here and is not written
                    // to PublicVariables._DEVICE_UUID.
                    String DEVICE_UUID = Settings.Secure.getString(getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

                    // the signature is a timestamp one hour ahead
                    Long tsLong = System.currentTimeMillis() + 1000*60*60;
                    String ts = tsLong.toString();

                    // Email and password go into the constructor, and the full name is set
                    // afterwards.
                    SignInUpModel signInUpModel = new SignInUpModel(tf_email.getText().toString(),tf_password.getText().toString());
                    signInUpModel.setDeviceid(DEVICE_UUID);
                    signInUpModel.setSignature(ts);

                    signInUpModel.setFullname(tf_fullname.getText().toString());


                    pbSignup.setVisibility(View.VISIBLE);

                    SignupRequest
                            .with(SignupActivity.this, signInUpModel)
                            .setOnErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    pbSignup.setVisibility(View.GONE);
                                    // The body is logged only when a network response exists; a
                                    // Volley timeout or a failed connection has none.
                                    if (error.networkResponse != null) {
                                        Log.d("tuktuk","error " + new String(error.networkResponse.data));
                                    }
                                    if (error.networkResponse != null && error.networkResponse.statusCode == 400) {

                                    }
                                    try {
                                        // With no network response, reading its data throws, and
                                        // the catch turns that into the generic toast.
                                        String responseBody = new String(error.networkResponse.data);
                                        JSONObject jsonObject = new JSONObject(responseBody);
                                        String message = jsonObject.getString("result");

                                        PublicFunctions.ToastShort(getApplicationContext(), message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!...");
                                    }
                                    error.printStackTrace();
                                }
                            })
                            .execute(new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        pbSignup.setVisibility(View.GONE);
                                        Log.d("tuktuk",response.toString());
                                        // A response without "result" goes to the catch, so
                                        // neither the toast nor the navigation happens; on this
                                        // path the user is never stored and has to sign in on
                                        // LoginActivity.
                                        JSONObject user = response.getJSONObject("result");

                                        //set message
                                        PublicFunctions.ToastShort(getApplicationContext(), "User is registerd");
                                        //go to sigin page
                                        PublicFunctions.changeSence(LoginActivity.class, getApplicationContext());
                                       
                                    } catch (JSONException e) {
                                        pbSignup.setVisibility(View.GONE);
                                        e.printStackTrace();

                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_signin:
                // Switches with the base context and applies a fade transition.
                PublicFunctions.changeSence(LoginActivity.class, getBaseContext());
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.btn_signup_fb:
                Log.d("tuktuk", "tuk tuk here");
                // Hands off to the Facebook LoginButton so both buttons run the same login flow
                // and callback.
                btn_fb_login.performClick();
        }
    }

    /**
     * Reorders an ISO-style date into day-month-year: "1990-05-21T00:00:00" is cut at T to
     * "1990-05-21", split into 1990, 05 and 21, and returned as "21-05-1990". Null or empty input
     * returns null, and input with fewer than three dash-separated parts throws inside the try and
     * returns an empty string.
     */
    private String formatDateReverse(String dob) {

        String formatDob = null;
        if(dob != null && !dob.equals("")) {
            Log.d("tuktuk", "dob "+dob );
            formatDob = "";
            try {
                String tokens[] = dob.split("T")[0].split("-");
                formatDob = tokens[2] + "-" + tokens[1] + "-" + tokens[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formatDob;
    }


    /**
     * Maps the server's user JSON into a UserLogin, stores it as the current user and schedules
     * the player id upload. Optional fields go through tryGetString and tryGetObject and become
     * null when they are missing. A missing "profile" leaves every profile field null and the
     * photo URLs empty, because tryGetObject(null, ...) also returns null.
     */
    private void saveUserLogin(JSONObject user) throws JSONException {
        try {

            UserLogin u = new UserLogin();
            // "_id" and "access_token" are required: if either is missing the whole method stops,
            // no user is stored and the caller gets the exception.
            u.setId(user.getString("_id"));
            u.setToken(user.getString("access_token"));
            u.setEmail(tryGetString(user, "email"));
            // Copied from the shared field that the Facebook onSuccess set before sending the
            // request.
            u.setDevice_id(PublicVariables._DEVICE_UUID);

            JSONObject profile = tryGetObject(user, "profile");

            u.setFullname(tryGetString(profile, "full_name"));
            u.setPhone(tryGetString(profile, "phone_number"));
            // The profile email, when present, overwrites the top-level email.
            if (tryGetString(profile, "email") != null) u.setEmail(tryGetString(profile, "email"));
            u.setDob(formatDateReverse(tryGetString(profile, "dob")));
            u.setGender(tryGetString(profile, "gender"));
            u.setNationality(tryGetString(profile, "nationality"));

            JSONObject photo = tryGetObject(profile, "photo");

            if (photo != null){
                // When a photo object exists, all three URL keys are required; a missing one
                // throws before setUser, so nothing is stored.
                u.setSmallUrl(photo.getString("small_url_link"));
                u.setThumbnailUrl(photo.getString("thumbnail_url_link"));
                u.setPreviewUrl(photo.getString("preview_url_link"));
            }else{
                // Without a photo the URLs become empty strings, not null.
                u.setSmallUrl("");
                u.setThumbnailUrl("");
                u.setPreviewUrl("");
            }

            // The user is stored only after every required field has been read without error.
            UserLogin.getInstance().setUser(u);
            Log.d("tuktuk", "saveUserLogin");


            // The tick interval equals the total, so onTick is empty and onFinish runs once about
            // 10000 ms after start, by which time the player id may have been saved to
            // preferences.
            new CountDownTimer(10000, 10000) {

                public void onTick(long millisUntilFinished) {

                }
                public void onFinish() {
                    // When no player id has been saved, the empty default is still submitted.
                    String player_id = PrefSingleton.getInstance().read("player_id", "");
                    Log.d("tuktuk", "player_id "+player_id);
                    submitPlayerID(player_id);
                }
            }.start();

        } catch (JSONException e) {
            // The exception is printed and rethrown, so the caller's JSONException handler still
            // runs.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the value for key, or null when the key is missing or obj itself is null; any
     * exception is printed and swallowed.
     */
    private String tryGetString(JSONObject obj, String key){
        String res = null;
        try {
            res = obj.getString(key);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the nested object, or null when the key is missing, the value is not an object, or
     * obj is null, so chained calls such as tryGetObject(profile, "photo") yield null instead of
     * throwing.
     */
    private JSONObject tryGetObject(JSONObject obj, String key){
        JSONObject res = null;
        try {
            res = obj.getJSONObject(key);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Sends the notification player id to the server; the success listener only reads "result" and
     * does nothing further with it.
     */
    private void submitPlayerID(String id) {
        try {

            NotificationPlayerIDRequest.with(SignupActivity.this, id)
                    .setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {

                                // Only a 400 response shows the server's "result" message; other
                                // errors are just printed.
                                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                                    String responseBody = new String(error.networkResponse.data);
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    String message = jsonObject.getString("result");

                                    PublicFunctions.ToastShort(getApplicationContext(), message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PublicFunctions.ToastShort(getApplicationContext(), "Oops! Something went wrong while trying to save your transaction!...");
                            }

                            error.printStackTrace();

                        }
                    })
                    .execute(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                JSONObject result = response.getJSONObject("result");

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
