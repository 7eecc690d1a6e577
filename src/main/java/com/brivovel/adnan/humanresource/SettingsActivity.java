/*
 * Reads the user's node once to fill the name, status and picture, then writes only the status
 * field when Save is pressed. The read happens once, so changes made elsewhere while the screen is
 * open are not shown.
 */
package com.brivovel.adnan.humanresource;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The signed-in user's name, picture and status (Users/<uid>); the status can be changed here and
 * the drawer header shows it. An empty status is not saved.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.app_bar_dekoracija_title)).setText("SETTINGS");

        // One reference to Users/<uid> serves both the read and the status write; it is final so
        // the anonymous listeners can use it.
        final DatabaseReference mUserRef = FirebaseDatabase.getInstance().getReference().child("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        final EditText status = findViewById(R.id.settings_status);

        mUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Mapping to Users relies on its no-argument constructor and setters; the node's
                // keys fill name, status and image by name.
                Users user = dataSnapshot.getValue(Users.class);
                ((TextView) findViewById(R.id.settings_name)).setText(user.getName());
                status.setText(user.getStatus());
                // Written as "default".equals so that a missing image gives false rather than a
                // NullPointerException; "default" keeps the layout's picture.
                if (!"default".equals(user.getImage())) {
                    // Glide is given the application context, so the load is tied to the
                    // application's lifecycle rather than this activity's.
                    Glide.with(getApplicationContext()).load(user.getImage()).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                            .into((ImageView) findViewById(R.id.settings_image));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        findViewById(R.id.settings_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a status of only spaces counts as empty and is refused with
                // a toast, and saved statuses carry no leading or trailing spaces.
                String newStatus = status.getText().toString().trim();
                if (TextUtils.isEmpty(newStatus)) {
                    Toast.makeText(getApplicationContext(), "The status can't be empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the status child is set, leaving name, image and the rest of the node
                // untouched; the confirmation toast shows right after the call, without waiting
                // for the write to finish.
                mUserRef.child("status").setValue(newStatus);
                Toast.makeText(getApplicationContext(), "Status saved", Toast.LENGTH_SHORT).show();
            }
        });

        getLifecycle().addObserver(new Observer());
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
