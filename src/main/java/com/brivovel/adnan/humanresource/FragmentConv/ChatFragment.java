/*
 * Shows the signed-in user's conversations from the Realtime Database. A left swipe deletes a
 * conversation after a confirm dialog, with an undo. Typing in the activity's search field swaps
 * in a list of matching friends. onStart builds an adapter over Chat/<uid> ordered by timestamp.
 * Each bound row takes the one-to-one or group path by its key's suffix and attaches listeners for
 * the newest message, the unread count and the profile or group details. Rows are recycled, so
 * most drawing callbacks check ConvViewHolder.kljuc first. Group rows fill member, index and admin
 * maps that onSwiped reads to build one multi-path delete.
 */
package com.brivovel.adnan.humanresource.FragmentConv;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.ChatActivity.ChatActivity;
import com.brivovel.adnan.humanresource.ChatActivityGroup.ChatActivityGroup;
import com.brivovel.adnan.humanresource.Helper.DatabaseListeners;
import com.brivovel.adnan.humanresource.Helper.GetTimeAgo;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelper;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.SearchFriendQueryHelp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives swipe results through RecyclerIteamTouchHelperListener. All Firebase references are
 * fixed in the constructor from the signed-in user's UID.
 */
public class ChatFragment extends Fragment implements RecyclerIteamTouchHelperListener {

    private RecyclerView mConvList;
    private TextView AppBarTitleDekoracija;
    Toolbar toolbar;
    private View mMainView;
    /**
     * Deletion flag for the pending swipe. Each swipe sets it true, UNDO sets it false, and it is
     * checked when the snackbar closes. One field serves every swipe.
     */
    private boolean obrisi = true;
    private EditText unosQueria;
    /**
     * Name read by the most recent search row. Each search bind overwrites it.
     */
    String userName = "";
    private DatabaseReference  mUsersDatabase;
    /**
     * The search adapter is replaced on each keystroke. The conversation adapter is built in
     * onStart and kept so DefaultAdapter can switch back to it.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapterGLOBAL_search, firebaseRecyclerAdapterGLOBAL_default;
    private DatabaseReference mMessageDatabase, mConvDatabase, mFriendsDatabase, mReference, mMessageGroups, User_Groups;
    private String mCurrent_user_id;
    private FirebaseAuth mAuth;
    /**
     * Maps a group key to the member ID list read from UserGroups/<group>. The list is the same
     * object the row's listener clears and refills. The swipe handler uses it to reach every
     * member's entries.
     */
    private HashMap<String, ArrayList<String>> IDGrupeIDOsoba;
    /**
     * Maps a group key to the integer child key under UserGroups/<group> whose value is the
     * current user's ID. Leaving a group can then remove just that child.
     */
    private HashMap<String, Integer> KljucOsobaIzGrupe;
    /**
     * Holds the group keys for which GroupAdmins/<group>/<uid> exists. The only value ever stored
     * is the current user's ID.
     */
    private HashMap<String, String> adminiGrupa;
    /**
     * Last group name read by any group row. All rows share this field.
     */
    private String nameGroup;
    /**
     * Listener and query of the most recently bound one-to-one row only. Earlier binds' listeners
     * are reached only through listeners.
     */
    private ChildEventListener messageQueryEvent;
    private ValueEventListener userQueryEvent;
    private Query lastMessageQuery, userQuery;
    // Every listener the rows add, dropped when the list stops.
    private final DatabaseListeners listeners = new DatabaseListeners();
    /**
     * Kept so onDestroyView can detach it from the activity's search field.
     */
    private TextWatcher searchWatcher;
    /**
     * Kept so onStop can detach it from the list before onStart attaches a new one.
     */
    private ItemTouchHelper swipeHelper;

    /**
     * Needs a signed-in user at construction, since every per-user path below is built from the
     * UID read here.
     */
    public ChatFragment() {
        mAuth = FirebaseAuth.getInstance();
        mReference = FirebaseDatabase.getInstance().getReference();
        // keepSynced(true) makes the client keep a fresh local copy of each node, so the list and
        // the row lookups can be served from cache.
        mReference.keepSynced(true);
        // getCurrentUser() returns null when nobody is signed in, so getUid() here requires a
        // signed-in session.
        mCurrent_user_id = mAuth.getCurrentUser().getUid();
        mConvDatabase = mReference.child("Chat").child(mCurrent_user_id);
        mConvDatabase.keepSynced(true);
        mUsersDatabase = mReference.child("Users");
        mMessageDatabase = mReference.child("Messages").child(mCurrent_user_id);
        mMessageDatabase.keepSynced(true);
        mUsersDatabase.keepSynced(true);
        mMessageGroups = mReference.child("GroupMessage");
        mMessageGroups.keepSynced(true);
        User_Groups = mReference.child("UserGroups");
        User_Groups.keepSynced(true);
        mFriendsDatabase = mReference.child("Friends").child(mCurrent_user_id);
        mFriendsDatabase.keepSynced(true);
        nameGroup = "";
        IDGrupeIDOsoba = new HashMap<>();
        KljucOsobaIzGrupe = new HashMap<>();
        adminiGrupa = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_chat, container, false);
        mConvList = mMainView.findViewById(R.id.conv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout plus stack-from-end puts the last item of the ascending timestamp order
        // at the top. For example, timestamps 100, 200 and 300 show as 300, 200, 100, newest
        // first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        mConvList.setHasFixedSize(true);
        mConvList.setLayoutManager(linearLayoutManager);
        // The title view belongs to the hosting activity, not to this fragment's layout.
        AppBarTitleDekoracija = getActivity().findViewById(R.id.app_bar_dekoracija_title);
        AppBarTitleDekoracija.setText("CHAT");
        // Wires the activity's search bar. It relies on getActivity(), so it runs here, once the
        // view is inflated.
        customSearchMagija_frag();
        // Inflate the layout for this fragment
        return mMainView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Ascending by each conversation's timestamp child. The reversed layout turns this into
        // newest first.
        Query conversationQuery = mConvDatabase.orderByChild("timestamp");
        // One-time read, used only to show or hide the empty-state view. The adapter below does
        // its own live listening.
        conversationQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                NestedScrollView emptyStatusLayout = mMainView.findViewById(R.id.empty_status_layout);
                // With zero conversations the empty-state layout shows. With any count above zero
                // it is hidden but keeps its space (INVISIBLE).
                if (dataSnapshot.getChildrenCount() == 0) {
                    if (emptyStatusLayout != null) {
                        emptyStatusLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyStatusLayout.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Each child of Chat/<uid> becomes a Conv. The child's key is the other user's ID or a
        // group key.
        FirebaseRecyclerOptions<Conv> options = new FirebaseRecyclerOptions.Builder<Conv>()
                .setQuery(conversationQuery, Conv.class)
                .build();

        FirebaseRecyclerAdapter<Conv, ConvViewHolder> firebaseConvAdapter = new FirebaseRecyclerAdapter<Conv, ConvViewHolder>(options) {
            @Override
            public ConvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_iteam_chat, parent, false);
                return new ConvViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull final ConvViewHolder convViewHolder, int position, @NonNull final Conv conv) {

                // Key of the conversation node: the other user's ID, or a key ending in GROUP.
                final String list_user_id = getRef(position).getKey();
                // Recorded on the recycled holder so listeners from an earlier bind can tell they
                // no longer own this row.
                convViewHolder.kljuc = list_user_id;
                // A row hidden by an earlier swipe shows again for the entry bound to it.
                convViewHolder.backgroundLayer.setVisibility(View.VISIBLE);
                convViewHolder.foregroundLayer.setVisibility(View.VISIBLE);
                // Tests the last five characters, case-insensitively. "team_group" gives "GROUP"
                // and goes to groupConv; a user ID goes to the one-to-one branch. substring needs
                // a key of at least five characters.
                if (list_user_id.substring(list_user_id.length() - 5).toUpperCase().equals("GROUP")) {
                    groupConv(list_user_id, convViewHolder, conv);
                } else {

                    // limitToLast(1) on Messages/<uid>/<other> makes onChildAdded fire for the
                    // current newest message and again for each later one.
                    lastMessageQuery = mMessageDatabase.child(list_user_id).limitToLast(1);
                    // Registered through listeners so onStop can remove it. The returned listener
                    // and its query also go into fields, which only ever hold the last bind's
                    // pair.
                    messageQueryEvent = listeners.add(lastMessageQuery, new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                            try {
                                // Skips results for a row that has been rebound to another
                                // conversation in the meantime.
                                if (!convViewHolder.kljuc.equals(list_user_id))
                                    return;

                                // The message, type and time children must all be present. A
                                // missing one makes getValue() null and toString() throw, which
                                // sends control to the catch below.
                                String data = dataSnapshot.child("message").getValue().toString();

                                String imeKonverstaije = dataSnapshot.child("type").getValue().toString();
                                // Image messages show short placeholder text instead of their
                                // message body.
                                if (imeKonverstaije.equals("image")) {
                                    data = "Picture..";
                                }

                                // The preview is drawn bold while the conversation is unseen.
                                convViewHolder.setMessage(data, conv.isSeen());

                                String time = dataSnapshot.child("time").getValue().toString();

                                convViewHolder.setTime(time);

                                // Unseen: counts the messages whose seen child is false with a
                                // one-time read. Seen: hides the badge by passing -1.
                                if (!conv.isSeen()) {

                                    mMessageDatabase.child(list_user_id).orderByChild("seen").equalTo(false).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // When no unseen messages are found, the badge is left
                                            // as it was.
                                            if (dataSnapshot.getValue() == null) {
                                                return;
                                            }
                                            // For example, 3 unseen messages show "3" and 12 show
                                            // "9+".
                                            convViewHolder.postaviBrojNeProcitanih(dataSnapshot.getChildrenCount());
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });


                                } else {
                                    convViewHolder.postaviBrojNeProcitanih(-1);
                                }
                            } catch (Exception e) {
                                // Any exception while reading this newest message removes it, by
                                // its key, from both users' Messages lists in one multi-path
                                // update. The null values delete those paths.
                                Map deleteData = new HashMap();
                                deleteData.put("Messages/" + mCurrent_user_id + "/" + list_user_id + "/" + dataSnapshot.getKey(), null);
                                deleteData.put("Messages/" + list_user_id + "/" + mCurrent_user_id + "/" + dataSnapshot.getKey(), null);
                                mReference.updateChildren(deleteData, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        if (databaseError != null) {
                                            // Only a failed write is reported. Success is silent.
                                            Toast.makeText(getActivity(), "Connecton Error", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                            }


                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    // Live listener on the other user's profile. Each change redraws the name,
                    // avatar and online dot.
                    userQuery = mUsersDatabase.child(list_user_id);
                    userQueryEvent = listeners.add(userQuery, new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Compares the profile's key, which is the user ID, with the row's
                            // current key.
                            if (!convViewHolder.kljuc.equals(dataSnapshot.getKey()))
                                return;
                            // The name and thumb_image children are required. The online child is
                            // optional and drawn only when present.
                            final String userName = dataSnapshot.child("name").getValue().toString();
                            final String userThumb = dataSnapshot.child("thumb_image").getValue().toString();

                            if (dataSnapshot.hasChild("online")) {
                                String userOnline = dataSnapshot.child("online").getValue().toString();
                                convViewHolder.setUserOnline(userOnline);
                            }

                            // Posting with zero delay queues the redraw on the current thread's
                            // looper. It runs after this callback returns, not inline.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // The name colour follows the conversation's seen flag, not
                                    // anything in the profile.
                                    convViewHolder.setName(userName, conv.isSeen());
                                    convViewHolder.setUserImage(userThumb);
                                }
                            }, 0);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // Opens the one-to-one chat with the other user's ID and whatever name the row
                    // shows at click time. The name can be empty if the profile has not loaded
                    // yet.
                    convViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String user_name = ((TextView) convViewHolder.mView.findViewById(R.id.user_iteam_name)).getText().toString();
                            Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                            chatIntent.putExtra("user_id", list_user_id);
                            chatIntent.putExtra("user_name", user_name);
                            startActivity(chatIntent);
                        }
                    });
                    // Fades the row in over 1000 ms with deceleration. The animation is set after
                    // the bind returns.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
                            animation1.setInterpolator(new DecelerateInterpolator());
                            animation1.setDuration(1000);
                            convViewHolder.mView.setAnimation(animation1);

                        }
                    }, 0);
                }
            }

        };
        // Starts the live query. It is stopped in onStop and onDestroy.
        firebaseConvAdapter.startListening();
        // Kept so DefaultAdapter can restore it after a search.
        firebaseRecyclerAdapterGLOBAL_default = firebaseConvAdapter;
        mConvList.setAdapter(firebaseConvAdapter);
        // Built with 0, ItemTouchHelper.LEFT and this fragment as the listener; onSwiped below
        // handles each swipe. The ItemTouchHelper is held in a field so onStop can detach it.
        RecyclerIteamTouchHelper recyclerIteamTouchHelper = new RecyclerIteamTouchHelper(0, ItemTouchHelper.LEFT, this);
        (swipeHelper = new ItemTouchHelper(recyclerIteamTouchHelper)).attachToRecyclerView(mConvList);
        // Clears this user's Notifications_message node each time the list starts.
        mReference.child("Notifications_message").child(mCurrent_user_id).setValue(null);
    }

    /**
     * Binds a group conversation row. It attaches live listeners for the newest group message, the
     * group name and the member list, plus one-time reads for the unread count and admin status.
     * The member listener fills IDGrupeIDOsoba and KljucOsobaIzGrupe and loads up to three
     * avatars. When the group node is gone, it removes the conversation for this user.
     */
    private void groupConv(final String list_user_id, final ConvViewHolder convViewHolder, final Conv conv) {

        // Listens to the newest message in the user's own Messages copy for this group, not in
        // GroupMessage.
        listeners.add(mReference.child("Messages").child(mCurrent_user_id).child(list_user_id).limitToLast(1), new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {


                if (!convViewHolder.kljuc.equals(list_user_id))
                    return;

                try {

                    String data = dataSnapshot.child("message").getValue().toString();

                    // A message starting with the storage URL prefix is treated as a picture and
                    // shown as placeholder text.
                    if (data.startsWith("https://firebasestorage")) {
                        data = "Picture..";
                    }


                    convViewHolder.setMessage(data, conv.isSeen());

                    String time = dataSnapshot.child("time").getValue().toString();

                    convViewHolder.setTime(time);

                    if (!conv.isSeen()) {

                        // Same unseen count as the one-to-one case, plus a row-key check, since
                        // the read can finish after the row is rebound.
                        mReference.child("Messages").child(mCurrent_user_id).child(list_user_id).orderByChild("seen").equalTo(false).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if (!convViewHolder.kljuc.equals(list_user_id))
                                    return;

                                if (dataSnapshot.getValue() == null) {
                                    return;
                                }
                                convViewHolder.postaviBrojNeProcitanih(dataSnapshot.getChildrenCount());
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });


                    } else {
                        convViewHolder.postaviBrojNeProcitanih(-1);
                    }
                } catch (Exception e) {
                    // On a failed read, the message is removed from the user's own group copy and
                    // from GroupMessage/<group>, which holds the shared copy.
                    Map deleteData = new HashMap();
                    deleteData.put("Messages/" + mCurrent_user_id + "/" + list_user_id + "/" + dataSnapshot.getKey(), null);
                    deleteData.put("GroupMessage/" + list_user_id + "/" + dataSnapshot.getKey(), null);
                    mReference.updateChildren(deleteData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                Toast.makeText(getActivity(), "Connecton Error", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }


            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Live group name. A missing node keeps whatever name the row shows.
        listeners.add(mReference.child("GroupNames").child(list_user_id), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!convViewHolder.kljuc.equals(list_user_id))
                    return;
                if (dataSnapshot.getValue() == null) {
                    return;
                } else {
                    nameGroup = dataSnapshot.child("name").getValue().toString();
                    // The group name is drawn in the seen colour whatever conv.isSeen() says. The
                    // name also lands in the shared nameGroup field.
                    convViewHolder.setName(nameGroup, true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Member ID list for this row, refilled on every member-list change. The click intent and
        // IDGrupeIDOsoba hold this same list object.
        final ArrayList<String> tmpListaIDUsera = new ArrayList<>();
        listeners.add(mReference.child("UserGroups").child(list_user_id), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The group node is deleted. The user's own Chat and Messages entries for it are
                // removed and the project or task links are cleared. This runs before the row-key
                // check, so the cleanup happens even for a rebound row.
                if (dataSnapshot.getValue() == null) {
                    mReference.child("Chat").child(mCurrent_user_id).child(list_user_id).setValue(null);
                    mReference.child("Messages").child(mCurrent_user_id).child(list_user_id).setValue(null);
                    cleanChatID(list_user_id);

                    return;
                }

                if (!convViewHolder.kljuc.equals(list_user_id))
                    return;
                if (dataSnapshot.getValue() == null) {
                } else {
                    // i counts members in child order. Only indices 0 to 2 get avatar slots.
                    int i = 0;
                    tmpListaIDUsera.clear();
                    for(DataSnapshot ds : dataSnapshot.getChildren()){
                        // Children of UserGroups/<group> are keyed by integer strings whose values
                        // are user IDs, for example "0" to uidA and "1" to uidB. A non-integer key
                        // makes parseInt throw.
                        Integer tmpKljuc = Integer.parseInt(ds.getKey());
                        String tmpID = dataSnapshot.child(Integer.toString(tmpKljuc)).getValue().toString();
                        tmpListaIDUsera.add(tmpID);
                        // Remembers which index holds the current user, so leaving the group
                        // removes only that child.
                        if(tmpID.equals(mCurrent_user_id)){
                            KljucOsobaIzGrupe.put(list_user_id, tmpKljuc);
                        }
                        // The first three members, including the current user when among them,
                        // fill the three slots. With members [me, A, B, C], slot 1 shows me, slot
                        // 2 shows A, slot 3 shows B, and C gets none.
                        if (i < 3) {
                            final int finalK = i;
                            Handler handler = new Handler();
                            // The fetch is posted, so it runs after the loop has filled
                            // tmpListaIDUsera and get(finalK) finds its entry.
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            int finalI = finalK;
                                            listeners.add(mUsersDatabase.child(tmpListaIDUsera.get(finalK)),
                                                    new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            // Skips the update when the row now belongs to
                                                            // another conversation.
                                                            if (!convViewHolder.kljuc.equals(list_user_id))
                                                                return;
                                                            String userThumb = dataSnapshot.child("thumb_image").getValue().toString();
                                                            // Online state comes only from members other than
                                                            // the current user. With several members, the last
                                                            // profile to arrive sets the dot.
                                                            if (dataSnapshot.hasChild("online") && !dataSnapshot.getKey().equals(mCurrent_user_id)) {
                                                                String userOnline = dataSnapshot.child("online").getValue().toString();
                                                                convViewHolder.setUserOnline(userOnline);
                                                            }

                                                            // finalI picks the avatar slot matching the member's
                                                            // index in the list.
                                                            switch (finalI) {
                                                                case 0:
                                                                    convViewHolder.setUserImage1(userThumb);
                                                                    break;
                                                                case 1:
                                                                    convViewHolder.setUserImage2(userThumb);
                                                                    break;
                                                                case 2:
                                                                    convViewHolder.setUserImage3(userThumb);
                                                                    break;
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    }
                                            );

                                        }
                                    }, 0
                            );
                        }
                        i++;
                    }

                    // Cached for the swipe handler, which needs every member ID when an admin
                    // deletes the group.
                    IDGrupeIDOsoba.put(list_user_id, tmpListaIDUsera);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Opens the group chat with the group key, the shown name and the member ID list as it
        // stands at click time.
        convViewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = convViewHolder.itemView.findViewById(R.id.user_iteam_name);
                Intent groupChatIntent = new Intent(getActivity(), ChatActivityGroup.class);
                groupChatIntent.putExtra("id_group", list_user_id);
                groupChatIntent.putExtra("group_name", tv.getText().toString());
                groupChatIntent.putExtra("id_ljudi", tmpListaIDUsera);
                startActivity(groupChatIntent);
            }
        });
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
                animation1.setInterpolator(new DecelerateInterpolator());
                animation1.setDuration(1000);
                convViewHolder.mView.setAnimation(animation1);

            }
        }, 0);

        // One-time admin check. Only an existing GroupAdmins/<group>/<uid> node adds the key to
        // adminiGrupa.
        mReference.child("GroupAdmins").child(list_user_id).child(mCurrent_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                } else {
                    adminiGrupa.put(list_user_id, mCurrent_user_id);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Handles a left swipe. It asks for confirmation, hides the row and offers UNDO in a snackbar.
     * The delete is written only when the snackbar closes without UNDO. One-to-one rows drop the
     * user's own Messages and Chat entries. Group rows do the same and, depending on admin status
     * and the key's suffix, also leave the group or remove it for everyone.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        // Each swipe re-arms deletion. Only UNDO clears it.
        obrisi = true;
        // The swiped row's key, taken now: the list may re-sort before the snackbar closes.
        final String kljucBrisanja = ((FirebaseRecyclerAdapter) mConvList.getAdapter()).getRef(position).getKey();
        // Holders of any other type get no dialog.
        if (viewHolder instanceof ConvViewHolder) {
            final Dialog mDialog = new Dialog(getActivity());
            mDialog.setContentView(R.layout.custom_pop_up_confirm);
            TextView cancleDialog = mDialog.findViewById(R.id.pop_up_cancle_btn);
            cancleDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    // Cancel rebinds the row so the swiped-away view comes back.
                    mConvList.getAdapter().notifyItemChanged(position);
                }
            });
            TextView continueDialog = mDialog.findViewById(R.id.pop_up_continue_btn);
            continueDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    // The name is read from the row now, for the snackbar text.
                    String name = ((TextView) ((ConvViewHolder) viewHolder).mView.findViewById(R.id.user_iteam_name)).getText().toString();
                    ((ConvViewHolder) viewHolder).backgroundLayer.setVisibility(View.GONE);
                    ((ConvViewHolder) viewHolder).foregroundLayer.setVisibility(View.GONE);
                    // The row stays blank until UNDO or a rebind restores it.
                    Snackbar snackbar = Snackbar.make(mMainView, "You deleted conversation with " + name, Snackbar.LENGTH_LONG);
                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stops the delete in onDismissed, which still runs after UNDO.
                            obrisi = false;
                            ((ConvViewHolder) viewHolder).foregroundLayer.setVisibility(View.VISIBLE);
                            mConvList.getAdapter().notifyItemChanged(position);
                        }
                    }).show();


                    // onDismissed fires however the snackbar closes: timeout, the UNDO action, or
                    // being replaced by another snackbar. The flag decides whether to delete.
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            if (!obrisi)
                                return;
                            try {
                                Map deleteData = new HashMap();
                                // Group keys take this branch. The whole block sits in one try, so
                                // a missing cache entry or a key too short for a substring ends in
                                // the catch below.
                                if (kljucBrisanja.substring(kljucBrisanja.length() - 5).toUpperCase().equals("GROUP")) {
                                    ArrayList<String> pomocna = IDGrupeIDOsoba.get(kljucBrisanja);
                                    // Unboxes the cached index. If a group's member list never
                                    // loaded, there is no entry, the unboxing throws and the catch
                                    // below runs.
                                    int kljucOsobe = KljucOsobaIzGrupe.get(kljucBrisanja);
                                    // Every group branch removes the user's own copy of the
                                    // conversation.
                                    deleteData.put("Messages/" + mCurrent_user_id + "/" + kljucBrisanja ,null);
                                    deleteData.put("Chat/" + mCurrent_user_id + "/" + kljucBrisanja ,null);
                                    // Non-admin: leaves the group only by deleting the user's own
                                    // index under UserGroups.
                                    if (!adminiGrupa.containsKey(kljucBrisanja)) {
                                        // project and task group chats can only be left by leaving the project
                                        boolean mozeNapustiti = true;
                                        // Case-insensitive suffix checks. For example,
                                        // "p1_task_group" ends in "TASK_GROUP" and
                                        // "p1_project_group" ends in "PROJECT_GROUP".
                                        if (kljucBrisanja.substring(kljucBrisanja.length() - 10).toUpperCase().equals("TASK_GROUP")) {
                                            Snackbar.make(mMainView,"for permanent leave this group chat you need to leave project..",Snackbar.LENGTH_LONG).show();
                                            mozeNapustiti = false;
                                        }
                                        if (kljucBrisanja.substring(kljucBrisanja.length() - 13).toUpperCase().equals("PROJECT_GROUP")) {
                                            Snackbar.make(mMainView,"for permanent leave this group chat you need to leave project..",Snackbar.LENGTH_LONG).show();
                                            mozeNapustiti = false;
                                        }
                                        // Project and task groups keep the membership. The chat
                                        // leaves the list, but the user stays a member.
                                        if (mozeNapustiti) {
                                            deleteData.put("UserGroups/" + kljucBrisanja + "/" + kljucOsobe, null);
                                        }
                                    } else {
                                        // Admin: removes every other member's Messages and Chat
                                        // entries, then the group's member, admin, name and
                                        // message nodes, all in the single update below.
                                        if (adminiGrupa.get(kljucBrisanja).equals(mCurrent_user_id)) {
                                            for (String id : pomocna) {
                                                if (!id.equals(mCurrent_user_id)) {
                                                    deleteData.put("Messages/" + id + "/" + kljucBrisanja ,null);
                                                    deleteData.put("Chat/" + id + "/" + kljucBrisanja ,null);
                                                }
                                            }
                                            deleteData.put("UserGroups/" + kljucBrisanja, null);
                                            deleteData.put("GroupAdmins/" + kljucBrisanja, null);
                                            deleteData.put("GroupNames/" + kljucBrisanja, null);
                                            deleteData.put("GroupMessage/" + kljucBrisanja, null);
                                            // Project groups also unlink the project.
                                            // PROJECT_CHATS/<group> holds the project ID, whose
                                            // group_chat_id is reset to an empty string before the
                                            // mapping is removed. These writes are separate from
                                            // the multi-path update.
                                            if (kljucBrisanja.substring(kljucBrisanja.length() - 13).toUpperCase().equals("PROJECT_GROUP")) {
                                                mReference.child("PROJECT_CHATS").child(kljucBrisanja).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        if(dataSnapshot == null){
                                                            return;
                                                        }
                                                        else{
                                                            if(dataSnapshot.getValue() == null){
                                                                return;
                                                            }
                                                            else{
                                                                String project_id = dataSnapshot.getValue().toString();
                                                                mReference.child("PROJECT-NAME").child(project_id).child("group_chat_id").setValue("");
                                                                mReference.child("PROJECT_CHATS").child(kljucBrisanja).setValue(null);
                                                            }


                                                        }

                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });

                                            }
                                            // Task groups: TASK_CHATS/<group> holds project_id and
                                            // task_id. The task's group_chat_id under PROJECT is
                                            // reset and the mapping is removed.
                                            if (kljucBrisanja.substring(kljucBrisanja.length() - 10).toUpperCase().equals("TASK_GROUP")) {
                                                mReference.child("TASK_CHATS").child(kljucBrisanja).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        if(dataSnapshot == null){
                                                            return;
                                                        }
                                                        else{
                                                            if(dataSnapshot.getValue() == null){
                                                                return;
                                                            }
                                                            else{
                                                                String project_id = dataSnapshot.child("project_id").getValue().toString();
                                                                String task_id = dataSnapshot.child("task_id").getValue().toString();
                                                                mReference.child("PROJECT").child(project_id).child(task_id).child("group_chat_id").setValue("");
                                                                mReference.child("TASK_CHATS").child(kljucBrisanja).setValue(null);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });                                          }
                                        } else {
                                            boolean mozeNapustiti = true;
                                            if (kljucBrisanja.substring(kljucBrisanja.length() - 10).toUpperCase().equals("TASK_GROUP")) {
                                                Snackbar.make(mMainView,"for permanent leave this group chat you need to leave project..",Snackbar.LENGTH_LONG).show();
                                                mozeNapustiti = false;
                                            }
                                            if (kljucBrisanja.substring(kljucBrisanja.length() - 13).toUpperCase().equals("PROJECT_GROUP")) {
                                                Snackbar.make(mMainView,"for permanent leave this group chat you need to leave project..",Snackbar.LENGTH_LONG).show();
                                                mozeNapustiti = false;
                                            }
                                            if (mozeNapustiti) {
                                                deleteData.put("UserGroups/" + kljucBrisanja + "/" + kljucOsobe,null);
                                            }                                   }
                                    }
                                    // Drops the cached member list. The row's member listener can
                                    // put it back while it stays attached.
                                    IDGrupeIDOsoba.remove(kljucBrisanja);
                                }
                                else{
                                    // One-to-one: only the user's own copy of the conversation
                                    // goes; the other user keeps theirs.
                                    deleteData.put("Messages/" + mCurrent_user_id + "/" + kljucBrisanja ,null);
                                    deleteData.put("Chat/" + mCurrent_user_id + "/" + kljucBrisanja ,null);

                                }
                                // All collected paths change in one atomic multi-path write, and
                                // each null value deletes its path.
                                mReference.updateChildren(deleteData, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        if(databaseError != null){
                                            Toast.makeText(getActivity(), "Connecton Error", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });



                            }catch(Exception e){
                                // Fallback for any exception above: it still removes the user's
                                // own Chat and Messages entries for the swiped key.
                                Toast.makeText(getActivity(), "something went wrong..", Toast.LENGTH_SHORT).show();
                                mReference.child("Chat").child(mCurrent_user_id).child(kljucBrisanja).setValue(null);
                                mReference.child("Messages").child(mCurrent_user_id).child(kljucBrisanja).setValue(null);
                            }




                        }
                    });
                }
            });
            // A transparent window background lets the custom layout's own shape show.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.show();
        }
    }

    /**
     * Removes a deleted group's link from its project or task. For a PROJECT_GROUP key it resets
     * PROJECT-NAME/<project>/group_chat_id and removes PROJECT_CHATS/<key>. For a TASK_GROUP key
     * it resets PROJECT/<project>/<task>/group_chat_id and removes TASK_CHATS/<key>. Other keys
     * change nothing.
     */
    private void cleanChatID(final String f_chatID) {
        try{

            // A key shorter than 13 characters makes substring throw, and the catch then records a
            // report instead of cleaning.
            if(f_chatID.substring(f_chatID.length() - 13).toUpperCase().equals("PROJECT_GROUP")){
                mReference.child("PROJECT_CHATS").child(f_chatID).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot == null){
                            return;
                        }
                        else{
                            if(dataSnapshot.getValue() == null){
                                return;
                            }
                            else{
                                // PROJECT_CHATS maps the group key straight to the project ID.
                                String project_id = dataSnapshot.getValue().toString();
                                mReference.child("PROJECT-NAME").child(project_id).child("group_chat_id").setValue("");
                                mReference.child("PROJECT_CHATS").child(f_chatID).setValue(null);
                            }


                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
            if(f_chatID.substring(f_chatID.length() - 10).toUpperCase().equals("TASK_GROUP")){
                mReference.child("TASK_CHATS").child(f_chatID).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot == null){
                            return;
                        }
                        else{
                            if(dataSnapshot.getValue() == null){
                                return;
                            }
                            else{
                                String project_id = dataSnapshot.child("project_id").getValue().toString();
                                String task_id = dataSnapshot.child("task_id").getValue().toString();
                                mReference.child("PROJECT").child(project_id).child(task_id).child("group_chat_id").setValue("");
                                mReference.child("TASK_CHATS").child(f_chatID).setValue(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });                                          }

        } catch (Exception e) {
            // push() only generates a unique, time-ordered key on the client, so nothing is
            // written at that path. The key is then used under MANUAL_CHECK_CHAT.
            String key = mReference.child("MANUAL_CHACK_CHAT").push().getKey();

            // The report holds the chat key, the reporting user, the exception text and a
            // server-filled timestamp, written in one update.
            Map checkData = new HashMap();
            checkData.put("MANUAL_CHECK_CHAT/" + key + "/id_chat/", f_chatID);
            checkData.put("MANUAL_CHECK_CHAT/" + key + "/id_user_report/", mCurrent_user_id);
            checkData.put("MANUAL_CHECK_CHAT/" + key + "/description/", "cleanChatID method in ChatFragment message: " + e.toString());
            // The server replaces this with its own clock in milliseconds when the write lands.
            checkData.put("MANUAL_CHECK_CHAT/" + key + "/timestmp/", ServerValue.TIMESTAMP);
            mReference.updateChildren(checkData, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Toast.makeText(getActivity(), "error while reporting problem cleaning chat_id, pls report this to developer.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    /**
     * Hooks up the activity's search bar. Back calls the activity's onBackPressed, each text
     * change runs firebaseUserSearch with the full text, and cancel clears the field.
     */
    private void customSearchMagija_frag() {
        final Activity mainAktivnost = getActivity();
        ImageView backBtn = mainAktivnost.findViewById(R.id.back_image);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainAktivnost.onBackPressed();
            }
        });
        unosQueria = mainAktivnost.findViewById(R.id.unosQueria);
        // Cleared before the watcher is added, so this reset does not start a search.
        unosQueria.setText("");
        // Kept in searchWatcher for removal in onDestroyView.
        unosQueria.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                firebaseUserSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView cancelBtn = mainAktivnost.findViewById(R.id.cancel_image);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires onTextChanged with an empty string. firebaseUserSearch then only
                // hides the empty-state view.
                unosQueria.setText("");
            }
        });

    }

    /**
     * Leaves search mode: stops the search adapter, clears the field and puts the conversation
     * adapter back. It sets whatever the default field holds, which onStop sets to null until
     * onStart builds a new adapter.
     */
    public void DefaultAdapter() {
        if (firebaseRecyclerAdapterGLOBAL_search != null) {
            firebaseRecyclerAdapterGLOBAL_search.stopListening();
        }
        // Fires the watcher with empty text, which hides the empty-state view without starting a
        // search.
        unosQueria.setText("");
        mConvList.setAdapter(firebaseRecyclerAdapterGLOBAL_default);

    }

    /**
     * Replaces the list with up to 12 friends whose name starts with the typed text. Each row is
     * filled from that user's profile.
     */
    private void firebaseUserSearch(String searchText) {

        NestedScrollView emptyStatusLayout = mMainView.findViewById(R.id.empty_status_layout);
        // The empty-state view is hidden on every keystroke, including empty text.
        emptyStatusLayout.setVisibility(View.GONE);


        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        // Only the first character is upper-cased: "ana" becomes "Ana" and "aNA" becomes "ANA".
        // Matching is otherwise case-sensitive. The non-empty check above makes substring(0, 1)
        // valid.
        String query = searchText.substring(0, 1).toUpperCase() + searchText.substring(1);
        // Prefix match on Friends/<uid> by name. The range runs from "Ana" to "Ana" plus U+F8FF, a
        // code point above most characters, so it covers names beginning with "Ana".
        // limitToFirst(12) keeps the first 12 in name order.
        Query firebaseSearchQuery = mFriendsDatabase.orderByChild("name").startAt(query).endAt(query + "\uf8ff").limitToFirst(12);

        FirebaseRecyclerOptions<SearchFriendQueryHelp> options = new FirebaseRecyclerOptions.Builder<SearchFriendQueryHelp>()
                .setQuery(firebaseSearchQuery, SearchFriendQueryHelp.class)
                .build();

        FirebaseRecyclerAdapter<SearchFriendQueryHelp, ConvViewHolder> firebaseConvAdapter = new FirebaseRecyclerAdapter<SearchFriendQueryHelp, ConvViewHolder>(options) {
            @Override
            public ConvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_iteam_chat, parent, false);
                return new ConvViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull final ConvViewHolder convViewHolder, int position, @NonNull SearchFriendQueryHelp searchFriendQueryHelp) {


                // The friend node's key is used as the user ID.
                final String list_user_id = getRef(position).getKey();
                // A read that ends after the row is bound to another user leaves the row alone.
                convViewHolder.mView.setTag(list_user_id);


                mUsersDatabase.child(list_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(!list_user_id.equals(convViewHolder.mView.getTag())) return;
                        // The name and thumb_image children are required. The name also goes into
                        // the userName field, which ends up holding the last one read.
                        userName = dataSnapshot.child("name").getValue().toString();
                        String data = dataSnapshot.child("thumb_image").getValue().toString();

                        if (dataSnapshot.hasChild("online")) {
                            String online = dataSnapshot.child("online").getValue().toString();
                            convViewHolder.setUserOnline(online);
                        }

                        convViewHolder.setName(userName, true);
                        convViewHolder.setUserImage(data);
                        // Search rows show no time and no message, and use the seen styles.
                        convViewHolder.setTime("");
                        convViewHolder.setMessage("", true);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The fade-in is set directly at bind here, while the conversation rows post
                // theirs.
                Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
                animation1.setInterpolator(new DecelerateInterpolator());
                animation1.setDuration(1000);
                convViewHolder.mView.setAnimation(animation1);

                // Search results always open a one-to-one chat, with the name shown at click time.
                convViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String user_name = ((TextView) convViewHolder.mView.findViewById(R.id.user_iteam_name)).getText().toString();
                        Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                        chatIntent.putExtra("user_id", list_user_id);
                        chatIntent.putExtra("user_name", user_name);
                        startActivity(chatIntent);
                    }
                });

            }

        };

        // The new adapter starts before the previous search adapter stops and then replaces it.
        // After each keystroke, the newest search adapter is the one left listening.
        firebaseConvAdapter.startListening();
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        firebaseRecyclerAdapterGLOBAL_search = firebaseConvAdapter;
        mConvList.setAdapter(firebaseConvAdapter);
    }

    /**
     * Stops the conversation adapter and discards it, so onStart builds a fresh one. Then it
     * removes the last-bound row's two listeners, every listener tracked by listeners, and the
     * swipe helper. The search adapter keeps listening until the next search, DefaultAdapter or
     * onDestroy.
     */
    @Override
    public void onStop() {
        if (firebaseRecyclerAdapterGLOBAL_default != null) {
            firebaseRecyclerAdapterGLOBAL_default.stopListening();
            firebaseRecyclerAdapterGLOBAL_default = null;
        }
        if (lastMessageQuery != null && messageQueryEvent != null) {
            lastMessageQuery.removeEventListener(messageQueryEvent);
        }

        if (userQuery != null && userQueryEvent != null) {
            userQuery.removeEventListener(userQueryEvent);
        }
        listeners.removeAll();
        // Detaching matters because onStart attaches a new helper each time. Without it, the old
        // one would stay on the list too.
        if (swipeHelper != null) swipeHelper.attachToRecyclerView(null);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The search field belongs to the activity, so this view's watcher leaves with the view.
        unosQueria.removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }

    /**
     * Repeats onStop's cleanup. The null checks let a second pass skip the already discarded
     * adapter. It also stops the search adapter.
     */
    @Override
    public void onDestroy() {
        if (firebaseRecyclerAdapterGLOBAL_default != null) {
            firebaseRecyclerAdapterGLOBAL_default.stopListening();
            firebaseRecyclerAdapterGLOBAL_default = null;
        }
        if (lastMessageQuery != null && messageQueryEvent != null) {
            lastMessageQuery.removeEventListener(messageQueryEvent);
        }
        if (userQuery != null && userQueryEvent != null) {
            userQuery.removeEventListener(userQueryEvent);
        }
        ;
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        listeners.removeAll();

        super.onDestroy();
    }

    /**
     * Row holder for both the conversation list and the search list, which inflate the same row
     * layout. Several setters post their view work with a zero-delay Handler, so it runs after the
     * calling callback returns and in call order.
     */
    public static class ConvViewHolder extends RecyclerView.ViewHolder {

        View mView;
        /**
         * Key the row is currently bound to. Listeners compare it with their own key and skip
         * stale results.
         */
        String kljuc = "";
        String kljucIzmjene = "";

        /**
         * Swipe layers: the swipe handler hides both on confirm, and UNDO shows the foreground
         * again.
         */
        public RelativeLayout foregroundLayer, backgroundLayer;

        public ConvViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            foregroundLayer = mView.findViewById(R.id.foreground);
            backgroundLayer = mView.findViewById(R.id.background);

        }

        /**
         * Sets the preview text at once.
         */
        public void setMessage(String message, boolean isSeen) {
            TextView userStatusView = mView.findViewById(R.id.user_iteam_status);
            userStatusView.setText(message);
            if (!isSeen) {
                // Bold marks an unseen conversation, and normal weight resets a recycled row.
                userStatusView.setTypeface(null, Typeface.BOLD);
            } else {
                userStatusView.setTypeface(null, Typeface.NORMAL);
            }
        }

        /**
         * Uses one text colour for unseen conversations and another for seen ones.
         */
        public void setName(String name, boolean isSeen) {
            TextView userNameView = mView.findViewById(R.id.user_iteam_name);
            userNameView.setText(name);
            if (!isSeen) {
                userNameView.setTextColor(Color.parseColor("#E16070"));
            } else {
                userNameView.setTextColor(Color.parseColor("#797979"));
            }
        }

        /**
         * Single-avatar mode: shows the main image and hides the three group slots. "default"
         * means no picture and shows the person icon. Any other value is loaded by Glide with that
         * icon as placeholder, and exceptions thrown here are ignored.
         */
        public void setUserImage(final String thumb_image) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    final CircleImageView userImageView = mView.findViewById(R.id.user_iteam_image);
                    userImageView.setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.user_iteam_image1).setVisibility(View.GONE);
                    mView.findViewById(R.id.user_iteam_image2).setVisibility(View.GONE);
                    mView.findViewById(R.id.user_iteam_image3).setVisibility(View.GONE);
                    if (thumb_image.equals("default")) userImageView.setImageResource(R.drawable.ic_person_black_24dp);
                    else {
                        try {
                            Glide.with(mView.getContext())
                                    .load(thumb_image)
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                                    .into(userImageView);
                        } catch (Exception e) {
                        }


                    }


                }
            }, 0);
        }

        /**
         * Group slot 1 hides the single avatar with INVISIBLE, keeping its space, and shows a
         * member picture. It uses the same "default" and placeholder rules as setUserImage.
         */
        public void setUserImage1(final String thumb_image) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mView.findViewById(R.id.user_iteam_image).setVisibility(View.INVISIBLE);
                    final CircleImageView userImageView = mView.findViewById(R.id.user_iteam_image1);
                    userImageView.setVisibility(View.VISIBLE);
                    if (thumb_image.equals("default")) userImageView.setImageResource(R.drawable.ic_person_black_24dp);
                    else {
                        try {
                            Glide.with(mView.getContext())
                                    .load(thumb_image)
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                                    .into(userImageView);
                        } catch (Exception e) {
                        }
                    }


                }
            }, 0);
        }

        /**
         * Slot 2 follows the same rules as slot 1.
         */
        public void setUserImage2(final String thumb_image) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mView.findViewById(R.id.user_iteam_image).setVisibility(View.INVISIBLE);
                    final CircleImageView userImageView = mView.findViewById(R.id.user_iteam_image2);
                    userImageView.setVisibility(View.VISIBLE);
                    if (thumb_image.equals("default")) userImageView.setImageResource(R.drawable.ic_person_black_24dp);
                    else {
                        try {
                            Glide.with(mView.getContext())
                                    .load(thumb_image)
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                                    .into(userImageView);
                        } catch (Exception e) {
                        }
                    }

                }
            }, 0);
        }

        /**
         * Slot 3 follows the same rules as slot 1.
         */
        public void setUserImage3(final String thumb_image) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mView.findViewById(R.id.user_iteam_image).setVisibility(View.INVISIBLE);
                    final CircleImageView userImageView = mView.findViewById(R.id.user_iteam_image3);
                    userImageView.setVisibility(View.VISIBLE);
                    if (thumb_image.equals("default")) userImageView.setImageResource(R.drawable.ic_person_black_24dp);
                    else {
                        try {
                            Glide.with(mView.getContext())
                                    .load(thumb_image)
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                                    .into(userImageView);
                        } catch (Exception e) {
                        }

                    }

                }
            }, 0);
        }

        /**
         * Only the exact string "true" shows the online dot. Any other value hides it while
         * keeping its space.
         */
        public void setUserOnline(final String online_status) {


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    ImageView userOnlineView = mView.findViewById(R.id.user_iteam_online_icon);

                    if (online_status.equals("true")) {
                        userOnlineView.setVisibility(View.VISIBLE);
                    } else {
                        userOnlineView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 0);
        }

        /**
         * An empty string clears the time at once. Any other value must parse as a long. It is
         * parsed in the posted task and passed to GetTimeAgo.getTimeAgo for the shown label.
         */
        public void setTime(final String time) {

            if (time.equals("")) {
                ((TextView) mView.findViewById(R.id.user_iteam_time)).setText("");
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // A non-numeric time makes parseLong throw here, inside the posted task,
                        // outside any of the callers' try blocks.
                        String lastSeenTime = GetTimeAgo.getTimeAgo(Long.parseLong(time));
                        TextView lastSeenTextView = mView.findViewById(R.id.user_iteam_time);
                        lastSeenTextView.setText(lastSeenTime);
                    }
                }, 0);
            }
        }

        /**
         * Unread badge: below zero hides it, 0 to 9 show the number, and anything above 9 shows
         * "9+". For example, -1 hides the badge, 4 shows "4" and 15 shows "9+".
         */
        public void postaviBrojNeProcitanih(final long i) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    TextView brojnotifikacijaTV = mView.findViewById(R.id.user_iteam_count);
                    if (i < 0) {
                        brojnotifikacijaTV.setVisibility(View.INVISIBLE);
                    } else {
                        brojnotifikacijaTV.setVisibility(View.VISIBLE);
                        if (i > 9) {
                            brojnotifikacijaTV.setText("9+");
                        } else {
                            brojnotifikacijaTV.setText(String.valueOf(i));
                        }
                    }

                }
            }, 0);

        }


    }
}
