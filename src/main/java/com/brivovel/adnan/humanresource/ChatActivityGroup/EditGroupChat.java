/*
 * Lets a user view a group chat's members and, when opened in admin mode, rename the group, add
 * friends and swipe members out. The intent supplies the group id, name, member id list and the
 * admin_visit and project_or_task_chat flags. The id list and a parallel name list feed
 * GroupAdapter and are changed in place by adds and removals, so the adapter and the activity
 * share one state. Typing in the search bar swaps the RecyclerView to a Firebase adapter over the
 * current user's Friends, and closing the bar puts GroupAdapter back. Save writes the member list
 * and name, a removal writes its deletes when the undo snackbar closes, and leaving returns the
 * member ids and name as the activity result.
 */
package com.brivovel.adnan.humanresource.ChatActivityGroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.Helper.DatabaseListeners;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.Helper.TouchHelperEditGroupChat;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.SearchFriendQueryHelp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditGroupChat extends AppCompatActivity implements RecyclerIteamTouchHelperListener {
    private Toolbar actionBar;

    private LinearLayoutManager mLinearLayout;

    private EditText groupNameE;
    private TextView group_name_static_text;
    private RecyclerView mFriendsList;
    private ImageView scroll_indicator;
    private DatabaseReference mFriendTable;
    /**
     * Search adapter for the latest query; each new query stops the previous one before replacing
     * it here, and onDestroy stops the last one.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapterGLOBAL_search,
            firebaseRecyclerAdapterGLOBAL;
    /**
     * Holds the per-row user listeners; each holder stores the listener it got from add so a later
     * bind can pass it to remove, and onDestroy clears them all through removeAll.
     */
    private final DatabaseListeners listeners = new DatabaseListeners();
    /**
     * Set the first time the search bar opens; while it is null, onBackPressed skips the
     * search-bar branch and finishes.
     */
    private RelativeLayout tmpRelative;
    private EditText unosQueria;
    /**
     * Set true by each swipe and false by UNDO; the snackbar's dismissal deletes the member only
     * while it is still true.
     */
    private boolean obrisi=true;



    private FirebaseAuth mAuth;
    private DatabaseReference mUsersDatabase;

    private String mCurrentUserID = "";
    /**
     * Parallel lists: index i of imenaLjudi names the member whose id is at index i of idLjudi,
     * and each add and remove touches both at one index so they stay aligned.
     */
    private List<String> imenaLjudi = new ArrayList<>();
    private ArrayList<String> idLjudi = new ArrayList<>();
    /**
     * Ids added in this session; Save creates a Chat entry only for these, and a removed member is
     * taken out so no entry is made for them.
     */
    private ArrayList<String> idNovihLjudi = new ArrayList<>();
    private String groupID = "";
    private String groupName = "";
    private String tmpPushID = "";
    private DatabaseReference mRootRef;
    private GroupAdapter grupaAdapter;
    /**
     * True only for admin visits to a plain group chat; it gates the Save button, the swipe
     * handler and the enabled add menu item.
     */
    private boolean admin_visit = false;
    private boolean project_or_task_chat = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_edit);

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        TextView mTitle = findViewById(R.id.app_bar_dekoracija_title);
        // A project or task chat turns admin mode off here, but the raw extra is read again
        // further down to decide whether to show the admin notice.
        admin_visit=getIntent().getExtras().getBoolean("admin_visit");
        project_or_task_chat=getIntent().getExtras().getBoolean("project_or_task_chat");
        if(project_or_task_chat){// project and task chats are view-only here
            admin_visit=false;
        }
        if(admin_visit){
            mTitle.setText("EDIT GROUP");
        }else{
            mTitle.setText("PEOPLES");
        }
        mTitle.setTextSize(18);

        // toolbar fancy stuff
        customSearchMagija_frag();

        mRootRef = FirebaseDatabase.getInstance().getReference();
        groupName = getIntent().getStringExtra("group_name");
        groupID = getIntent().getStringExtra("group_id");
        // The list object from the intent becomes idLjudi, and the same object is later handed to
        // GroupAdapter.
        idLjudi = (ArrayList<String>) getIntent().getSerializableExtra("list_users");
        // imenaLjudi holds one name for each id, at the same index. A row's name replaces its id
        // there once the member's record is read.
        imenaLjudi.addAll(idLjudi);
        groupNameE = findViewById(R.id.group_name);
        groupNameE.setText(groupName);
        group_name_static_text=findViewById(R.id.group_name_static_text);
        mAuth = FirebaseAuth.getInstance();
        mCurrentUserID = mAuth.getCurrentUser().getUid();
        mFriendsList = findViewById(R.id.friends_list);

        mLinearLayout = new LinearLayoutManager(getApplicationContext());
        mFriendsList.setHasFixedSize(true);
        mFriendsList.setLayoutManager(mLinearLayout);
        // The adapter gets these very lists, not copies, so removals done through it also shrink
        // idLjudi and imenaLjudi here.
        grupaAdapter = new GroupAdapter(imenaLjudi, idLjudi);
        mFriendsList.setAdapter(grupaAdapter);

        scroll_indicator = findViewById(R.id.scroll_indicator);
        // The indicator shows only while some row is cut off; the same check runs again after each
        // add and removal.
        if (isRecyclerScrollable()) {
            scroll_indicator.setVisibility(View.VISIBLE);
        } else {
            scroll_indicator.setVisibility(View.INVISIBLE);
        }

        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users");
        // keepSynced keeps the Users and Friends nodes synced in the local cache even when no
        // listener is attached.
        mUsersDatabase.keepSynced(true);
        mFriendTable = FirebaseDatabase.getInstance().getReference().child("Friends");
        mFriendTable.keepSynced(true);


        TextView SaveBtn = findViewById(R.id.save_group_txtBtn);
        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only here is groupName refreshed from the edit field; otherwise it keeps the
                // intent's value, which onBackPressed returns.
                groupName = groupNameE.getText().toString();

                // Needs a non-empty name and at least two members; with one member left, tapping
                // Save does nothing.
                if (!TextUtils.isEmpty(groupName) && idLjudi.size() > 1) {
                    String current_user_ref = "UserGroups/" + groupID;

                    // This local map shadows the groupName field, so the typed name is read
                    // through EditGroupChat.this.groupName.
                    Map groupName = new HashMap();
                    groupName.put("name", EditGroupChat.this.groupName);
                    String current_group_name_ref = "GroupNames/" + groupID;
                    Map chatAddMap = new HashMap();
                    chatAddMap.put(current_user_ref, idLjudi);
                    chatAddMap.put(current_group_name_ref, groupName);

                    // create an unseen group chat entry for every newly added member
                    for (int i = 0; i < idNovihLjudi.size(); i++) {
                        // Written path by path, separately from the multi-path update below, so
                        // each new member gets seen false and a server-side timestamp.
                        mRootRef.child("Chat").child(idNovihLjudi.get(i)).child(groupID).child("seen").setValue(false);
                        mRootRef.child("Chat").child(idNovihLjudi.get(i)).child(groupID).child("timestamp").setValue(ServerValue.TIMESTAMP);
                    }

                    // One multi-path update replaces UserGroups/groupID with the id list, stored
                    // under keys 0..n-1, and GroupNames/groupID with a map holding the name; a
                    // failure is only logged.
                    mRootRef.updateChildren(chatAddMap, new DatabaseReference.CompletionListener() {

                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                Log.d("CHAT_LOG", databaseError.getMessage());
                            }
                        }
                    });
                    // Runs without waiting for the write to finish; with the search bar closed, it
                    // ends the activity and returns the member list.
                    onBackPressed();
                }
            }
        });

        // Non-admin view: the name appears as static text and no swipe handler is attached, so
        // rows cannot be removed.
        if (!admin_visit) {
            SaveBtn.setVisibility(View.GONE);
            groupNameE.setVisibility(View.GONE);
            group_name_static_text.setVisibility(View.VISIBLE);
            group_name_static_text.setText(groupName);
            // The raw extra is checked because admin_visit was cleared for project or task chats;
            // an admin there sees a notice instead of edit controls.
            if(project_or_task_chat && getIntent().getExtras().getBoolean("admin_visit")) {
                findViewById(R.id.message_for_admin_relative_layout).setVisibility(View.VISIBLE);
            }
        } else {
            // Swipe left only, with no drag directions; the callback reports each swipe to
            // onSwiped in this activity.
            ItemTouchHelper.SimpleCallback simpleCallback = new TouchHelperEditGroupChat(0, ItemTouchHelper.LEFT, this);
            new ItemTouchHelper(simpleCallback).attachToRecyclerView(mFriendsList);
        }
        getLifecycle().addObserver(new Observer());
    }
    /**
     * True when the last fully visible row comes before the final item, meaning some row is cut
     * off. Example: with 10 members and row 6 the last fully shown, 6 < 9 gives true; an empty
     * list gives -1 < -1, which is false.
     */
    public boolean isRecyclerScrollable(){
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mFriendsList.getLayoutManager();
        final RecyclerView.Adapter adapter = mFriendsList.getAdapter();
        if (layoutManager != null && adapter != null && layoutManager.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1){
            return true;
        } else {
            return false;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Outside admin mode the add item stays in the menu but is disabled, so it cannot open the
        // search bar.
        if(!admin_visit){
            MenuItem item=menu.findItem(R.id.action_add_message);
            item.setIcon(R.drawable.ic_add_white);
            item.setEnabled(false);

        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Opens the search bar; this is reachable only while the item is enabled, which is in
        // admin mode.
        if (item.getItemId() == R.id.action_add_message) {
            customSearchMagijaSetup();
            return true;
        }
        return true;
    }

    private void customSearchMagijaSetup(){

        tmpRelative = findViewById(R.id.custom_search_bar);
        int x = tmpRelative.getWidth();

        // Circular reveal centred on the bar's top-left corner, growing from radius 0 to the bar's
        // width over 400 ms.
        Animator anim = ViewAnimationUtils.createCircularReveal(tmpRelative, 0, 0, 0, x);//start radius
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400);
        tmpRelative.setVisibility(View.VISIBLE);
        anim.start();

        // the custom search bar replaces the toolbar while it is shown
        actionBar.setVisibility(View.INVISIBLE);

        // Focus and the soft keyboard go to the search field, so typing starts the friend search
        // at once.
        final EditText searchField = findViewById(R.id.unosQueria);
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // The current user cannot remove themself; notifying the row makes it bind again, which
        // draws it back in place.
        if(mCurrentUserID.equals(idLjudi.get(position))){
            mFriendsList.getAdapter().notifyItemChanged(position);
            return ;//not if you are the one in group
        }
        obrisi=true;
        // The swiped member, taken now: an earlier removal may shift the rows before this
        // snackbar closes.
        final String userID=idLjudi.get(position);
        if (viewHolder instanceof EditGroupViewHolder) {

            final EditGroupViewHolder holder=(EditGroupViewHolder) viewHolder;
            // The name comes from the row's text view for the snackbar message; it is whatever
            // setName last wrote there.
            String userName = ((TextView)holder.mView.findViewById(R.id.user_iteam_name)).getText().toString();

            // hide the swiped row
            holder.backgroundLayer.setVisibility(View.GONE);
            holder.foregroundLayer.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "You remove " + userName + " from group", Snackbar.LENGTH_LONG);
            // UNDO clears obrisi, shows the row again and rebinds it; the dismissal callback then
            // returns without deleting.
            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obrisi=false;

                    holder.foregroundLayer.setVisibility(View.VISIBLE);
                    mFriendsList.getAdapter().notifyItemChanged(position);
                }
            }).show();
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    // Runs for every way the snackbar closes, including timeout and a press of
                    // UNDO; only obrisi decides whether the delete goes ahead.
                    if(!obrisi){
                        return;
                    }
                    Map map = new HashMap();
                    // Null values in updateChildren delete those paths. Messages and the chat
                    // entry for this user are removed in one update. UserGroups/groupID is a list
                    // keyed 0..n-1, so the member's own entry is found by its value.
                    mRootRef.child("UserGroups").child(groupID).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot member : dataSnapshot.getChildren())
                                if (userID.equals(member.getValue())) member.getRef().setValue(null);
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                    map.put("Messages/" + userID + "/" + groupID, null);
                    map.put("Chat/" + userID + "/" + groupID, null);
                    // Dropping the id from the new-member list keeps a later Save from creating a
                    // Chat entry for someone already removed.
                    idNovihLjudi.remove(userID);

                    // The row is found again by id, not by the swiped position, and removed from
                    // both parallel lists through the adapter.
                    grupaAdapter.smanjiBrojLjudi(idLjudi.indexOf(userID));
                    if (isRecyclerScrollable()) {
                        scroll_indicator.setVisibility(View.VISIBLE);
                    } else {
                        scroll_indicator.setVisibility(View.INVISIBLE);
                    }

                    mRootRef.updateChildren(map, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                            if (databaseError != null) {
                                Toast.makeText(EditGroupChat.this.getBaseContext(), "Connecton Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }
    private void customSearchMagija_frag() {
        ImageView mImageView = findViewById(R.id.back_image);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        unosQueria = findViewById(R.id.unosQueria);
        unosQueria.setText("");

        unosQueria.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                firebaseUserSearch(s.toString());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView Xbtn = findViewById(R.id.cancel_image);
        Xbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unosQueria.setText("");
            }
        });
    }


    private void firebaseUserSearch(String unos) {

        // Empty text returns here, including the clear done by the X button, so the previous
        // results stay on screen.
        if (TextUtils.isEmpty(unos)) {
            return;
        }
        // Only the first character is capitalised, because the query is a case-sensitive prefix
        // match. Example: "ana" becomes "Ana".
        String capitalizedSearch = unos.substring(0, 1).toUpperCase() + unos.substring(1);


        Query firebaseSearchQueryFriends = mFriendTable.child(mCurrentUserID).orderByChild("name").startAt(capitalizedSearch).endAt(capitalizedSearch + "\uf8ff").limitToFirst(12);
        FirebaseRecyclerOptions<SearchFriendQueryHelp> options =
                new FirebaseRecyclerOptions.Builder<SearchFriendQueryHelp>()
                        .setQuery(firebaseSearchQueryFriends, SearchFriendQueryHelp.class)
                        .build();
        // A fresh adapter is built for each text change; its rows use the member row layout, and
        // tapping one adds that friend.
        FirebaseRecyclerAdapter fireAdapter = new FirebaseRecyclerAdapter<SearchFriendQueryHelp, EditGroupViewHolder>(options) {


            @Override
            @NonNull
            public EditGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                    int viewType) {
                // Create a new instance of the ViewHolder using the
                // R.layout.user_iteam layout for each item
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_iteam, parent, false);
                return new EditGroupViewHolder(view);

            }

            @Override
            protected void onBindViewHolder(@NonNull final EditGroupViewHolder convViewHolder, final int position, @NonNull final SearchFriendQueryHelp model) {

                // The result's key under Friends/currentUser is the friend's user id, used both to
                // load their profile and as the member id.
                final String list_user_id = getRef(position).getKey();

                // The holder may be recycled from another row, so its previous listener is passed
                // to remove before the new one is stored.
                listeners.remove(convViewHolder.userListener);
                convViewHolder.userListener = listeners.add(mUsersDatabase.child(list_user_id), new ValueEventListener() {


                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        final String userName = dataSnapshot.child("name").getValue().toString();
                        String thumb_image = dataSnapshot.child("thumb_image").getValue().toString();

                        convViewHolder.setName(userName);
                        convViewHolder.setImage(thumb_image, getBaseContext());
                        convViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ids are unique in the group; a friend already present only gets
                                // a toast.
                                if (!idLjudi.contains(list_user_id)) {
                                    // The name and id are appended together so both lists keep one
                                    // index per member, and the id is also marked as new for Save.
                                    imenaLjudi.add(userName);
                                    idLjudi.add(list_user_id);
                                    if (isRecyclerScrollable()) {
                                        scroll_indicator.setVisibility(View.VISIBLE);
                                    } else {
                                        scroll_indicator.setVisibility(View.INVISIBLE);
                                    }
                                    idNovihLjudi.add(list_user_id);
                                    // Then onBackPressed closes the search bar; when its animation
                                    // ends, GroupAdapter goes back on the list, which shows the
                                    // new member.
                                    grupaAdapter.notifyItemInserted(position);
                                    onBackPressed();
                                } else {
                                    Toast.makeText(EditGroupChat.this.getBaseContext(), "user is already in group", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // ANIMIRAMJ IZGLED
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(1000);
                convViewHolder.mView.setAnimation(animation);
            }
        };
        // The new adapter starts listening before the old one stops, and is then both stored and
        // shown.
        fireAdapter.startListening();
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        firebaseRecyclerAdapterGLOBAL_search = fireAdapter;
        mFriendsList.setAdapter(fireAdapter);

    }


    @Override
    public void onBackPressed() {
        // close the search bar first if it is open, otherwise return the result
        if (tmpRelative != null && tmpRelative.getVisibility() == View.VISIBLE) {

            int x = tmpRelative.getWidth();

            // Reverse of the reveal: the radius shrinks from the bar's width to 0 around the same
            // corner.
            Animator anim = ViewAnimationUtils.createCircularReveal(tmpRelative, 0, 0, x, 0); // collapse the search bar
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tmpRelative.setVisibility(View.INVISIBLE);
                    // The member adapter returns only once the bar has collapsed, so search
                    // results stay visible during the animation.
                    mFriendsList.setAdapter(grupaAdapter);
                }
            });

            anim.start();
            // The toolbar comes back at once, without waiting for the animation.
            actionBar.setVisibility(View.VISIBLE);
        } else {


            // Returns the possibly changed id list under "id_ljudi" and the name, which is the
            // intent's name unless Save updated it.
            Intent intent = new Intent();
            intent.putExtra("id_ljudi", idLjudi);
            intent.putExtra("group_name", groupName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    public void onStop() {
        if (firebaseRecyclerAdapterGLOBAL != null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (firebaseRecyclerAdapterGLOBAL != null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        // Stops the last search adapter and removes every user listener registered by either
        // adapter.
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        listeners.removeAll();

        super.onDestroy();
    }

    /**
     * Row holder shared by the member list and the search results; userListener is the Users
     * listener tied to the row it currently shows.
     */
    public static class EditGroupViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView status;
        public RelativeLayout foregroundLayer, backgroundLayer;
        ValueEventListener userListener;

        public EditGroupViewHolder(View itemView) {
            super(itemView);


            mView = itemView;
            foregroundLayer = mView.findViewById(R.id.foreground);
            backgroundLayer = mView.findViewById(R.id.background);
            status = mView.findViewById(R.id.user_iteam_status);
        }

        public void setName(final String name) {

            // Posting with zero delay runs the update on the creating thread's looper after the
            // work already queued there; it also clears the status line.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    TextView userNameView = mView.findViewById(R.id.user_iteam_name);
                    userNameView.setText(name);
                    status.setText("");
                }
            }, 0);


        }

        public void setImage(final String thumb_image, final Context context) {
            final CircleImageView userIteamImage = mView.findViewById(R.id.user_iteam_image);
            // "default" means no uploaded image, so the person icon is shown.
            if (thumb_image.equals("default")) userIteamImage.setImageResource(R.drawable.ic_person_black_24dp);
            else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Loads the URL with the person icon as placeholder; any exception
                            // from Glide is dropped, leaving the image as it was.
                            Glide.with(mView.getContext()).load(thumb_image).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(userIteamImage);
                        } catch (Exception e) {
                        }
                    }
                }, 0);
            }


        }

        public void setUserOnlineIcon(final String userOnlineStatus) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ImageView userOnlineView = mView.findViewById(R.id.user_iteam_online_icon);

                    // Only the exact string "true" shows the icon; any other value hides it.
                    if (userOnlineStatus.equals("true")) {
                        userOnlineView.setVisibility(View.VISIBLE);


                    } else {
                        userOnlineView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 0);

        }
    }

    // Adapter for the group members list


    public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * These are the activity's own imenaLjudi and idLjudi objects, so changes made on either
         * side are seen on the other.
         */
        public List<String> aImenaLjudi;
        public List<String> aIdLjudi;



        /**
         * Removes index position from both lists, then tells the view that the row went and the
         * rows after it changed, so they rebind with their new positions. Example: removing index
         * 1 of 5 leaves 4 rows, and rows from index 1 rebind.
         */
        public void smanjiBrojLjudi(int position) {
            aIdLjudi.remove(position);
            aImenaLjudi.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, aIdLjudi.size());
        }



        public GroupAdapter(List<String> aImenaLjudi, List<String> aIdLjudi) {
            this.aImenaLjudi = aImenaLjudi;
            this.aIdLjudi = aIdLjudi;
        }

        // Create new views
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // create a new view

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_iteam, viewGroup, false);


            return new EditGroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {

            // The id at this position selects the Users record this row listens to.
            final String list_user_id = aIdLjudi.get(position);
            final EditGroupViewHolder friendsViewHolder = (EditGroupViewHolder) viewHolder;
            // A row hidden by an earlier swipe shows again for the member bound to it.
            friendsViewHolder.backgroundLayer.setVisibility(View.VISIBLE);
            friendsViewHolder.foregroundLayer.setVisibility(View.VISIBLE);

            // This listener stays registered until the row is bound again. Every change to the
            // user's record writes the name at the member's index in imenaLjudi.
            listeners.remove(friendsViewHolder.userListener);
            friendsViewHolder.userListener = listeners.add(mUsersDatabase.child(list_user_id), new ValueEventListener() {


                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    final String userName = dataSnapshot.child("name").getValue().toString();
                    // The index is looked up by id when data arrives, since removals may have
                    // shifted rows; -1 means the member is gone, and the name is not stored.
                    int index = idLjudi.indexOf(list_user_id);
                    if (index >= 0) imenaLjudi.set(index, userName);
                    final String thumb_image = dataSnapshot.child("thumb_image").getValue().toString();
                    friendsViewHolder.setName(userName);
                    friendsViewHolder.setImage(thumb_image, EditGroupChat.this.getBaseContext());

                    // The online field is optional; when it is absent, the icon keeps whatever
                    // state the view already had.
                    if (dataSnapshot.hasChild("online")) {
                        String userOnlineStatus = dataSnapshot.child("online").getValue().toString();
                        friendsViewHolder.setUserOnlineIcon(userOnlineStatus);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the activity's idLjudi, which is the same list as aIdLjudi.
            return idLjudi.size();
        }
    }


}
