/*
 * Runs the app from its splash screen under Robolectric and prints the screen it ends on. Each
 * round lets the current activity run, then builds the activity it started from that intent, until
 * an activity starts nothing. The final screen's views, and a showing dialog if there is one, are
 * printed as lines of id and text.
 */
package com.valrerex.almustafatraders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.valrerex.almustafatraders.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start, with Robolectric as Android: launches SplashActivity, starts each activity the app asks for
 * and prints the screen where it settles. Not part of the tests; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.valrerex.almustafatraders.com.squareup.picasso");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Intent next; (next = settle(activity)) != null; ) {
            // Class.forName on the component name builds exactly the activity requested, and
            // passing the intent hands it the extras.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    /** Lets the app's timers and the API's answers run for a while, then returns the activity it asked for, if any. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // 20 rounds of 200 ms looper time with 100 ms real sleeps give each screen 4 s of app time
        // and at least 2 s of real time for network answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // Only the first queued activity is taken; null ends the loop in start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void print(View view) {
        // Views without an id (View.NO_ID is -1) print with an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint, so only an empty field prints its hint.
            if (text.getText().length() > 0) System.out.println("  " + id + " \"" + text.getText() + "\"");
            else if (text.getHint() != null) System.out.println("  " + id + " hint \"" + text.getHint() + "\"");
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            System.out.println("  " + id + " " + ((ViewPager) view).getAdapter().getCount() + " pages");
        } else if (view instanceof ImageView && !id.isEmpty() && ((ImageView) view).getDrawable() != null) {
            System.out.println("  " + id + " image shown");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
