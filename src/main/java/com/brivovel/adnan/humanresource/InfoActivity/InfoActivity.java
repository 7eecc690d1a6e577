/*
 * Shows a fixed about text that greets the user by the "ime" extra, under a toolbar titled INFO
 * whose Up arrow closes the screen.
 */
package com.brivovel.adnan.humanresource.InfoActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;

/**
 * A short text about the app, addressed to the signed-in user by the name in the extra "ime".
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was called just
        // before; the empty title leaves room for the custom title TextView.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.app_bar_dekoracija_title)).setText("INFO");

        ((TextView) findViewById(R.id.info_text)).setText("Hi " + getIntent().getStringExtra("ime") + ",\n\n"
                + "Human Resource keeps your team together: make friends, chat one to one and in groups, "
                + "and run projects whose tasks land in each worker's to-do list. "
                + "Mark a task done when it is finished, and everyone on the project sees it.");

        getLifecycle().addObserver(new Observer());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow arrives as android.R.id.home; finishing returns to whichever
        // screen started this one rather than to a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
