/*
 * Checks the two fields locally and hands them to Firebase e-mail sign-in. On success it replaces
 * the whole task with MainActivity; a failure shows the exception's message.
 */
package com.brivovel.adnan.humanresource;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Where a signed-out user lands: sign in with e-mail and password, or go on to RegisterActivity to
 * make an account. Empty fields start no attempt.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        final EditText email = findViewById(R.id.start_email);
        final EditText password = findViewById(R.id.start_password);

        findViewById(R.id.start_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The e-mail is trimmed but the password is taken as typed, so spaces in a
                // password still count.
                String mail = email.getText().toString().trim();
                String pass = password.getText().toString();
                if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(pass)) {
                    return;
                }
                // Passing the activity scopes the listener to it, so the result is dropped if the
                // activity stops before sign-in completes.
                FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, pass).addOnCompleteListener(StartActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // main screen cannot return to sign-in; finish() also ends this
                            // instance.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                            finish();
                        } else {
                            // Reached only for a failed task, whose getException() carries the
                            // reason, shown in a long toast.
                            Toast.makeText(getApplicationContext(), "Error: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        findViewById(R.id.start_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration is stacked on top, so Back from it returns here.
                startActivity(new Intent(StartActivity.this, RegisterActivity.class));
            }
        });
    }
}
