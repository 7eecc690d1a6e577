/*
 * Signs up a new account with email and password through Firebase Authentication, then sets up
 * that user's profile. A click on the register button checks that the two password fields match
 * and that name, email and password are non-empty, then calls registrujKorisnika. On success that
 * calls sendEmailVerification, which asks Firebase to mail a verification link, writes a profile
 * under Users/<uid> and a flag under EMAIL_NOT_VERIFIED/<uid>, and shows a dialog that only its
 * button can close. That button opens MainActivity on a cleared task and finishes this screen.
 */
package com.brivovel.adnan.humanresource;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

public class RegisterActivity extends AppCompatActivity {

    private Toolbar regToolbar;
    /**
     * Set once in onCreate and used by registrujKorisnika. The signed-in user it creates is read
     * back later through FirebaseAuth.getInstance() in sendEmailVerification.
     */
    private FirebaseAuth mAuth;
    private TextView regButton; // Register button
    private EditText displayName;
    private EditText displayMail;
    private EditText displayPassword;
    private EditText confirmPassword;
    private CheckBox checkBox_male;
    private CheckBox checkBox_female;
    /**
     * Shown when the register button is clicked. It is hidden again on each path that ends the
     * attempt: mismatched passwords, an empty field, or completion of the sign-up task.
     */
    private ProgressBar registrationProgressBar;
    /**
     * Both this view and text_ispod_sing_up2 open the same privacy policy page.
     */
    private TextView text_ispod_sing_up;
    private TextView text_ispod_sing_up2;
    /**
     * Assigned only inside sendEmailVerification, to the Users node of the new account, so it is
     * null until a sign-up succeeds.
     */
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up views
        // in it.
        setContentView(R.layout.activity_register);


        // These window flags let the layout extend under the system bars and make the navigation
        // bar translucent.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);



        mAuth = FirebaseAuth.getInstance();
        registrationProgressBar = findViewById(R.id.registrationProgres);

        displayName = findViewById(R.id.displayName);
        displayMail = findViewById(R.id.displayMail);
        displayPassword = findViewById(R.id.displayPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        checkBox_male = findViewById(R.id.checkBox_male);
        checkBox_female = findViewById(R.id.checkBox_female);

        regToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(regToolbar);
        // getSupportActionBar returns the toolbar set on the line above. Enabling the up arrow
        // also gives the toolbar the navigation icon that the next line tints.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // back arrow

        // SRC_ATOP recolours the arrow's opaque pixels and keeps its shape. This must run after
        // the up arrow is enabled, or there is no icon to tint.
        regToolbar.getNavigationIcon().setColorFilter( Color.parseColor("#ccbbf2"), PorterDuff.Mode.SRC_ATOP); // color on back arrow

        text_ispod_sing_up = findViewById(R.id.text_ispod_sing_up);
        text_ispod_sing_up.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                visitPrivcyPolicy();
            }
        });

        text_ispod_sing_up2 = findViewById(R.id.text_ispod_sing_up2);
        text_ispod_sing_up2.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                visitPrivcyPolicy();
            }
        });


        regButton = findViewById(R.id.reg_button);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bar is made visible before validation, so each failing branch below must
                // hide it again.
                registrationProgressBar.setVisibility(View.VISIBLE);

                String name = displayName.getText().toString();
                String email = displayMail.getText().toString();
                String password = displayPassword.getText().toString();
                String consfire_password = confirmPassword.getText().toString();

                // The match check runs before the empty check. Two empty password fields match,
                // then fail the empty test and end with no message shown.
                if (!consfire_password.equals(password)) {
                    Toast.makeText(getBaseContext(), "Your password and confirmation password do not match ...", Toast.LENGTH_LONG).show();
                    registrationProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    // Checking that the name is non-empty here is what lets sendEmailVerification
                    // take name.substring(0, 1) without a bounds error. A name of only spaces
                    // still passes and keeps its leading space.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                        registrujKorisnika(name, email, password);
                    } else {
                        registrationProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    } // onCreate end

    /**
     * Opens the privacy policy in whatever app handles ACTION_VIEW for a web address.
     */
    private void visitPrivcyPolicy(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://privacy.example/policy"));
        startActivity(intent);
    }

    /**
     * Starts the asynchronous account creation. The listener runs later on the main thread, so
     * this method returns before the outcome is known.
     */
    private void registrujKorisnika(final String name, String email, String password) {

        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                // On success Firebase has already signed in the new user. sendEmailVerification
                // relies on this to read the current user and its uid.
                if (task.isSuccessful()) {

                    sendEmailVerification(name);

                } else {
                    // The failure message comes straight from the task's exception, for example
                    // for a malformed email, a weak password or an address already in use.
                    String error = task.getException().getMessage();
                    Toast.makeText(getApplicationContext(), "Error: " + error, Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the bar is hidden whether the sign-up worked or
                // not.
                registrationProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Runs once per successful sign-up. It sends the verification mail, writes two database
     * records for the new uid, and shows a blocking dialog. The mail request and both writes are
     * asynchronous, and none of them waits for the others. The dialog is shown at the end without
     * waiting for any of them.
     */
    private void sendEmailVerification(final String name) {
        final Dialog dialog = new Dialog(this);

        // Read again from FirebaseAuth instead of from the AuthResult. It holds the user just
        // created because account creation signs that user in.
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUser.sendEmailVerification()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Only the success case gives feedback. A failed send leaves no
                            // message.
                            Toast.makeText(getApplicationContext(), "Verification email sent to: " + currentUser.getEmail(), Toast.LENGTH_LONG).show();
                        }
                    });
        }

        // The dialog's content must be set before its findViewById calls, which search this
        // layout.
        dialog.setContentView(R.layout.custom_pop_up_confirm_mail);

        // Despite its variable name, this view acts as the dialog's only button, and its click
        // handler below leaves the screen.
        TextView potvrda_poruka = dialog.findViewById(R.id.pop_up_refresh_btn);
        TextView textMail = dialog.findViewById(R.id.text_status);
        potvrda_poruka.setText("Alright");
        textMail.setText("You need to confirm your email, otherwise your account may will be deleted.");


        // The device token is stored in the profile so the device can be looked up later by this
        // user's record.
        final String device_token = FirebaseInstanceId.getInstance().getToken();
        final String currentUserId = currentUser.getUid();
        // The profile node is keyed by the Firebase uid, so each account has exactly one Users
        // entry.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserId);

        // Only the first character is upper-cased, and the rest is kept as typed. For example,
        // "ana" becomes "Ana", and "aNA" becomes "ANA". This stored form is also what the avatar
        // switch reads.
        final String capitalizedName = name.substring(0, 1).toUpperCase() + name.substring(1);

        // Stays -1 unless the first letter matches a case below, and -1 reaches the default branch
        // of the second switch.
        int avatar_index = -1;
        // Only the female box is read here. Leaving both boxes unchecked gives male, and checking
        // both gives female.
        final boolean male = !checkBox_female.isChecked();

        // There are eleven numbered avatar sets, each with a full image and a thumbnail for each
        // gender. Set n is chosen by the switches below.
        final String male1 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_1.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb1 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_1.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female1 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_1.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb1 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_1.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male2 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_2.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb2 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_2.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female2 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_2.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb2 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_2.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male3 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_3.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb3 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_3.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female3 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_3.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb3 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_3.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male4 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_4.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb4 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_4.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female4 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_4.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb4 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_4.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male5 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_5.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb5 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_5.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female5 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_5.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb5 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_5.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male6 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_6.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb6 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_6.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female6 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_6.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb6 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_6.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male7 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_7.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb7 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_7.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female7 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_7.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb7 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_7.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male8 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_8.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb8 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_8.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female8 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_8.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb8 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_8.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male9 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_9.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb9 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_9.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female9 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_9.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb9 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_9.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male10 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_10.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb10 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_10.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female10 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_10.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb10 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_10.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        final String male11 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Fmale_11.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String male_thumb11 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Fmale_thumb_11.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female11 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/avatars%2Ffemale_11.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        final String female_thumb11 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/thumb_avatars%2Ffemale_thumb_11.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        // Both are final and left unassigned here. Each case of the second switch, including the
        // default branch, assigns both exactly once, so they are always set before the map is
        // built.
        final String image_url;
        final String thumb_image_url;

        // Only the letters A to J pick a set. Any other first character, such as a digit, an
        // accented capital or a letter from K on, leaves the index at -1 and falls through to the
        // default branch. For example, "Marko" gets set 11.
        switch (capitalizedName.substring(0,1)){
            case "A": avatar_index = 0; break;
            case "B": avatar_index = 1; break;
            case "C": avatar_index = 2; break;
            case "D": avatar_index = 3; break;
            case "E": avatar_index = 4; break;
            case "F": avatar_index = 5; break;
            case "G": avatar_index = 6; break;
            case "H": avatar_index = 7; break;
            case "I": avatar_index = 8; break;
            case "J": avatar_index = 9; break;
        }


        // Index n selects avatar set n + 1. For example, "Ben" gives index 1 and male2 or female2.
        // The default branch gives set 11.
        switch (avatar_index){

            case 0: if(male == true){
                    image_url = male1;
                    thumb_image_url = male_thumb1;
                }else{
                    image_url = female1;
                    thumb_image_url = female_thumb1;
                }
                break;

            case 1: if(male == true){
                    image_url = male2;
                    thumb_image_url = male_thumb2;
                }else{
                    image_url = female2;
                    thumb_image_url = female_thumb2;
                }
                break;

            case 2: if(male == true){
                    image_url = male3;
                    thumb_image_url = male_thumb3;
                }else{
                    image_url = female3;
                    thumb_image_url = female_thumb3;
                }
                break;

            case 3: if(male == true){
                    image_url = male4;
                    thumb_image_url = male_thumb4;
                }else{
                    image_url = female4;
                    thumb_image_url = female_thumb4;
                }
                break;

            case 4: if(male == true){
                    image_url = male5;
                    thumb_image_url = male_thumb5;
                }else{
                    image_url = female5;
                    thumb_image_url = female_thumb5;
                }
                break;

            case 5: if(male == true){
                    image_url = male6;
                    thumb_image_url = male_thumb6;
                }else{
                    image_url = female6;
                    thumb_image_url = female_thumb6;
                }
                break;

            case 6: if(male == true){
                    image_url = male7;
                    thumb_image_url = male_thumb7;
                }else{
                    image_url = female7;
                    thumb_image_url = female_thumb7;
                }
                break;

            case 7: if(male == true){
                    image_url = male8;
                    thumb_image_url = male_thumb8;
                }else{
                    image_url = female8;
                    thumb_image_url = female_thumb8;
                }
                break;

            case 8: if(male == true){
                    image_url = male9;
                    thumb_image_url = male_thumb9;
                }else{
                    image_url = female9;
                    thumb_image_url = female_thumb9;
                }
                break;

            case 9: if(male == true){
                    image_url = male10;
                    thumb_image_url = male_thumb10;
                }else{
                    image_url = female10;
                    thumb_image_url = female_thumb10;
                }
                break;

            default: if(male == true){
                    image_url = male11;
                    thumb_image_url = male_thumb11;
                }else{
                    image_url = female11;
                    thumb_image_url = female_thumb11;
                }
                break;
        }


        // The profile keys stored are device_token, name, status, image and thumb_image. Status
        // starts with a fixed prompt text.
        HashMap<String,String> userMap = new HashMap<>();
        userMap.put("device_token", device_token);
        userMap.put("name", capitalizedName);
        userMap.put("status", "Describe yourself, skills, what do you like, short cv.. whatever");
        userMap.put("image", image_url);
        userMap.put("thumb_image", thumb_image_url);

        // setValue replaces the whole Users/<uid> node with this map. The completion callback does
        // nothing, so a failed write goes unreported.
        mDatabase.setValue(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });

        // The flag is stored as the string "false", not a boolean, under a separate root node
        // keyed by the same uid.
        DatabaseReference mailEmailStatus = FirebaseDatabase.getInstance().getReference().child("EMAIL_NOT_VERIFIED").child(currentUserId);
        HashMap<String, String> notVerified = new HashMap<>();
        notVerified.put("verified", "false");
        mailEmailStatus.setValue(notVerified);


        // This is the only way out of the dialog, since it cannot be cancelled. The click opens
        // MainActivity, then dismisses the dialog and finishes this activity.
        potvrda_poruka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity of the current task,
                // this one included, so the Back button cannot return to the registration screen.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                dialog.dismiss();
                finish();
            }
        });

        // Disabling both the back press and an outside touch forces the user to read the notice
        // and go on through its button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the shape drawn by the custom layout show without
        // the default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // transparent dialog background
        dialog.show();
    }
}
