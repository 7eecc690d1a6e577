/*
 * Robolectric tests that drive the group-chat screens ChatActivity, AddGroupChat,
 * ChatActivityGroup and EditGroupChat through their views and menu items, then check what they
 * wrote using TestSupport.read and values. Each test starts from TestSupport.reset with four
 * users. It seeds friends, a saved group or messages with TestSupport.set, opens a screen with an
 * Intent carrying the extras that screen reads, and calls idle or wait so queued work settles
 * before asserting. Several tests destroy the screen and then change data, to show that its views
 * stop following the database after close.
 */
package com.brivovel.adnan.humanresource.ChatActivityGroup;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.ChatActivity.AddGroupChat;
import com.brivovel.adnan.humanresource.ChatActivity.ChatActivity;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.brivovel.adnan.humanresource.TestSupport.idle;
import static com.brivovel.adnan.humanresource.TestSupport.read;
import static com.brivovel.adnan.humanresource.TestSupport.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    /**
     * Fixed group key shared by group, openGroup and editIntent, so the seeded nodes and the
     * opened screens refer to the same group.
     */
    private static final String GROUP = "-Grp0000000000000001GROUP";
    private String ana, bob, cid, dan;

    @Before
    public void setUp() throws Exception {
        // Runs before any user is made, so each test sees only the users and nodes it writes
        // itself.
        TestSupport.reset();
        bob = TestSupport.user("bob@example.com", "Bob");
        cid = TestSupport.user("cid@example.com", "Cid");
        dan = TestSupport.user("dan@example.com", "Dan");
        // Ana is made last; the group fixture makes her its admin, and the tests treat her message
        // path as the one the open chat shows.
        ana = TestSupport.user("ana@example.com", "Ana");
    }

    /**
     * Writes a friend entry with a display name and a date string under Friends/of/friend; the
     * searches that find Cid and Dan below depend on these entries.
     */
    private void friend(String of, String friend, String name) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("date", "17.12.2026");
        TestSupport.set("Friends/" + of + "/" + friend, entry);
    }

    /** A saved group of Bob, Cid and Ana, with Ana its admin. */
    private ArrayList<String> group() {
        // The order Bob, Cid, Ana is the row order the edit tests swipe by, so row 1 is Cid.
        ArrayList<String> members = new ArrayList<>(Arrays.asList(bob, cid, ana));
        TestSupport.set("UserGroups/" + GROUP, members);
        TestSupport.set("GroupNames/" + GROUP + "/name", "Team");
        TestSupport.set("GroupAdmins/" + GROUP + "/" + ana, 1L);
        // Each member gets a seen flag and one old message, so a later removal has Messages and
        // Chat nodes to delete.
        for (String member : members) {
            TestSupport.set("Chat/" + member + "/" + GROUP + "/seen", true);
            TestSupport.set("Messages/" + member + "/" + GROUP + "/-Old/message", "old");
        }
        // Ana's messages are cleared again, so her chat opens empty and each test sets exactly the
        // messages it counts.
        TestSupport.set("Messages/" + ana + "/" + GROUP, null);
        return members;
    }

    private static void search(Activity activity, String text) {
        // The add menu item opens the search field; idle runs after the click and after the text
        // change so results exist before they are read.
        shadowOf(activity).clickMenuItem(R.id.action_add_message);
        idle();
        ((EditText) activity.findViewById(R.id.unosQueria)).setText(text);
        idle();
    }

    @Test
    public void aGroupIsMadeFromAOneToOneChat() {
        friend(ana, cid, "Cid");
        ChatActivity chat = TestSupport.start(ChatActivity.class, new Intent().putExtra("user_id", bob).putExtra("user_name", "Bob"));
        // In a one-to-one chat this menu item starts AddGroupChat, with the chat partner passed on
        // in the intent.
        shadowOf(chat).clickMenuItem(R.id.action_add_message);
        Intent toAddGroup = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddGroupChat.class.getName(), toAddGroup.getComponent().getClassName());

        AddGroupChat addGroup = TestSupport.start(AddGroupChat.class, toAddGroup);
        search(addGroup, "c");
        // The first search's adapter is kept so the next query can show it was emptied when
        // replaced, not left holding old results.
        RecyclerView.Adapter<?> firstSearch = ((RecyclerView) addGroup.findViewById(R.id.friends_list)).getAdapter();
        ((EditText) addGroup.findViewById(R.id.unosQueria)).setText("ci");
        idle();
        assertEquals(0, firstSearch.getItemCount());
        View result = TestSupport.row(addGroup, R.id.friends_list, 0);
        assertEquals("Cid", ((TextView) result.findViewById(R.id.user_iteam_name)).getText().toString());
        // Tapping Cid adds him to the new group; wait(1) lets the pending database callbacks
        // deliver.
        result.performClick();
        TestSupport.wait(1);
        ((EditText) addGroup.findViewById(R.id.group_name)).setText("Team");
        addGroup.findViewById(R.id.save_group_txtBtn).performClick();
        idle();

        Intent toGroup = shadowOf(addGroup).getNextStartedActivity();
        assertEquals(ChatActivityGroup.class.getName(), toGroup.getComponent().getClassName());
        String group = toGroup.getStringExtra("id_group");
        // Members are stored as a list: Bob from the one-to-one chat, Cid as picked, then Ana as
        // creator and admin.
        assertEquals(Arrays.asList(bob, cid, ana), read("UserGroups/" + group));
        assertEquals("Team", read("GroupNames/" + group + "/name"));
        assertNotNull(read("GroupAdmins/" + group + "/" + ana));
        // Every other member's chat is flagged unseen, while Ana's own stays seen.
        assertEquals(false, read("Chat/" + bob + "/" + group + "/seen"));
        assertEquals(false, read("Chat/" + cid + "/" + group + "/seen"));
        assertEquals(true, read("Chat/" + ana + "/" + group + "/seen"));
        assertTrue(addGroup.isFinishing());
        // After the screen closes, a rename of Cid must not reach the row found earlier, which
        // still reads Cid.
        TestSupport.controller(addGroup).pause().stop().destroy();
        TestSupport.set("Users/" + cid + "/name", "Cidney");
        TestSupport.wait(1);
        assertEquals("Cid", ((TextView) result.findViewById(R.id.user_iteam_name)).getText().toString());
    }

    private ChatActivityGroup openGroup(ArrayList<String> members) {
        Intent intent = new Intent().putExtra("id_group", GROUP).putExtra("group_name", "Team").putExtra("id_ljudi", members);
        return TestSupport.start(ChatActivityGroup.class, intent);
    }

    @Test
    public void aGroupTextReachesEveryMemberAndOlderMessagesPageIn() throws Exception {
        ArrayList<String> members = group();
        long now = System.currentTimeMillis();
        // Presence inputs: Bob was last online 5 minutes ago and Cid 3 hours ago; the bar shows
        // the most recent of these, Bob's, as "5 minutes ago".
        TestSupport.set("Users/" + bob + "/online", now - 5 * 60 * 1000);
        TestSupport.set("Users/" + cid + "/online", now - 3 * 60 * 60 * 1000);
        // Fifteen messages from Bob, one second apart and oldest first; push keys are made inside
        // the same loop, so key order follows time order.
        for (int i = 0; i < 15; i++) {
            Map<String, Object> message = TestSupport.message("m" + i, "text", bob, true, now - 1000 * (60 - i));
            String key = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().push().getKey();
            TestSupport.set("Messages/" + ana + "/" + GROUP + "/" + key, message);
        }

        ChatActivityGroup chat = openGroup(members);
        RecyclerView list = chat.findViewById(R.id.messages_list);
        // Only the newest 12 are loaded on opening; the pull-down below brings in the other 3,
        // which makes m0 row 0.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("5 minutes ago", ((TextView) chat.findViewById(R.id.custom_bar_seen)).getText().toString());
        // Moving Cid to 90 seconds ago makes him the most recent member online, and the text
        // switches at once to "a minute ago".
        TestSupport.set("Users/" + cid + "/online", now - 90 * 1000);
        assertEquals("a minute ago", ((TextView) chat.findViewById(R.id.custom_bar_seen)).getText().toString());

        pullDown(chat);
        assertEquals(15, list.getAdapter().getItemCount());
        View first = TestSupport.row(chat, R.id.messages_list, 0);
        assertEquals("m0", ((TextView) first.findViewById(R.id.message_text_layout)).getText().toString());

        ((EditText) chat.findViewById(R.id.chat_message_text)).setText("Hi all");
        chat.findViewById(R.id.chat_send_btn).performClick();
        idle();
        // The key of the copy under GroupMessage is expected again under every member's Messages
        // path.
        Map<?, ?> groupCopy = (Map<?, ?>) read("GroupMessage/" + GROUP);
        String key = (String) groupCopy.keySet().iterator().next();
        for (String member : members) {
            assertEquals("Hi all", read("Messages/" + member + "/" + GROUP + "/" + key + "/message"));
        }
        assertEquals(false, read("Chat/" + bob + "/" + GROUP + "/seen"));
        View last = TestSupport.row(chat, R.id.messages_list, list.getAdapter().getItemCount() - 1);
        assertEquals("Hi all", ((TextView) last.findViewById(R.id.message_text_layout)).getText().toString());
    }

    private static void pullDown(ChatActivityGroup chat) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener; reading it
        // by reflection and calling onRefresh does what a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(chat.findViewById(R.id.message_swipe_layout))).onRefresh();
        idle();
    }

    @Test
    public void aPullDownOnAnEmptyChatLoadsNothingAndLaterMessagesStay() throws Exception {
        ChatActivityGroup chat = openGroup(group());
        // With no messages to page in, the refresh must end straight away, leaving the spinner
        // off.
        pullDown(chat);
        assertFalse(((SwipeRefreshLayout) chat.findViewById(R.id.message_swipe_layout)).isRefreshing());
        // A message arriving after that empty refresh is still picked up and shown as the only
        // row.
        TestSupport.set("Messages/" + ana + "/" + GROUP + "/-New", TestSupport.message("Hi", "text", bob, false, System.currentTimeMillis()));
        assertEquals("Hi", read("Messages/" + ana + "/" + GROUP + "/-New/message"));
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.messages_list)).getAdapter().getItemCount());
    }

    @Test
    public void aNewMessageLeavesTheOldestShownAndAClosedChatTakesNoMore() throws Exception {
        ArrayList<String> members = group();
        String path = "Messages/" + ana + "/" + GROUP + "/";
        com.google.firebase.database.DatabaseReference root = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            TestSupport.set(path + root.push().getKey(), TestSupport.message("m" + i, "text", bob, true, now - 1000 * (60 - i)));
        }
        ChatActivityGroup chat = openGroup(members);
        RecyclerView list = chat.findViewById(R.id.messages_list);
        // With the 12 messages already shown, a new arrival adds a 13th row rather than pushing m0
        // out.
        TestSupport.set(path + root.push().getKey(), TestSupport.message("m12", "text", bob, true, now));
        assertEquals(13, list.getAdapter().getItemCount());

        pullDown(chat);
        // After a pull-down and then close, a further message leaves the count at 13, so nothing
        // still listening adds it.
        TestSupport.controller(chat).pause().stop().destroy();
        TestSupport.set(path + root.push().getKey(), TestSupport.message("m13", "text", bob, true, now + 1));
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void thePresenceReadsOnlineWhileAnotherMemberIsAndStopsWithTheScreen() {
        ChatActivityGroup chat = openGroup(group());
        TextView presence = chat.findViewById(R.id.custom_bar_seen);
        // With no member's online value changed since setup, the bar reads Online.
        assertEquals("Online", presence.getText().toString());
        long now = System.currentTimeMillis();
        TestSupport.set("Users/" + bob + "/online", now - 5 * 60 * 1000);
        TestSupport.set("Users/" + cid + "/online", now - 3 * 60 * 60 * 1000);
        assertEquals("5 minutes ago", presence.getText().toString());

        // Once the screen is destroyed, Bob coming online no longer changes the text.
        TestSupport.controller(chat).pause().stop().destroy();
        TestSupport.set("Users/" + bob + "/online", "true");
        assertEquals("5 minutes ago", presence.getText().toString());
    }

    /**
     * admin_visit picks the admin or plain-member view, and list_users gives the member rows.
     */
    private Intent editIntent(boolean admin, ArrayList<String> members) {
        return new Intent().putExtra("project_or_task_chat", false).putExtra("admin_visit", admin)
                .putExtra("list_users", members).putExtra("group_name", "Team").putExtra("group_id", GROUP);
    }

    @Test
    public void anAdminRenamesAddsAndRemovesMembers() throws Exception {
        ArrayList<String> members = group();
        friend(ana, dan, "Dan");
        EditGroupChat edit = TestSupport.start(EditGroupChat.class, editIntent(true, members));

        // Swipes row 1, Cid, off the group; wait(10) lets the removal's writes to UserGroups,
        // Messages and Chat finish.
        TestSupport.swipeLeft(edit, R.id.friends_list, 1);
        TestSupport.wait(10);
        // After one removal the member node is compared by its values; after the save below, it is
        // read back as a plain list.
        assertEquals(Arrays.asList(bob, ana), values("UserGroups/" + GROUP));
        assertNull(read("Messages/" + cid + "/" + GROUP));
        assertNull(read("Chat/" + cid + "/" + GROUP));

        search(edit, "da");
        TestSupport.row(edit, R.id.friends_list, 0).performClick();
        TestSupport.wait(1);
        ((EditText) edit.findViewById(R.id.group_name)).setText("Team 2");
        edit.findViewById(R.id.save_group_txtBtn).performClick();
        idle();

        // Saving rewrites the member list with Dan appended, renames the group and marks Dan's
        // chat unseen.
        assertEquals(Arrays.asList(bob, ana, dan), read("UserGroups/" + GROUP));
        assertEquals("Team 2", read("GroupNames/" + GROUP + "/name"));
        assertEquals(false, read("Chat/" + dan + "/" + GROUP + "/seen"));
        ShadowActivity result = shadowOf(edit);
        // The new name goes back to the caller in the result intent.
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("Team 2", result.getResultIntent().getStringExtra("group_name"));
    }

    @Test
    public void searchesAndMemberRowsLetGoOfTheDatabaseWhenReplacedOrClosed() {
        ArrayList<String> members = group();
        friend(ana, dan, "Dan");
        EditGroupChat edit = TestSupport.start(EditGroupChat.class, editIntent(true, members));
        // A member row is captured before searching and a search row after it, to check that both
        // stop following Users once the screen is destroyed.
        TextView member = TestSupport.row(edit, R.id.friends_list, 0).findViewById(R.id.user_iteam_name);
        search(edit, "d");
        RecyclerView.Adapter<?> firstSearch = ((RecyclerView) edit.findViewById(R.id.friends_list)).getAdapter();
        ((EditText) edit.findViewById(R.id.unosQueria)).setText("da");
        idle();
        assertEquals(0, firstSearch.getItemCount());
        TextView found = TestSupport.row(edit, R.id.friends_list, 0).findViewById(R.id.user_iteam_name);

        TestSupport.controller(edit).pause().stop().destroy();
        TestSupport.set("Users/" + bob + "/name", "Robert");
        TestSupport.set("Users/" + dan + "/name", "Daniel");
        TestSupport.wait(1);
        assertEquals("Bob", member.getText().toString());
        assertEquals("Dan", found.getText().toString());
    }

    @Test
    public void twoMembersSwipedInTurnAreTheOnesRemovedAndReusedRowsShow() throws Exception {
        ArrayList<String> members = new ArrayList<>(Arrays.asList(bob, cid, dan, ana));
        TestSupport.set("UserGroups/" + GROUP, members);
        EditGroupChat edit = TestSupport.start(EditGroupChat.class, editIntent(true, members));
        // Rows 0 and 1 are swiped before any wait; the assertion expects Bob and Cid, the first
        // two starting rows, to be the ones removed.
        TestSupport.swipeLeft(edit, R.id.friends_list, 0);
        TestSupport.swipeLeft(edit, R.id.friends_list, 1);
        TestSupport.wait(10);
        assertEquals(Arrays.asList(dan, ana), values("UserGroups/" + GROUP));
        // The rows still shown must display their foreground again, not a swiped-away state.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, TestSupport.row(edit, R.id.friends_list, i).findViewById(R.id.foreground).getVisibility());
        }
    }

    @Test
    public void aPlainMemberOnlySeesTheMembers() {
        ArrayList<String> members = group();
        // Acts as Bob, who is not an admin of the group.
        TestSupport.signIn("bob@example.com");
        EditGroupChat edit = TestSupport.start(EditGroupChat.class, editIntent(false, members));

        // Without admin_visit, save is hidden, the name is static text, and the three members are
        // listed with no item decoration; the search menu item is disabled.
        assertEquals(View.GONE, edit.findViewById(R.id.save_group_txtBtn).getVisibility());
        assertEquals("Team", ((TextView) edit.findViewById(R.id.group_name_static_text)).getText().toString());
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.friends_list)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) edit.findViewById(R.id.friends_list)).getItemDecorationCount());
        assertFalse(((android.support.v7.widget.Toolbar) edit.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add_message).isEnabled());
    }
}
