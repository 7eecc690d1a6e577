/*
 * Takes everything it shows from the launching Bundle: a parcelled ProjectTask, the worker list,
 * and the project, task and user ids. It touches the database only for the done state. The done
 * flag mirrors whether TASK-FINISH/<project>/<task>/<me> exists: one read sets it, and each tap
 * flips it and rewrites both TASK-FINISH and TASK-PENDING. The button is wired only when the
 * njemu_dodjeljen extra is true and isteklo_vrijeme is false.
 */
package com.brivovel.adnan.humanresource.ToDoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.CreateTaskActivity.ProjectTask;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.TasksActivity.TaskActivity;
import com.brivovel.adnan.humanresource.Users;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * The details of one task, opened from a project's task list: title, text, deadline, pictures and
 * workers. A worker of the task whose deadline has not passed marks it done here, or undoes that,
 * with the same writes as the task list's check button. It always returns RESULT_OK with
 * "task_id", so that the task list redraws that row.
 */
public class ToDoTaskActivity extends AppCompatActivity {

    private DatabaseReference mReference;
    private String projectID, taskID, currentUserID;
    /**
     * Set by the first read of TASK-FINISH and then by every tap; it decides which way the next
     * tap goes.
     */
    private boolean done;
    private TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_task);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.app_bar_dekoracija_title)).setText("TASK");

        Bundle bundle = getIntent().getExtras();
        ProjectTask task = bundle.getParcelable("task");
        projectID = bundle.getString("project_id");
        taskID = bundle.getString("task_id");
        currentUserID = bundle.getString("current_user_id");
        mReference = FirebaseDatabase.getInstance().getReference();
        // Set before anything else, so Up, Back and any later finish all hand task_id back with
        // RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("task_id", taskID));

        ((TextView) findViewById(R.id.to_do_task_title)).setText(task.getTitle());
        ((TextView) findViewById(R.id.to_do_task_about)).setText(task.getAboutTask());
        ((TextView) findViewById(R.id.day_in_week_textView)).setText(task.getDayInWeek());
        ((TextView) findViewById(R.id.hour_textView)).setText(task.getHours());
        ((TextView) findViewById(R.id.date_textView)).setText(task.getDate());

        // The three image views and the three links are matched by index, so both arrays must keep
        // the same length and order.
        int[] pictures = {R.id.picture1, R.id.picture2, R.id.picture3};
        String[] links = {task.getLinkPicture1(), task.getLinkPicture2(), task.getLinkPicture3()};
        for (int i = 0; i < pictures.length; i++) {
            ImageView picture = findViewById(pictures[i]);
            // An empty or null link hides the picture's parent container, not only the ImageView,
            // so no blank frame remains.
            if (TextUtils.isEmpty(links[i])) {
                ((View) picture.getParent()).setVisibility(View.GONE);
            } else {
                Glide.with(this).load(links[i]).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_24dp)).into(picture);
            }
        }

        LinearLayout workersList = findViewById(R.id.to_do_task_workers);
        ArrayList<Users> workers = bundle.getParcelableArrayList("all_users_on_task");
        // With no worker list in the Bundle, the workers area simply stays empty.
        if (workers != null) {
            for (Users worker : workers) {
                // Inflated with attachToRoot false so the row gets the list's layout params;
                // addView below attaches it.
                View row = getLayoutInflater().inflate(R.layout.worker_item, workersList, false);
                ((TextView) row.findViewById(R.id.user_iteam_name)).setText(worker.getName());
                if (!"default".equals(worker.getImage())) {
                    Glide.with(this).load(worker.getImage()).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                            .into((ImageView) row.findViewById(R.id.user_iteam_image));
                }
                workersList.addView(row);
            }
        }

        doneButton = findViewById(R.id.to_do_task_done);
        if (bundle.getBoolean("njemu_dodjeljen") && !bundle.getBoolean("isteklo_vrijeme")) {
            // A single read rather than a live listener: after it, the screen relies on its own
            // done flag.
            mReference.child("TASK-FINISH").child(projectID).child(taskID).child(currentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    done = dataSnapshot.exists();
                    doneButton.setText(done ? "UNDO DONE" : "MARK AS DONE");
                    // Visibility is set here, once done holds the stored state.
                    doneButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markDone(!done);
                }
            });
        }

        getLifecycle().addObserver(new Observer());
    }

    /**
     * Done: TASK-FINISH/<project>/<task>/<me>/time and the user's entries leave the list
     * TASK-PENDING/<project>/<task>. Undone: the user is appended to that list again and the time goes.
     */
    private void markDone(final boolean markDone) {
        // The flag and label change at once, before the writes, so the screen shows the new state
        // without waiting for the database.
        done = markDone;
        doneButton.setText(done ? "UNDO DONE" : "MARK AS DONE");
        final DatabaseReference pending = mReference.child("TASK-PENDING").child(projectID).child(taskID);
        // ServerValue.TIMESTAMP is replaced by the server's clock in milliseconds; writing null
        // deletes the time child.
        mReference.child("TASK-FINISH").child(projectID).child(taskID).child(currentUserID).child("time")
                .setValue(markDone ? ServerValue.TIMESTAMP : null);
        // The pending list is read once, after the TASK-FINISH write is issued, and edited from
        // that snapshot.
        pending.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!markDone) {
                    pending.child(TaskActivity.nextPendingKey(dataSnapshot)).setValue(currentUserID);
                    return;
                }
                // Every entry holding this user's id is removed, so if the id appears twice both
                // go; for example {a: me, b: x, c: me} leaves {b: x}.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    if (snapshot.getValue().equals(currentUserID)) {
                        pending.child(snapshot.getKey()).setValue(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
