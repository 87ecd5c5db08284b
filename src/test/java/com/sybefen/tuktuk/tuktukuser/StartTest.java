/*
 * Checks which screen the splash screen leads to: the intro on first run and login after it, or
 * the main screen for a signed-in user after a restart.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import Utils.PrefSingleton;

public class StartTest extends TestSupport {

    @Test
    public void firstRunShowsIntroThenLogin() throws Exception {
        launch(SlashScreenActivity.class);
        ScreenSlidePagerActivity intro = follow(ScreenSlidePagerActivity.class);
        click(intro, R.id.btn_start);
        // The intro's start button records the first run as done, so the second launch skips the
        // intro.
        assertEquals("true", PrefSingleton.getInstance().read("isFirstRun", "false"));
        follow(LoginActivity.class);

        launch(SlashScreenActivity.class);
        follow(LoginActivity.class);
    }

    @Test
    public void signedInUserGoesToMainAfterARestart() throws Exception {
        signIn();
        // Singletons are cleared but preferences kept, as after a process restart, and onCreate
        // then runs again as it would in a new process.
        newProcess();
        app.onCreate();
        fix();
        launch(SlashScreenActivity.class);
        MainActivity main = follow(MainActivity.class);
        waitFor("drivers", () -> "Dara Sok".equals(text(main, R.id.tv_driver)));
    }
}
