/*
 * Hosts the signed-in user's main screen: a navigation drawer that swaps chat, to-do, friends,
 * friend-request and task-request fragments in one container, a header filled from the user's
 * Users record, and a search bar that takes over the toolbar. onCreate checks the Firebase user
 * first; with none it signs out and goes to StartActivity, otherwise it picks the first fragment,
 * loads the header and attaches listeners that color drawer icons. Every fragment commit uses the
 * same tags ("chat", "to_do", "friends", "friend_requests", "request_to_do"), which
 * onNavigationItemSelected and onBackPressed rely on to find and reuse them.
 */
package com.brivovel.adnan.humanresource;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.FragmentConv.ChatFragment;
import com.brivovel.adnan.humanresource.FragmentFriendRequest.FriendRequestFragment;
import com.brivovel.adnan.humanresource.FragmentFriends.FriendsFragment;
import com.brivovel.adnan.humanresource.FragmentTaskRequest.TaskRequestFragment;
import com.brivovel.adnan.humanresource.FragmentToDo.ToDoFragment;
import com.brivovel.adnan.humanresource.Helper.DatabaseListeners;
import com.brivovel.adnan.humanresource.InfoActivity.InfoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";

    private FirebaseAuth mAuth;
    /**
     * mReference is the database root; mUserRef is Users/<uid> for the signed-in user, set once
     * the user check in onCreate passes.
     */
    private DatabaseReference mUserRef, mReference;
    /**
     * Set only when a Firebase user exists; every database path built in onCreate is keyed by it.
     */
    private String currentUserID;
    Toolbar toolbar;
    private TextView ime,status;
    /**
     * Holds the long-lived notification listeners so onDestroy can detach them all at once.
     */
    private final DatabaseListeners listeners = new DatabaseListeners();
    private CircleImageView profileImage;
    /**
     * Stays null until the search bar is first opened, which is why onBackPressed checks it before
     * reading its visibility.
     */
    RelativeLayout tmpRelative;
    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // the no-action-bar style that the Toolbar replaces.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        //make activity fullscreen-ish


        Window window = this.getWindow();

        //lets the layout extend under the system bars
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Lets content also extend behind a translucent navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        //makes status bar text become darker color

         if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
             // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
             window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         }

        setContentView(R.layout.activity_main);


        toolbar= findViewById(R.id.toolbar);
        // The ads SDK is initialised before the banner below issues its first request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        setSupportActionBar(toolbar);
        // An empty title keeps the toolbar free of text.
        getSupportActionBar().setTitle("");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's hamburger button; syncState then matches the icon to
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);


        mReference = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        final FirebaseUser firebaseUser=mAuth.getCurrentUser();
        if(firebaseUser!=null) {
            currentUserID = firebaseUser.getUid();
            // A one-time read: only when an EMAIL_NOT_VERIFIED entry exists for this user is the
            // account refreshed and rechecked.
            mReference.child("EMAIL_NOT_VERIFIED").child(currentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(dataSnapshot.exists()) {

                        // reload refreshes the cached account so isEmailVerified reflects a
                        // verification done since sign-in.
                        firebaseUser.reload().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                        if (firebaseUser.isEmailVerified()) {
                                            // Writing null deletes the entry, so later launches
                                            // skip the recheck.
                                            mReference.child("EMAIL_NOT_VERIFIED").child(currentUserID).setValue(null);
                                        } else {
                                            Toast.makeText(getBaseContext(), "not verified" + firebaseUser.isEmailVerified(), Toast.LENGTH_LONG).show();
                                        }
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        // The fragment_injection extra picks the first screen; "To Do", "Friend Request" and
        // "Message" are handled, and any other value commits no fragment at all.
        if(getIntent().getStringExtra("fragment_injection")!=null) {
            String fragmentInjection  = getIntent().getStringExtra("fragment_injection");
            FragmentManager fragmentManager=getFragmentManager();
            switch(fragmentInjection) {
                case "To Do":
                    navigationView.setCheckedItem(R.id.nav_to_do);
                   ToDoFragment fragmentToDo = new ToDoFragment();
                   fragmentManager.beginTransaction()
                           .replace(R.id.fragmentContainer, fragmentToDo, "to_do").commit();

                    break;
                case "Friend Request":
                    navigationView.setCheckedItem(R.id.nav_friend_request);
                    FriendRequestFragment fragmentFriendRequest = new FriendRequestFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainer, fragmentFriendRequest, "friend_requests").commit();

                    break;
                case "Message":
                    navigationView.setCheckedItem(R.id.nav_chat);
                    ChatFragment fragmentChat = new ChatFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainer, fragmentChat, "chat").commit();

                    break;

            }
        }
        else {
            // Without the extra the chat fragment opens and its drawer item is checked.
            navigationView.setCheckedItem(R.id.nav_chat);
            FragmentManager fragmentManager=getFragmentManager();
            ChatFragment fragmentChat = new ChatFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragmentChat, "chat").commit();

        }

        mUserRef = mReference.child("Users").child(currentUserID);

        // A one-time read of the user record fills the drawer header; later profile edits are not
        // picked up here.
        mUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Users user= dataSnapshot.getValue(Users.class);
                String image=user == null ? null : user.getThumb_image();
                // A missing user record, or one without thumb_image, leads to sign-out and the
                // start screen before the header is touched.
                if(image == null) {
                    FirebaseAuth.getInstance().signOut();
                    sendToStart();
                    return;
                }
                // getHeaderView(0) is the drawer's first header, which holds the name, status and
                // picture views.
                ime = navigationView.getHeaderView(0).findViewById(R.id.ime_prezime);
                status = navigationView.getHeaderView(0).findViewById(R.id.user_status);
                profileImage = navigationView.getHeaderView(0).findViewById(R.id.profile_picture);
                ime.setText(user.getName());
                status.setText(user.getStatus());
                 // "default" means no uploaded picture, so the layout's own image stays; otherwise
                 // Glide loads the thumbnail with a person icon as placeholder and any exception
                 // is swallowed.
                 if (!image.equals("default")) {
                     try {
                         Glide.with(getApplicationContext()).load(image).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(profileImage);
                     }
                     catch(Exception error) {
                    }
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Registers the presence writer for this activity's lifecycle, only in the signed-in
        // branch because Observer reads the current user when built.
        getLifecycle().addObserver(new Observer());

        // A null tint list lets each icon's own color filter show instead of the NavigationView
        // tint, which the listeners below depend on.
        navigationView.setItemIconTintList(null);
        // This listener stays attached until the activity goes and fires on every change. Any
        // child under Notifications_message/<uid> turns the chat icon acent_crvena; none turns it
        // back to nav_crna.
        listeners.add(mReference.child("Notifications_message").child(currentUserID), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                   //image se nalazi u hamburger meniju, navigationdrawer
                    navigationView.getMenu().findItem(R.id.nav_chat).getIcon().setColorFilter(getResources().getColor(R.color.acent_crvena), PorterDuff.Mode.SRC_IN);
                } else
                    navigationView.getMenu().findItem(R.id.nav_chat).getIcon().setColorFilter(getResources().getColor(R.color.nav_crna), PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Same red-or-black rule as the chat listener, for the to-do icon and
        // Notifications_to_do/<uid>.
        listeners.add(mReference.child("Notifications_to_do").child(currentUserID), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    //image se nalazi u hamburger meniju, navigationdrawer
                    navigationView.getMenu().findItem(R.id.nav_to_do).getIcon().setColorFilter(getResources().getColor(R.color.acent_crvena), PorterDuff.Mode.SRC_IN);
                } else
                    navigationView.getMenu().findItem(R.id.nav_to_do).getIcon().setColorFilter(getResources().getColor(R.color.nav_crna), PorterDuff.Mode.SRC_IN);



            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Same rule again for the friend-request icon and Notifications_friend_request/<uid>.
        listeners.add(mReference.child("Notifications_friend_request").child(currentUserID), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    //image se nalazi u hamburger meniju, navigationdrawer
                    navigationView.getMenu().findItem(R.id.nav_friend_request).getIcon().setColorFilter(getResources().getColor(R.color.acent_crvena), PorterDuff.Mode.SRC_IN);
                } else
                    navigationView.getMenu().findItem(R.id.nav_friend_request).getIcon().setColorFilter(getResources().getColor(R.color.nav_crna), PorterDuff.Mode.SRC_IN);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        }
        else {
            // No signed-in user: the session is cleared and the start screen replaces this
            // activity.
            FirebaseAuth.getInstance().signOut();
            sendToStart();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        // Catches a sign-out that happened while the activity was stopped and sends the user back
        // to the start screen.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null)
            sendToStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Detaching first stops the listeners from recoloring menu icons on an activity that is
        // going away.
        listeners.removeAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
       else if(tmpRelative!=null && tmpRelative.getVisibility() == View.VISIBLE) {
            tmpRelative.setVisibility(View.INVISIBLE);
            FragmentManager fragmentManager=getFragmentManager();
            // Every commit replaces the single container, so a "chat" or "friends" tag being found
            // means that fragment is the one in the container, and the cast of findFragmentById
            // holds.
            ChatFragment chatFragment = (ChatFragment)fragmentManager.findFragmentByTag("chat");
            if(chatFragment !=null) {
                ((ChatFragment) fragmentManager.findFragmentById(R.id.fragmentContainer)).DefaultAdapter();
            }
            FriendsFragment friendsFragment = (FriendsFragment) fragmentManager.findFragmentByTag("friends");
            if(friendsFragment !=null) {
                ((FriendsFragment) fragmentManager.findFragmentById(R.id.fragmentContainer)).DefaultAdapter();
            }
            toolbar.setVisibility(View.VISIBLE);
            // Fade from fully transparent to opaque over 1000 ms, slowing toward the end.
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1000);
            toolbar.setAnimation(animation);
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);

            // The keyboard is hidden through the window token of whichever view currently has
            // focus.
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
        else {
            super.onBackPressed();
        }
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

        int id = item.getItemId();

        // The add-message action opens the search bar instead of starting a new screen.
        if (id == R.id.action_add_message) {
              customSearchMagija();

             return  true;

        }

        // Every item is reported as handled, whether or not it matched an action.
        return true;
    }

    /**
     * Shows the search bar with the same 1000 ms fade, hides the toolbar in its place, focuses the
     * query field and asks for the keyboard.
     */
    private void customSearchMagija() {
        tmpRelative = findViewById(R.id.custom_search_bar);
        tmpRelative.setVisibility(View.VISIBLE);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        tmpRelative.setAnimation(animation);
        toolbar.setVisibility(View.INVISIBLE);
        EditText etQuery = findViewById(R.id.unosQueria);//za fokus kod skoka
        etQuery.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etQuery, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * finish removes this activity so back from the start screen does not return here.
     */
    private void sendToStart() {
        Intent intent = new Intent(MainActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment now in the container, whose tag decides whether the chosen screen is reused
        // or created again.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);

        switch(id) {
            case R.id.nav_chat:
                // If chat is already showing, the same instance is committed again rather than a
                // new one; the other fragment items follow this pattern with their own tags.
                if(!fragment.getTag().equals("chat"))
                    fragment = new ChatFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "chat").commit();
                break;
            case R.id.nav_to_do:
                if(!fragment.getTag().equals("to_do"))
                    fragment = new ToDoFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "to_do").commit();
                break;
            case R.id.nav_person:
                if(!fragment.getTag().equals("friends"))
                    fragment = new FriendsFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "friends").commit();
                break;
            case R.id.nav_friend_request:
                if(!fragment.getTag().equals("friend_requests"))
                    fragment = new FriendRequestFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "friend_requests").commit();
                break;
            case R.id.nav_send:
                if(!fragment.getTag().equals("request_to_do"))
                    fragment = new TaskRequestFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "request_to_do").commit();
                break;
            // Settings and info open as separate activities and leave the container as it is.
            case R.id.nav_manage:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.nav_log_out:
                FirebaseAuth.getInstance().signOut();
                sendToStart();
                break;
            case R.id.nav_info:
                Intent intent=new Intent(getApplicationContext(),InfoActivity.class);
                // Passes the name currently shown in the drawer header to the info screen.
                intent.putExtra("ime",dajImeTrenutnogUsera());
                startActivity(intent);
        }
        // Posting with zero delay closes the drawer after this callback returns rather than inside
        // it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        },0);
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }


   /**
    * Reads the name straight from the header view, so it is the loaded name only after the Users
    * record has arrived and been written there.
    */
   public String  dajImeTrenutnogUsera() {
        return ((TextView) ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.ime_prezime)).getText().toString();
    }



}
