/*
 * Resolves the launcher intent and starts it through TestSupport. Each screen that starts another
 * and finishes is then replaced by the one it started. Each activity class is loaded by the name
 * in its intent's component. print walks the final window's view tree depth-first.
 */
package com.brivovel.adnan.humanresource;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, its host here: launches the manifest's launcher activity on the
 * replacements, follows it to the screen that shows, and prints that screen and its visible texts.
 * Run it with: mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = TestSupport.start(activityClass(launch), launch);
        // Each step takes one queued intent; the loop stops at a screen that isn't finishing or
        // that started nothing.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null && screen.isFinishing();
             next = shadowOf(screen).getNextStartedActivity()) {
            screen = TestSupport.start(activityClass(next), next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class name that can't be loaded becomes an IllegalStateException, which fails the
            // run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that isn't visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, so an empty field hinted Email prints
            // [Email]; results that are blank after trimming are not printed.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.trim().isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
