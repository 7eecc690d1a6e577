/*
 * Drives the profile, settings and info screens against a fresh database with two users, Ana and
 * Bob. Bob is created second, so his is the signed-in account when each test starts. The
 * friend-request test first views Ana's profile from Bob's session. It then signs in as Ana and
 * views Bob's profile, checking the nodes each click writes or removes and the button's text at
 * every step. The other tests cover the hidden button on one's own profile, saving a status, and
 * the greeting built from the passed name.
 */
package com.brivovel.adnan.humanresource.ProfileActivity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.InfoActivity.InfoActivity;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.SettingsActivity;
import com.brivovel.adnan.humanresource.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.brivovel.adnan.humanresource.TestSupport.idle;
import static com.brivovel.adnan.humanresource.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsInfoTest {
    private String ana, bob;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ana = TestSupport.user("ana@example.com", "Ana");
        bob = TestSupport.user("bob@example.com", "Bob");
    }

    private static TextView button(ProfileActivity profile) {
        return profile.findViewById(R.id.profile_button);
    }

    @Test
    public void aRequestIsSentThenAccepted() {
        ProfileActivity anasProfile = TestSupport.start(ProfileActivity.class,
                new Intent().putExtra("user_id", ana).putExtra("imeTrenutnogUsera", "Bob"));
        assertEquals("Ana", ((TextView) anasProfile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("SEND FRIEND REQUEST", button(anasProfile).getText().toString());
        button(anasProfile).performClick();
        idle();
        // The request is stored under the viewed user's id first, then the sender's, with a date
        // string.
        assertTrue(read("Friend_request/" + ana + "/" + bob + "/date") instanceof String);
        // The notification sits under a key the test doesn't know, so the first child of Ana's
        // node is taken.
        Map<?, ?> notification = (Map<?, ?>) ((Map<?, ?>) read("Notifications_friend_request/" + ana)).values().iterator().next();
        assertEquals(bob, notification.get("from"));
        assertEquals("friend_request", notification.get("type"));
        assertEquals("FRIEND REQUEST SENT", button(anasProfile).getText().toString());

        // Signing in as Ana makes her the current user, so Bob's profile now offers to accept his
        // pending request.
        TestSupport.signIn("ana@example.com");
        ProfileActivity bobsProfile = TestSupport.start(ProfileActivity.class,
                new Intent().putExtra("user_id", bob).putExtra("imeTrenutnogUsera", "Ana"));
        assertEquals("ACCEPT FRIEND REQUEST", button(bobsProfile).getText().toString());
        button(bobsProfile).performClick();
        idle();
        assertEquals("Bob", read("Friends/" + ana + "/" + bob + "/name"));
        assertEquals("Ana", read("Friends/" + bob + "/" + ana + "/name"));
        assertNotNull(read("Friends/" + bob + "/" + ana + "/date"));
        // The whole request node is gone, since this pair's request was its only entry.
        assertNull(read("Friend_request"));
        assertEquals(View.GONE, button(bobsProfile).getVisibility());
    }

    @Test
    public void onesOwnProfileHasNoButton() {
        ProfileActivity own = TestSupport.start(ProfileActivity.class, new Intent().putExtra("user_id", bob));
        assertEquals(View.GONE, button(own).getVisibility());
    }

    @Test
    public void settingsSaveANewStatusButNotAnEmptyOne() {
        SettingsActivity settings = TestSupport.start(SettingsActivity.class, new Intent());
        assertEquals("Bob", ((TextView) settings.findViewById(R.id.settings_name)).getText().toString());
        EditText status = settings.findViewById(R.id.settings_status);
        status.setText("Busy");
        settings.findViewById(R.id.settings_save).performClick();
        idle();
        assertEquals("Busy", read("Users/" + bob + "/status"));
        // A status of only spaces counts as empty, so this save must leave the stored value
        // unchanged.
        status.setText("  ");
        settings.findViewById(R.id.settings_save).performClick();
        idle();
        assertEquals("Busy", read("Users/" + bob + "/status"));
    }

    @Test
    public void infoAddressesTheUserByName() {
        // The extra "ime" carries the name the greeting uses.
        InfoActivity info = TestSupport.start(InfoActivity.class, new Intent().putExtra("ime", "Bob"));
        assertTrue(((TextView) info.findViewById(R.id.info_text)).getText().toString().startsWith("Hi Bob,"));
    }
}
