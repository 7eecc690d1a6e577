/*
 * Builds a new group chat: it starts with the one person passed in the intent, lets the user
 * search their own friends and add them, and on save writes the group to Firebase and opens the
 * group chat screen. The parallel lists imenaLjudi and idLjudi are the shared state. The save
 * handler, the search rows' click handlers and GroupAdapter all read or append to the same two
 * list objects. The one RecyclerView switches between a fresh search adapter on each keystroke and
 * GroupAdapter, which onBackPressed puts back when the search bar closes. Each row keeps its own
 * Users listener in the shared DatabaseListeners holder, and onDestroy removes them all.
 */
package com.brivovel.adnan.humanresource.ChatActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.brivovel.adnan.humanresource.ChatActivityGroup.ChatActivityGroup;
import com.brivovel.adnan.humanresource.Helper.DatabaseListeners;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.SearchFriendQueryHelp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddGroupChat extends AppCompatActivity{
    private RecyclerView mFriendsList;
    private DatabaseReference mFriendTable, mUsersDatabase;
    /**
     * The search field keeps the latest search adapter so that the next search, or onDestroy, can
     * stop its listening.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapterGLOBAL_search,firebaseRecyclerAdapterGLOBAL;
    /**
     * Every row's user listener is registered here. A row hands its old listener to remove before
     * it adds a new one, and onDestroy clears the rest with removeAll.
     */
    private final DatabaseListeners listeners = new DatabaseListeners();
    private DatabaseReference mRootRef;
    private RelativeLayout tmpRelative;
    private FirebaseAuth mAuth;
    private String mCurrentUserID;
    private Toolbar actionBar;
    private EditText unosQueria;
    private String userName;
    private LinearLayoutManager mLinearLayout;
    /**
     * Parallel lists: the name at index i belongs to the id at index i. GroupAdapter is given
     * these same list objects, so appending here changes what it shows.
     */
    private List<String> imenaLjudi = new ArrayList<>();
    private ArrayList<String> idLjudi = new ArrayList<>();
    /**
     * Set to the new group's key when the group is saved.
     */
    private String tmpPushID = "";
    private GroupAdapter grupaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_edit);

        // The light status bar flag (dark icons) needs API 23 or higher.
        if (Build.VERSION.SDK_INT >= 23)
        {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        ActionBar actionBardekoracija = getSupportActionBar();
        actionBardekoracija.setDisplayHomeAsUpEnabled(true);
        actionBardekoracija.setDisplayShowCustomEnabled(true);
        TextView ime_chata = findViewById(R.id.app_bar_dekoracija_title);
        ime_chata.setText("CREATE GROUP");
        ime_chata.setTextSize(18);

        // The text watcher is attached after the field is set to empty. That setText call
        // therefore triggers no search, and no search can run before mFriendTable is assigned
        // below.
        customSearchMagija_frag();

        mRootRef = FirebaseDatabase.getInstance().getReference();
        // The group always starts with this one member from the intent, so both lists begin with
        // size 1.
        String lastPersonName = getIntent().getStringExtra("user_name");
        String lastPersonID = getIntent().getStringExtra("user_id");

        imenaLjudi.add(lastPersonName);
        idLjudi.add(lastPersonID);

        mAuth = FirebaseAuth.getInstance();
        // A user must be signed in here. The uid is used to scope the friend search and to write
        // the admin and chat entries.
        mCurrentUserID = mAuth.getCurrentUser().getUid();

        mFriendsList = findViewById(R.id.friends_list);
        mLinearLayout = new LinearLayoutManager(getApplicationContext());
        mFriendsList.setHasFixedSize(true);
        mFriendsList.setLayoutManager(mLinearLayout);
        grupaAdapter = new GroupAdapter(imenaLjudi, idLjudi);
        mFriendsList.setAdapter(grupaAdapter);
        mUsersDatabase = mRootRef.child("Users");
        // keepSynced keeps the Users and Friends subtrees cached and fresh locally, so the row
        // lookups and friend searches can be served without waiting on the network.
        mUsersDatabase.keepSynced(true);
        mFriendTable = mRootRef.child("Friends");
        mFriendTable.keepSynced(true);


        TextView btn_saveGroup = findViewById(R.id.save_group_txtBtn);
        btn_saveGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String grupa_name = ((EditText)findViewById(R.id.group_name)).getText().toString();
                // The group needs a non-empty name and at least two chosen members before the
                // current user is counted. For example, the intent person plus one searched friend
                // gives size 2 and passes; the intent person alone gives size 1 and nothing
                // happens.
                if (!TextUtils.isEmpty(grupa_name) && idLjudi.size() > 1){
                    // The current user is appended last so the unseen loop below can skip the
                    // final index. The name "ja" keeps both lists the same length.
                    idLjudi.add(mCurrentUserID);
                    imenaLjudi.add("ja");
                    // One push key with a "GROUP" suffix names the group in UserGroups,
                    // GroupNames, GroupAdmins and in each member's Chat entry.
                    String push_uzorak = mRootRef.child("UserGroups").push().getKey() + "GROUP";
                    tmpPushID = push_uzorak;
                    String user_glavna_put = "UserGroups/" + push_uzorak;
                    String group_name_glavna_put ="GroupNames/" + push_uzorak;
                    String group_admin_glavna_put = "GroupAdmins/" + push_uzorak + "/" + mCurrentUserID;

                    Map nameMap  = new HashMap();
                    nameMap.put("name", grupa_name);

                    Map mapGlavna = new HashMap();
                    // The whole id list is stored under the group, including the current user just
                    // appended. A Java list is written by Firebase as children keyed "0", "1", and
                    // so on.
                    mapGlavna.put(user_glavna_put, idLjudi);
                    mapGlavna.put(group_name_glavna_put, nameMap);
                    mapGlavna.put(group_admin_glavna_put, ServerValue.TIMESTAMP);
                    // These Chat writes are separate setValue calls and not part of the
                    // updateChildren map. They do not wait on that update and are not applied
                    // together with it. The creator's own entry is marked seen.
                    mRootRef.child("Chat").child(mCurrentUserID).child(push_uzorak).child("seen").setValue(true);
                    mRootRef.child("Chat").child(mCurrentUserID).child(push_uzorak).child("timestamp").setValue(ServerValue.TIMESTAMP);

                    // every member except the current user (added last) gets the chat marked as unseen
                    for (int i = 0; i < idLjudi.size()-1; i++) {
                        mRootRef.child("Chat").child(idLjudi.get(i)).child(push_uzorak).child("seen").setValue(false);
                        mRootRef.child("Chat").child(idLjudi.get(i)).child(push_uzorak).child("timestamp").setValue(ServerValue.TIMESTAMP);

                    }
                    // updateChildren writes the member list, the name and the admin timestamp as
                    // one multi-path update. A failure is only logged, and the code below does not
                    // wait for the write to finish.
                    mRootRef.updateChildren(mapGlavna, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null){
                                Log.d("CHAT_LOG", databaseError.getMessage());
                            }
                        }
                    });
                    Intent intent = new Intent(AddGroupChat.this, ChatActivityGroup.class);
                    intent.putExtra("id_group",push_uzorak);
                    intent.putExtra("group_name",grupa_name);
                    // The ArrayList goes along as a serializable extra and includes the current
                    // user.
                    intent.putExtra("id_ljudi",idLjudi);
                    // finish runs before the new screen starts, so going back from the group chat
                    // does not return to this creation screen.
                    finish();
                    startActivity(intent);

                }


            }
        });

        getLifecycle().addObserver(new Observer());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The home arrow goes through onBackPressed, so an open search bar closes first instead of
        // leaving the screen.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        // The add-message action opens the friend search bar. Every item returns true, including
        // ones not handled here.
        if (item.getItemId() == R.id.action_add_message){
            customSearchMagijaSetup();
        }
        return true;
    }

    /**
     * Reveals the search bar as a circle from its top-left corner (0,0). The radius grows from 0
     * to the bar's width over 400 ms; for a 1080 px wide bar, that is 0 to 1080. The toolbar is
     * then hidden, and the input gets focus and the soft keyboard.
     */
    private void customSearchMagijaSetup(){
        tmpRelative = findViewById(R.id.custom_search_bar);
        int centerX = 0;
        int centerY = 0;
        int startRadius = 0;
        int endRadius = tmpRelative.getWidth();

        Animator animator =
                ViewAnimationUtils.createCircularReveal(tmpRelative, centerX, centerY, startRadius, endRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400);

        tmpRelative.setVisibility(View.VISIBLE);
        animator.start();

        actionBar.setVisibility(View.INVISIBLE);

        EditText edt =  findViewById(R.id.unosQueria);
        edt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
    }

    private void customSearchMagija_frag(){
        ImageView backIconSearch = findViewById(R.id.back_image);
        backIconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        unosQueria = findViewById(R.id.unosQueria);
        unosQueria.setText("");
        unosQueria.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Every text change starts a new query and a new adapter through
                // firebaseUserSearch.
                firebaseUserSearch(cs.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ImageView cancelSearch = findViewById(R.id.cancel_image);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text calls onTextChanged with an empty string. firebaseUserSearch
                // returns early for that, so the last results stay on screen.
                unosQueria.setText("");
            }
        });
    }


    /**
     * Searches only the current user's Friends entries, not all users, and shows up to 12 name
     * matches through a new FirebaseRecyclerAdapter.
     */
    private void firebaseUserSearch(String dopunaKvery){
        if (TextUtils.isEmpty(dopunaKvery)){
            return;
        }
        // Only the first letter is upper-cased, so "ana" becomes "Ana". The match is
        // case-sensitive, so it only finds names stored with a capital first letter.
        String capitalizedSearch = dopunaKvery.substring(0,1).toUpperCase() + dopunaKvery.substring(1);

        // The range startAt "Ana" to endAt "Ana" plus a very high code point selects every name
        // that begins with "Ana", in name order, and limitToFirst keeps the first 12.
        Query close_mySearch = mFriendTable.child(mCurrentUserID)
                .orderByChild("name").startAt(capitalizedSearch).endAt(capitalizedSearch + "\uf8ff").limitToFirst(12);

        FirebaseRecyclerOptions<SearchFriendQueryHelp> options =
                new FirebaseRecyclerOptions.Builder<SearchFriendQueryHelp>()
                        .setQuery(close_mySearch, SearchFriendQueryHelp.class)
                        .build();


        FirebaseRecyclerAdapter<SearchFriendQueryHelp, FriendsViewHolder> firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<SearchFriendQueryHelp, FriendsViewHolder>(options) {
                    @NonNull
                    @Override
                    public FriendsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_iteam, parent, false);
                        return new FriendsViewHolder(view);
                    }

                    @Override
                    protected void onBindViewHolder(@NonNull final FriendsViewHolder convViewHolder, final int position, @NonNull SearchFriendQueryHelp model) {
                        // Each row's key under Friends/<currentUser> is the friend's user id. That
                        // id is used to look up the full Users record.
                        final String list_user_id = getRef(position).getKey();

                        // The listener fires again on every change to that user record. Each time
                        // it re-sets the name, the image and the click handler. The row's earlier
                        // listener goes first.
                        listeners.remove(convViewHolder.userListener);
                        convViewHolder.userListener = listeners.add(mUsersDatabase.child(list_user_id), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Both the name and thumb_image children must exist, because
                                // getValue().toString() is called on each of them directly.
                                final String userName = dataSnapshot.child("name").getValue().toString();
                                String userThumb = dataSnapshot.child("thumb_image").getValue().toString();

                                convViewHolder.setName(userName);
                                convViewHolder.setImage(userThumb, getBaseContext());
                                convViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Membership is checked by id. Picking a friend already in
                                        // the group shows a toast and leaves the lists unchanged.
                                        if (!idLjudi.contains(list_user_id)){
                                            imenaLjudi.add(userName);
                                            idLjudi.add(list_user_id);
                                            grupaAdapter.notifyItemInserted(position);
                                            // Closing the search bar puts grupaAdapter back on the
                                            // list when the collapse animation ends, and the new
                                            // member appears then.
                                            onBackPressed();
                                        } else {
                                            Toast.makeText(getBaseContext(),"user is already in group",Toast.LENGTH_SHORT).show();                                        }


                                    }
                                });

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        // Each bind fades the row in from transparent over one second.
                        Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
                        animation1.setInterpolator(new DecelerateInterpolator());
                        animation1.setDuration(1000);
                        convViewHolder.mView.setAnimation(animation1);

                    }

                };

        // The new adapter starts listening before the previous search adapter stops. After the
        // swap, only the latest query stays attached to the RecyclerView and listening.
        firebaseRecyclerAdapter.startListening();
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        firebaseRecyclerAdapterGLOBAL_search = firebaseRecyclerAdapter;
        mFriendsList.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * One row type serves both the search adapter and GroupAdapter. userListener holds the Users
     * listener currently bound to this row, so a rebind can remove it.
     */
    public static class FriendsViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public RelativeLayout foregroundLayer, backgroundLayer;
        TextView status;
        ValueEventListener userListener;

        public FriendsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            foregroundLayer = mView.findViewById(R.id.foreground);
            backgroundLayer = mView.findViewById(R.id.background);
            status = mView.findViewById(R.id.user_iteam_status);
        }

        public void setName(final String name){
            // The update is posted with zero delay to the Handler of the thread calling setName.
            // It runs after the current callback returns, not inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView user_name = mView.findViewById(R.id.user_iteam_name);
                    user_name.setText(name);
                    status.setText("");
                }
            }, 0);
        }

        public void setImage(final String thumb_image, final Context ctx){
            final CircleImageView group_image = mView.findViewById(R.id.user_iteam_image);
            // The value "default" means no thumbnail, and the image view shows the person icon.
            if (thumb_image.equals("default")) group_image.setImageResource(R.drawable.ic_person_black_24dp);
            else {
                // The Glide load is also posted. The person icon is the placeholder while loading,
                // and any exception thrown while starting the load is swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.with(mView.getContext()).load(thumb_image).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(group_image);
                        } catch (final Exception e) {
                        }
                    }
                }, 0);

            }


        }


        /**
         * Only the exact string "true" shows the online dot. Any other value hides it with
         * INVISIBLE, which keeps its space in the row.
         */
        public void setUserOnlineIcon(final String isUserOnline) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageView userOnlineIcon = mView.findViewById(R.id.user_iteam_online_icon);


                    if (isUserOnline.equals("true")){
                        userOnlineIcon.setVisibility(View.VISIBLE);
                    } else {
                        userOnlineIcon.setVisibility(View.INVISIBLE);
                    }

                }
            }, 0);
        }
    }



    /**
     * If the search bar is showing, back collapses it with the reveal reversed, from full width to
     * 0. The toolbar comes back right away, and the bar is hidden and grupaAdapter restored only
     * when the animation ends. Otherwise the normal back action runs.
     */
    @Override
    public void onBackPressed() {
        if (tmpRelative != null && tmpRelative.getVisibility() == View.VISIBLE){
            int centerX = 0;
            int centerY = 0;
            int startRadius = tmpRelative.getWidth();
            int endRadius = 0;

            Animator animator =
                    ViewAnimationUtils.createCircularReveal(tmpRelative, centerX, centerY, startRadius, endRadius);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    tmpRelative.setVisibility(View.INVISIBLE);

                    mFriendsList.setAdapter(grupaAdapter);


                }
            });

            animator.start();

            actionBar.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Stops and clears firebaseRecyclerAdapterGLOBAL only if it is set. Clearing it keeps
     * onDestroy from stopping it a second time.
     */
    @Override
    public void onStop() {
        if (firebaseRecyclerAdapterGLOBAL != null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        super.onStop();
    }

    /**
     * On destruction the latest search adapter stops listening, and every row listener still
     * registered is removed.
     */
    @Override
    public void onDestroy() {
        if (firebaseRecyclerAdapterGLOBAL != null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        listeners.removeAll();
        super.onDestroy();
    }

    /**
     * Lists the chosen members by id. Each row listens to Users/<id> to fill in the live name,
     * thumbnail and online state.
     */
    public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<String> aImenaLjudi;
        List<String> aIdLjudi;

        public GroupAdapter(List<String> imenaLjudi, List<String> idLjudi) {
            aImenaLjudi = imenaLjudi;
            aIdLjudi = idLjudi;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_iteam, parent, false);
            return new FriendsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // position indexes the shared id list, and the names list is not read here.
            final String userId = aIdLjudi.get(position);
            final FriendsViewHolder friendsViewHolder = (FriendsViewHolder) holder;

            listeners.remove(friendsViewHolder.userListener);
            friendsViewHolder.userListener = listeners.add(mUsersDatabase.child(userId), new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The name is stored in the activity-wide userName field, so it holds
                    // whichever row's data arrived last.
                    userName = dataSnapshot.child("name").getValue().toString();
                    final String userThumb = dataSnapshot.child("thumb_image").getValue().toString();

                    friendsViewHolder.setName(userName);
                    friendsViewHolder.setImage(userThumb, getBaseContext());

                    // The online child is optional. If it is missing, the dot keeps whatever
                    // visibility the row view already had.
                    if (dataSnapshot.hasChild("online")) {
                        String isUserOnline = dataSnapshot.child("online").getValue().toString();
                        friendsViewHolder.setUserOnlineIcon(isUserOnline);
                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });



        }

        @Override
        public int getItemCount() {
            // The count comes from the activity's idLjudi, the same object as aIdLjudi, so items
            // added by the search click are included.
            return idLjudi.size();
        }
    }
}
