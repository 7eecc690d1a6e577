/*
 * Robolectric tests of the project flow: CreateProjectActivity starts CreateTaskActivity, which
 * starts AddWorkerActivity, and each returns its result through the caller's receiveResult. The
 * static helpers chain these steps. newTask opens and fills a task, workers makes one visit to the
 * worker list, saveTask returns the task to the project, and addTask joins them; createProject
 * uses them to build a two-task fixture. Tests then save and read nodes such as PROJECT,
 * TASK-WORKERS, PROJECT-WORKERS and TO-DO, to check what saving, editing, swiping off workers and
 * deleting tasks write or remove.
 */
package com.brivovel.adnan.humanresource.CreateProjectActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.CreateTaskActivity.AddWorkerActivity;
import com.brivovel.adnan.humanresource.CreateTaskActivity.CreateTaskActivity;
import com.brivovel.adnan.humanresource.CreateTaskActivity.ProjectTask;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static com.brivovel.adnan.humanresource.TestSupport.idle;
import static com.brivovel.adnan.humanresource.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
    private String ana, bob, cid, eve;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        bob = TestSupport.user("bob@example.com", "Bob");
        cid = TestSupport.user("cid@example.com", "Cid");
        eve = TestSupport.user("eve@example.com", "Eve");
        ana = TestSupport.user("ana@example.com", "Ana");
        // Only Bob and Cid are made Ana's friends; Eve is not, which the worker search test relies
        // on.
        for (String friend : new String[]{bob, cid}) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("date", "17.12.2026");
            entry.put("name", friend.equals(bob) ? "Bob" : "Cid");
            TestSupport.set("Friends/" + ana + "/" + friend, entry);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the started intent queued, so a later returnTo can take the same request and
        // pair the callee's result with it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestSupport.start(type, intent);
    }

    static void returnTo(Activity caller, Activity callee) {
        // Takes the caller's next started intent and delivers the callee's result code and data as
        // the reply to that request, then lets queued work run.
        Intent request = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** In AddWorkerActivity: finds a user by name and taps the result. */
    static void addWorker(AddWorkerActivity workers, String search) {
        // Opens the search field, types the query and taps the first result; wait(1) lets the
        // database callbacks for the added worker arrive.
        shadowOf(workers).clickMenuItem(R.id.action_add_message);
        ((EditText) workers.findViewById(R.id.unosQueria)).setText(search);
        idle();
        TestSupport.row(workers, R.id.workers_list, 0).performClick();
        idle();
        TestSupport.wait(1);
    }

    /** The date-time dialog of CreateTaskActivity, filled in. */
    static Dialog deadline(CreateTaskActivity task, String... fields) {
        task.findViewById(R.id.add_time_todo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // fields must come in this order, day, month, year, hour, minutes; fewer than five throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.day_edittext, R.id.month_edittext, R.id.year_edittext, R.id.hour_edittext, R.id.minutes_edittext};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        return dialog;
    }

    static String nextYear() {
        // Two-digit next year, as the dialog's year field takes it: a current year ending in 25
        // gives "26".
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1 - 2000);
    }

    /** Opens a new task from CreateProjectActivity, with its title, text and deadline filled in. */
    static CreateTaskActivity newTask(CreateProjectActivity project, String title) {
        project.findViewById(R.id.add_task_card).performClick();
        CreateTaskActivity task = next(project, CreateTaskActivity.class);
        ((EditText) task.findViewById(R.id.task_title_edit_text)).setText(title);
        ((EditText) task.findViewById(R.id.about_task_edit_text)).setText("About " + title);
        // Deadline of 15.06 next year at 10:45, saved from the dialog, so tasks made by this
        // helper are dated in the future.
        deadline(task, "15", "06", nextYear(), "10", "45").findViewById(R.id.date_time_picker_save).performClick();
        return task;
    }

    /** One visit to the worker screen: swipes away the given rows, then adds the users found by name. */
    static void workers(CreateTaskActivity task, int[] swipedRows, String... workerSearches) throws Exception {
        task.findViewById(R.id.add_worker_image_btn).performClick();
        AddWorkerActivity workers = next(task, AddWorkerActivity.class);
        // Swipes run before any user is added on this visit, so row numbers refer to the list as
        // it stood on entering the screen.
        for (int row : swipedRows) {
            TestSupport.swipeLeft(workers, R.id.workers_list, row);
        }
        for (String search : workerSearches) {
            addWorker(workers, search);
        }
        // Saving sets the worker screen's result, which returnTo passes back to the task screen.
        workers.findViewById(R.id.save_workers_image).performClick();
        returnTo(task, workers);
    }

    static void saveTask(Activity project, CreateTaskActivity task) {
        task.findViewById(R.id.save_task_image).performClick();
        returnTo(project, task);
    }

    /** Adds a task from CreateProjectActivity, with its workers found by name. */
    static void addTask(CreateProjectActivity project, String title, String... workerSearches) throws Exception {
        CreateTaskActivity task = newTask(project, title);
        workers(task, new int[0], workerSearches);
        saveTask(project, task);
    }

    /** Ana's project "Launch" with "Design" (Bob and Cid) and "Build" (Ana). Returns its id. */
    private String createProject() throws Exception {
        CreateProjectActivity project = TestSupport.start(CreateProjectActivity.class, new Intent());
        ((EditText) project.findViewById(R.id.project_name)).setText("Launch");
        project.findViewById(R.id.color_red).performClick();
        addTask(project, "Design", "bo", "ci");
        addTask(project, "Build", "an");
        project.findViewById(R.id.save_project).performClick();
        idle();
        // After reset this project is the only PROJECT-NAME child, so the first key is its id.
        return (String) ((Map<?, ?>) read("PROJECT-NAME")).keySet().iterator().next();
    }

    private String taskId(String project, String title) {
        // Task ids are generated, so tests find a task by scanning the project's tasks for a
        // matching title.
        for (Map.Entry<?, ?> task : ((Map<?, ?>) read("PROJECT/" + project)).entrySet()) {
            if (title.equals(((Map<?, ?>) task.getValue()).get("title"))) {
                return (String) task.getKey();
            }
        }
        throw new AssertionError("no task " + title);
    }

    @Test
    public void aNewProjectReachesEveryWorker() throws Exception {
        String project = createProject();
        assertEquals("Launch", read("PROJECT-NAME/" + project + "/project_name"));
        // color_red is stored as 2.
        assertEquals(2L, read("PROJECT-NAME/" + project + "/color"));
        String design = taskId(project, "Design");
        String build = taskId(project, "Build");
        Map<?, ?> task = (Map<?, ?>) read("PROJECT/" + project + "/" + design);
        assertEquals("About Design", task.get("aboutTask"));
        assertEquals("10:45", task.get("hours"));
        // Design's workers, in the order they were added, are stored both as the task's workers
        // and as its pending list.
        assertEquals(Arrays.asList(bob, cid), read("TASK-WORKERS/" + design));
        assertEquals(Arrays.asList(bob, cid), read("TASK-PENDING/" + project + "/" + design));
        assertEquals(Arrays.asList(ana), read("TASK-WORKERS/" + build));
        // Each worker gets the task under PROJECT-WORKERS, the project in TO-DO and a
        // notification.
        for (String worker : new String[]{bob, cid}) {
            assertNotNull(read("PROJECT-WORKERS/" + project + "/" + worker + "/" + design + "/time_arrival"));
            assertNotNull(read("TO-DO/" + worker + "/" + project + "/time_arrival"));
            assertNotNull(read("Notifications_to_do/" + worker));
        }
        // Ana has the project in TO-DO through Build, and is recorded as creator with a request
        // time.
        assertNotNull(read("TO-DO/" + ana + "/" + project));
        assertNotNull(read("PROJECT-CREATOR/" + project + "/" + ana));
        assertNotNull(read("REQUEST/" + ana + "/" + project + "/time_project_creation"));
    }

    @Test
    public void onlyFriendsOrOneselfBecomeWorkers() throws Exception {
        CreateProjectActivity project = TestSupport.start(CreateProjectActivity.class, new Intent());
        project.findViewById(R.id.add_task_card).performClick();
        CreateTaskActivity task = next(project, CreateTaskActivity.class);
        task.findViewById(R.id.add_worker_image_btn).performClick();
        AddWorkerActivity workers = next(task, AddWorkerActivity.class);
        shadowOf(workers).clickMenuItem(R.id.action_add_message);
        ((EditText) workers.findViewById(R.id.unosQueria)).setText("e");
        idle();
        RecyclerView.Adapter<?> firstSearch = ((RecyclerView) workers.findViewById(R.id.workers_list)).getAdapter();
        ((EditText) workers.findViewById(R.id.unosQueria)).setText("ev");
        idle();
        // The first search's adapter is emptied when the second search replaces it.
        assertEquals(0, firstSearch.getItemCount());
        // A search result swiped is no worker to take off.
        TestSupport.swipeLeft(workers, R.id.workers_list, 0);
        // Eve is found but is not Ana's friend, so tapping her shows a toast and adds nobody; the
        // saved worker list is therefore empty.
        TestSupport.row(workers, R.id.workers_list, 0).performClick();
        idle();
        assertEquals("You are not friend with this person", ShadowToast.getTextOfLatestToast());
        workers.findViewById(R.id.save_workers_image).performClick();
        assertTrue(shadowOf(workers).getResultIntent().getExtras().getStringArrayList("workers_listID").isEmpty());
    }

    @Test
    public void editingAProjectDropsARemovedWorker() throws Exception {
        String project = createProject();
        // Eve becomes a friend only now, after the project was saved without her, so the edit can
        // find her.
        TestSupport.set("Friends/" + ana + "/" + eve + "/name", "Eve");
        String design = taskId(project, "Design");
        Intent intent = new Intent().putExtra("imeProjekta", "Launch").putExtra("projectID", project);
        CreateProjectActivity edit = TestSupport.start(CreateProjectActivity.class, intent);
        RecyclerView tasks = edit.findViewById(R.id.task_list_recyclerview);
        assertEquals(2, tasks.getAdapter().getItemCount());
        // The test does not rely on the order of task rows; Design's row is found by its title.
        int row = "Design".equals(((TextView) TestSupport.row(edit, R.id.task_list_recyclerview, 0).findViewById(R.id.task_title)).getText().toString()) ? 0 : 1;

        // The saved red colour shows as the red check on reopening.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.check_red).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.check_blue).getVisibility());

        TestSupport.row(edit, R.id.task_list_recyclerview, row).findViewById(R.id.wrapper_layout).performClick();
        CreateTaskActivity task = next(edit, CreateTaskActivity.class);
        assertEquals("Design", ((EditText) task.findViewById(R.id.task_title_edit_text)).getText().toString());
        // Cid off; Eve, on no task, added and then taken off again.
        workers(task, new int[]{1}, "ev");
        // On the first visit row 1 is Cid, after Bob; Eve is then added after Bob, so on this
        // visit row 1 is Eve.
        workers(task, new int[]{1});
        saveTask(edit, task);
        edit.findViewById(R.id.save_project).performClick();
        idle();

        // Only Bob remains; Cid loses his project and to-do entries, and Eve never got one.
        assertEquals(Arrays.asList(bob), read("TASK-WORKERS/" + design));
        assertNull(read("PROJECT-WORKERS/" + project + "/" + cid));
        assertNull(read("TO-DO/" + cid + "/" + project));
        assertNull(read("TO-DO/" + eve));
        assertNotNull(read("TO-DO/" + bob + "/" + project));
    }

    @Test
    public void anEditedTaskKeepsItsDeadlineAndOnceDeletedLeavesItsWorkers() throws Exception {
        String project = createProject();
        String design = taskId(project, "Design");
        Intent intent = new Intent().putExtra("imeProjekta", "Launch").putExtra("projectID", project);
        CreateProjectActivity edit = TestSupport.start(CreateProjectActivity.class, intent);
        View row = TestSupport.row(edit, R.id.task_list_recyclerview, 0);
        assertEquals("Design", ((TextView) row.findViewById(R.id.task_title)).getText().toString());
        row.findViewById(R.id.wrapper_layout).performClick();
        CreateTaskActivity task = next(edit, CreateTaskActivity.class);
        // Only the hour changes, to 11; the existing date keeps the dialog valid, so its button
        // reads Save.
        task.findViewById(R.id.add_time_todo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hour_edittext)).setText("11");
        assertEquals("Save", ((TextView) dialog.findViewById(R.id.date_time_picker_save)).getText().toString());
        dialog.findViewById(R.id.date_time_picker_save).performClick();
        workers(task, new int[0]);
        saveTask(edit, task);

        // Swiping the Design row opens a confirmation dialog; continuing deletes the task.
        TestSupport.swipeLeft(edit, R.id.task_list_recyclerview, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_continue_btn).performClick();
        TestSupport.wait(10);
        // Design was Bob's only task.
        assertNull(read("TO-DO/" + bob + "/" + project));
        // The row that moved up, not bound again, opens its own task.
        RecyclerView tasks = edit.findViewById(R.id.task_list_recyclerview);
        tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wrapper_layout).performClick();
        assertEquals("Build", ((EditText) next(edit, CreateTaskActivity.class).findViewById(R.id.task_title_edit_text)).getText().toString());
        // next only peeked, so this consumes the Build intent that is still queued.
        shadowOf(edit).getNextStartedActivity();
        edit.findViewById(R.id.save_project).performClick();
        idle();

        // After the project is saved, Design and Bob's PROJECT-WORKERS node are gone.
        assertNull(read("PROJECT/" + project + "/" + design));
        assertNull(read("PROJECT-WORKERS/" + project + "/" + bob));
    }

    @Test
    public void anOpenedProjectWhoseTaskHasNoWorkersHasItsListDrawn() {
        // A project written straight to the database, with one task from TestSupport.task, no
        // TASK-WORKERS node and an empty group_chat_id.
        TestSupport.set("PROJECT/-P1/-T1", TestSupport.task("Write", 4085000000000L));
        TestSupport.set("PROJECT-NAME/-P1/project_name", "Launch");
        TestSupport.set("PROJECT-NAME/-P1/color", 3L);
        TestSupport.set("PROJECT-NAME/-P1/group_chat_id", "");
        Intent intent = new Intent().putExtra("imeProjekta", "Launch").putExtra("projectID", "-P1");
        assertTrue(TestSupport.listToldOfData(CreateProjectActivity.class, intent, R.id.task_list_recyclerview));
    }

    @Test
    public void workersTakenOffANewTaskOrAddedBackAreSavedAsTheyStand() throws Exception {
        CreateProjectActivity project = TestSupport.start(CreateProjectActivity.class, new Intent());
        ((EditText) project.findViewById(R.id.project_name)).setText("Launch");
        CreateTaskActivity build = newTask(project, "Build");
        // Build: Bob is added, swiped off on the next visit, then added again; the save must hold
        // him once.
        workers(build, new int[0], "bo");
        workers(build, new int[]{0});
        workers(build, new int[0], "bo");
        saveTask(project, build);
        CreateTaskActivity design = newTask(project, "Design");
        // Design: Bob and Cid are added, then row 1, Cid, is swiped off, leaving Bob.
        workers(design, new int[0], "bo", "ci");
        workers(design, new int[]{1});
        saveTask(project, design);
        project.findViewById(R.id.save_project).performClick();
        idle();

        String id = (String) ((Map<?, ?>) read("PROJECT-NAME")).keySet().iterator().next();
        assertEquals(Arrays.asList(bob), read("TASK-WORKERS/" + taskId(id, "Build")));
        assertEquals(Arrays.asList(bob), read("TASK-WORKERS/" + taskId(id, "Design")));
        assertNotNull(read("PROJECT-WORKERS/" + id + "/" + bob + "/" + taskId(id, "Build")));
        assertNotNull(read("TO-DO/" + bob + "/" + id));
        // Cid ends up on no task, so no to-do is written for him.
        assertNull(read("TO-DO/" + cid));
    }

    @Test
    public void aSwipedTaskIsDeletedButOtherTaskChatsStay() throws Exception {
        String project = createProject();
        String build = taskId(project, "Build");
        // A finish mark on Build, which deleting the task must remove.
        TestSupport.set("TASK-FINISH/" + project + "/" + build + "/" + ana + "/time", 1L);
        // A task chat of another project, which the deletion must leave unchanged.
        Map<String, Object> otherChat = new HashMap<>();
        otherChat.put("project_id", "other");
        otherChat.put("task_id", "t1");
        TestSupport.set("TASK_CHATS/-OtherTASK_GROUP", otherChat);
        Intent intent = new Intent().putExtra("imeProjekta", "Launch").putExtra("projectID", project);
        CreateProjectActivity edit = TestSupport.start(CreateProjectActivity.class, intent);
        // Build's row is found by title, since the row order is not fixed.
        int row = "Build".equals(((TextView) TestSupport.row(edit, R.id.task_list_recyclerview, 0).findViewById(R.id.task_title)).getText().toString()) ? 0 : 1;

        TestSupport.swipeLeft(edit, R.id.task_list_recyclerview, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_continue_btn).performClick();
        TestSupport.wait(10);

        assertNull(read("PROJECT/" + project + "/" + build));
        assertNull(read("TASK-FINISH/" + project + "/" + build));
        assertNull(read("TASK-PENDING/" + project + "/" + build));
        assertNotNull(read("PROJECT/" + project + "/" + taskId(project, "Design")));
        assertEquals(otherChat, read("TASK_CHATS/-OtherTASK_GROUP"));
        // Build was Ana's only task: the project leaves her to-do, and stays in Bob's.
        assertNull(read("TO-DO/" + ana + "/" + project));
        assertNotNull(read("TO-DO/" + bob + "/" + project));
    }

    @Test
    public void theDeadlineDialogAcceptsAValidFutureTimeOnly() {
        CreateTaskActivity task = TestSupport.start(CreateTaskActivity.class, new Intent().putExtra("taskID", "-T1"));
        // Day 32 is invalid: the button offers Force Save and the day field is drawn red, while
        // the valid minutes field stays purple.
        Dialog dialog = deadline(task, "32", "06", nextYear(), "10", "45");
        TextView save = dialog.findViewById(R.id.date_time_picker_save);
        assertEquals("Force Save", save.getText().toString());
        assertEquals(R.drawable.date_picker_red, shadowOf(dialog.findViewById(R.id.day_relativelayout_for_et).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.date_picker_purple, shadowOf(dialog.findViewById(R.id.minutes_relativelayout_for_et).getBackground()).getCreatedFromResId());
        ((EditText) dialog.findViewById(R.id.year_edittext)).setText("19");
        ((EditText) dialog.findViewById(R.id.day_edittext)).setText("15");
        // Year 19 with a valid day lies in the past, so the button still reads Force Save.
        assertEquals("Force Save", save.getText().toString());
        ((EditText) dialog.findViewById(R.id.year_edittext)).setText(nextYear());
        // With next year every field is valid, and the button reads Save.
        assertEquals("Save", save.getText().toString());
        save.performClick();
        // The chosen time is shown with an H suffix.
        assertEquals("10:45H", ((TextView) task.findViewById(R.id.hour_textView)).getText().toString());

        task.findViewById(R.id.save_task_image).performClick();
        ProjectTask saved = shadowOf(task).getResultIntent().getExtras().getParcelable("ProjectTask");
        // After set, Calendar.getInstance still holds the current seconds and milliseconds, so
        // both times are divided by 60000 and compared in whole minutes.
        Calendar expected = Calendar.getInstance();
        expected.set(2000 + Integer.parseInt(nextYear()), Calendar.JUNE, 15, 10, 45);
        assertEquals("15.06.20" + nextYear(), saved.getDate());
        assertEquals("10:45", saved.getHours());
        // DAY_OF_WEEK counts from Sunday as 1, so subtracting 1 indexes this array; a Monday, 2,
        // gives index 1, MONDAY.
        assertEquals(new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"}[expected.get(Calendar.DAY_OF_WEEK) - 1], saved.getDayInWeek());
        assertEquals(expected.getTimeInMillis() / 60000, saved.getDate_in_mls() / 60000);
    }

    @Test
    public void aPictureIsUploadedKeptAsItsUrlAndDeletedWhenRemoved() throws Exception {
        CreateTaskActivity task = TestSupport.start(CreateTaskActivity.class, new Intent().putExtra("taskID", "-T1"));
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // Prepares TestSupport's gallery picture for the Uri that the pick result returns.
        TestSupport.galleryPicture(task, picked);

        task.findViewById(R.id.add_image1).performClick();
        // Clicking add_image1 starts a picker, which the test answers with RESULT_OK and the
        // picked Uri.
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        task.findViewById(R.id.save_task_image).performClick();
        String link = ((ProjectTask) shadowOf(task).getResultIntent().getExtras().getParcelable("ProjectTask")).getLinkPicture1();
        // The saved task carries the upload's http URL for the stored file, not the local content
        // Uri.
        assertTrue(link, link.startsWith("http://") && link.contains("project_images/-T1_11.jpg"));

        // A second tap on the filled slot removes the picture; a getDownloadUrl that fails then
        // shows the stored file is gone.
        task.findViewById(R.id.add_image1).performClick();
        idle();
        boolean[] gone = new boolean[1];
        com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child("project_images/-T1_11.jpg")
                .getDownloadUrl().addOnFailureListener(e -> gone[0] = true);
        idle();
        assertTrue(gone[0]);
        task.findViewById(R.id.save_task_image).performClick();
        // A removed picture is saved as an empty link.
        assertEquals("", ((ProjectTask) shadowOf(task).getResultIntent().getExtras().getParcelable("ProjectTask")).getLinkPicture1());
    }
}
