/*
 * Keeps three live database listeners: the viewed user's node, the pair's Friends entry and the
 * whole Friend_request tree. The friends, requestSent and requestReceived flags are set only from
 * those callbacks, so the button's label and effect follow the database rather than local taps. A
 * tap writes through one multi-path updateChildren call, and the listeners then redraw the button.
 */
package com.brivovel.adnan.humanresource.ProfileActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A user's profile: name, status and picture from Users/<user_id>, and one button by the state of
 * the friendship. It sends a friend request (Friend_request/<them>/<me> and a notification for
 * them) or accepts theirs (both Friends entries, the request gone both ways).
 */
public class ProfileActivity extends AppCompatActivity {

    private DatabaseReference mRootRef;
    /**
     * mUserID is the profile shown and mCurrentUserID the signed-in user; imeTrenutnogUsera comes
     * from an extra and becomes the name in the other user's Friends entry.
     */
    private String mCurrentUserID, mUserID, mUserName, imeTrenutnogUsera;
    private boolean friends, requestSent, requestReceived;
    private TextView mButton;
    private ValueEventListener mFriendsListener, mRequestListener, mUserListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.app_bar_dekoracija_title)).setText("PROFILE");

        mRootRef = FirebaseDatabase.getInstance().getReference();
        mCurrentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mUserID = getIntent().getStringExtra("user_id");
        imeTrenutnogUsera = getIntent().getStringExtra("imeTrenutnogUsera");
        mButton = findViewById(R.id.profile_button);

        mUserListener = mRootRef.child("Users").child(mUserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing name into the text "null" rather than throwing;
                // mUserName is reused by acceptRequest as the name in the current user's Friends
                // entry.
                mUserName = String.valueOf(dataSnapshot.child("name").getValue());
                ((TextView) findViewById(R.id.profile_name)).setText(mUserName);
                ((TextView) findViewById(R.id.profile_status)).setText(String.valueOf(dataSnapshot.child("status").getValue()));
                Object image = dataSnapshot.child("image").getValue();
                // A missing image or the value "default" keeps the layout's picture; anything else
                // is loaded as a URL, with the person icon shown meanwhile.
                if (image != null && !image.equals("default")) {
                    Glide.with(ProfileActivity.this).load(image.toString()).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                            .into((ImageView) findViewById(R.id.profile_image));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        mFriendsListener = mRootRef.child("Friends").child(mCurrentUserID).child(mUserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A Friends/<me>/<them> node exists only while the two are friends, so its
                // presence alone sets the flag.
                friends = dataSnapshot.exists();
                showButton();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        mRequestListener = mRootRef.child("Friend_request").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                requestSent = dataSnapshot.child(mUserID).hasChild(mCurrentUserID);
                requestReceived = dataSnapshot.child(mCurrentUserID).hasChild(mUserID);
                showButton();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An incoming request takes precedence, so if both directions exist the tap
                // accepts; with only an outgoing request pending the tap does nothing.
                if (requestReceived) {
                    acceptRequest();
                } else if (!requestSent) {
                    sendRequest();
                }
            }
        });

        getLifecycle().addObserver(new Observer());
    }

    /** No button for one's own profile or a friend; otherwise it tells what a tap does. */
    private void showButton() {
        // Hidden for friends and for one's own profile, but the text is still set, so it is
        // correct if the button shows again.
        mButton.setVisibility(friends || mUserID.equals(mCurrentUserID) ? View.GONE : View.VISIBLE);
        mButton.setText(requestReceived ? "ACCEPT FRIEND REQUEST" : requestSent ? "FRIEND REQUEST SENT" : "SEND FRIEND REQUEST");
    }

    private static String today() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
    }

    private void sendRequest() {
        Map requestMap = new HashMap();
        requestMap.put("date", today());
        Map notificationMap = new HashMap();
        notificationMap.put("from", mCurrentUserID);
        notificationMap.put("type", "friend_request");

        Map update = new HashMap();
        update.put("Friend_request/" + mUserID + "/" + mCurrentUserID, requestMap);
        // push().getKey() only makes a unique, time-ordered key on the client; nothing is written
        // until updateChildren, which stores the request and the notification together.
        update.put("Notifications_friend_request/" + mUserID + "/" + mRootRef.push().getKey(), notificationMap);
        mRootRef.updateChildren(update);
    }

    private void acceptRequest() {
        Map mine = new HashMap();
        mine.put("date", today());
        mine.put("name", mUserName);
        Map theirs = new HashMap();
        theirs.put("date", today());
        theirs.put("name", imeTrenutnogUsera);

        Map update = new HashMap();
        // Each side's entry carries the other person's name: my entry holds mUserName, and theirs
        // holds imeTrenutnogUsera.
        update.put("Friends/" + mCurrentUserID + "/" + mUserID, mine);
        update.put("Friends/" + mUserID + "/" + mCurrentUserID, theirs);
        // Null values in updateChildren delete those paths, clearing a request in either direction
        // in the same atomic update that creates both friendships.
        update.put("Friend_request/" + mCurrentUserID + "/" + mUserID, null);
        update.put("Friend_request/" + mUserID + "/" + mCurrentUserID, null);
        mRootRef.updateChildren(update);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Without these removals the listeners would keep firing after the screen is gone and
        // would call findViewById and showButton on a destroyed activity.
        mRootRef.child("Users").child(mUserID).removeEventListener(mUserListener);
        mRootRef.child("Friends").child(mCurrentUserID).child(mUserID).removeEventListener(mFriendsListener);
        mRootRef.child("Friend_request").removeEventListener(mRequestListener);
        super.onDestroy();
    }
}
