/*
 * Lets the user create or edit a task with a title, a description, a set of workers chosen in
 * AddWorkerActivity, a deadline typed into a custom dialog, and up to three pictures stored in
 * Firebase Storage. onCreate wires the views and click handlers, and when the launching intent
 * carries a "workers_list" extra, doEdit refills every field from the passed ProjectTask. A picked
 * image goes from onActivityResult to uploadSliku, which writes a JPEG to
 * project_images/<taskID>_<slot>.jpg and stores its download URL in linkImage1..3. While the
 * dialog is open its text watchers keep the shared deadline strings and the valid* flags in step.
 * The save button packs the workers, the removed worker ids and a ProjectTask into the result
 * intent and finishes the activity.
 */
package com.brivovel.adnan.humanresource.CreateTaskActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.style.Pulse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.Users;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/**
 * All state lives in instance fields that the click handlers, text watchers, upload callbacks and
 * the inner adapter share. The activity reports back only through setResult when the save button
 * is pressed.
 */
public class CreateTaskActivity extends AppCompatActivity {

    /**
     * Horizontal strip of the chosen workers' profile pictures, filled by WorkersImageAdapter from
     * workers_list.
     */
    private RecyclerView workers_image_recycler_view;
    private LinearLayoutManager mLinearLayout;
    private Toolbar toolbar;
    private TextView app_bar_dekoracija_title,
                     workers_namesTextView;
    private ImageView picture1, picture2, picture3;
    private ProgressBar progressbar1, progressbar2, progressbar3;
    /**
     * Root of Firebase Storage. Picture paths are built under it for both upload and delete, so
     * both sides must build the same name.
     */
    private StorageReference mImageStorage;

    private EditText task_title_edit_text, about_task_edit_text;

    /**
     * Request codes for the three picture slots. They are also the slot numbers in storage file
     * names, so slot 1 of task "abc" is stored as "project_images/abc_11.jpg".
     */
    private static final int GALLERY_PICK1 = 11;
    private static final int GALLERY_PICK2 = 22;
    private static final int GALLERY_PICK3 = 33;
    /**
     * Request code for AddWorkerActivity; onActivityResult reads back the worker list, ids and
     * removed ids under it.
     */
    private static final int ADDWORKERs = 4;

    private ImageView add_image1, add_image2, add_image3;
    TextView day_in_week_textView, hour_textView, date_textView;

    /**
     * Replaced as a whole by doEdit and by the worker result. The adapter reads this field on
     * every call, so a new list shows once notifyDataSetChanged runs.
     */
    private ArrayList<Users> workers_list = new ArrayList<>();
    /**
     * Worker id strings kept beside workers_list. They are sent to and received from
     * AddWorkerActivity as "workers_listID" and put in the result bundle.
     */
    private ArrayList<String> idLjudi = new ArrayList<>();
    /**
     * Ids reported as removed, summed over every return from AddWorkerActivity. Ids that are back
     * in idLjudi are taken out after each return.
     */
    private ArrayList<String> removedPeoples = new ArrayList<>();

    /**
     * Committed deadline parts as text. year holds two digits, and "20" is put in front whenever a
     * full year is needed. An empty day means no deadline has been set, which makes the dialog and
     * the save handler fall back to seven days ahead at 23:59.
     */
    private String day = "", month = "", year = "", hour = "", minutes = "";
    private String dayInWeek = "";
    /**
     * Values being typed in the dialog. Each watcher writes its own field and reads the other four
     * to build a whole candidate date. They are overwritten from the committed parts each time the
     * dialog opens.
     */
    private String tmpDay = "1";
    private String tmpMonth = "1";
    private String tmpYear = "1";
    private String tmpHour = "1";
    private String tmpMinutes = "1";
    /**
     * Validity of each dialog field. changeColorSavebtn only reads all five together. The flags
     * live in fields, so they carry over from one opening of the dialog to the next.
     */
    private boolean validDay = true;
    private boolean validMonth = true;
    private boolean validYear = true;
    private boolean validHour = true;
    private boolean validMinutes = true;

    /**
     * Download URLs of the three pictures. An empty string means the slot has no stored picture,
     * and each add_image click handler branches on that.
     */
    private String linkImage1 = "";
    private String linkImage2 = "";
    private String linkImage3 = "";
    /**
     * Taken from the "taskID" intent extra and used only to name storage files, so each task's
     * pictures get their own paths.
     */
    private String taskID = "";
    /**
     * Only filled by doEdit from the edited task and copied into the result. For a new task it
     * stays empty.
     */
    private String group_chat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);

        // Lets the layout extend under the system bars and makes the navigation bar translucent.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        //-------------------------------------------SET ACTIONBAR-------------------------------------------------------------------
        toolbar = findViewById(R.id.toolbar);

        app_bar_dekoracija_title = findViewById(R.id.app_bar_dekoracija_title);
        app_bar_dekoracija_title.setText("CREATE TASK");

        setSupportActionBar(toolbar);
        //---------------------------------------------------------------------------------------------------------------------------

        workers_image_recycler_view = findViewById(R.id.workers_image_recycler_view);

        // Horizontal, not reversed, so the worker pictures scroll sideways in the order of
        // workers_list.
        mLinearLayout = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false);

        workers_image_recycler_view.setHasFixedSize(true);
        workers_image_recycler_view.setLayoutManager(mLinearLayout);

        // Created before doEdit or a worker result can replace workers_list. This works because
        // the inner adapter reads the field itself and not a copy taken here.
        WorkersImageAdapter workersImageAdapter = new WorkersImageAdapter();
        workers_image_recycler_view.setAdapter(workersImageAdapter);

        // Must be read before any picture is uploaded or deleted, since every storage path
        // includes it.
        taskID = getIntent().getStringExtra("taskID");
        mImageStorage = FirebaseStorage.getInstance().getReference();

        task_title_edit_text = findViewById(R.id.task_title_edit_text);
        about_task_edit_text = findViewById(R.id.about_task_edit_text);
        workers_namesTextView = findViewById(R.id.workers_names);

        ImageView add_worker_image_btn = findViewById(R.id.add_worker_image_btn);

        // Sends the current selection so AddWorkerActivity can start from it. The updated lists
        // come back in onActivityResult under ADDWORKERs.
        add_worker_image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addIntent = new Intent(CreateTaskActivity.this, AddWorkerActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("workers_list", workers_list);
                bundle.putStringArrayList("workers_listID", idLjudi);
                addIntent.putExtras(bundle);

                startActivityForResult(addIntent, ADDWORKERs);
            }
        });
        //-------------------------------------------------------------------------------------------DATE TIME PICKER-------------------------------------------------------
        ImageView add_time_todo = findViewById(R.id.add_time_todo);

        add_time_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the deadline dialog. Its Save button writes the committed
                // day/month/year/hour/minutes fields and the three labels.
                dateTimePickerDialog();
            }
        });

        progressbar1 = findViewById(R.id.progressbar1);
        progressbar2 = findViewById(R.id.progressbar2);
        progressbar3 = findViewById(R.id.progressbar3);

        // Each slot gets a Pulse animation as its indeterminate drawable. The bar is shown when a
        // picked image starts uploading and hidden when its download URL arrives.
        progressbar1.setIndeterminateDrawable(new Pulse());
        progressbar2.setIndeterminateDrawable(new Pulse());
        progressbar3.setIndeterminateDrawable(new Pulse());

        picture1 = findViewById(R.id.picture1);
        picture2 = findViewById(R.id.picture2);
        picture3 = findViewById(R.id.picture3);

        day_in_week_textView = findViewById(R.id.day_in_week_textView);
        hour_textView = findViewById(R.id.hour_textView);
        date_textView = findViewById(R.id.date_textView);

        // Zoomy is registered on the three picture cards below, so the user can zoom a card's
        // picture in place without immersive mode.
        CardView picture1_card = findViewById(R.id.picture1_card);
        CardView picture2_card = findViewById(R.id.picture2_card);
        CardView picture3_card = findViewById(R.id.picture3_card);

        //-----------------------------------------------------------------------------------------ZOOM SLIKA--------------------------------------------------------------
        new Zoomy.Builder(this)
                .target(picture1_card)
                .enableImmersiveMode(false)
                .register();
        new Zoomy.Builder(this)
                .target(picture2_card)
                .enableImmersiveMode(false)
                .register();
        new Zoomy.Builder(this)
                .target(picture3_card)
                .enableImmersiveMode(false)
                .register();
        //-----------------------------------------------------------------------------------------------------------------------------------------------------------------
        add_image1 = findViewById(R.id.add_image1);
        add_image2 = findViewById(R.id.add_image2);
        add_image3 = findViewById(R.id.add_image3);

        // The button toggles. With no stored link it opens an image chooser whose result comes
        // back as GALLERY_PICK1. With a link it deletes the stored file and returns the slot to
        // its empty state.
        add_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(linkImage1.equals("")) {
                    Intent galleryIntent1 = new Intent();
                    galleryIntent1.setType("image/*");
                    galleryIntent1.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(galleryIntent1, "SELECT IMAGE"), GALLERY_PICK1);
                }else{
                    // Builds the path the same way uploadSliku does, so the delete removes the
                    // file written for this slot.
                    StorageReference imagePath1 = mImageStorage.child("project_images/" + taskID + "_" + String.valueOf(GALLERY_PICK1) + ".jpg");

                    // The delete runs asynchronously, and the reset below does not wait for it.
                    // The toasts only report how it ended, and the slot is cleared even if the
                    // delete fails.
                    imagePath1.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Deleted from database..", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getApplicationContext(), "Error from database..", Toast.LENGTH_SHORT).show();
                        }
                    });
                    //---------------------------------------------------------------ADD IMAGE DRAWABLE--------------------------------------
                    Uri imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165336");
                    // Passing null first makes the ImageView reload, because ImageView skips the
                    // load when it is handed the URI it already shows.
                    add_image1.setImageURI(null);
                    add_image1.setImageURI(imageUri);

                    // Restores the add-state background. The following step clears linkImage1, so
                    // the next click opens the chooser again and a save now stores an empty link
                    // for this slot.
                    Drawable bCgBtn = getDrawable(R.drawable.ljubicasti_krug);
                    add_image1.setBackground(bCgBtn);
                    //-----------------------------------------------------------------------------------------------------------------------
                    linkImage1 = "";
                    //---------------------------------------------------------------ADD IMAGE DRAWABLE  to main picture--------------------------------------
                    imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165367");
                    // Resets the large preview with the same null-then-URI reload.
                    picture1.setImageURI(null);
                    picture1.setImageURI(imageUri);
                    //-----------------------------------------------------------------------------------------------------------------------
                }
            }
        });
        // Same toggle as slot 1 for the second picture. It uses request code 22 and the storage
        // suffix "_22.jpg".
        add_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(linkImage2.equals("")) {
                    Intent galleryIntent1 = new Intent();
                    galleryIntent1.setType("image/*");
                    galleryIntent1.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(galleryIntent1, "SELECT IMAGE"), GALLERY_PICK2);
                }else{
                    // Must match the path uploadSliku builds for GALLERY_PICK2.
                    StorageReference imagePath1 = mImageStorage.child("project_images/" + taskID + "_" + String.valueOf(GALLERY_PICK2) + ".jpg");

                    imagePath1.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Deleted from database..", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getApplicationContext(), "Error from database..", Toast.LENGTH_SHORT).show();
                        }
                    });
                    //---------------------------------------------------------------DRAWABLE--------------------------------------
                    Uri imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165336");
                    add_image2.setImageURI(null);
                    add_image2.setImageURI(imageUri);

                    Drawable bCgBtn = getDrawable(R.drawable.ljubicasti_krug);
                    add_image2.setBackground(bCgBtn);
                    //-----------------------------------------------------------------------------------------------------------------------
                    linkImage2 = "";

                    imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165367");
                    picture2.setImageURI(null);
                    picture2.setImageURI(imageUri);
                }
            }
        });

        // Same toggle for the third picture, with request code 33 and the storage suffix
        // "_33.jpg".
        add_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(linkImage3.equals("")){
                    Intent galleryIntent1 = new Intent();
                    galleryIntent1.setType("image/*");
                    galleryIntent1.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(galleryIntent1, "SELECT IMAGE"), GALLERY_PICK3);
                }else{
                    StorageReference imagePath1 = mImageStorage.child("project_images/" + taskID + "_" + String.valueOf(GALLERY_PICK3) + ".jpg");

                    imagePath1.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Deleted from database..", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getApplicationContext(), "Error from database..", Toast.LENGTH_SHORT).show();
                        }
                    });
                    //---------------------------------------------------------------DRAWABLE--------------------------------------
                    Uri imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165336");
                    add_image3.setImageURI(null);
                    add_image3.setImageURI(imageUri);

                    Drawable bCgBtn = getDrawable(R.drawable.ljubicasti_krug);
                    add_image3.setBackground(bCgBtn);
                    //-----------------------------------------------------------------------------------------------------------------------
                    linkImage3 = "";

                    imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165367");
                    picture3.setImageURI(null);
                    picture3.setImageURI(imageUri);
                }
            }
        });
        //--------------------------------------------------------------------ON CLICK------------------------------------------------------------------
        ImageView save_task_image = findViewById(R.id.save_task_image);

        // Builds the result and closes the activity. Validity flags are not checked here, so
        // whatever the committed deadline fields hold is saved.
        save_task_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("workers_list", workers_list);
                bundle.putStringArrayList("workers_listID", idLjudi);
                bundle.putStringArrayList("removed_peoples", removedPeoples);

                // The ProjectTask is filled below and placed in the result bundle under
                // "ProjectTask", the key doEdit reads when editing.
                ProjectTask projectTask = new ProjectTask();

                // Runs when any deadline part is empty, for example when the dialog was never
                // saved. The deadline then becomes seven days from now at 23:59. dayInWeek is not
                // computed here, so for a new task it stays empty.
                if(day.equals("") || month.equals("") || year.equals("") || hour.equals("") || minutes.equals("")) {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 7);

                    day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    // Calendar.MONTH counts from 0, hence the +1. The year loses 2000 so it
                    // matches the two-digit form. Unlike the dialog defaults, day and month are
                    // not zero-padded here.
                    year = String.valueOf(calendar.get(Calendar.YEAR) - 2000);
                    hour = "23";
                    minutes = "59";

                    Toast.makeText(getBaseContext(), "Automatically added 7 days", Toast.LENGTH_SHORT).show();
                }

                String title_text = task_title_edit_text.getText().toString();
                String about_task_text = about_task_edit_text.getText().toString();

                // Empty inputs are replaced with fixed sentences, so the task never has an empty
                // title or description.
                if(TextUtils.isEmpty(title_text)){title_text = "Creator didn't set title of the task";}
                if(TextUtils.isEmpty(about_task_text)){about_task_text = "Creator didn't describe the task";}

                projectTask.setTitle(title_text);
                projectTask.setAboutTask(about_task_text);
                projectTask.setDayInWeek(dayInWeek);
                // Writes "H:M" and "D.M.20YY". doEdit splits on exactly ":" and "." and keeps the
                // last two year digits, so these formats and that parsing must change together.
                projectTask.setHours(hour + ":" + minutes);
                projectTask.setDate(day + "." + month + ".20" + year);
                projectTask.setLinkPicture1(linkImage1);
                projectTask.setLinkPicture2(linkImage2);
                projectTask.setLinkPicture3(linkImage3);
                projectTask.setGroup_chat_id(group_chat_id);


                Calendar calendar = Calendar.getInstance();
                // Every part must parse as an integer. Month is reduced by 1 for the zero-based
                // Calendar. Seconds and milliseconds keep the current time's values, because only
                // the date, hour and minute fields are set.
                calendar.set(Integer.valueOf("20" + year), Integer.valueOf(month) - 1, Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minutes));

                // Stores the same deadline as epoch milliseconds next to its text form.
                projectTask.setDate_in_mls(calendar.getTimeInMillis());

                bundle.putParcelable("ProjectTask",projectTask);

                mainIntent.putExtras(bundle);

                // Hands the bundle back to the activity that started this one and closes this
                // screen.
                setResult(CreateTaskActivity.RESULT_OK, mainIntent);
                finish();
            }
        });
        //----------------------------------------------------------------------------------------------------------------------------------
        ArrayList<Users> pazi = getIntent().getExtras().getParcelableArrayList("workers_list");

        // A passed worker list puts the screen in edit mode. Without one, the screen starts as a
        // new empty task.
        if(pazi != null){
            doEdit();
        }

        // Attaches the app's Observer to this activity's lifecycle.
        getLifecycle().addObserver(new Observer());

    }//-------------------------------------------------------------ON CREATE-------------------------------------------------------------

    /**
     * Reads the launching extras again and fills the whole screen from them. The worker list, the
     * ids and the task fields all come from the same bundle.
     */
    private void doEdit(){
        Intent mainIntent = getIntent();
        String imenaWorker = "";

        Bundle extras = mainIntent.getExtras();

        workers_list = extras.getParcelableArrayList("workers_list");

        // Joins names with a trailing separator. Workers "A" and "B" produce "A, B, ".
        for(Users item : workers_list){
            imenaWorker = imenaWorker + item.getName() + ", ";
        }

        workers_namesTextView.setText(imenaWorker);
        idLjudi = extras.getStringArrayList("workers_listID");

        // Without a ProjectTask only the workers are restored, and every other field keeps its
        // default.
        ProjectTask projectTask = extras.getParcelable("ProjectTask");

        if(projectTask != null) {
            task_title_edit_text.setText(projectTask.getTitle());
            about_task_edit_text.setText(projectTask.getAboutTask());

            String date = projectTask.getDate();

            // split takes a regex, and a bare "." would match any character, so the separator is
            // quoted. The parts are day, month and the four-digit year.
            String[] datePart = date.split(Pattern.quote("."));

            day = datePart[0];
            month = datePart[1];
            // Keeps the last two year characters, so that "20" + year rebuilds the full year in
            // the dialog and the save handler.
            year = datePart[2].substring(datePart[2].length() - 2);

            // Hours are stored as "H:M", so part 0 is the hour and part 1 is the minutes.
            String[] hourPart = projectTask.getHours().split(Pattern.quote(":"));

            hour = hourPart[0];
            minutes = hourPart[1];

            // Kept so that re-saving without opening the dialog keeps the weekday label.
            dayInWeek = projectTask.getDayInWeek();

            day_in_week_textView.setText(dayInWeek);
            hour_textView.setText(projectTask.getHours());
            date_textView.setText(date);

            group_chat_id = projectTask.getGroup_chat_id();
            //------------------------------------------------------------------------------------------------
            linkImage1 = projectTask.getLinkPicture1();
            // The links restored here decide each add button's state. A non-empty link switches
            // that button to delete mode.
            linkImage2 = projectTask.getLinkPicture2();
            linkImage3 = projectTask.getLinkPicture3();

            // Each slot has its own try, so a failure in one slot's loading or icon change leaves
            // the other slots alone.
            try {
                Glide.with(getBaseContext()).load(linkImage1).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_24dp)).into(picture1);

                // A stored picture gets the remove-state icon and background, the same look
                // onActivityResult gives after a new pick.
                if(!linkImage1.equals("")) {
                    Uri imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165368");
                    add_image1.setImageURI(null);
                    add_image1.setImageURI(imageUri);

                    Drawable bCgBtn = getDrawable(R.drawable.crveni_krug);
                    add_image1.setBackground(bCgBtn);
                }
            } catch (Exception e) {

            }
            try {
                Glide.with(getBaseContext()).load(linkImage2).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_24dp)).into(picture2);

                if(!linkImage2.equals("")) {
                    Uri imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165368");
                    add_image2.setImageURI(null);
                    add_image2.setImageURI(imageUri);

                    Drawable bCgBtn = getDrawable(R.drawable.crveni_krug);
                    add_image2.setBackground(bCgBtn);
                }
            } catch (Exception e) {

            }
            try {
                Glide.with(getBaseContext()).load(linkImage3).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_24dp)).into(picture3);

                if(!linkImage3.equals("")) {
                    Uri imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165368");
                    add_image3.setImageURI(null);
                    add_image3.setImageURI(imageUri);

                    Drawable bCgBtn = getDrawable(R.drawable.crveni_krug);
                    add_image3.setBackground(bCgBtn);
                }
            } catch (Exception e) {

            }
        }
    }
    //---------------------------------------------------------DIALOG MVA ZA DATUM I VREME-------------------------------------------------------------------------------------------
    private void changeColorSavebtn(TextView saveBtn){
        // A null button leaves nothing to restyle, so the method returns at once.
        if(saveBtn == null){
            return;
        }
        // The label is the only effect of the flags. "Force Save" still commits the typed values,
        // because the save click handler never reads these flags.
        if(validDay && validMonth && validYear && validHour && validMinutes){
            Drawable bCgBtn = getDrawable(R.drawable.pop_up_save);
            saveBtn.setText("Save");
            saveBtn.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.acent_ljubicasta));
            saveBtn.setBackground(bCgBtn);
        }else{
            Drawable bCgBtn = getDrawable(R.drawable.pop_up_cancle);
            saveBtn.setText("Force Save");
            saveBtn.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.acent_crvena));
            saveBtn.setBackground(bCgBtn);
        }
    }
    /**
     * Recomputes all five flags from format alone, with no check against the current time.
     * Watchers call it after a field passes the time check, so fields earlier marked invalid only
     * for being in the past become valid again.
     */
    private void validateAllFields(CharSequence day, CharSequence month, CharSequence year, CharSequence hour, CharSequence minutes){
        // Accepted two-character ranges are day 01–31, month 01–12, year 18–99, hour 00–23 and
        // minutes 00–59. The day pattern ignores month length, so "31" passes for any month.
        Pattern patternDay = Pattern.compile("(0[1-9]|[12]\\d|3[01])");
        Pattern patternMonth = Pattern.compile("0[1-9]|1[012]");
        Pattern patternYear = Pattern.compile("1[89]|[2-9][0-9]");
        Pattern patternHour = Pattern.compile("(0[1-9]|[1]\\d|2[0123]|00)");
        Pattern patternMinute = Pattern.compile("(0[1-9]|[1-5]\\d|00)");

        // matches() needs the whole string to fit, so unpadded input such as "5" fails. The
        // watchers pad single digits before calling this.
        if(!patternDay.matcher(day).matches()){
            validDay = false;
        }else{
            validDay = true;
        }

        if(!patternMonth.matcher(month).matches()){
            validMonth = false;
        }else{
            validMonth = true;
        }

        if(!patternYear.matcher(year).matches()){
            validYear = false;
        }else{
            validYear = true;
        }

        if(!patternHour.matcher(hour).matches()){
            validHour = false;
        }else{
            validHour = true;
        }

        if(!patternMinute.matcher(minutes).matches()){
            validMinutes = false;
        }else{
            validMinutes = true;
        }
    }
    /**
     * Builds a new dialog on every call. Typing updates the tmp values and flags live, and only
     * the Save button copies the text into the committed fields.
     */
    private void dateTimePickerDialog() {
        Dialog mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.custom_date_time_picker);

        EditText editDay = mDialog.findViewById(R.id.day_edittext);
        EditText editMonth = mDialog.findViewById(R.id.month_edittext);
        EditText editYear = mDialog.findViewById(R.id.year_edittext);
        EditText editHour = mDialog.findViewById(R.id.hour_edittext);
        EditText editMinutes = mDialog.findViewById(R.id.minutes_edittext);

        TextView savebtn = mDialog.findViewById(R.id.date_time_picker_save);

        // Taken once when the dialog opens. Every watcher compares the typed deadline with this
        // moment, not with the time of the keystroke.
        Calendar trenutniKalender = Calendar.getInstance();

        // Default deadline of one week ahead, used only when no deadline has been committed yet.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7);

        // Only day is checked, because the committed parts are always set together by this dialog,
        // by doEdit and by the save handler.
        if(day.equals("")){
            day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            year = String.valueOf(calendar.get(Calendar.YEAR) - 2000);
            hour = "23";
            minutes = "59";

            if(day.length() == 1){
                day = "0" + day;
            }

            if(month.length() == 1){
                month = "0" + month;
            }
        }

        // Seeds the tmp values so the first keystroke in any field compares against the
        // deadline the dialog opens with.
        tmpDay = day;
        tmpMonth = month;
        tmpYear = year;
        tmpHour = hour;
        tmpMinutes = minutes;

        // The fields are filled before any watcher is attached, so this initial text runs no
        // validation, and the flags keep their earlier values until the first keystroke.
        editDay.setText(day);
        editMonth.setText(month);
        editYear.setText(year);
        editHour.setText(hour);
        editMinutes.setText(minutes);

        // Wrappers of the five fields. Their backgrounds switch between date_picker_red and
        // date_picker_purple to show each field's state.
        RelativeLayout day_relativelayout_for_et = mDialog.findViewById(R.id.day_relativelayout_for_et);
        RelativeLayout month_relativelayout_for_et = mDialog.findViewById(R.id.month_relativelayout_for_et);
        RelativeLayout year_relativelayout_for_et = mDialog.findViewById(R.id.year_relativelayout_for_et);
        RelativeLayout hour_relativelayout_for_et = mDialog.findViewById(R.id.hour_relativelayout_for_et);
        RelativeLayout minutes_relativelayout_for_et = mDialog.findViewById(R.id.minutes_relativelayout_for_et);


        // Each keystroke pads the day and stores it in tmpDay. It then checks the format, then
        // whether the full typed deadline is after the dialog's opening time. On success every
        // field is revalidated and the valid ones are repainted.
        TextWatcher dayWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count){
                Pattern pattern = Pattern.compile("(0[1-9]|[12]\\d|3[01])");
                String dayTmp = s.toString();

                // A single digit is padded, so "5" becomes "05" and can match. An empty field
                // stays "" and fails the pattern.
                if(dayTmp.length() == 1){
                    dayTmp = "0" + dayTmp;
                }

                tmpDay = dayTmp;

                // A format failure marks only this field, and the other fields keep their colours
                // and flags.
                if(!pattern.matcher(dayTmp).matches()){
                    Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                    day_relativelayout_for_et.setBackground(bCgBtn);
                    validDay = false;
                }else{
                    try {
                        long trenutniDatum = trenutniKalender.getTimeInMillis();
                        Calendar calendar = Calendar.getInstance();
                        // Builds the candidate deadline from all tmp parts. A part that is empty
                        // or not a number throws here, and the catch below reports it.
                        calendar.set(Integer.valueOf("20" + tmpYear), Integer.valueOf(tmpMonth) - 1, Integer.valueOf(tmpDay), Integer.valueOf(tmpHour), Integer.valueOf(tmpMinutes));

                        // A candidate before the opening moment marks this field, even when the
                        // part that makes it past is another field.
                        if(trenutniDatum > calendar.getTimeInMillis()){
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                            day_relativelayout_for_et.setBackground(bCgBtn);
                            validDay = false;
                        }else {
                            // Clears stale "past" marks left by earlier keystrokes on other
                            // fields, then forces this field valid, since its format already
                            // matched.
                            validateAllFields(tmpDay, tmpMonth, tmpYear, tmpHour, tmpMinutes);

                            validDay = true;
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_purple);
                            day_relativelayout_for_et.setBackground(bCgBtn);

                            // Valid fields are repainted purple. Invalid fields are not repainted,
                            // so they keep their red background.
                            if(validMonth) {
                                month_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validYear) {
                                year_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validHour) {
                                hour_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validMinutes) {
                                minutes_relativelayout_for_et.setBackground(bCgBtn);
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(getBaseContext(), "For verification all fields must be numbers..", Toast.LENGTH_LONG).show();
                        validDay = false;
                    }
                }

                // Runs after every keystroke whatever the branch, so the Save label always matches
                // the current flags.
                changeColorSavebtn(savebtn);
            }
            public void afterTextChanged(Editable s) { }
        };
        editDay.addTextChangedListener(dayWatcher);

        // Same flow as the day watcher for the month, with the 01–12 pattern. The candidate month
        // is reduced by 1 for Calendar.
        TextWatcher monthWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count){
                Pattern pattern = Pattern.compile("0[1-9]|1[012]");
                String monthTmp = s.toString();

                // "3" becomes "03". A two-digit input is used as typed, so "13" fails the pattern.
                if(monthTmp.length() == 1){
                    monthTmp = "0" + monthTmp;
                }

                tmpMonth = monthTmp;

                if(!pattern.matcher(monthTmp).matches()){
                    Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                    month_relativelayout_for_et.setBackground(bCgBtn);
                    validMonth = false;
                }else{
                    try {
                        long trenutniDatum = trenutniKalender.getTimeInMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Integer.valueOf("20" + tmpYear), Integer.valueOf(tmpMonth) - 1, Integer.valueOf(tmpDay), Integer.valueOf(tmpHour), Integer.valueOf(tmpMinutes));

                        if(trenutniDatum > calendar.getTimeInMillis()){
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                            month_relativelayout_for_et.setBackground(bCgBtn);
                            validMonth = false;

                        }else {
                            validateAllFields(tmpDay, tmpMonth, tmpYear, tmpHour, tmpMinutes);

                            validMonth = true;
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_purple);

                            if(validDay) {
                                day_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            month_relativelayout_for_et.setBackground(bCgBtn);

                            if(validYear) {
                                year_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validHour) {
                                hour_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validMinutes) {
                                minutes_relativelayout_for_et.setBackground(bCgBtn);
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(getBaseContext(), "For verification all fields must be numbers..", Toast.LENGTH_LONG).show();
                        validMonth = false;
                    }
                }

                changeColorSavebtn(savebtn);
            }
            public void afterTextChanged(Editable s) { }
        };
        editMonth.addTextChangedListener(monthWatcher);

        // Same flow for the two-digit year. It is prefixed with "20" for the time check, so "30"
        // is checked as year 2030.
        TextWatcher yearWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count){
                Pattern pattern = Pattern.compile("1[89]|[2-9][0-9]");
                String yearTmp = s.toString();

                // Padding turns "5" into "05", which the 18–99 pattern rejects, so a single typed
                // digit always marks the year invalid.
                if(yearTmp.length() == 1){
                    yearTmp = "0" + yearTmp;
                }

                tmpYear = yearTmp;

                // Only the format is checked here. A year that passes can still fail the time
                // check below.
                if(!pattern.matcher(yearTmp).matches()){
                    Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                    year_relativelayout_for_et.setBackground(bCgBtn);
                    validYear = false;

                }else{
                    try {
                        long trenutniDatum = trenutniKalender.getTimeInMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Integer.valueOf("20" + tmpYear), Integer.valueOf(tmpMonth) - 1, Integer.valueOf(tmpDay), Integer.valueOf(tmpHour), Integer.valueOf(tmpMinutes));

                        if(trenutniDatum > calendar.getTimeInMillis()){
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                            year_relativelayout_for_et.setBackground(bCgBtn);
                            validYear = false;

                        }else {
                            validateAllFields(tmpDay, tmpMonth, tmpYear, tmpHour, tmpMinutes);

                            validYear = true;
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_purple);

                            if(validDay) {
                                day_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validMonth) {
                                month_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            year_relativelayout_for_et.setBackground(bCgBtn);

                            if(validHour) {
                                hour_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validMinutes) {
                                minutes_relativelayout_for_et.setBackground(bCgBtn);
                            }
                        }
                    }catch (Exception e){
                        validYear = false;
                        Toast.makeText(getBaseContext(), "For verification all fields must be numbers..", Toast.LENGTH_LONG).show();
                    }
                }

                changeColorSavebtn(savebtn);
            }
            public void afterTextChanged(Editable s) { }
        };
        editYear.addTextChangedListener(yearWatcher);

        // Same flow for the hour, accepting 00–23.
        TextWatcher hourWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // "24" fails the pattern, and a 24-hour clock is assumed throughout.
                Pattern pattern = Pattern.compile("(0[1-9]|[1]\\d|2[0123]|00)");
                String hourTmp = s.toString();

                if(hourTmp.length() == 1){
                    hourTmp = "0" + hourTmp;
                }

                tmpHour = hourTmp;

                if(!pattern.matcher(hourTmp).matches()){
                    Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                    hour_relativelayout_for_et.setBackground(bCgBtn);
                    validHour = false;

                }else{
                    try {
                        long trenutniDatum = trenutniKalender.getTimeInMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Integer.valueOf("20" + tmpYear), Integer.valueOf(tmpMonth) - 1, Integer.valueOf(tmpDay), Integer.valueOf(tmpHour), Integer.valueOf(tmpMinutes));

                        if(trenutniDatum > calendar.getTimeInMillis()){
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                            hour_relativelayout_for_et.setBackground(bCgBtn);
                            validHour = false;

                        }else {
                            validateAllFields(tmpDay, tmpMonth, tmpYear, tmpHour, tmpMinutes);

                            validHour = true;
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_purple);

                            if(validDay) {
                                day_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validMonth) {
                                month_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validYear) {
                                year_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            hour_relativelayout_for_et.setBackground(bCgBtn);

                            if(validMinutes) {
                                minutes_relativelayout_for_et.setBackground(bCgBtn);
                            }
                        }
                    }catch (Exception e){
                        validHour = false;
                        Toast.makeText(getBaseContext(), "For verification all fields must be numbers..", Toast.LENGTH_LONG).show();
                    }
                }
                changeColorSavebtn(savebtn);
            }
            public void afterTextChanged(Editable s) { }
        };
        editHour.addTextChangedListener(hourWatcher);

        // Same flow for the minutes, accepting 00–59. This watcher, like the others, also clears
        // stale marks on the other fields.
        TextWatcher minutesWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // Two digits are required after padding, so "7" is accepted as "07" and "60"
                // fails.
                Pattern pattern = Pattern.compile("(0[1-9]|[1-5]\\d|00)");
                String minutesTmp = s.toString();

                if(minutesTmp.length() == 1){
                    minutesTmp = "0" + minutesTmp;
                }

                tmpMinutes = minutesTmp;

                if(!pattern.matcher(minutesTmp).matches()){
                    Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                    minutes_relativelayout_for_et.setBackground(bCgBtn);
                    validMinutes = false;
                }else{
                    try {
                        long trenutniDatum = trenutniKalender.getTimeInMillis();

                        Calendar calendar = Calendar.getInstance();

                        calendar.set(Integer.valueOf("20" + tmpYear), Integer.valueOf(tmpMonth) - 1, Integer.valueOf(tmpDay), Integer.valueOf(tmpHour), Integer.valueOf(tmpMinutes));

                        if(trenutniDatum > calendar.getTimeInMillis()){
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_red);
                            minutes_relativelayout_for_et.setBackground(bCgBtn);
                            validMinutes = false;
                        }else {
                            validateAllFields(tmpDay, tmpMonth, tmpYear, tmpHour, tmpMinutes);

                            validMinutes = true;
                            Drawable bCgBtn = getDrawable(R.drawable.date_picker_purple);

                            if(validDay) {
                                day_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validMonth) {
                                month_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validYear) {
                                year_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            if(validHour) {
                                hour_relativelayout_for_et.setBackground(bCgBtn);
                            }

                            minutes_relativelayout_for_et.setBackground(bCgBtn);
                        }
                    }catch (Exception e){
                        validMinutes = false;
                        Toast.makeText(getBaseContext(), "For verification all fields must be numbers..", Toast.LENGTH_LONG).show();
                    }
                }
                changeColorSavebtn(savebtn);
            }
            public void afterTextChanged(Editable s) { }
        };
        editMinutes.addTextChangedListener(minutesWatcher);

        // Commits the raw field text, not the padded tmp values, so a typed "5" is stored as "5".
        // The flags are ignored, which is why the "Force Save" label still saves.
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = GregorianCalendar.getInstance();

                try {
                    day = editDay.getText().toString();
                    month = editMonth.getText().toString();
                    year = editYear.getText().toString();
                    hour = editHour.getText().toString();
                    minutes = editMinutes.getText().toString();

                    // Only the date fields are set, since they alone decide the weekday. Month is
                    // reduced by 1 because Calendar counts months from 0.
                    calendar.set(Integer.valueOf("20" + year), Integer.valueOf(month) - 1, Integer.valueOf(day));
                    //upisano dana u nedjelji
                    switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                        case 2:
                            dayInWeek = "MONDAY";
                            break;
                        case 3:
                            dayInWeek = "TUESDAY";
                            break;
                        case 4:
                            dayInWeek = "WEDNESDAY";
                            break;
                        case 5:
                            dayInWeek = "THURSDAY";
                            break;
                        case 6:
                            dayInWeek = "FRIDAY";
                            break;
                        case 7:
                            dayInWeek = "SATURDAY";
                            break;
                        // Calendar.DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, so
                        // cases 2–7 are Monday to Saturday and the default covers Sunday.
                        default:
                            dayInWeek = "SUNDAY";
                            break;
                    }

                    // The labels show the committed values. The hour label gets an "H" suffix that
                    // the stored hours text does not have.
                    day_in_week_textView.setText(dayInWeek);
                    hour_textView.setText(hour + ":" + minutes + "H");
                    date_textView.setText(day + "." + month + ".20" + year);

                    mDialog.dismiss();
                }catch (Exception e){
                    // Reached when a field fails to parse. The exception came before calendar.set,
                    // so calendar still holds the current time, and the fallback below is one week
                    // from now at 23:59.
                    Toast.makeText(getBaseContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

                    // The fallback overwrites the raw values assigned above, but the three labels
                    // are not updated in this path.
                    calendar.add(Calendar.DAY_OF_MONTH, 7);

                    day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    year = String.valueOf(calendar.get(Calendar.YEAR) - 2000);
                    hour = "23";
                    minutes = "59";

                    mDialog.dismiss();
                }

            }
        });
        //-------------------------------------------------------------------------------------------------------------------------------------------

        TextView canceltbtn = mDialog.findViewById(R.id.date_time_picker_close);

        // Closes the dialog without committing. The tmp values and flags changed while typing keep
        // their new values.
        canceltbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }
//--------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------ON ACTIVITY RESULT--------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three kinds of result by request code. A cancelled picker or a cancelled worker
        // screen returns without RESULT_OK and changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        // The returned lists replace the current ones, and the adapter is told to redraw from the
        // new workers_list.
        if(requestCode == ADDWORKERs && resultCode == RESULT_OK){
            Bundle extras = data.getExtras();

            workers_list = extras.getParcelableArrayList("workers_list");
            idLjudi = extras.getStringArrayList("workers_listID");

            // Needed because the adapter keeps no copy of its own. Without this call the strip
            // would keep showing the old workers.
            workers_image_recycler_view.getAdapter().notifyDataSetChanged();

            // Added to, not replacing, the ids removed on earlier returns, so removals from
            // several visits all reach the result.
            ArrayList<String> removedWorkers = extras.getStringArrayList("removed_peoples");

            for(String item: removedWorkers){
                removedPeoples.add(item);
            }
            // Anyone added back is among the task's workers again, not removed.
            removedPeoples.removeAll(idLjudi);

            String workerNames = "";

            // A null list clears the names label instead of building a string.
            if(workers_list != null) {
                for (Users item : workers_list) {
                    workerNames = workerNames + item.getName() + ", ";
                }

                workers_namesTextView.setText(workerNames);
            }else{
                workers_namesTextView.setText("");
            }
        }

        // The picked image is shown at once, the progress bar starts, and the upload begins. The
        // button switches to delete mode straight away, but linkImage1 is only set when the
        // upload's URL arrives.
        if(requestCode == GALLERY_PICK1 && resultCode == RESULT_OK){
            Uri imageUri = data.getData();

            try {
                // The preview loads from the local URI, so it appears without waiting for the
                // upload.
                Glide.with(getBaseContext()).load(imageUri).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_24dp)).into(picture1);
            } catch (Exception e) {

            }

            progressbar1.setVisibility(View.VISIBLE);

            // Runs asynchronously. Until its callback finishes, linkImage1 still holds its old
            // value, and a save in that window stores that value.
            uploadSliku(data, GALLERY_PICK1);

            //---------------------------------------------------------------DRAWABLE--------------------------------------
            imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165368");
            // Same null-then-URI reload as in the click handlers, switching the icon to remove
            // state.
            add_image1.setImageURI(null);
            add_image1.setImageURI(imageUri);

            Drawable bCgBtn = getDrawable(R.drawable.crveni_krug);
            add_image1.setBackground(bCgBtn);
            //-----------------------------------------------------------------
        }

        // Same flow for the second slot, filling picture2, progressbar2 and linkImage2.
        if(requestCode == GALLERY_PICK2 && resultCode == RESULT_OK){
            Uri imageUri = data.getData();

            try {
                Glide.with(getBaseContext()).load(imageUri).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_24dp)).into(picture2);
            } catch (Exception e) {

            }

            progressbar2.setVisibility(View.VISIBLE);

            uploadSliku(data, GALLERY_PICK2);

            //---------------------------------------------------------------DRAWABLE--------------------------------------
            imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165368");
            add_image2.setImageURI(null);
            add_image2.setImageURI(imageUri);

            Drawable bCgBtn = getDrawable(R.drawable.crveni_krug);
            add_image2.setBackground(bCgBtn);
            //-----------------------------------------------------------------
        }

        // Same flow for the third slot, filling picture3, progressbar3 and linkImage3.
        if(requestCode == GALLERY_PICK3 && resultCode == RESULT_OK){
            Uri imageUri = data.getData();

            try {
                Glide.with(getBaseContext()).load(imageUri).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_24dp)).into(picture3);
            } catch (Exception e) {

            }

            progressbar3.setVisibility(View.VISIBLE);

            uploadSliku(data, GALLERY_PICK3);

            //---------------------------------------------------------------DRAWABLE--------------------------------------
            imageUri = Uri.parse("android.resource://com.brivovel.adnan.humanresource/2131165368");
            add_image3.setImageURI(null);
            add_image3.setImageURI(imageUri);

            Drawable bCgBtn = getDrawable(R.drawable.crveni_krug);
            add_image3.setBackground(bCgBtn);
            //-----------------------------------------------------------------
        }

    }
    /**
     * Scales dp by the system display density and returns whole pixels.
     */
    public int convertDpToPixel(int dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        // densityDpi and DENSITY_DEFAULT are both ints, so the factor is a truncated whole number.
        // At 420 dpi it is 420/160 = 2, and 10 dp returns 20.
        return Math.round(dp * (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
    //---------------------------------------------------------PRIKAZ SLIKA NA RECYCLED VIEW-------------------------------------------
    public class WorkersImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * Inner, not static, so every call reads the activity's current workers_list. Reassigning
         * that list followed by notifyDataSetChanged is enough to refresh.
         */
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                                       .inflate(R.layout.worker_image_item, parent, false);
            return new WorkersImageViewHolder(view);
        }

        /**
         * Binds by position. Each item shows the image string of the worker at the same index in
         * workers_list.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((WorkersImageViewHolder) holder).setImage(workers_list.get(position).getImage());
        }

        @Override
        public int getItemCount() {
            // The item count follows the current list, so it tracks each reassignment.
            return workers_list.size();
        }
    }

    /**
     * Static and self-contained. It only keeps the inflated row and its ImageView.
     */
    public static class WorkersImageViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView worker_image;

        /**
         * Looks up the ImageView once per inflated row, so binding does no view lookup.
         */
        public WorkersImageViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            worker_image = mView.findViewById(R.id.worker_image);
        }
        public void  setImage(String sliku_profila_url){
            // "default" marks a worker without a profile picture. Such an item shows the person
            // icon.
            if(sliku_profila_url.equals("default"))
                worker_image.setImageResource(R.drawable.ic_person_black_24dp);
            else {
                // Any other value is loaded as a URL, with the person icon as placeholder.
                // Exceptions are swallowed, so a bad value leaves the placeholder showing.
                try {
                    Glide.with(mView.getContext()).load(sliku_profila_url).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(worker_image);
                }catch (Exception e){

                }
            }
        }
    }
    //--------------------------------------------------------UPLOAD SLIKA NA DATABASE--------------------------------------------------
    private void uploadSliku(Intent data, int brojSlike){

        // brojSlike is one of the GALLERY_PICK codes. It picks the file name here and the field to
        // fill in the callback below.
        Uri imageUri = data.getData();

        // One fixed name per task and slot, so uploading again to a slot overwrites the earlier
        // file.
        final StorageReference filepath = mImageStorage.child("project_images/" + taskID + "_" + String.valueOf(brojSlike) + ".jpg");

        try {
            // Decodes the whole picked image into memory. An IOException here skips the upload and
            // lands in the catch below.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Re-encodes the image as JPEG at quality 25 on the 0–100 scale, which keeps the
            // upload small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);

            byte[] fileInBytes = baos.toByteArray();

            // Two async steps: upload the bytes, then ask for the download URL. There are no
            // failure listeners, so on failure the progress bar stays visible and the slot's link
            // is not set.
            filepath.putBytes(fileInBytes).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Only a fetched download URL is stored in linkImage1..3, and that stored URL
                    // is what doEdit and Glide load later.
                    filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String imageLink = uri.toString();

                            // The slot code picks which link and progress bar to update. A code
                            // other than the three constants updates nothing.
                            switch (brojSlike) {
                                case GALLERY_PICK1:
                                    linkImage1 = imageLink;
                                    progressbar1.setVisibility(View.GONE);
                                    break;
                                case GALLERY_PICK2:
                                    linkImage2 = imageLink;
                                    progressbar2.setVisibility(View.GONE);
                                    break;
                                case GALLERY_PICK3:
                                    linkImage3 = imageLink;
                                    progressbar3.setVisibility(View.GONE);
                                    break;
                            }

                        }
                    });
                }
            });
        } catch (IOException e) {
            // Reports a failure to read the picked image. The preview and the button's remove
            // state set in onActivityResult stay as they are.
            Toast.makeText(getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
