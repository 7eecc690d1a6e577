/*
 * Shows the signed-in user's incoming friend requests from Friend_request/<uid> in a list. Each
 * row's name, thumbnail and online icon come from a one-off read of Users/<requester id>.
 * onCreateView sets up the list and database references. onStart then checks for an empty list,
 * builds and starts the Firebase adapter, attaches a left-swipe helper and clears the user's
 * friend-request notifications. A swipe hides the row and shows a snackbar, and unless UNDO is
 * tapped the request is deleted in both directions when the snackbar goes away; onStop and
 * onDestroy stop the adapter so onStart can build a fresh one.
 */
package com.brivovel.adnan.humanresource.FragmentFriendRequest;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.FragmentFriends.Friends;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.Helper.ThouchHelperFrieRequestFrag;
import com.brivovel.adnan.humanresource.MainActivity;
import com.brivovel.adnan.humanresource.ProfileActivity.ProfileActivity;
import com.brivovel.adnan.humanresource.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the swipe listener so that the swipe callback built in onStart, which is given this
 * fragment, can call onSwiped.
 */
public class FriendRequestFragment extends android.app.Fragment implements RecyclerIteamTouchHelperListener {
    private RecyclerView mFriendsList;
    private DatabaseReference mFriendDatabase;
    private DatabaseReference mUsersDatabase;
    private FirebaseAuth mAuth;
    private DatabaseReference mReference;
    private String mCurrentUserID;
    private View mMainView;
    private TextView AppBarTitleDekoracija;
    /**
     * Holds the adapter started in onStart, so that onStop and onDestroy can stop it.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapterGLOBAL,firebaseRecyclerAdapterGLOBAL_search;
    private ItemTouchHelper swipeHelper;

    private EditText unosQueria;
    /**
     * One flag for the whole fragment. Each swipe sets it to true, UNDO sets it to false, and the
     * snackbar's dismiss callback reads it to decide whether to delete.
     */
    private boolean obrisi=true;

  @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_friends, container, false);

        mFriendsList = mMainView.findViewById(R.id.friends_list);

        mFriendsList.setHasFixedSize(true);
        mFriendsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAuth = FirebaseAuth.getInstance();
        // Needs a signed-in user when the view is created, since getUid is called on the current
        // user directly.
        mCurrentUserID = mAuth.getCurrentUser().getUid();
        mReference = FirebaseDatabase.getInstance().getReference();
        // keepSynced keeps a local copy of each node current, so the adapter and the one-off reads
        // can be answered from the cache.
        mFriendDatabase = mReference.child("Friend_request").child(mCurrentUserID);
        mFriendDatabase.keepSynced(true);
        mUsersDatabase = mReference.child("Users");
        mUsersDatabase.keepSynced(true);


        // The title view belongs to the host activity's layout, not to this fragment's view.
        AppBarTitleDekoracija =getActivity().findViewById(R.id.app_bar_dekoracija_title);
        AppBarTitleDekoracija.setText("FRIEND REQUESTS");
        return mMainView;
    }
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this, onCreateOptionsMenu below is not called for the fragment.
      setHasOptionsMenu(true);
    }
    /**
     * Row holder for one request. Its foreground and background layers are hidden on a swipe and
     * made visible again every time the row is bound.
     */
    public static class FriendRequestViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public RelativeLayout foregroundLayer;
        public RelativeLayout backgroundLayer;

        public FriendRequestViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

            foregroundLayer = mView.findViewById(R.id.foreground);
            backgroundLayer = mView.findViewById(R.id.background);
        }

        public void setDate(String date){


                // A zero delay still posts the update to the looper of the thread that created the
                // Handler, so the text is set after the current callback returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextView userStatusView = mView.findViewById(R.id.user_iteam_status);
                        userStatusView.setText(date);

                    }
                }, 0);


        }

        public void setName(String userName) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextView userNameView = mView.findViewById(R.id.user_iteam_name);
                        userNameView.setText(userName);

                    }
                }, 0);


        }

        public void setImage(final String thumb_image, final Context mContext){

            final CircleImageView userIteamImage = mView.findViewById(R.id.user_iteam_image);

            // "default" marks a user with no uploaded thumbnail. The image view then shows the
            // person icon.
            if(thumb_image.equals("default")) userIteamImage.setImageResource(R.drawable.ic_person_black_24dp);
            else {
                // While the image loads, the placeholder shows the person icon, and any exception
                // from Glide is swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Glide.with(mContext)
                                    .load(thumb_image)
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                                    .into(userIteamImage);
                        }
                        catch (Exception e){

                        }


                    }
                }, 0);
            }

        }

        public void setUserOnlineIcon(final String userOnlineStatus){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageView view = mView.findViewById(R.id.user_iteam_online_icon);

                    // Only the exact string "true" shows the icon. INVISIBLE keeps the icon's
                    // space, so the row layout does not shift.
                    if(userOnlineStatus.equals("true")){

                        view.setVisibility(View.VISIBLE);

                    }
                    else{

                        view.setVisibility(View.INVISIBLE);

                    }
                }
            }, 0);



        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A single read of the child count decides the empty-state layout, for example 0 requests
        // shows it and 3 hides it. Because the listener fires only once, later changes while the
        // fragment is visible do not update it.
        mFriendDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                NestedScrollView empty_status_layout2=mMainView.findViewById(R.id.empty_status_layout2);
                long dataSnapShotBrojKidsova=dataSnapshot.getChildrenCount();
                if(dataSnapShotBrojKidsova==0)
                {
                    if (empty_status_layout2 != null) {
                        empty_status_layout2.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    empty_status_layout2.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // Each child of Friend_request/<uid> becomes one Friends item, and its key is the other
        // user's id.
        FirebaseRecyclerOptions<Friends> options =
                new FirebaseRecyclerOptions.Builder<Friends>()
                        .setQuery(mFriendDatabase, Friends.class)
                        .build();

        FirebaseRecyclerAdapter<Friends, FriendRequestFragment.FriendRequestViewHolder> firebaseRecyclerAdapter
                = new FirebaseRecyclerAdapter<Friends, FriendRequestViewHolder>(options) {

            @Override
            @NonNull
            public FriendRequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_iteam, parent, false);

                return new FriendRequestViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull final FriendRequestViewHolder friendsViewHolder, final int position, @NonNull Friends friends) {



                // A row hidden by an earlier swipe shows again for the entry bound to it.
                friendsViewHolder.backgroundLayer.setVisibility(View.VISIBLE);
                friendsViewHolder.foregroundLayer.setVisibility(View.VISIBLE);

                friendsViewHolder.setDate(friends.getDate());

                // The key of the bound entry is the requesting user's id, which is used both for
                // the Users lookup and for the profile screen.
                final String listUserID = getRef(position).getKey();
                // A read that ends after the row is bound to another user leaves the row alone.
                friendsViewHolder.mView.setTag(listUserID);


                // A one-off read, so later changes to the user's name or picture do not refresh a
                // row that is already bound.
                mUsersDatabase.child(listUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(!listUserID.equals(friendsViewHolder.mView.getTag())) return;

                        final String userName = dataSnapshot.child("name").getValue().toString();
                        String userThumb = dataSnapshot.child("thumb_image").getValue().toString();

                        friendsViewHolder.setName(userName);
                        friendsViewHolder.setImage(userThumb, getActivity());


                        // When the user has no online child, the icon keeps whatever visibility it
                        // had before.
                        if(dataSnapshot.hasChild("online")){

                            String userOnline = dataSnapshot.child("online").getValue().toString();
                            friendsViewHolder.setUserOnlineIcon(userOnline);
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


                friendsViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent mainIntent = new Intent(getActivity(), ProfileActivity.class);
                        mainIntent.putExtra("user_id", listUserID);
                        // The cast requires the host activity to be MainActivity. The current
                        // user's name is passed along with the id of the profile to open.
                        mainIntent.putExtra("imeTrenutnogUsera", ((MainActivity) getActivity()).dajImeTrenutnogUsera());

                        startActivity(mainIntent);

                    }
                });

            }
        };

        // The adapter pulls data only after startListening; onStop stops it again.
        firebaseRecyclerAdapter.startListening();
        firebaseRecyclerAdapterGLOBAL = firebaseRecyclerAdapter;
        mFriendsList.setAdapter(firebaseRecyclerAdapter);
        // Zero drag flags and LEFT only, so rows can be swiped left but not dragged. Passing this
        // makes onSwiped run on each swipe.
        ThouchHelperFrieRequestFrag itemTouchHelperCallback = new ThouchHelperFrieRequestFrag(0, ItemTouchHelper.LEFT, this);
        (swipeHelper = new ItemTouchHelper(itemTouchHelperCallback)).attachToRecyclerView(mFriendsList);
        // clear pending friend request notifications for the current user
        mReference.child("Notifications_friend_request").child(mCurrentUserID).setValue(null);

    }

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        // Assumes the activity's menu already holds at least one item. The first item is disabled
        // and given the add icon while this fragment is shown.
        MenuItem item = menu.getItem(0);
        item.setEnabled(false);
        item.setIcon(R.drawable.ic_add_white);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false does not consume the selection, so other handlers may process it.
        return false;
    }
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int diraction, final int position) {
        obrisi=true;
        // The swiped row's key, taken now: rows that move up after a removal are not bound again.
        final String key_pozicija=((FirebaseRecyclerAdapter) mFriendsList.getAdapter()).getRef(position).getKey();

        // The hide, snackbar and delete steps run only for request rows; any other holder type is
        // ignored.
        if(viewHolder instanceof FriendRequestViewHolder)
        {
            FriendRequestViewHolder frvh= (FriendRequestViewHolder)viewHolder;
            // The name comes from the row's text view, so it is whatever the Users read has filled
            // in so far.
            String imeUsera=((TextView)frvh.mView.findViewById(R.id.user_iteam_name)).getText().toString();

            // hide the swiped item
            frvh.backgroundLayer.setVisibility(View.GONE);
            frvh.foregroundLayer.setVisibility(View.GONE);


            final Snackbar snackbar = Snackbar
                    .make(mMainView, "You deleted friend request from " + imeUsera, Snackbar.LENGTH_LONG);

            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obrisi=false;
                    // undo is selected, restore the deleted item
                    FriendRequestViewHolder frvh= (FriendRequestViewHolder) viewHolder;
                    frvh.foregroundLayer.setVisibility(View.VISIBLE);

                    // Rebinding this position runs onBindViewHolder, which makes both layers
                    // visible again.
                    mFriendsList.getAdapter().notifyItemChanged(position);
                }
            }).show();
            // delete the request once the snackbar is dismissed without undo
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    // Tapping UNDO also dismisses the snackbar, so this check is what stops the
                    // delete in that case.
                    if(obrisi==false) return;
                    try{

                        // One updateChildren call removes both copies of the request together. For
                        // user A and requester B, it sets Friend_request/A/B and
                        // Friend_request/B/A to null.
                        Map<String, Object> childUpdates = new HashMap<>();
                        childUpdates.put("Friend_request" + "/" + mCurrentUserID + "/" + key_pozicija, null);
                        childUpdates.put("Friend_request" + "/" + key_pozicija + "/" + mCurrentUserID, null);

                        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                // Only a failed write is reported, with a short toast; success is
                                // silent.
                                if (databaseError != null) {
                                    Toast.makeText(getActivity(), "Connecton Error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    catch (Exception e){

                    }





                }
            });

        }

    }

    @Override
    public void onStop() {
        // Setting the field to null lets onDestroy skip a second stop.
        if(firebaseRecyclerAdapterGLOBAL!=null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        // onStart attaches a new swipe helper, so this one is taken off.
        if(swipeHelper!=null) swipeHelper.attachToRecyclerView(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the adapter only if onStop has not already stopped it and cleared the field.
        if(firebaseRecyclerAdapterGLOBAL!=null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        super.onDestroy();
    }
}
