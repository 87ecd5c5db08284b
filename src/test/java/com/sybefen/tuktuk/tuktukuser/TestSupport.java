/*
 * Base class for these Robolectric tests, which run with the main looper paused so that nothing
 * runs until a test idles it. Before each test a Backend is started and reset, and location
 * permissions, GPS and a fixed ANDROID_ID are set. After each test every screen launched here is
 * destroyed, every socket captured from MainActivity is disconnected and the app's static
 * singletons are cleared by reflection. waitFor and settle alternate idling the looper with short
 * sleeps so that answers from network threads can land. signIn, openMain and follow chain screens
 * the way the app opens them, with follow consuming each started intent.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Backend;

/**
 * Runs each test against a fresh backend stand-in, with the app's process-wide singletons cleared
 * as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class TestSupport {
    /**
     * Started afresh and reset before every test.
     */
    protected Backend backend;
    protected Application app;
    /**
     * Every screen launched through this class, so teardown can destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Sockets captured from each MainActivity launch, disconnected in teardown so that connections
     * do not carry into the next test.
     */
    private final List<io.socket.client.Socket> sockets = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and GPS enabled by default. Tests that need otherwise
        // change them after this runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fixed ANDROID_ID makes the device identifier the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9c2a71d04b8e65");
    }

    @After
    public void clearProcess() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                // Failures are ignored because a test may already have destroyed a screen itself,
                // and driving it again can then throw.
                c.pause().stop().destroy();
            } catch (Exception ignored) {
            }
        }
        for (io.socket.client.Socket socket : sockets) socket.disconnect();
        // Clearing the singletons after every test, even a failed one, keeps their state from
        // reaching the next test.
        newProcess();
    }

    /** Clears the app's process-wide singletons; the preferences stay, as on the device. */
    protected static void newProcess() throws Exception {
        // Each listed class keeps its singleton in a static field named instance; the two classes
        // after the loop use their own field names.
        for (Class<?> c : new Class<?>[]{FragmentMain.class, FragmentNotification.class, FragmentBooking.class,
                FragmentSearch.class, FragmentFavorite.class, FragmentHistories.class, MainActivity.class,
                Utils.MySocket.class}) {
            set(c, "instance", null);
        }
        set(Map.LocationUpdater.class, "mInstance", null);
        set(Utils.AppSharedPreferences.class, "mAppShareConstant", null);
        // Only public fields are reset. Booleans become false except _isHasInternet, which becomes
        // true, and every other field becomes null, so each of these fields must be a boolean or a
        // reference type.
        for (Field f : Configs.PublicVariables.class.getFields()) {
            f.set(null, f.getType() == boolean.class ? (Object) f.getName().equals("_isHasInternet") : null);
        }
    }

    protected static Object get(Object target, String name) throws Exception {
        // A Class argument reads a static field; any other argument reads that object's own field.
        // Only fields declared on that exact class are found, not inherited ones.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target instanceof Class ? null : target);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Passing null as the target limits this helper to static fields.
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds, as answers from the servers arrive. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 15 s limit is wall-clock time, because answers come from real network threads rather
        // than from the paused looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each turn first runs everything due on the main looper, so callbacks posted by other
            // threads take effect before the check.
            ShadowLooper.idleMainLooper();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                // Runtime exceptions, such as touching a view that does not exist yet, count as
                // not yet instead of failing the test.
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) return;
            // The deadline is checked after the condition, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Lets pending answers arrive for a while when the test expects nothing to change. */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Same idle-and-sleep loop as waitFor but without a condition, running for the whole given
        // time.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A GPS fix in Phnom Penh, near the seed drivers. */
    protected void fix() {
        fix(11.5564, 104.9282);
    }

    protected void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered to the listeners registered with the shadow LocationManager.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    protected <A extends Activity> A launch(Class<A> type, Intent intent) {
        // setup() drives the screen through create, start and resume before returning it.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        if (c.get() instanceof MainActivity) {
            try {
                // After a MainActivity starts, MySocket's singleton holds the socket the app
                // opened, and it is kept for teardown. A missing singleton or field fails the
                // launch.
                sockets.add((io.socket.client.Socket) get(get(Utils.MySocket.class, "instance"), "socket"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return c.get();
    }

    /** The controller that drives the lifecycle of a screen launched here. */
    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : controllers) {
            // Matched by identity, so only screens launched through this class are found.
            if (c.get() == activity) return c;
        }
        throw new IllegalArgumentException("not launched here");
    }

    protected <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(app, type));
    }

    /** The next screen the app started, launched with the intent it was given. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Class<A> expected) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) throw new AssertionError("no screen was opened");
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName() + ", not " + expected.getName());
        }
        // Launching with the app's own intent keeps its extras.
        return launch(expected, next);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs the seed passenger in through the login screen. */
    protected void signIn() throws Exception {
        // Marks the intro as done, the same value the intro's start button writes.
        Utils.PrefSingleton.getInstance().write("isFirstRun", "true");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.tf_email, "sophea@example.com");
        type(login, R.id.tf_password, "secret123");
        click(login, R.id.btn_signin);
        waitFor("sign-in", () -> Models.UserLogin.getInstance().getUser() != null);
        // Drops the screen that login started, so the next follow sees only screens started
        // afterwards.
        shadowOf(app).clearNextStartedActivities();
    }

    protected MainActivity openMain() throws Exception {
        signIn();
        // MainActivity is launched directly rather than followed from the login screen.
        MainActivity main = launch(MainActivity.class);
        waitFor("the map", () -> FragmentMain.getInstance().isResumed());
        return main;
    }
}
