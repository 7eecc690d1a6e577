/*
 * Shows the signed-in user's friends from Friends/<uid> in a RecyclerView, filling each row from
 * that friend's Users node, and swaps in a name-prefix search over all users as the activity's
 * search field changes. onCreateView reads the uid and wires the activity's app bar. onStart
 * checks whether the friend list is empty, builds and starts the friends adapter, and attaches the
 * left-swipe helper, and onStop stops both adapters and drops the row listeners. A confirmed swipe
 * deletes the friendship, chat and messages on both sides in one update once the undo snackbar
 * goes away. DefaultAdapter puts the friends list back after a search.
 */
package com.brivovel.adnan.humanresource.FragmentFriends;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.Helper.DatabaseListeners;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperFriendsFrag;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.MainActivity;
import com.brivovel.adnan.humanresource.ProfileActivity.ProfileActivity;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.Users;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the swipe listener for its own list, so the delete flow in onSwiped runs for rows of
 * whichever adapter is installed, friends or search results.
 */
public class FriendsFragment extends Fragment implements RecyclerIteamTouchHelperListener {

    private RecyclerView mFriendsList;
    private FirebaseAuth mAuth;
    /**
     * mFriendDatabase is scoped to Friends/<current uid>, so its children are keyed by friend uid;
     * mUsersDatabase is the root of all user profiles that both adapters read rows from.
     */
    private DatabaseReference mFriendDatabase, mUsersDatabase;
    private String mCurrentUserID;
    private View mMainView;
    private TextView AppBarTitleDekoracija;
    /**
     * Written by every friend row's listener in turn, so it holds the name of whichever user node
     * reported last, not a particular row's name.
     */
    private String userName;
    private EditText unosQueria;
    /**
     * The first holds the friends adapter created in onStart; the second holds the latest search
     * adapter so the next search or DefaultAdapter can stop it before replacing it.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapterGLOBAL ,firebaseRecyclerAdapterGLOBAL_search;
    /**
     * Tracks the per-row user listeners added in both adapters so a rebound row can drop its old
     * one and onStop can drop them all.
     */
    private final DatabaseListeners listeners = new DatabaseListeners();
    private TextWatcher searchWatcher;
    private ItemTouchHelper swipeHelper;

    /**
     * Delete flag shared by one swipe's dialog and snackbar: reset to true on every swipe, set
     * false by UNDO, and read when the snackbar is dismissed to decide whether the database delete
     * runs.
     */
    private boolean obrisi = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mMainView = inflater.inflate(R.layout.fragment_friends, container, false);

        mFriendsList = mMainView.findViewById(R.id.friends_list);
        mFriendsList.setHasFixedSize(true);
        mFriendsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAuth = FirebaseAuth.getInstance();
        // Needs a signed-in user; getCurrentUser() returns null when nobody is signed in, and
        // getUid() would then throw here.
        mCurrentUserID = mAuth.getCurrentUser().getUid();

        mFriendDatabase = FirebaseDatabase.getInstance().getReference().child("Friends").child(mCurrentUserID);
        // keepSynced keeps the local cache of the friend list and all user profiles updated while
        // the app runs, so rows can fill from cache without waiting for a fresh read.
        mFriendDatabase.keepSynced(true);
        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users");
        mUsersDatabase.keepSynced(true);
        // The title and search views live in the activity's layout, not in this fragment's view,
        // so they are looked up through getActivity() and exist only while attached to it.
        AppBarTitleDekoracija = getActivity().findViewById(R.id.app_bar_dekoracija_title);
        AppBarTitleDekoracija.setText("FRIENDS");
        customSearchMagija_frag();

        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // One read of the friend list decides the empty-state view: with zero children it is
        // shown, with any children it is made invisible. This is not updated later as friends are
        // added or removed.
        mFriendDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                NestedScrollView mEmptySt = mMainView.findViewById(R.id.empty_status_layout);
                if (dataSnapshot.getChildrenCount() == 0) {
                    if (mEmptySt != null) {
                        mEmptySt.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEmptySt.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The adapter's query is the friend node itself, so each child of Friends/<uid> becomes
        // one row, with the child key being the friend's uid and its value mapped to Friends.
        FirebaseRecyclerOptions<Friends> options =
                new FirebaseRecyclerOptions.Builder<Friends>()
                        .setQuery(mFriendDatabase, Friends.class)
                        .build();


        FirebaseRecyclerAdapter<Friends, FriendsViewHolder> friendsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Friends, FriendsViewHolder>(options) {
            @NonNull
            @Override
            public FriendsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_iteam, parent, false);
                return new FriendsViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull final FriendsViewHolder holder, final int position, @NonNull Friends model) {
                // A row hidden by an earlier swipe shows again for the entry bound to it.
                holder.backgroundLayer.setVisibility(View.VISIBLE);
                holder.foregroundLayer.setVisibility(View.VISIBLE);

                // The status line of a friend row shows the stored friendship date, not the user's
                // status.
                holder.setDate(model.getDate());

                // The row's Firebase key is the friend's uid, used both to read their Users node
                // and as the profile to open on click.
                final String listUserID = getRef(position).getKey();
                // A persistent listener, so the row's name, picture and online icon follow later
                // changes to that user's node, until the row is bound again.
                listeners.remove(holder.userListener);
                holder.userListener = listeners.add(mUsersDatabase.child(listUserID), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        userName = dataSnapshot.child("name").getValue().toString();
                        String userThumb = dataSnapshot.child("thumb_image").getValue().toString();

                        holder.setName(userName);
                        holder.setImage(userThumb, getActivity());
                        //provjeri imamo li podatak online

                        if (dataSnapshot.hasChild("online")) {
                            String userOnlineStatus = dataSnapshot.child("online").getValue().toString();
                            holder.setUserOnlineIcon(userOnlineStatus);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent mIntent = new Intent(getActivity(), ProfileActivity.class);
                        mIntent.putExtra("user_id", listUserID);
                        startActivity(mIntent);
                    }
                });

                // A zero delay still posts the fade-in to the main thread's queue, so it is set
                // after the current bind finishes; the row fades from transparent to opaque over
                // 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Animation mojanit = new AlphaAnimation(0.0f, 1.0f);
                        mojanit.setInterpolator(new DecelerateInterpolator());
                        mojanit.setDuration(1000);
                        holder.mView.setAnimation(mojanit);
                    }
                }, 0);
            }
        };

        // startListening attaches the query listener; until it runs the adapter has no rows. The
        // adapter is kept in the field so DefaultAdapter can reinstall it and onStop can stop it.
        friendsRecyclerViewAdapter.startListening();
        firebaseRecyclerAdapterGLOBAL = friendsRecyclerViewAdapter;
        mFriendsList.setAdapter(friendsRecyclerViewAdapter);

        /*Swipe To Delete - na lijevo*/
        RecyclerIteamTouchHelperFriendsFrag myCallbackosadi = new RecyclerIteamTouchHelperFriendsFrag(0, ItemTouchHelper.LEFT, this);

        (swipeHelper = new ItemTouchHelper(myCallbackosadi)).attachToRecyclerView(mFriendsList);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        obrisi = true;
        // The swiped row's key, taken now: rows that move up after a removal are not bound again.
        final String key_iz_recyclera = ((FirebaseRecyclerAdapter) mFriendsList.getAdapter()).getRef(position).getKey();
        if (viewHolder instanceof FriendsViewHolder) {

            // The confirmation dialog decides what happens to the swiped row: Cancel rebinds it in
            // place, Continue hides it and starts the undo snackbar.
            final Dialog mDialog = new Dialog(getActivity());
            mDialog.setContentView(R.layout.custom_pop_up_confirm);
            TextView tekst_upozorenja = mDialog.findViewById(R.id.tekst_upozorenja);
            tekst_upozorenja.setText("Deleting friendship will delete messages, requests to do..");

            TextView poo_up_canclebutton = mDialog.findViewById(R.id.pop_up_cancle_btn);
            poo_up_canclebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // notifyItemChanged rebinds the row, and onBindViewHolder makes both layers
                    // visible again, so the swiped-away row comes back.
                    mFriendsList.getAdapter().notifyItemChanged(position);
                }
            });

            TextView pop_up_continue_btn = mDialog.findViewById(R.id.pop_up_continue_btn);
            pop_up_continue_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                    // The snackbar text uses whatever name the row's TextView currently shows, so
                    // a row whose user node has not loaded yet gives an empty or stale name.
                    String naziv_obrisanog_frenda = ((TextView) ((FriendsViewHolder) viewHolder).mView.findViewById(R.id.user_iteam_name)).getText().toString();
                    ((FriendsViewHolder) viewHolder).backgroundLayer.setVisibility(View.GONE);
                    ((FriendsViewHolder) viewHolder).foregroundLayer.setVisibility(View.GONE);

                    Snackbar snack_obris_bar = Snackbar.make(mMainView, "You deleted friendship with " + naziv_obrisanog_frenda, Snackbar.LENGTH_LONG);
                    snack_obris_bar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the flag before the snackbar closes makes the later
                            // onDismissed call return early, because onDismissed also fires when
                            // the action is clicked.
                            obrisi = false;
                            ((FriendsViewHolder) viewHolder).foregroundLayer.setVisibility(View.VISIBLE);
                            mFriendsList.getAdapter().notifyItemChanged(position);
                        }
                    }).show();

                    snack_obris_bar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);

                            // Reached on timeout, swipe-away or when the UNDO action is tapped;
                            // only a dismissal where UNDO was not tapped since this swipe goes on
                            // to delete.
                            if (!obrisi) {
                                return;
                            }

                            try {
                                // Each path mapped to null is deleted. Putting all six in one
                                // updateChildren call makes them one multi-location write, so both
                                // users' Messages, Chat and Friends entries for each other are
                                // removed together or not at all. For example, with users A and B
                                // it removes Messages/A/B, Messages/B/A, Chat/A/B, Chat/B/A,
                                // Friends/A/B and Friends/B/A.
                                Map deleteMap = new HashMap();

                                deleteMap.put("Messages/" + mCurrentUserID + "/" + key_iz_recyclera, null);
                                deleteMap.put("Chat/" + mCurrentUserID + "/" + key_iz_recyclera, null);
                                deleteMap.put("Friends/" + mCurrentUserID + "/" + key_iz_recyclera, null);

                                deleteMap.put("Messages/" + key_iz_recyclera + "/" + mCurrentUserID, null);
                                deleteMap.put("Chat/" + key_iz_recyclera + "/" + mCurrentUserID, null);
                                deleteMap.put("Friends/" + key_iz_recyclera + "/" + mCurrentUserID, null);

                                FirebaseDatabase.getInstance().getReference().updateChildren(deleteMap, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                        // Only a failed write is reported to the user; on success
                                        // the Friends listener removes the row.
                                        if (databaseError != null) {
                                            Toast.makeText(getActivity(), "Connecton Error", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });



                            } catch (Exception e) {
                            }

                        }
                    });

                }
            });

            // A transparent window background lets the custom layout's own shape show without the
            // default dialog frame.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.show();

        }
    }

    /**
     * One holder type serves both the friends list and the search results, since both inflate
     * user_iteam. userListener is the Users-node listener currently bound to this row.
     */
    public static class FriendsViewHolder extends RecyclerView.ViewHolder {


        View mView;
        public RelativeLayout foregroundLayer;
        public RelativeLayout backgroundLayer;
        ValueEventListener userListener;

        public FriendsViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            foregroundLayer = mView.findViewById(R.id.foreground);
            backgroundLayer = mView.findViewById(R.id.background);
        }

        public void setDate(final String date) {

            // Each setter posts its view update to the main thread's queue with no delay, so
            // updates that come from database callbacks are applied in the order they were posted.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    TextView userStatusView = mView.findViewById(R.id.user_iteam_status);
                    userStatusView.setText(date);
                }
            }, 0);


        }

        public void setName(final String userName) {

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    TextView userNameView = mView.findViewById(R.id.user_iteam_name);
                    userNameView.setText(userName);
                }
            }, 0);

        }

        /**
         * Glide is given getActivity() as its context; any exception from the load is dropped and
         * the placeholder person icon stays.
         */
        public void setImage(final String thumb_image, final Context context) {

            final CircleImageView userIteamImage = mView.findViewById(R.id.user_iteam_image);

            // "default" means no custom picture. No load is started, and the view shows the person
            // icon.
            if (!thumb_image.equals("default")) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            Glide.with(context).load(thumb_image).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(userIteamImage);
                        } catch (Exception e) {
                        }
                    }
                }, 0);

            } else userIteamImage.setImageResource(R.drawable.ic_person_black_24dp);
        }

        /**
         * Any value other than "true" hides the icon but keeps its space in the layout, since
         * INVISIBLE is used, not GONE.
         */
        public void setUserOnlineIcon(final String userOnlineStatus) {

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    ImageView onlineIconView = mView.findViewById(R.id.user_iteam_online_icon);

                    if (userOnlineStatus.equals("true")) {

                        onlineIconView.setVisibility(View.VISIBLE);
                    } else {
                        onlineIconView.setVisibility(View.INVISIBLE);

                    }
                }
            }, 0);
        }
    }

    /**
     * Wires the activity's app bar for this fragment: back calls the activity's onBackPressed,
     * every text change runs a search, and cancel clears the field. Clearing fires onTextChanged
     * with an empty string, which hides the empty-state view and keeps the current adapter
     * installed.
     */
    private void customSearchMagija_frag() {


        final Activity mainAktivnost = getActivity();
        ImageView back_press = mainAktivnost.findViewById(R.id.back_image);
        back_press.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainAktivnost.onBackPressed();
            }
        });


        unosQueria = mainAktivnost.findViewById(R.id.unosQueria);
        // Clearing first means an earlier query left in the shared field is not shown while the
        // friends list is on screen.
        unosQueria.setText("");

        // The watcher is kept in a field so onDestroyView can remove this exact instance from the
        // activity's field.
        unosQueria.addTextChangedListener(searchWatcher = new TextWatcher() {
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
        ImageView cancel_btn = mainAktivnost.findViewById(R.id.cancel_image);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                unosQueria.setText("");
            }
        });

    }

    /**
     * Runs on every keystroke. Empty input only hides the empty-state view; any other input builds
     * a new search adapter and installs it in place of the one on screen.
     */
    private void firebaseUserSearch(String searchText) {

        NestedScrollView mb = mMainView.findViewById(R.id.empty_status_layout);
        mb.setVisibility(View.GONE);
        if (TextUtils.isEmpty(searchText)) {

            return;
        } else {


            // Upper-cases just the first character so the query matches names stored with a
            // capital first letter, for example "ana" becomes "Ana" and "aNA" becomes "ANA"; the
            // rest of the text is left as typed.
            final String inputPrviSlovoGenericQuery = searchText.substring(0, 1).toUpperCase() + searchText.substring(1);

            //Tipa patern da bude kad krene liči na ovo like  %keyword $ mora na kraj samo velika za prvo slovo ajd

            Query firebaseSearchQuery = mUsersDatabase.orderByChild("name").startAt(inputPrviSlovoGenericQuery).endAt(inputPrviSlovoGenericQuery + "\uf8ff").limitToFirst(12);
            FirebaseRecyclerOptions<Users> options =
                    new FirebaseRecyclerOptions.Builder<Users>()
                            .setQuery(firebaseSearchQuery, Users.class)
                            .build();


            FirebaseRecyclerAdapter<Users, FriendsViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Users, FriendsViewHolder>(options) {

                @NonNull
                @Override
                public FriendsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_iteam, parent, false);
                    return new FriendsViewHolder(view);
                }

                @Override
                protected void onBindViewHolder(@NonNull final FriendsViewHolder convViewHolder, int position, @NonNull Users users) {

                    final String list_user_id = getRef(position).getKey();

                    // Search rows reuse the same holder type and listener tracking, so a holder
                    // carried over from the friends list drops its friend listener before taking a
                    // new one.
                    listeners.remove(convViewHolder.userListener);
                    convViewHolder.userListener = listeners.add(mUsersDatabase.child(list_user_id), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            String userName = dataSnapshot.child("name").getValue().toString();
                            String userThumb = dataSnapshot.child("thumb_image").getValue().toString();
                            // Clears the status line that a holder reused from the friends list
                            // would still show as a friendship date.
                            convViewHolder.setDate("");
                            convViewHolder.setName(userName);
                            convViewHolder.setImage(userThumb, getActivity());
                            convViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent mIntent = new Intent(getActivity(), ProfileActivity.class);
                                    mIntent.putExtra("user_id", list_user_id);
                                    // The cast needs the host activity to be MainActivity; any
                                    // other host would throw here when a search result is clicked.
                                    mIntent.putExtra("imeTrenutnogUsera", ((MainActivity) getActivity()).dajImeTrenutnogUsera());
                                    startActivity(mIntent);
                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                    Animation mojanit = new AlphaAnimation(0.0f, 1.0f);
                    mojanit.setInterpolator(new DecelerateInterpolator());
                    mojanit.setDuration(1000);
                    convViewHolder.mView.setAnimation(mojanit);

                }


            };
            // The new adapter starts listening before the previous search adapter is stopped and
            // replaced, so only the latest search keeps a live query.
            firebaseRecyclerAdapter.startListening();
            if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
            firebaseRecyclerAdapterGLOBAL_search = firebaseRecyclerAdapter;
            mFriendsList.setAdapter(firebaseRecyclerAdapter);

        }

    }

    //prebacuje u default
    public void DefaultAdapter() {

        if (firebaseRecyclerAdapterGLOBAL_search != null) {
            firebaseRecyclerAdapterGLOBAL_search.stopListening();
        }
        unosQueria.setText("");
        mFriendsList.setAdapter(firebaseRecyclerAdapterGLOBAL);

    }
    @Override
    public void onStop() {
        // onStart builds and starts a new adapter each time, so the old one is stopped and dropped
        // here, with the search adapter, the rows' listeners and the swipe helper.
        if (firebaseRecyclerAdapterGLOBAL != null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        listeners.removeAll();
        if (swipeHelper != null) swipeHelper.attachToRecyclerView(null);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The search field belongs to the activity, so this view's watcher leaves with the view.
        unosQueria.removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // After onStop the field is already null, so this only stops an adapter started when
        // onStop did not run.
        if (firebaseRecyclerAdapterGLOBAL != null) {
            firebaseRecyclerAdapterGLOBAL.stopListening();
            firebaseRecyclerAdapterGLOBAL = null;
        }
        super.onDestroy();
    }
}
