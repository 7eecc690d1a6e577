/*
 * Drives the sign-up, sign-in and main screens under Robolectric. Each test clicks real views,
 * runs pending work with idle(), and then checks one of three things: the database through
 * TestSupport.read, the next started activity, or the latest toast or dialog. Every test begins
 * with TestSupport.reset() and creates its own users, so the order of tests does not matter. Two
 * helpers are shared by the tests: one fills and submits the register form, and one reads a drawer
 * icon's tint colour.
 */
package com.brivovel.adnan.humanresource;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.FragmentConv.ChatFragment;
import com.brivovel.adnan.humanresource.FragmentFriendRequest.FriendRequestFragment;
import com.brivovel.adnan.humanresource.FragmentFriends.FriendsFragment;
import com.brivovel.adnan.humanresource.FragmentTaskRequest.TaskRequestFragment;
import com.brivovel.adnan.humanresource.FragmentToDo.ToDoFragment;
import com.brivovel.adnan.humanresource.InfoActivity.InfoActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.brivovel.adnan.humanresource.TestSupport.idle;
import static com.brivovel.adnan.humanresource.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Sets all four form fields, clicks register and runs queued work, so any account and profile
     * writes have happened before the caller asserts.
     */
    private static void fill(RegisterActivity register, String name, String mail, String password, String confirm) {
        ((EditText) register.findViewById(R.id.displayName)).setText(name);
        ((EditText) register.findViewById(R.id.displayMail)).setText(mail);
        ((EditText) register.findViewById(R.id.displayPassword)).setText(password);
        ((EditText) register.findViewById(R.id.confirmPassword)).setText(confirm);
        register.findViewById(R.id.reg_button).performClick();
        idle();
    }

    @Test
    public void registrationChecksTheFormThenMakesTheAccountAndProfile() {
        // Creates an account under this address so that a later registration with it is refused as
        // already in use. Signing out afterwards leaves no current user for the form to act on.
        TestSupport.signUp("taken@example.com");
        FirebaseAuth.getInstance().signOut();
        RegisterActivity register = TestSupport.start(RegisterActivity.class, new Intent());

        // A mismatched confirmation here and an empty name next must not create an account; the
        // null current user after the second call covers both.
        fill(register, "ana", "ana@example.com", "secret1", "secret2");
        fill(register, "", "ana@example.com", "secret1", "secret1");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The refusal shows the auth error's message in a toast after an "Error: " prefix, and
        // still no user is signed in.
        fill(register, "ana", "taken@example.com", "secret1", "secret1");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: The email address is already in use"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((CheckBox) register.findViewById(R.id.checkBox_female)).setChecked(true);
        // With the female box checked, the profile gets the female thumbnail. The name typed as
        // "ana" is stored as "Ana".
        fill(register, "ana", "ana@example.com", "secret1", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("Users/" + uid);
        assertEquals("Ana", user.get("name"));
        assertTrue(((String) user.get("thumb_image")).contains("female_thumb_1.jpg"));
        // The verification record for the new uid holds the string "false", not a boolean.
        assertEquals("false", read("EMAIL_NOT_VERIFIED/" + uid + "/verified"));

        // Registration ends with a dialog, and its refresh button starts MainActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pop_up_refresh_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedOutStartLandsOnSignInWhichOpensTheMainScreen() {
        TestSupport.user("ana@example.com", "Ana");
        FirebaseAuth.getInstance().signOut();
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        // A signed-out start of the main screen goes straight to StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Clears the queued intent so that later reads of the next started activity see only what
        // this test triggers afterwards.
        shadowOf(main).clearNextStartedActivities();

        StartActivity start = TestSupport.start(StartActivity.class, new Intent());
        // Sign-in with both fields empty starts nothing.
        start.findViewById(R.id.start_sign_in).performClick();
        idle();
        assertNull(shadowOf(start).getNextStartedActivity());
        ((EditText) start.findViewById(R.id.start_email)).setText("ana@example.com");
        ((EditText) start.findViewById(R.id.start_password)).setText("wrong1");
        start.findViewById(R.id.start_sign_in).performClick();
        idle();
        // A wrong password shows the auth message in a toast, again after "Error: ".
        assertEquals("Error: The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.start_password)).setText("secret1");
        start.findViewById(R.id.start_sign_in).performClick();
        idle();
        // The right password opens MainActivity with FLAG_ACTIVITY_CLEAR_TASK, so the sign-in
        // screen is not left on the back stack.
        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        start.findViewById(R.id.start_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Starts the main screen from the sign-in intent. Its log-out item signs the user out and
        // returns to StartActivity.
        main = TestSupport.start(MainActivity.class, toMain);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_log_out, 0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the colour of the PorterDuffColorFilter on the given drawer item's icon, read
     * through Robolectric's shadow of that filter.
     */
    private static int tint(MainActivity main, int item) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        return shadowOf((PorterDuffColorFilter) menu.findItem(item).getIcon().getColorFilter()).getColor();
    }

    @Test
    public void theMainScreenShowsTheUserSwitchesListsAndMarksNewMessages() {
        String ana = TestSupport.user("ana@example.com", "Ana");
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer header shows the profile name and its default status, and the chat list is
        // the first fragment shown.
        assertEquals("Ana", ((TextView) nav.getHeaderView(0).findViewById(R.id.ime_prezime)).getText().toString());
        assertEquals("Hi, I'm using Human Resource", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_status)).getText().toString());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ChatFragment);

        // Pairs each drawer item with the fragment type it must put in fragmentContainer. Both
        // arrays are walked by one index, so their orders must match.
        int[] items = {R.id.nav_to_do, R.id.nav_person, R.id.nav_friend_request, R.id.nav_send, R.id.nav_chat};
        Class<?>[] lists = {ToDoFragment.class, FriendsFragment.class, FriendRequestFragment.class, TaskRequestFragment.class, ChatFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            idle();
            assertTrue(lists[i].isInstance(main.getFragmentManager().findFragmentById(R.id.fragmentContainer)));
        }

        int black = main.getResources().getColor(R.color.nav_crna);
        int red = main.getResources().getColor(R.color.acent_crvena);
        // The chat icon's tint follows the user's Notifications_message node. It is black with no
        // entries, red once one entry exists, and black again after the node is cleared.
        assertEquals(black, tint(main, R.id.nav_chat));
        TestSupport.set("Notifications_message/" + ana + "/-n1/from", "someone");
        assertEquals(red, tint(main, R.id.nav_chat));
        TestSupport.set("Notifications_message/" + ana, null);
        assertEquals(black, tint(main, R.id.nav_chat));

        // The add-message item shows the search bar. Back then hides it and shows the toolbar
        // again.
        shadowOf(main).clickMenuItem(R.id.action_add_message);
        assertEquals(View.VISIBLE, main.findViewById(R.id.custom_search_bar).getVisibility());
        // Robolectric's activity reports no focus of its own; the search field holds it, as on a device.
        shadowOf(main).setCurrentFocus(main.findViewById(R.id.unosQueria));
        main.onBackPressed();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.custom_search_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        // The info item starts an activity carrying the profile name under the extra "ime".
        nav.getMenu().performIdentifierAction(R.id.nav_info, 0);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals("Ana", info.getStringExtra("ime"));

        // After the activity is destroyed, a new notification leaves the tint black, showing that
        // the notification listener no longer updates the icon.
        TestSupport.controller(main).pause().stop().destroy();
        TestSupport.set("Notifications_message/" + ana + "/-n2/from", "someone");
        assertEquals(black, tint(main, R.id.nav_chat));
    }

    @Test
    public void theDrawerWorksBeforeTheProfileArrivesAndNoProfileLeadsToTheStart() {
        String ana = TestSupport.user("ana@example.com", "Ana");
        // Built only through onCreate, so the profile has not been read yet. The info item must
        // still start InfoActivity.
        MainActivity early = org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent()).create().get();
        early.onNavigationItemSelected(((NavigationView) early.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_info));
        assertEquals(InfoActivity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());

        // With the profile removed from Users, starting the main screen signs the user out and
        // sends them to StartActivity.
        TestSupport.set("Users/" + ana, null);
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
