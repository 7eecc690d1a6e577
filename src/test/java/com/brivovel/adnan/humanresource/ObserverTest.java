/*
 * Checks under Robolectric, on the fresh in-memory database from TestSupport, that an Observer
 * added to an activity's lifecycle writes the signed-in user's online node. The node must hold the
 * string "true" once the activity resumes, then a millisecond timestamp after it pauses.
 */
package com.brivovel.adnan.humanresource;

import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ObserverTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void presenceIsOnlineWhileResumedAndLastSeenAfterPause() {
        String uid = TestSupport.signUp("ana@example.com");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        controller.get().getLifecycle().addObserver(new Observer());

        controller.start().resume();
        TestSupport.idle();
        assertEquals("true", TestSupport.read("Users/" + uid + "/online"));

        // Taken just before pause, so the stored Long must be at least this value; an older
        // timestamp fails the check.
        long before = System.currentTimeMillis();
        controller.pause();
        TestSupport.idle();
        Object lastSeen = TestSupport.read("Users/" + uid + "/online");
        assertTrue(lastSeen instanceof Long && (Long) lastSeen >= before);
    }
}
