/*
 * Chooses the first screen at launch from stored preferences. When "isFirstRun" is missing or
 * equals "false" in any case, it opens ScreenSlidePagerActivity. Otherwise it opens MainActivity
 * if UserLogin holds a user, and LoginActivity if not.
 */
package com.sybefen.tuktuk.tuktukuser;

import Models.UserLogin;

import Utils.PrefSingleton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SlashScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash_screen);
        // Initialization has to come before the preference read below.
        PrefSingleton.getInstance().Initialize(this);


        String IS_FIRST_RUN = PrefSingleton.getInstance().read("isFirstRun","false");


        if(IS_FIRST_RUN.equalsIgnoreCase("false")){
            Intent i = new Intent(this, ScreenSlidePagerActivity.class);
            startActivity(i);

        }else{
            UserLogin userLogin = UserLogin.getInstance().getUser();
            if(userLogin == null){
                Intent i = new Intent(this, LoginActivity.class);
                // Both login routes clear the task, so Back cannot return to this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }else{
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }

    }
}
