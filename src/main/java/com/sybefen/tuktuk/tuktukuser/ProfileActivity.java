/*
 * Shows the signed-in user's profile in six text fields and saves edits back to the server. The
 * fields are first filled from the user held by the UserLogin singleton, then again from the
 * server's copy once ProfileRequest answers. The save button sends the edited fields with
 * ProfileUpdateRequest. Both answers go through store, which writes the server's "result.profile"
 * into the singleton's user and renders it again, so the screen ends up showing what the server
 * last returned. reverseDate turns dates between the server's yyyy-MM-dd and the screen's
 * dd-MM-yyyy, in both directions.
 */
package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;

import Models.UserLogin;

import Requesters.ProfileRequest;
import Requesters.ProfileUpdateRequest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The signed-in user's profile, refreshed from the server and saved back to it.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The six profile fields, filled by render and read back by onClick.
     */
    private EditText et_fullname, et_email, et_phone, et_nationality, et_dob, et_gender;
    /**
     * Turned on only by onClick, and turned off again by the save answer or by showError.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        et_fullname = (EditText) findViewById(R.id.et_fullname);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_nationality = (EditText) findViewById(R.id.et_nationality);
        et_dob = (EditText) findViewById(R.id.et_dob);
        et_gender = (EditText) findViewById(R.id.et_gender);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // render calls getters on the user, so this screen needs a signed-in user before it opens.
        // The local copy shows at once, and the server's answer replaces it when it arrives.
        render(UserLogin.getInstance().getUser());
        ProfileRequest.with(this).setOnErrorListener(showError).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                store(response.optJSONObject("result"));
            }
        });
    }

    private void render(UserLogin user) {
        et_fullname.setText(user.getFullname());
        et_email.setText(user.getEmail());
        et_phone.setText(user.getPhone());
        et_nationality.setText(user.getNationality());
        et_dob.setText(user.getDob());
        et_gender.setText(user.getGender());
    }

    /**
     * Keeps the server's profile as the signed-in user, the date of birth shown as dd-MM-yyyy.
     */
    private void store(JSONObject result) {
        UserLogin user = UserLogin.getInstance().getUser();
        // The result is expected to carry a nested "profile" object.
        JSONObject profile = result.optJSONObject("profile");
        // Only the email has a fallback, the top-level "email" of the result. The other fields
        // become null when the profile lacks them.
        user.setEmail(profile.optString("email", result.optString("email")));
        user.setFullname(profile.optString("full_name", null));
        user.setPhone(profile.optString("phone_number", null));
        user.setNationality(profile.optString("nationality", null));
        user.setDob(reverseDate(profile.optString("dob", null)));
        user.setGender(profile.optString("gender", null));
        // The same user object, now updated, is handed back to the singleton before the fields are
        // redrawn from it.
        UserLogin.getInstance().setUser(user);
        render(user);
    }

    /**
     * "yyyy-MM-dd" to "dd-MM-yyyy" and back; null or other text as it is.
     */
    private String reverseDate(String date) {
        // The parts are counted on the whole string, so a value with a time after "T" still counts
        // as three parts. Text such as "soon" has no dashes and comes back as it is.
        if (date == null || date.split("-").length != 3) {
            return date;
        }
        // Cutting at "T" drops any time part before the split, so yyyy-MM-ddThh:mm:ss gives
        // dd-MM-yyyy. A dd-MM-yyyy input comes out as yyyy-MM-dd the same way.
        String[] parts = date.split("T")[0].split("-");
        return parts[2] + "-" + parts[1] + "-" + parts[0];
    }

    /**
     * Builds a new UserLogin from the fields rather than editing the singleton, so nothing changes
     * locally until the server answers and store runs.
     */
    @Override
    public void onClick(View v) {
        UserLogin user = new UserLogin();
        user.setFullname(et_fullname.getText().toString());
        user.setEmail(et_email.getText().toString());
        user.setPhone(et_phone.getText().toString());
        user.setNationality(et_nationality.getText().toString());
        // The screen's dd-MM-yyyy goes back to yyyy-MM-dd before it is sent.
        user.setDob(reverseDate(et_dob.getText().toString()));
        user.setGender(et_gender.getText().toString());
        PublicFunctions.setLoading(this, progressBar, true);
        ProfileUpdateRequest.with(this, user).setOnErrorListener(showError).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading state ends before store runs, so the progress bar stops even if
                // store fails.
                PublicFunctions.setLoading(ProfileActivity.this, progressBar, false);
                store(response.optJSONObject("result"));
                PublicFunctions.ToastShort(getApplicationContext(), getString(R.string.msg_profile_saved));
            }
        });
    }

    /**
     * Shared by both requests. Turning loading off is harmless when the first profile request
     * never turned it on.
     */
    private final Response.ErrorListener showError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            PublicFunctions.setLoading(ProfileActivity.this, progressBar, false);
            PublicFunctions.ToastError(getApplicationContext(), error);
        }
    };
}
