/*
 * Runs a two-person conversation over Firebase. onCreate reads the other user's id and name from
 * the intent and watches Users/<other> for the title and the presence label, while loadMessages
 * streams Messages/<me>/<other> into two index-aligned lists that it shares with MessageAdapter.
 * Sending text or a picture goes through sendMessage, which writes one multi-path update; a
 * picture is then uploaded to Storage and its message rewritten with the download URL through
 * updateBothCopies. The aktivitiAktivan flag, set in onResume and cleared in onPause, decides
 * whether an unseen incoming message is marked seen at once or queued until the screen is active
 * again. A long press reported by the adapter opens an options bar whose actions depend on whether
 * the message is text and whether it is the current user's, and onDestroy detaches both database
 * listeners.
 */
package com.brivovel.adnan.humanresource.ChatActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovel.adnan.humanresource.Helper.GetTimeAgo;
import com.brivovel.adnan.humanresource.Helper.ImageDownloaderTask;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The one-to-one chat, ChatActivityGroup's sibling for two people. Each message is written under
 * one push key to both copies, Messages/<me>/<other> and Messages/<other>/<me>, together with both
 * Chat entries and a Notifications_message entry for the other user. It shows the whole
 * conversation from the current user's copy and handles the selection reported by MessageAdapter.
 */
public class ChatActivity extends AppCompatActivity implements MessageAdapter.AdapterLongPressSupport {

    /**
     * Request code for the gallery chooser; onActivityResult acts only on a result that carries
     * this code together with RESULT_OK.
     */
    private static final int GALLERY_PICK = 1;
    /**
     * Sent with the storage-permission request from the download action. This class does not
     * override onRequestPermissionsResult, so after the user grants the permission the download
     * starts on the next tap.
     */
    private static final int PERMISION_REQUEST_CODE = 1000;

    private DatabaseReference mRootRef;
    private StorageReference mImageStorage;
    /**
     * mCurrentUserID is the signed-in user's uid. mChatUser and mChatUserName come from the intent
     * extras user_id and user_name, and the name is filled from Users/<other>/name when that extra
     * is empty.
     */
    private String mCurrentUserID, mChatUser, mChatUserName;

    private TextView mTitleView, mLastSeenView;
    private EditText mChatMessageText;
    private RecyclerView mMessagesList;
    /**
     * dodatneOpcije is the options bar shown on a long press, linearLayout is the input row it
     * replaces, and gradientLayout is the colour picker opened from the gradient action;
     * noLongPressAnyMore restores all three.
     */
    private LinearLayout dodatneOpcije, linearLayout, gradientLayout;
    private MessageAdapter mAdapter;
    /**
     * Index-aligned: position i in messagesList has its database key at position i in
     * listaKljucevaPorukaIzBaze.
     */
    private final List<Messages> messagesList = new ArrayList<>();
    /**
     * onChildRemoved removes the key from this list but never touches messagesList itself; it only
     * passes the position to the adapter's smanjiBrojPoruka.
     */
    private final List<String> listaKljucevaPorukaIzBaze = new ArrayList<>();
    /**
     * Keys of messages that arrived while the screen was not active, marked seen on onResume.
     */
    private final ArrayList<String> setMessagesSeenTrue = new ArrayList<>();
    /**
     * Starts true, so unseen messages delivered during the first load are marked seen at once.
     * onPause and onDestroy set it false, and from then on onChildAdded queues unseen keys instead
     * of marking them.
     */
    private boolean aktivitiAktivan = true;

    /**
     * Kept in fields so that onDestroy can detach exactly the listeners added in onCreate and
     * loadMessages; otherwise they would keep calling into a destroyed activity.
     */
    private DatabaseReference messageQuery, userQuery;
    private ChildEventListener messageQueryEvent;
    private ValueEventListener userValueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the group chat's layout, so the options bar, colour picker and send and add
        // buttons found below are ids from activity_chat_group.
        setContentView(R.layout.activity_chat_group);

        mRootRef = FirebaseDatabase.getInstance().getReference();
        mImageStorage = FirebaseStorage.getInstance().getReference();
        // A signed-in user is a precondition, because getCurrentUser() is dereferenced without a
        // check.
        mCurrentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // user_id is required, since mChatUser goes into every database path below; user_name may
        // be missing and is then filled from Users.
        mChatUser = getIntent().getStringExtra("user_id");
        mChatUserName = getIntent().getStringExtra("user_name");

        Toolbar mChatToolbar = findViewById(R.id.chat_bar);
        setSupportActionBar(mChatToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The title is cleared so that only the custom bar's title and presence views show.
        getSupportActionBar().setTitle("");

        mTitleView = findViewById(R.id.custom_bar_title);
        mLastSeenView = findViewById(R.id.custom_bar_seen);
        mTitleView.setText(mChatUserName);

        mChatMessageText = findViewById(R.id.chat_message_text);
        mMessagesList = findViewById(R.id.messages_list);
        dodatneOpcije = findViewById(R.id.dodatne_opcije);
        linearLayout = findViewById(R.id.linearLayout);
        gradientLayout = findViewById(R.id.dodatne_opcije_gradient_bar);

        mMessagesList.setHasFixedSize(true);
        mMessagesList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter receives these same list instances, so adding to them and then calling
        // notifyItemInserted keeps it in step. This activity is passed as the
        // AdapterLongPressSupport that receives the press and release callbacks.
        mAdapter = new MessageAdapter(messagesList, listaKljucevaPorukaIzBaze, mCurrentUserID, mChatUser, this);
        mMessagesList.setAdapter(mAdapter);

        getLifecycle().addObserver(new Observer());

        // The name, when the intent had none, and the presence label come from Users/<other>.
        userQuery = mRootRef.child("Users").child(mChatUser);
        userValueEventListener = userQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The name is taken from the database only when the intent gave none, so a later
                // change to Users/<other>/name never replaces a name that came with the intent.
                if (TextUtils.isEmpty(mChatUserName) && dataSnapshot.hasChild("name")) {
                    mChatUserName = dataSnapshot.child("name").getValue().toString();
                    mTitleView.setText(mChatUserName);
                }
                if (dataSnapshot.hasChild("online")) {
                    String status = dataSnapshot.child("online").getValue().toString();
                    // online holds either the string "true" or a millisecond time, and any other
                    // value must be numeric for Long.parseLong. For example, a time 3,600,000 ms
                    // in the past gives a difference of exactly one hour, which is below 2 * HOUR,
                    // so GetTimeAgo returns "an hour ago".
                    mLastSeenView.setText(status.equals("true") ? "Online" : GetTimeAgo.getTimeAgo(Long.parseLong(status)));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Started after the adapter is attached, because the listener's callbacks notify mAdapter.
        loadMessages();

        findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mChatMessageText.getText().toString();
                // Empty input is ignored. The field is cleared before the write starts, and the
                // returned push key is not needed for text.
                if (!TextUtils.isEmpty(message)) {
                    mChatMessageText.setText("");
                    sendMessage(message, "text");
                }
            }
        });

        // The whole conversation is already shown, so a pull only ends the refresh.
        final SwipeRefreshLayout mRefreshLayout = findViewById(R.id.message_swipe_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
            }
        });

        findViewById(R.id.chat_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
            }
        });
    }

    /**
     * Writes a message to both copies under one push key, with both Chat entries and the other
     * user's notification, in one update. Returns the push key.
     */
    private String sendMessage(String message, String type) {
        // push() only generates a unique, time-ordered key on the device and writes nothing. The
        // same key names the message in both copies, the notification and, for pictures, the
        // storage file.
        String push_id = mRootRef.child("Messages").child(mCurrentUserID).child(mChatUser).push().getKey();

        Map messageMap = new HashMap();
        messageMap.put("message", message);
        messageMap.put("seen", false);
        messageMap.put("type", type);
        // ServerValue.TIMESTAMP is replaced on write by the server's time in milliseconds. color
        // starts as "default" until the sender picks another colour from the options bar.
        messageMap.put("time", ServerValue.TIMESTAMP);
        messageMap.put("from", mCurrentUserID);
        messageMap.put("color", "default");

        Map myChatMap = new HashMap();
        // The sender's Chat entry is stored as seen and the receiver's as unseen. It stays unseen
        // until the receiver's own screen marks it in onChildAdded or onResume.
        myChatMap.put("seen", true);
        myChatMap.put("timestamp", ServerValue.TIMESTAMP);
        Map otherChatMap = new HashMap();
        otherChatMap.put("seen", false);
        otherChatMap.put("timestamp", ServerValue.TIMESTAMP);

        Map notificationMap = new HashMap();
        notificationMap.put("from", mCurrentUserID);
        notificationMap.put("type", "message");

        Map messageUserMap = new HashMap();
        messageUserMap.put("Messages/" + mCurrentUserID + "/" + mChatUser + "/" + push_id, messageMap);
        messageUserMap.put("Messages/" + mChatUser + "/" + mCurrentUserID + "/" + push_id, messageMap);
        messageUserMap.put("Chat/" + mCurrentUserID + "/" + mChatUser, myChatMap);
        messageUserMap.put("Chat/" + mChatUser + "/" + mCurrentUserID, otherChatMap);
        // Notifications_message/<other>/<push key> records a new-message event for the other user,
        // sent from the current user.
        messageUserMap.put("Notifications_message/" + mChatUser + "/" + push_id, notificationMap);
        // All five paths go into one updateChildren call, so they are written atomically: either
        // both copies, both Chat entries and the notification are stored, or none of them is.
        mRootRef.updateChildren(messageUserMap, logErrors);
        // Returned so that onActivityResult can name the storage file after the message and later
        // update that message.
        return push_id;
    }

    /**
     * Shared completion listener: a failed write is only logged under CHAT_LOG, with no retry and
     * no message to the user.
     */
    private final DatabaseReference.CompletionListener logErrors = new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
            if (databaseError != null) {
                Log.d("CHAT_LOG", databaseError.getMessage());
            }
        }
    };

    /**
     * Sets one field of a message in both copies.
     */
    private void updateBothCopies(String key, String field, Object value) {
        Map map = new HashMap();
        // A deep path such as Messages/a/b/key/color changes only that one field and leaves the
        // rest of the message as it is, in both copies within a single update.
        map.put("Messages/" + mCurrentUserID + "/" + mChatUser + "/" + key + "/" + field, value);
        map.put("Messages/" + mChatUser + "/" + mCurrentUserID + "/" + key + "/" + field, value);
        mRootRef.updateChildren(map, logErrors);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back with another result code and is ignored.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            final Uri imageUri = data.getData();
            // The message first holds the local uri; after the upload, the download URL.
            final String push_id = sendMessage(imageUri.toString(), "image");
            // Named message_images/<push key>.jpg; the delete action rebuilds this name from the
            // message key to remove the file.
            final StorageReference filepath = mImageStorage.child("message_images").child(push_id + ".jpg");
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 25 re-encodes the picture as a small JPEG whatever its source format,
                // and the bytes are held in memory for the upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                // Two steps run in order: once the upload succeeds, the download URL is requested,
                // and only after that are both copies rewritten. Until then, clients see the local
                // uri. No failure listener is attached, so if either step fails the message keeps
                // that uri.
                filepath.putBytes(baos.toByteArray()).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                updateBothCopies(push_id, "message", uri.toString());
                            }
                        });
                    }
                });
            } catch (IOException ex) {
                // The picture cannot be read, so both copies of its message are taken back.
                Map takeBack = new HashMap();
                takeBack.put("Messages/" + mCurrentUserID + "/" + mChatUser + "/" + push_id, null);
                takeBack.put("Messages/" + mChatUser + "/" + mCurrentUserID + "/" + push_id, null);
                mRootRef.updateChildren(takeBack, logErrors);
                Toast.makeText(getApplicationContext(), "ERROR: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadMessages() {
        // Only the current user's copy is read here; the other copy is written but never listened
        // to.
        messageQuery = mRootRef.child("Messages").child(mCurrentUserID).child(mChatUser);
        // With no ordering or limit, onChildAdded fires once for each existing message in key
        // order and then for each new one, which is why the refresh gesture has nothing more to
        // load.
        messageQueryEvent = messageQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Messages message = dataSnapshot.getValue(Messages.class);
                // A message missing one of these would break the adapter; ChatFragment removes such.
                if (message.getColor() == null || message.getFrom() == null || message.getMessage() == null || message.getType() == null) {
                    return;
                }
                messagesList.add(message);
                listaKljucevaPorukaIzBaze.add(dataSnapshot.getKey());
                // Both lists grow together so that position i keeps its key, and the list scrolls
                // to the newest row.
                mAdapter.notifyItemInserted(messagesList.size() - 1);
                mMessagesList.scrollToPosition(messagesList.size() - 1);
                // The sender's own copy is also written with seen false, so on an active screen
                // even one's own new message is marked here. Example: a message that arrives while
                // the screen is paused has its key queued, and onResume marks it later.
                if (!message.isSeen() && aktivitiAktivan) {
                    // Only this user's copy and this user's Chat entry are marked;
                    // Messages/<other>/<me> keeps its value.
                    dataSnapshot.child("seen").getRef().setValue(true);
                    mRootRef.child("Chat").child(mCurrentUserID).child(mChatUser).child("seen").setValue(true);
                } else if (!message.isSeen()) {
                    setMessagesSeenTrue.add(dataSnapshot.getKey());
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                int position = listaKljucevaPorukaIzBaze.indexOf(dataSnapshot.getKey());
                // Colour changes and the picture link set after an upload arrive here. A key that
                // was never added, because onChildAdded skipped it, is ignored.
                if (position < 0) return;
                messagesList.set(position, dataSnapshot.getValue(Messages.class));
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                int position = listaKljucevaPorukaIzBaze.indexOf(dataSnapshot.getKey());
                // A removal for a message that was never added is ignored.
                if (position < 0) return;
                listaKljucevaPorukaIzBaze.remove(position);
                mAdapter.smanjiBrojPoruka(position);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu's add item gets a plus icon; selecting it opens AddGroupChat.
        menu.findItem(R.id.action_add_message).setIcon(R.drawable.ic_add_black_24dp);
        return true;
    }

    // The menu item makes a group out of this conversation.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_add_message) {
            Intent intent = new Intent(ChatActivity.this, AddGroupChat.class);
            // The other user's id and name are passed on under the same extra keys this screen
            // received.
            intent.putExtra("user_id", mChatUser);
            intent.putExtra("user_name", mChatUserName);
            startActivity(intent);
            return true;
        }
        // Returning false leaves any other item unhandled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        aktivitiAktivan = true;
        // Flushes the queue built while paused: each queued key is marked seen in this user's
        // copy, and the Chat entry is marked once if anything was queued. The queue is then
        // cleared, so a second resume writes nothing.
        for (String key : setMessagesSeenTrue) {
            mRootRef.child("Messages").child(mCurrentUserID).child(mChatUser).child(key).child("seen").setValue(true);
        }
        if (!setMessagesSeenTrue.isEmpty()) {
            mRootRef.child("Chat").child(mCurrentUserID).child(mChatUser).child("seen").setValue(true);
            setMessagesSeenTrue.clear();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so messages that arrive from now on are queued.
        aktivitiAktivan = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        aktivitiAktivan = false;
        // Both references were set in onCreate, so they are non-null here; removing the listeners
        // stops callbacks into this activity.
        messageQuery.removeEventListener(messageQueryEvent);
        userQuery.removeEventListener(userValueEventListener);
        mAdapter.forceTouch();
        super.onDestroy();
    }

    @Override
    public void DostaviPorukuIzAdaptera(final String porukaIzAdaptera, final int pozicijaPoruke, String type, final View tmpView) {
        dodatneOpcije.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.INVISIBLE);
        final String key = listaKljucevaPorukaIzBaze.get(pozicijaPoruke);
        final boolean own = messagesList.get(pozicijaPoruke).getFrom().equals(mCurrentUserID);
        // own controls the gradient and delete actions, and text controls copy, gradient and
        // download. For example, a picture from the other user offers only download.
        final boolean text = type.equals("text");

        ImageView copy = findViewById(R.id.dodatne_opcije_copy);
        copy.setVisibility(text ? View.VISIBLE : View.GONE);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text exactly as the adapter passed it.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", porukaIzAdaptera));
                mAdapter.forceTouch();
            }
        });

        ImageView gradient = findViewById(R.id.dodatne_opcije_gradient);
        // A colour can be set only on the current user's own text messages.
        gradient.setVisibility(text && own ? View.VISIBLE : View.GONE);
        gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gradientLayout.setVisibility(View.VISIBLE);
                int[] ids = {R.id.gradient_red, R.id.gradient_blue, R.id.gradient_purple, R.id.gradient_green, R.id.gradient_default};
                // ids and colors are paired by index; for example, tapping gradient_blue writes
                // "blue" to the color field of both copies.
                final String[] colors = {"red", "blue", "purple", "green", "default"};
                for (int i = 0; i < ids.length; i++) {
                    final String color = colors[i];
                    findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateBothCopies(key, "color", color);
                            mAdapter.forceTouch();
                        }
                    });
                }
            }
        });

        ImageView download = findViewById(R.id.dodatne_opcije_download);
        // Shown for any type other than "text", which in practice means images.
        download.setVisibility(text ? View.GONE : View.VISIBLE);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without WRITE_EXTERNAL_STORAGE the permission is requested and nothing is
                // downloaded; the user has to tap again after granting it.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "You Should Grant Permission", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISION_REQUEST_CODE);
                    return;
                }
                // The link is either the download URL or, while the upload is still running, the
                // local uri; ImageDownloaderTask handles both. THREAD_POOL_EXECUTOR lets several
                // downloads run at the same time instead of one after another.
                new ImageDownloaderTask(ChatActivity.this, (ProgressBar) tmpView, porukaIzAdaptera)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, porukaIzAdaptera);
                mAdapter.forceTouch();
            }
        });

        ImageView delete = findViewById(R.id.dodatne_opcije_delete);
        // Only the sender can delete a message.
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map map = new HashMap();
                map.put("Messages/" + mCurrentUserID + "/" + mChatUser + "/" + key, null);
                map.put("Messages/" + mChatUser + "/" + mCurrentUserID + "/" + key, null);
                // Both copies are removed in one update, and the removal reaches this screen's
                // list through onChildRemoved.
                mRootRef.updateChildren(map, logErrors);
                if (!text) {
                    // For a picture, the storage file named after the same key is deleted as well.
                    mImageStorage.child("message_images/" + key + ".jpg").delete();
                }
            }
        });
    }

    @Override
    public void noLongPressAnyMore() {
        // Reverses what DostaviPorukuIzAdaptera showed: the options bar and colour picker are
        // hidden and the input row comes back.
        dodatneOpcije.setVisibility(View.INVISIBLE);
        gradientLayout.setVisibility(View.INVISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
    }
}
