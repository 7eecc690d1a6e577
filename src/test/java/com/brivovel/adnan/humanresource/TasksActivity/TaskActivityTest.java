/*
 * Tests the project task list as Ana, the last account created and so the signed-in one, sees a
 * project Bob created. Ana works on one upcoming task, and a past task belongs to Cid alone. Setup
 * writes the project, task, worker, pending and to-do nodes directly. Each test then opens the
 * list, acts on a row by click, long press or swipe, and reads back what the screen wrote. The
 * checks cover marking a task done and undone, leaving a task, creating its chat, and the details
 * screen's result recolouring the row.
 */
package com.brivovel.adnan.humanresource.TasksActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.ChatActivityGroup.ChatActivityGroup;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.TestSupport;
import com.brivovel.adnan.humanresource.ToDoActivity.ToDoTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.brivovel.adnan.humanresource.TestSupport.idle;
import static com.brivovel.adnan.humanresource.TestSupport.read;
import static com.brivovel.adnan.humanresource.TestSupport.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    private static final String PROJECT = "-Proj";
    private static final String WRITE = "-T1Write";
    private static final String OLD = "-T0Old";
    private String ana, bob, cid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        bob = TestSupport.user("bob@example.com", "Bob");
        cid = TestSupport.user("cid@example.com", "Cid");
        ana = TestSupport.user("ana@example.com", "Ana");
        // Bob's project, as CreateProjectActivity saves it: "Write" for Ana and Cid, "Old" (past) for Cid.
        task(WRITE, "Write", System.currentTimeMillis() + 7L * 24 * 3600 * 1000, ana, cid);
        // One day before now (86,400,000 ms), so this task is already past its deadline.
        task(OLD, "Old", System.currentTimeMillis() - 24 * 3600 * 1000, cid);
        TestSupport.set("PROJECT-NAME/" + PROJECT + "/project_name", "Launch");
        TestSupport.set("PROJECT-NAME/" + PROJECT + "/group_chat_id", "");
        TestSupport.set("PROJECT-CREATOR/" + PROJECT + "/" + bob + "/time_project_creation", 1L);
        // Puts the project in Ana's to-do list; leaving her last task must remove this node.
        TestSupport.set("TO-DO/" + ana + "/" + PROJECT + "/time_arrival", 1L);
    }

    /**
     * Stores a task the way the tests expect the app to: fields under the project, and the same
     * workers as both its worker list and its pending list. Each worker also gets a time_arrival
     * entry under PROJECT-WORKERS, so a task with no workers adds none.
     */
    private void task(String id, String title, long deadline, String... workers) {
        TestSupport.set("PROJECT/" + PROJECT + "/" + id, TestSupport.task(title, deadline));
        TestSupport.set("TASK-WORKERS/" + id, Arrays.asList(workers));
        TestSupport.set("TASK-PENDING/" + PROJECT + "/" + id, Arrays.asList(workers));
        for (String worker : workers) {
            TestSupport.set("PROJECT-WORKERS/" + PROJECT + "/" + worker + "/" + id + "/time_arrival", 1L);
        }
    }

    /**
     * Opens Bob's project Launch and checks that the past task Old is row 0, so row 1 is Write for
     * every test that uses this.
     */
    private TaskActivity open() {
        Intent intent = new Intent().putExtra("imeProjekta", "Launch").putExtra("projectID", PROJECT).putExtra("creatorProjectID", bob);
        TaskActivity tasks = TestSupport.start(TaskActivity.class, intent);
        assertEquals("Old", title(tasks, 0));
        return tasks;
    }

    private static String title(TaskActivity tasks, int row) {
        return ((TextView) TestSupport.row(tasks, R.id.task_list_recyclerview, row).findViewById(R.id.task_title)).getText().toString();
    }

    @Test
    public void aWorkerMarksATaskDoneAndUndoesIt() {
        TaskActivity tasks = open();
        assertEquals(View.VISIBLE, TestSupport.row(tasks, R.id.task_list_recyclerview, 0).findViewById(R.id.lock_task).getVisibility());

        TestSupport.row(tasks, R.id.task_list_recyclerview, 1).findViewById(R.id.check_icon).performClick();
        idle();
        assertNotNull(read("TASK-FINISH/" + PROJECT + "/" + WRITE + "/" + ana + "/time"));
        assertEquals(Arrays.asList(cid), values("TASK-PENDING/" + PROJECT + "/" + WRITE));

        // A second click undoes the first: the finish node goes and Ana is back in pending,
        // checked by membership, not order.
        TestSupport.row(tasks, R.id.task_list_recyclerview, 1).findViewById(R.id.check_icon).performClick();
        idle();
        assertNull(read("TASK-FINISH/" + PROJECT + "/" + WRITE));
        assertTrue(values("TASK-PENDING/" + PROJECT + "/" + WRITE).contains(ana));
        assertTrue(values("TASK-PENDING/" + PROJECT + "/" + WRITE).contains(cid));
    }

    @Test
    public void aProjectWhoseTasksHaveNoWorkersHasItsListDrawn() {
        // Drops every task so the only one left has no workers, then checks that the adapter was
        // still notified of data.
        TestSupport.set("PROJECT/" + PROJECT, null);
        task("-T2Free", "Free", System.currentTimeMillis() + 14L * 24 * 3600 * 1000);
        Intent intent = new Intent().putExtra("imeProjekta", "Launch").putExtra("projectID", PROJECT).putExtra("creatorProjectID", bob);
        assertTrue(TestSupport.listToldOfData(TaskActivity.class, intent, R.id.task_list_recyclerview));
    }

    @Test
    public void leavingTheLastTaskLeavesTheProject() throws Exception {
        TaskActivity tasks = open();
        // Write is Ana's only task here, so leaving it by swipe and the dialog's continue button
        // also removes her from the project.
        TestSupport.swipeLeft(tasks, R.id.task_list_recyclerview, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_continue_btn).performClick();
        // Runs ten seconds of looper time, not just idle, so that delayed callbacks finish before
        // the reads.
        TestSupport.wait(10);

        assertEquals(Arrays.asList(cid), values("TASK-WORKERS/" + WRITE));
        assertEquals(Arrays.asList(cid), values("TASK-PENDING/" + PROJECT + "/" + WRITE));
        assertNull(read("TO-DO/" + ana + "/" + PROJECT));
        assertNull(read("PROJECT-WORKERS/" + PROJECT + "/" + ana));
        assertNotNull(read("TASK_LEFT/" + PROJECT + "/" + WRITE + "/" + ana));
    }

    @Test
    public void leavingATaskLeavesOnlyThatTasksChat() throws Exception {
        // Ana gets a second task, Plan, with its own chat of Ana and Bob; leaving Write must keep
        // her in that group and in her chat list.
        task("-T2Plan", "Plan", System.currentTimeMillis() + 14L * 24 * 3600 * 1000, ana);
        TestSupport.set("PROJECT/" + PROJECT + "/-T2Plan/group_chat_id", "-PlanTASK_GROUP");
        TestSupport.set("UserGroups/-PlanTASK_GROUP", Arrays.asList(ana, bob));
        TestSupport.set("Chat/" + ana + "/-PlanTASK_GROUP/seen", true);
        TaskActivity tasks = open();
        TestSupport.swipeLeft(tasks, R.id.task_list_recyclerview, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_continue_btn).performClick();
        TestSupport.wait(10);

        assertEquals(Arrays.asList(cid), values("TASK-WORKERS/" + WRITE));
        assertEquals(Arrays.asList(ana, bob), values("UserGroups/-PlanTASK_GROUP"));
        assertNotNull(read("Chat/" + ana + "/-PlanTASK_GROUP"));
    }

    @Test
    public void aLongPressCreatesTheTaskChatAndOpensIt() {
        TaskActivity tasks = open();
        // Write's group_chat_id is empty, so a long press creates its chat: members are its
        // workers as stored, then the creator Bob.
        TestSupport.row(tasks, R.id.task_list_recyclerview, 1).findViewById(R.id.card_task).performLongClick();
        idle();

        String chat = (String) read("PROJECT/" + PROJECT + "/" + WRITE + "/group_chat_id");
        assertTrue(chat.endsWith("TASK_GROUP"));
        assertEquals(Arrays.asList(ana, cid, bob), read("UserGroups/" + chat));
        assertEquals("Write", read("GroupNames/" + chat + "/name"));
        assertNotNull(read("GroupAdmins/" + chat + "/" + bob));
        assertEquals(WRITE, read("TASK_CHATS/" + chat + "/task_id"));
        assertNotNull(read("Chat/" + ana + "/" + chat + "/timestamp"));
        assertNotNull(read("Chat/" + bob + "/" + chat + "/timestamp"));
        assertEquals(false, read("Chat/" + cid + "/" + chat + "/seen"));
        Intent started = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ChatActivityGroup.class.getName(), started.getComponent().getClassName());
        assertEquals(chat, started.getStringExtra("id_group"));
    }

    @Test
    public void theTaskDetailsMarkItDoneAndReturnTheTask() {
        TaskActivity tasks = open();
        // A plain click only records the details intent, so the test starts that screen itself.
        TestSupport.row(tasks, R.id.task_list_recyclerview, 1).findViewById(R.id.card_task).performClick();
        Intent request = shadowOf(tasks).getNextStartedActivity();
        ToDoTaskActivity details = TestSupport.start(ToDoTaskActivity.class, request);
        assertEquals("Write", ((TextView) details.findViewById(R.id.to_do_task_title)).getText().toString());
        TextView done = details.findViewById(R.id.to_do_task_done);
        assertEquals("MARK AS DONE", done.getText().toString());

        // Three clicks toggle done, undone, done; the result intent set after the first click,
        // carrying the task id, is what the list later receives.
        done.performClick();
        idle();
        assertNotNull(read("TASK-FINISH/" + PROJECT + "/" + WRITE + "/" + ana + "/time"));
        assertEquals(Arrays.asList(cid), values("TASK-PENDING/" + PROJECT + "/" + WRITE));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals(WRITE, shadowOf(details).getResultIntent().getStringExtra("task_id"));
        done.performClick();
        idle();
        assertTrue(values("TASK-PENDING/" + PROJECT + "/" + WRITE).containsAll(Arrays.asList(ana, cid)));
        done.performClick();
        idle();

        // Handing that result to the list must turn row 1's title dark purple.
        shadowOf(tasks).receiveResult(request, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        idle();
        int voted = tasks.getResources().getColor(R.color.dark_purple);
        assertEquals(voted, ((TextView) TestSupport.row(tasks, R.id.task_list_recyclerview, 1).findViewById(R.id.task_title)).getCurrentTextColor());
    }
}
