/*
 * Exercises the lists behind the main screen's drawer items: conversations, friends, friend
 * requests, the user's own projects and the to-do projects. Each test seeds the database with
 * TestSupport.set and checks it afterwards with read and values. setUp creates Bob, Cid and Ana in
 * that order; Ana comes last, and the tests act as her unless they sign in someone else. Helpers
 * open the main screen on a drawer item, find rows by text, swipe a row left, answer its dialog,
 * and wait before reading the database. Several tests rebind rows, by swiping and cancelling or by
 * scrolling, and check that a reused row still shows and acts on its own entry.
 */
package com.brivovel.adnan.humanresource;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.ChatActivity.ChatActivity;
import com.brivovel.adnan.humanresource.ChatActivityGroup.ChatActivityGroup;
import com.brivovel.adnan.humanresource.CreateProjectActivity.CreateProjectActivity;
import com.brivovel.adnan.humanresource.ProfileActivity.ProfileActivity;
import com.brivovel.adnan.humanresource.TasksActivity.TaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.brivovel.adnan.humanresource.TestSupport.idle;
import static com.brivovel.adnan.humanresource.TestSupport.read;
import static com.brivovel.adnan.humanresource.TestSupport.set;
import static com.brivovel.adnan.humanresource.TestSupport.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainListsTest {
    /**
     * A group key, used under UserGroups, GroupNames, Chat and Messages.
     */
    private static final String GROUP = "-Grp0000000000000001GROUP";
    private static final String PROJECT = "-Proj";
    /**
     * Uids returned by TestSupport.user in setUp, used to build database paths.
     */
    private String ana, bob, cid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        bob = TestSupport.user("bob@example.com", "Bob");
        cid = TestSupport.user("cid@example.com", "Cid");
        ana = TestSupport.user("ana@example.com", "Ana");
    }

    /**
     * Starts the main screen, picks the drawer item and lays out the window, so that the chosen
     * list has bound rows before the test reads them.
     */
    private MainActivity main(int item) {
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        TestSupport.layout(main);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of a list whose view of the given id shows the text. */
    private static View rowWith(MainActivity main, int listId, int id, String text) {
        // Lays out first so that the adapter's rows exist as views before their text is read.
        TestSupport.layout(main);
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = TestSupport.row(main, listId, i);
            // Uses contains rather than equals, so a label that includes the text matches; for
            // example, "Launch" finds the row reading "Ana / Launch".
            if (text(row, id).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Turns a row view into the adapter position that TestSupport.swipeLeft takes. The position is
     * read just before the swipe, after any re-sorting.
     */
    private static int position(MainActivity main, int listId, View row) {
        return ((RecyclerView) main.findViewById(listId)).getChildAdapterPosition(row);
    }

    /**
     * Writes the friendship in both directions with the same date, each side naming the other.
     * This lets a test act from either user's side and check that unfriending clears both.
     */
    private void friends(String a, String aName, String b, String bName) {
        set("Friends/" + a + "/" + b + "/date", "17.12.2026");
        set("Friends/" + a + "/" + b + "/name", bName);
        set("Friends/" + b + "/" + a + "/date", "17.12.2026");
        set("Friends/" + b + "/" + a + "/name", aName);
    }

    /**
     * Triggers the toolbar's add-message action. On the chat and friend lists it opens the search
     * bar; on the own-projects list it starts CreateProjectActivity.
     */
    private static void toolbarItem(MainActivity main) {
        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add_message, 0);
        idle();
    }

    /**
     * Opens the search bar, gives the query field focus, types the text and runs the work queued
     * by the text watcher.
     */
    private static void search(MainActivity main, String text) {
        toolbarItem(main);
        EditText query = main.findViewById(R.id.unosQueria);
        // Robolectric's activity reports no focus of its own; the search field holds it, as on a device.
        shadowOf(main).setCurrentFocus(query);
        query.setText(text);
        idle();
    }

    /**
     * Takes the next started intent and asserts its target class. Each call uses up one intent, in
     * the order they were started.
     */
    private static Intent started(MainActivity main, Class<?> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void swipeAndConfirm(MainActivity main, int listId, View row) throws Exception {
        TestSupport.swipeLeft(main, listId, position(main, listId, row));
        confirm();
    }

    /** Answers the swipe's dialog, where the list asks, and lets the snackbar close. */
    private static void confirm() {
        // Not every swipe asks for confirmation. With no dialog showing, only the wait below runs.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_continue_btn).performClick();
        }
        // Tests read the database only after this wait, because the swiped entry's deletion is
        // checked once the snackbar has closed.
        TestSupport.wait(10);
    }

    /** Every row of a list shows its entry, none left hidden by an earlier swipe. */
    private static void assertRowsShown(MainActivity main, int listId) {
        TestSupport.layout(main);
        for (int i = 0; i < ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount(); i++) {
            // Checks the view named foreground on each bound row. This is the layer a swipe acts
            // on, so a reused row left swiped would show no entry.
            assertEquals(View.VISIBLE, TestSupport.row(main, listId, i).findViewById(R.id.foreground).getVisibility());
        }
    }

    /** Of three entries in key order, swipes away the top row and then the second row left: the middle key stays. */
    private static void removeTopThenSecond(MainActivity main, int listId, String path) throws Exception {
        // Sorts the keys because the list shows entries in key order. With keys b, c, d, swiping
        // row 0 removes b, leaving c, d; swiping row 1 then removes d, so only keys.get(1), c,
        // remains.
        java.util.List<String> keys = new java.util.ArrayList<>(((java.util.Map<String, ?>) read(path)).keySet());
        java.util.Collections.sort(keys);
        swipeAndConfirm(main, listId, TestSupport.row(main, listId, 0));
        swipeAndConfirm(main, listId, TestSupport.row(main, listId, 1));
        assertEquals(Arrays.asList(keys.get(1)), new java.util.ArrayList<>(((java.util.Map<String, ?>) read(path)).keySet()));
    }

    @Test
    public void eachSwipeRemovesTheSwipedRequestOrFriendAndReusedRowsShow() throws Exception {
        String dan = TestSupport.user("dan@example.com", "Dan");
        // Ana is signed in again because creating Dan changed the current user.
        TestSupport.signIn("ana@example.com");
        for (String other : new String[]{bob, cid, dan}) {
            set("Friend_request/" + ana + "/" + other + "/date", "17.12.2026");
            // Each of the three is also a friend, so the friends list later holds the same three
            // entries for the second round of swipes.
            friends(ana, "Ana", other, "Other");
        }
        MainActivity main = main(R.id.nav_friend_request);
        removeTopThenSecond(main, R.id.friends_list, "Friend_request/" + ana);
        set("Friend_request/" + ana + "/" + bob + "/date", "18.12.2026");
        assertRowsShown(main, R.id.friends_list);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_person, 0);
        removeTopThenSecond(main, R.id.friends_list, "Friends/" + ana);
        // Re-adding Bob as a friend binds him into a row used by a swipe, checked the same way.
        friends(ana, "Ana", bob, "Bob");
        assertRowsShown(main, R.id.friends_list);
    }

    /** Ana's friends Bob and Cid, each with a read conversation; Cid's is the newer. */
    private void conversations() {
        for (String other : new String[]{bob, cid}) {
            friends(ana, "Ana", other, "Other");
            set("Messages/" + ana + "/" + other + "/-m1", TestSupport.message("Hi", "text", other, true, 1L));
            set("Chat/" + ana + "/" + other + "/seen", true);
            set("Chat/" + ana + "/" + other + "/timestamp", other.equals(bob) ? 1L : 2L);
        }
    }

    @Test
    public void aConversationDeletedWhileTheListReSortsIsTheSwipedOne() throws Exception {
        conversations();
        MainActivity main = main(R.id.nav_chat);
        // Finds Cid's row by its name, since the row order depends on the timestamps.
        TestSupport.swipeLeft(main, R.id.conv_list, position(main, R.id.conv_list, rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Cid")));
        // Continue is clicked, but the deletion waits for the snackbar. Bob's new message below
        // re-sorts the list in the meantime.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_continue_btn).performClick();
        // Bob writes while the snackbar shows; his conversation moves below Cid's.
        set("Messages/" + ana + "/" + bob + "/-m2", TestSupport.message("Again", "text", bob, true, 3L));
        set("Chat/" + ana + "/" + bob + "/timestamp", 3L);
        TestSupport.wait(10);
        // The removed conversation must be Cid's, the one swiped, not whichever row now sits at
        // the swiped position.
        assertNull(read("Chat/" + ana + "/" + cid));
        assertNotNull(read("Chat/" + ana + "/" + bob));

        set("Chat/" + ana + "/" + cid + "/timestamp", 4L);
        assertRowsShown(main, R.id.conv_list);
    }

    @Test
    public void aGroupRowHandsOnTheGroupsCurrentMembersOnce() {
        set("UserGroups/" + GROUP, Arrays.asList(bob, cid, ana));
        set("GroupNames/" + GROUP + "/name", "Team");
        set("Chat/" + ana + "/" + GROUP + "/timestamp", 2L);
        MainActivity main = main(R.id.nav_chat);
        set("UserGroups/" + GROUP + "/1", null);
        // Member 1, Cid, was removed after the list loaded. The click must pass the members read
        // at that point, [bob, ana], each once, under "id_ljudi".
        rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Team").performClick();
        assertEquals(Arrays.asList(bob, ana), started(main, ChatActivityGroup.class).getStringArrayListExtra("id_ljudi"));
    }

    @Test
    public void conversationsAreListedOpenedDeletedAndFound() throws Exception {
        friends(ana, "Ana", bob, "Bob");
        set("Messages/" + ana + "/" + bob + "/-m1", TestSupport.message("Hi Ana", "text", bob, false, System.currentTimeMillis()));
        set("Messages/" + bob + "/" + ana + "/-m1", TestSupport.message("Hi Ana", "text", bob, false, System.currentTimeMillis()));
        set("Chat/" + ana + "/" + bob + "/seen", false);
        set("Chat/" + ana + "/" + bob + "/timestamp", 1L);
        set("UserGroups/" + GROUP, Arrays.asList(bob, cid, ana));
        set("GroupNames/" + GROUP + "/name", "Team");
        set("Messages/" + ana + "/" + GROUP + "/-m2", TestSupport.message("Hi team", "text", cid, false, System.currentTimeMillis()));
        set("Chat/" + ana + "/" + GROUP + "/seen", false);
        set("Chat/" + ana + "/" + GROUP + "/timestamp", 2L);

        MainActivity main = main(R.id.nav_chat);
        // Both conversations are unseen with one message each, so each row shows its last message
        // and a count of 1.
        View bobRow = rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Bob");
        assertEquals("Hi Ana", text(bobRow, R.id.user_iteam_status));
        assertEquals("1", text(bobRow, R.id.user_iteam_count));
        View teamRow = rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Team");
        assertEquals("Hi team", text(teamRow, R.id.user_iteam_status));
        assertEquals("1", text(teamRow, R.id.user_iteam_count));

        // A group row starts ChatActivityGroup with the group key. A one-to-one row starts
        // ChatActivity with the other user's uid.
        teamRow.performClick();
        Intent group = started(main, ChatActivityGroup.class);
        assertEquals(GROUP, group.getStringExtra("id_group"));
        // Bob's row is looked up again because opening the group may have rebound the list.
        bobRow = rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Bob");
        bobRow.performClick();
        assertEquals(bob, started(main, ChatActivity.class).getStringExtra("user_id"));

        // Deleting removes Ana's chat entry and her copy of the messages, while Bob's copy stays.
        swipeAndConfirm(main, R.id.conv_list, bobRow);
        assertNull(read("Chat/" + ana + "/" + bob));
        assertNull(read("Messages/" + ana + "/" + bob));
        assertNotNull(read("Messages/" + bob + "/" + ana));

        search(main, "b");
        // Keeps the adapter built for "b". After "bo" is typed, that adapter must hold nothing,
        // and a new result list shows Bob.
        RecyclerView.Adapter<?> firstSearch = ((RecyclerView) main.findViewById(R.id.conv_list)).getAdapter();
        ((EditText) main.findViewById(R.id.unosQueria)).setText("bo");
        idle();
        assertEquals(0, firstSearch.getItemCount());
        rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Bob").performClick();
        assertEquals(bob, started(main, ChatActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void onlyTheShownListSearchesAsTheUserTypes() throws Exception {
        MainActivity main = main(R.id.nav_person);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_chat, 0);
        idle();
        nav.getMenu().performIdentifierAction(R.id.nav_person, 0);
        idle();
        // Reads TextView's private watcher list by reflection. After leaving the friends list and
        // returning, only one watcher may remain on the search field, so a list no longer shown
        // stops reacting to typing.
        java.lang.reflect.Field watchers = TextView.class.getDeclaredField("mListeners");
        watchers.setAccessible(true);
        assertEquals(1, ((java.util.List<?>) watchers.get(main.findViewById(R.id.unosQueria))).size());
    }

    @Test
    public void friendsAreListedFoundAmongAllUsersAndUnfriended() throws Exception {
        friends(ana, "Ana", bob, "Bob");
        MainActivity main = main(R.id.nav_person);
        View bobRow = rowWith(main, R.id.friends_list, R.id.user_iteam_name, "Bob");
        // A friend row's status shows the friendship date.
        assertEquals("17.12.2026", text(bobRow, R.id.user_iteam_status));
        bobRow.performClick();
        assertEquals(bob, started(main, ProfileActivity.class).getStringExtra("user_id"));

        // The search covers all users, so Cid is found though he is not Ana's friend. His profile
        // intent carries the current user's name under "imeTrenutnogUsera".
        search(main, "ci");
        rowWith(main, R.id.friends_list, R.id.user_iteam_name, "Cid").performClick();
        Intent profile = started(main, ProfileActivity.class);
        assertEquals(cid, profile.getStringExtra("user_id"));
        assertEquals("Ana", profile.getStringExtra("imeTrenutnogUsera"));
        // Back closes the search and brings back the friends list, where Bob's row can be swiped.
        main.onBackPressed();
        idle();

        // Unfriending removes the pair in both directions.
        swipeAndConfirm(main, R.id.friends_list, rowWith(main, R.id.friends_list, R.id.user_iteam_name, "Bob"));
        assertNull(read("Friends/" + ana + "/" + bob));
        assertNull(read("Friends/" + bob + "/" + ana));
    }

    @Test
    public void friendRequestsAreListedOpenedAndDeclined() throws Exception {
        set("Friend_request/" + ana + "/" + bob + "/date", "17.12.2026");
        set("Notifications_friend_request/" + ana + "/-n1/from", bob);
        MainActivity main = main(R.id.nav_friend_request);
        // Opening the request list clears the user's friend-request notifications.
        assertNull(read("Notifications_friend_request/" + ana));
        View bobRow = rowWith(main, R.id.friends_list, R.id.user_iteam_name, "Bob");
        bobRow.performClick();
        Intent profile = started(main, ProfileActivity.class);
        assertEquals(bob, profile.getStringExtra("user_id"));
        assertEquals("Ana", profile.getStringExtra("imeTrenutnogUsera"));

        swipeAndConfirm(main, R.id.friends_list, bobRow);
        // Declining removes the request. Bob's was the only one, so the whole Friend_request node
        // is gone.
        assertNull(read("Friend_request"));
    }

    /**
     * Seeds one project by Ana with one task, -T1. Bob and Cid are its task workers, with Bob
     * holding a finish entry and Cid a pending one. Bob, Cid and zzLast each have the project in
     * PROJECT-WORKERS and TO-DO.
     */
    private void project() {
        set("PROJECT/" + PROJECT + "/-T1", TestSupport.task("Write", 4085000000000L));
        set("TASK-WORKERS/-T1", Arrays.asList(bob, cid));
        set("TASK-PENDING/" + PROJECT + "/-T1", Arrays.asList(cid));
        set("TASK-FINISH/" + PROJECT + "/-T1/" + bob + "/time", 1L);
        set("PROJECT-NAME/" + PROJECT + "/project_name", "Launch");
        set("PROJECT-NAME/" + PROJECT + "/color", 3L);
        set("PROJECT-NAME/" + PROJECT + "/group_chat_id", "");
        set("PROJECT-CREATOR/" + PROJECT + "/" + ana + "/time_project_creation", 1L);
        set("REQUEST/" + ana + "/" + PROJECT + "/time_project_creation", 1L);
        // A worker whose key sorts last among the project's workers.
        set("Users/zzLast/name", "Zed");
        set("Users/zzLast/thumb_image", "default");
        set("Users/zzLast/online", "true");
        // Gives each of the three workers the same arrival time on the task and in their own TO-DO
        // list.
        for (String worker : new String[]{bob, cid, "zzLast"}) {
            set("PROJECT-WORKERS/" + PROJECT + "/" + worker + "/-T1/time_arrival", 1L);
            set("TO-DO/" + worker + "/" + PROJECT + "/time_arrival", 1L);
        }
    }

    /** Swipes the project row and cancels, twice, so that the list binds it again in a used row. */
    private static View swipeAndCancelTwice(MainActivity main, int listId) throws Exception {
        for (int i = 0; i < 2; i++) {
            // Position 0 is the only row, since the seed holds one project.
            TestSupport.swipeLeft(main, listId, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_cancle_btn).performClick();
            TestSupport.wait(1);
        }
        return TestSupport.row(main, listId, 0);
    }

    @Test
    public void aProjectRowBoundAgainShowsEachNameCountAndWorkerOnce() throws Exception {
        project();
        // The creator's list. The name line reads "creator / project", and after two rebinds
        // neither label may hold repeated text.
        View row = swipeAndCancelTwice(main(R.id.nav_send), R.id.request_todo_recyclerview);
        assertEquals("Ana / Launch", text(row, R.id.to_do_person_name));
        assertEquals("1 CONFIRM'S", text(row, R.id.to_do_com));

        // Bob's to-do list shows the same project, and after two rebinds its group-chat button
        // must create a chat of exactly three members.
        TestSupport.signIn("bob@example.com");
        MainActivity main = main(R.id.nav_to_do);
        row = swipeAndCancelTwice(main, R.id.to_do_recylcerView);
        assertEquals("Ana / Launch", text(row, R.id.to_do_person_name));
        assertEquals("1 CONFIRM'S", text(row, R.id.to_do_com));
        row.findViewById(R.id.workers_for_group_chat).performClick();
        idle();
        assertEquals(3, values("UserGroups/" + started(main, ChatActivityGroup.class).getStringExtra("id_group")).size());
    }

    @Test
    public void myProjectsAreListedOpenedAndDeleted() throws Exception {
        project();
        // The task has a chat, the project none; another project's leavers are kept.
        set("PROJECT/" + PROJECT + "/-T1/group_chat_id", "-C1TASK_GROUP");
        set("UserGroups/-C1TASK_GROUP", Arrays.asList(bob, cid));
        set("CHAT_LEFT/-C1TASK_GROUP/" + cid + "/timestmp", 1L);
        set("CHAT_LEFT/-OtherPROJECT_GROUP/" + cid + "/timestmp", 1L);
        MainActivity main = main(R.id.nav_send);
        // One task is in the project, and the row shows one confirm.
        View row = rowWith(main, R.id.request_todo_recyclerview, R.id.to_do_person_name, "Launch");
        assertEquals("1 TASKS IN PROJECT", text(row, R.id.task_pending_textview));
        assertEquals("1 CONFIRM'S", text(row, R.id.to_do_com));

        // Clicking the row opens the project for editing with its key as projectID. The toolbar
        // item starts the same activity with no extras.
        row.performClick();
        Intent edit = started(main, CreateProjectActivity.class);
        assertEquals(PROJECT, edit.getStringExtra("projectID"));
        toolbarItem(main);
        assertNull(started(main, CreateProjectActivity.class).getExtras());

        // Deletion must clear every project node the seed wrote. It must also clear CHAT_LEFT for
        // the task's chat, but not another project's chat.
        swipeAndConfirm(main, R.id.request_todo_recyclerview, row);
        for (String path : new String[]{"PROJECT", "PROJECT-NAME", "PROJECT-CREATOR", "PROJECT-WORKERS", "TASK-FINISH", "TASK-PENDING", "REQUEST", "TASK-WORKERS", "TO-DO"}) {
            assertNull(path, read(path));
        }
        assertNull(read("CHAT_LEFT/-C1TASK_GROUP"));
        assertNotNull(read("CHAT_LEFT/-OtherPROJECT_GROUP/" + cid));
    }

    @Test
    public void listsLetGoOfTheDatabaseOnceStoppedOrLeft() throws Exception {
        project();
        set("TO-DO/" + ana + "/" + PROJECT + "/time_arrival", 1L);
        conversations();
        set("UserGroups/" + GROUP, Arrays.asList(bob, cid, ana));
        set("GroupNames/" + GROUP + "/name", "Team");
        set("Messages/" + ana + "/" + GROUP + "/-m1", TestSupport.message("Hi team", "text", cid, false, 1L));
        set("Chat/" + ana + "/" + GROUP + "/seen", false);
        set("Chat/" + ana + "/" + GROUP + "/timestamp", 3L);
        MainActivity main = main(R.id.nav_chat);
        TextView bobName = rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Bob").findViewById(R.id.user_iteam_name);
        TextView cidName = rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Cid").findViewById(R.id.user_iteam_name);
        TextView unread = rowWith(main, R.id.conv_list, R.id.user_iteam_name, "Team").findViewById(R.id.user_iteam_count);
        assertEquals("1", unread.getText().toString());
        // While stopped, name changes and a new group message must not reach the rows, which keep
        // their earlier text and count.
        TestSupport.controller(main).pause().stop();
        set("Users/" + bob + "/name", "Robert");
        set("Users/" + cid + "/name", "Cidney");
        set("Messages/" + ana + "/" + GROUP + "/-m2", TestSupport.message("Again", "text", cid, false, 2L));
        TestSupport.wait(1);
        assertEquals("Bob", bobName.getText().toString());
        assertEquals("Cid", cidName.getText().toString());
        assertEquals("1", unread.getText().toString());
        TestSupport.controller(main).restart().resume();

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        TestSupport.layout(main);
        RecyclerView projects = main.findViewById(R.id.request_todo_recyclerview);
        RecyclerView.Adapter<?> shown = projects.getAdapter();
        // Stopping empties the projects adapter that was in use.
        TestSupport.controller(main).pause().stop();
        assertEquals(0, shown.getItemCount());
        TestSupport.controller(main).restart().resume();
        TestSupport.layout(main);
        // After restart and layout, the list has exactly one item decoration; resuming must not
        // add a second.
        assertEquals(1, projects.getItemDecorationCount());

        nav.getMenu().performIdentifierAction(R.id.nav_to_do, 0);
        TestSupport.layout(main);
        RecyclerView.Adapter<?> toDo = ((RecyclerView) main.findViewById(R.id.to_do_recylcerView)).getAdapter();
        assertEquals(1, toDo.getItemCount());
        nav.getMenu().performIdentifierAction(R.id.nav_chat, 0);
        idle();
        // Leaving the to-do list for chat empties its adapter as well.
        assertEquals(0, toDo.getItemCount());
    }

    @Test
    public void friendRowsScrolledOutOfViewFollowOnlyTheirOwnFriend() {
        // Twelve friends, enough that scrolling reuses rows. Ana is signed in again after each
        // user is created, so the friendships are written as her.
        for (int i = 0; i < 12; i++) {
            String friend = TestSupport.user("f" + i + "@example.com", "Friend" + i);
            TestSupport.signIn("ana@example.com");
            friends(ana, "Ana", friend, "Friend" + i);
        }
        MainActivity main = main(R.id.nav_person);
        RecyclerView list = main.findViewById(R.id.friends_list);
        com.firebase.ui.database.FirebaseRecyclerAdapter<?, ?> adapter = (com.firebase.ui.database.FirebaseRecyclerAdapter<?, ?>) list.getAdapter();
        // Key of the first adapter entry. After scrolling to the end, that user is renamed.
        String first = adapter.getRef(0).getKey();
        TestSupport.wait(1);
        while (list.canScrollVertically(100)) {
            list.scrollBy(0, 100);
            TestSupport.wait(1);
        }
        set("Users/" + first + "/name", "Renamed");
        TestSupport.wait(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String key = adapter.getRef(list.getChildAdapterPosition(row)).getKey();
            // A visible row must show "Renamed" exactly when its adapter key is the renamed user,
            // so a reused row must not follow a friend it showed earlier.
            assertEquals(key.equals(first), text(row, R.id.user_iteam_name).equals("Renamed"));
        }
    }

    @Test
    public void aWorkerSeesTheProjectOpensItsTasksAndChatAndLeavesIt() throws Exception {
        project();
        TestSupport.signIn("bob@example.com");
        set("Notifications_to_do/" + bob + "/-n1/from", ana);
        MainActivity main = main(R.id.nav_to_do);
        // Opening the to-do list clears Bob's to-do notifications.
        assertNull(read("Notifications_to_do/" + bob));
        View row = rowWith(main, R.id.to_do_recylcerView, R.id.to_do_person_name, "Launch");
        assertEquals("1 TASKS IN PROJECT", text(row, R.id.task_pending_textview));

        // The left part opens the task list with the project key and its creator's uid.
        row.findViewById(R.id.left_relative_layout).performClick();
        Intent tasks = started(main, TaskActivity.class);
        assertEquals(PROJECT, tasks.getStringExtra("projectID"));
        assertEquals(ana, tasks.getStringExtra("creatorProjectID"));

        // The click creates the project's chat. Its key ends in PROJECT_GROUP, it is stored as the
        // project's group_chat_id, and each member gets a Chat entry.
        row.findViewById(R.id.workers_for_group_chat).performClick();
        idle();
        Intent chat = started(main, ChatActivityGroup.class);
        String chatId = chat.getStringExtra("id_group");
        assertTrue(chatId.endsWith("PROJECT_GROUP"));
        assertEquals(chatId, read("PROJECT-NAME/" + PROJECT + "/group_chat_id"));
        for (Object member : values("UserGroups/" + chatId)) {
            assertNotNull("Chat entry of " + member, read("Chat/" + member + "/" + chatId));
        }
        assertEquals(3, values("UserGroups/" + chatId).size());

        // Leaving removes Bob from TO-DO, PROJECT-WORKERS, the task's workers, its finish entries
        // and the chat, so Cid is the task's only worker.
        swipeAndConfirm(main, R.id.to_do_recylcerView, rowWith(main, R.id.to_do_recylcerView, R.id.to_do_person_name, "Launch"));
        assertNull(read("TO-DO/" + bob));
        assertNull(read("PROJECT-WORKERS/" + PROJECT + "/" + bob));
        assertEquals(Arrays.asList(cid), values("TASK-WORKERS/-T1"));
        assertNull(read("TASK-FINISH/" + PROJECT + "/-T1/" + bob));
        assertFalse(values("UserGroups/" + chatId).contains(bob));
    }

    /** Projects -P1..-P<n> by Ana, each with one task -T<i>; Bob works on all of them, Cid on -T1 too, which has a chat. */
    private void projects(int n) {
        // Times rise with i. Only -T1 has a second worker and a chat, so it shows whether an
        // action on -P6 touched another project's task.
        for (int i = 1; i <= n; i++) {
            set("PROJECT/-P" + i + "/-T" + i, TestSupport.task("Write", 4085000000000L));
            set("TASK-WORKERS/-T" + i, i == 1 ? Arrays.asList(bob, cid) : Arrays.asList(bob));
            set("PROJECT-NAME/-P" + i + "/project_name", "Proj" + i);
            set("PROJECT-NAME/-P" + i + "/color", 3L);
            set("PROJECT-NAME/-P" + i + "/group_chat_id", "");
            set("PROJECT-CREATOR/-P" + i + "/" + ana + "/time_project_creation", (long) i);
            set("REQUEST/" + ana + "/-P" + i + "/time_project_creation", (long) i);
            set("PROJECT-WORKERS/-P" + i + "/" + bob + "/-T" + i + "/time_arrival", 1L);
            set("TO-DO/" + bob + "/-P" + i + "/time_arrival", (long) i);
        }
        set("PROJECT/-P1/-T1/group_chat_id", "-C1");
        set("UserGroups/-C1", Arrays.asList(bob, cid));
    }

    /**
     * Scrolls a list through to both ends as a finger would, so that its rows are bound again for
     * other projects, and there swipes the row of the last project, which the reversed list shows
     * on top. The window is not laid out again before the swipe, which would scroll the list back.
     */
    private static void scrollThroughAndSwipeLast(MainActivity main, int listId) throws Exception {
        RecyclerView list = main.findViewById(listId);
        // Scrolls down to the end and then back up, so that row views are bound to more than one
        // project along the way.
        for (int dy : new int[]{100, -100}) {
            while (list.canScrollVertically(dy)) {
                list.scrollBy(0, dy);
                TestSupport.wait(1);
            }
        }
        // Looks up the holder of the last adapter position after scrolling. It is whichever reused
        // row now shows that project.
        TestSupport.swipeLeft(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1));
        confirm();
    }

    @Test
    public void aWorkerLeavingAProjectOnARowBoundAgainLeavesOnlyItsTasks() throws Exception {
        projects(6);
        TestSupport.signIn("bob@example.com");
        // Bob leaves -P6. Only its TO-DO entry and -T6's workers go, while -T1 keeps both of its
        // workers.
        scrollThroughAndSwipeLast(main(R.id.nav_to_do), R.id.to_do_recylcerView);
        assertNull(read("TO-DO/" + bob + "/-P6"));
        assertNull(read("TASK-WORKERS/-T6"));
        assertEquals(Arrays.asList(bob, cid), values("TASK-WORKERS/-T1"));
    }

    @Test
    public void aProjectDeletedOnARowBoundAgainTakesOnlyItsTasks() throws Exception {
        projects(6);
        // Ana deletes -P6. -T6's workers go, while -T1's workers and the -C1 chat members stay as
        // they were.
        scrollThroughAndSwipeLast(main(R.id.nav_send), R.id.request_todo_recyclerview);
        assertNull(read("PROJECT/-P6"));
        assertNull(read("TASK-WORKERS/-T6"));
        assertEquals(Arrays.asList(bob, cid), values("TASK-WORKERS/-T1"));
        assertEquals(Arrays.asList(bob, cid), values("UserGroups/-C1"));
    }
}
