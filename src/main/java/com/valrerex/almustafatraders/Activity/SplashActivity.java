/*
 * Shows the splash layout for splashDelay milliseconds, then picks the next screen. Without a
 * network it opens RetryNetworkActivity; with a saved login in UserPreferences it opens
 * DrawerActivity; otherwise it opens LoginActivity. It then finishes itself so that back never
 * returns here.
 */
package com.valrerex.almustafatraders.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;

import com.valrerex.almustafatraders.R;
import com.valrerex.almustafatraders.storage.NetworkUtils;
import com.valrerex.almustafatraders.storage.UserPreferences;

public class SplashActivity extends AppCompatActivity {

    private Intent nextIntent;
    private static int splashDelay = 3000; // 3 seconds
    private UserPreferences session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        session = new UserPreferences(SplashActivity.this);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // An empty builder sets a VM policy with no checks enabled, replacing any policy
                // in force before the next activity starts.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


                // The network is checked first, so an offline user goes to the retry screen even
                // with a saved login.
                if (!NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                    nextIntent = new Intent(SplashActivity.this, RetryNetworkActivity.class);
                } else if (session.isLoggedIn()) { // if user is not logged in, he will be taken to login screen again
                    nextIntent = new Intent(SplashActivity.this, DrawerActivity.class);
                } else {
                    nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
                }
                startActivity(nextIntent);
                finish();
            }
        }, splashDelay);
    }
}
