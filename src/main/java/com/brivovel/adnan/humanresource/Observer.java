/*
 * Writes the signed-in user's presence to Users/<uid>/online: the string "true" while the observed
 * lifecycle is resumed, and the server's timestamp once it pauses.
 */
package com.brivovel.adnan.humanresource;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

 public class Observer implements LifecycleObserver {

    private FirebaseUser mCurrentUser;
    private DatabaseReference mUserRef;

    /**
     * Reads the current user when built, so it must be constructed only while someone is signed
     * in, as MainActivity ensures.
     */
    public Observer ( ) {
        mCurrentUser = FirebaseAuth.getInstance().getCurrentUser();
        mUserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(mCurrentUser.getUid());

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)

    public void onResume(){
        mUserRef.child("online").setValue("true");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)

    public void onPause() {
        // ServerValue.TIMESTAMP is filled in by the database server, not the device clock.
        mUserRef.child("online").setValue(ServerValue.TIMESTAMP);
    }



    }
