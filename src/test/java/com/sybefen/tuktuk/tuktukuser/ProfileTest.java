/*
 * Tests the profile screen and logout from the main screen's menu. Saved edits must reach both the
 * backend record and the local UserLogin user. Logout must clear the local user and leave the old
 * token rejected by the server.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Models.UserLogin;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

public class ProfileTest extends TestSupport {

    @Test
    public void updateProfile() throws Exception {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileActivity profile = follow(ProfileActivity.class);
        assertEquals("Sophea Chan", text(profile, R.id.et_fullname));
        // Dates are shown on screen as day-month-year.
        assertEquals("21-04-1995", text(profile, R.id.et_dob));

        type(profile, R.id.et_phone, "098765432");
        type(profile, R.id.et_dob, "22-05-1996");
        click(profile, R.id.btn_save);
        waitFor("saved", () -> "Profile saved".equals(lastToast()));
        JSONObject stored = backend.user("sophea@example.com").getJSONObject("profile");
        assertEquals("098765432", stored.getString("phone_number"));
        // The backend stores the date as year-month-day, so 22-05-1996 typed on screen arrives as
        // 1996-05-22, while the local user keeps the on-screen form.
        assertEquals("1996-05-22", stored.getString("dob"));
        assertEquals("098765432", UserLogin.getInstance().getUser().getPhone());
        assertEquals("22-05-1996", UserLogin.getInstance().getUser().getDob());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        MainActivity main = openMain();
        // Read before logout, since the signed-in user becomes null afterwards.
        String token = UserLogin.getInstance().getUser().getToken();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        waitFor("signed out", () -> UserLogin.getInstance().getUser() == null);
        follow(LoginActivity.class);

        // A direct request with the old token and the device id header checks that the session
        // ended on the server, not only in the app.
        HttpURLConnection c = (HttpURLConnection) new URL(Configs.Api.HOST_ADDRESS + Configs.Api.API_VERSION + "/user/me").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("X-GT-Connect-ID", Configs.PublicVariables._DEVICE_UUID);
        assertEquals(401, c.getResponseCode());
        assertNull(UserLogin.getInstance().getUser());
    }
}
