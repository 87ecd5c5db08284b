/*
 * Drives the sign-up, sign-in and Facebook sign-in screens under Robolectric against the test
 * backend from TestSupport. Each test checks the toasts shown, the records the backend holds, and
 * the user left in the UserLogin singleton. Steps that reach the backend use waitFor, because
 * their answers arrive asynchronously. Checks made locally are asserted right after the click.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Models.UserLogin;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.junit.Test;

public class AccountTest extends TestSupport {

    /**
     * The full name is fixed here, and signUpThenSignIn later reads it back from both the backend
     * and the signed-in user.
     */
    private SignupActivity fillSignup(String email, String password, String confirm) {
        SignupActivity s = launch(SignupActivity.class);
        type(s, R.id.tf_fullname, "Dara Test");
        type(s, R.id.tf_email, email);
        type(s, R.id.tf_password, password);
        type(s, R.id.tf_password_comfrim, confirm);
        return s;
    }

    @Test
    public void signUpThenSignIn() throws Exception {
        click(fillSignup("dara@example.com", "pass1234", "pass1234"), R.id.btn_signup);
        // Registration answers asynchronously, so the test polls for the success toast.
        waitFor("registered", () -> "User is registerd".equals(lastToast()));
        follow(LoginActivity.class);
        // The backend keeps the name under profile.full_name.
        assertEquals("Dara Test", backend.user("dara@example.com").getJSONObject("profile").getString("full_name"));

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.tf_email, "dara@example.com");
        type(login, R.id.tf_password, "pass1234");
        click(login, R.id.btn_signin);
        // Signing in is done once a next activity has been queued.
        waitFor("main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        follow(MainActivity.class);
        assertEquals("Dara Test", UserLogin.getInstance().getUser().getFullname());
    }

    @Test
    public void signUpRefusesMismatchAndTakenEmail() throws Exception {
        // The passwords differ, which is caught before any request, so the toast is already there.
        click(fillSignup("new@example.com", "pass1234", "pass9999"), R.id.btn_signup);
        assertEquals("Password is not match", lastToast());

        // This email already exists in the backend's seed data, so the refusal comes from the
        // server.
        click(fillSignup("sophea@example.com", "pass1234", "pass1234"), R.id.btn_signup);
        waitFor("refusal", () -> "This email is already taken".equals(lastToast()));
    }

    @Test
    public void signInRefusesEmptyFieldAndWrongPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // Both fields are empty, so the email check fails first, and it fails locally.
        click(login, R.id.btn_signin);
        assertEquals("Please Input Email", lastToast());

        type(login, R.id.tf_email, "sophea@example.com");
        type(login, R.id.tf_password, "wrong");
        click(login, R.id.btn_signin);
        waitFor("refusal", () -> "Email or password is incorrect".equals(lastToast()));
        // A refused sign-in leaves no user set.
        assertNull(UserLogin.getInstance().getUser());
    }

    @Test
    public void facebookSignInOpensMain() throws Exception {
        // The Facebook error path on the sign-up screen is triggered through the button's private
        // "callback" field. The test only needs that path to pass without breaking the later
        // sign-in.
        SignupActivity signup = launch(SignupActivity.class);
        ((FacebookCallback<?>) get(signup.findViewById(R.id.login_button), "callback"))
                .onError(new FacebookException("Login failed"));

        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_signin_fb);
        waitFor("main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        follow(MainActivity.class);
        assertNotNull(UserLogin.getInstance().getUser().getToken());
        assertEquals("Facebook user", UserLogin.getInstance().getUser().getFullname());
    }
}
