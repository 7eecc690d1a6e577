/*
 * Creates or edits a project made of tasks, stored in the Firebase Realtime Database with task
 * pictures in Firebase Storage. onCreate reserves a new project key; when the launching intent
 * carries extras, doEdit switches to an existing project and loads its tasks, worker IDs, worker
 * profiles, colour and group chat ID into the activity's maps. Tasks are added or edited in
 * CreateTaskActivity, and onActivityResult merges each returned task, its workers and the people
 * taken off it into those maps. The task list adapter renders the maps in listaTaskova order. A
 * left swipe deletes one task after a confirm dialog and an undo window, and the save button turns
 * the maps into a series of multi-path updates, sends to-do notifications and leaves the screen.
 */
package com.brivovel.adnan.humanresource.CreateProjectActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.brivovel.adnan.humanresource.CreateTaskActivity.CreateTaskActivity;
import com.brivovel.adnan.humanresource.CreateTaskActivity.ProjectTask;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperCreateProject;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateProjectActivity extends AppCompatActivity implements RecyclerIteamTouchHelperListener {

    /**
     * Eleven shades indexed 0 to 10 by updateTaskDoneColor. Index 0 is used when a task's
     * TASK-FINISH node has no children, and index 10 when it has at least as many children as the
     * task has workers, so the length must stay eleven to match the cap there.
     */
    private static final String[] nizBoja = {"#E16070", "#E1607A", "#E1608C", "#E160A1", "#E1609C", "#E160B6", "#E160E1", "#BF60E1", "#AE60E1", "#9C60E1", "#9677DF"};
    /**
     * Palette index 0 to 3 of the selected project colour. Save writes it to
     * PROJECT-NAME/<projectID>/color and doEdit restores it; switchColor also uses it to know
     * which check mark to hide.
     */
    private int current_color = 0;
    /**
     * Group chat ID of the whole project, read from PROJECT-NAME in edit mode and empty for a new
     * project. While it is empty, save skips the per-person CHAT_LEFT clear and the UserGroups
     * write for it.
     */
    private String projectGroupChatID = "";
    /**
     * Request codes for CreateTaskActivity. onActivityResult tells a new task from an edited one
     * by them, because only an added task is appended to listaTaskova.
     */
    private static final int ADDTASK = 3;
    private static final int EDITTASK = 4;
    /**
     * Codes placed in task image file names: picture n of a task is stored as
     * project_images/<taskID>_<code>.jpg, so the swipe deletion rebuilds, for example,
     * "<taskID>_11.jpg" for the first picture.
     */
    private static final int GALLERY_PICK1 = 11;
    private static final int GALLERY_PICK2 = 22;
    private static final int GALLERY_PICK3 = 33;
    /**
     * Worker IDs from the latest CreateTaskActivity result. The same list object is stored in
     * mapaIdLjudi for that task, so it is reassigned on each result rather than cleared, which
     * leaves the stored list intact.
     */
    private ArrayList<String> idLjudi = new ArrayList<>();
    /**
     * Task ID to that task's worker IDs. This is the list save writes to TASK-WORKERS,
     * TASK-PENDING and the task's UserGroups array.
     */
    private Map<String, ArrayList<String>> mapaIdLjudi = new HashMap<>();
    /**
     * Task ID to the ProjectTask model whose fields save writes under
     * PROJECT/<projectID>/<taskID>.
     */
    private Map<String, ProjectTask> mapaTaskova = new HashMap<>();
    /**
     * Task ID to the worker profiles shown in each row. In edit mode, its size reaching the size
     * of listaTaskova signals that every task's worker list has been read.
     */
    private Map<String, ArrayList<Users>> mapaLjudiZaTask = new HashMap<>();
    /**
     * Person ID to the IDs of the tasks that person is on. An entry ending in ":brisanje" marks a
     * task the person was taken off: save skips it when writing PROJECT-WORKERS and deletes it
     * instead, and a person whose list becomes empty loses the project's TO-DO entry.
     */
    private Map<String, ArrayList<String>> mapaIdOsobeListaTaskova = new HashMap<>();
    /**
     * Group chat ID to the array index at which save writes the current user into
     * UserGroups/<chatID>. It is filled only for tasks whose workers don't include the current
     * user, and the index equals the worker count: with three workers the user lands at index 3,
     * right after them.
     */
    private Map<String, Integer> includeMeInChatID_POSITION = new HashMap<>();
    /**
     * Task IDs in display order. Adapter positions are indexes into this list, and every
     * task-keyed map uses its entries as keys.
     */
    private ArrayList<String> listaTaskova = new ArrayList<>();
    /**
     * People taken off a task, as returned by the latest CreateTaskActivity result; save reads it
     * to delete their marked entries.
     */
    private ArrayList<String> removedPeoples = new ArrayList<>();
    private Toolbar toolbar;
    private CardView add_task_card;
    /**
     * mReference is the database root and the others are children of it. mProjectReference points
     * at PROJECT/<projectID> and is repointed by doEdit.
     */
    private DatabaseReference mReference, mUsers, mTaskWorkersFirebaseTable, mProjectFirebaseTable, mProjectReference;
    private TextView app_bar_dekoracija_title;
    private ImageView color_blue, color_green, color_red, color_purple, check_blue, check_green, check_red, check_purple;
    /**
     * projectID is a fresh push key for a new project, or the key passed in for an edit.
     * currentUserID is the signed-in user's UID.
     */
    private String projectID, currentUserID;
    private EditText project_name;
    private RecyclerView task_list_recyclerview;
    /**
     * ID of the task currently open in CreateTaskActivity. It is set before each launch and reset
     * to an empty string once the result is merged, and onActivityResult files the returned task
     * under it.
     */
    private String taskID;
    /**
     * The snackbar's UNDO action clears this flag and each swipe sets it again. The snackbar's
     * dismiss callback deletes the task only while it is true.
     */
    private boolean obrisi = true;
    /**
     * Reads listaTaskova and the maps directly, so code that changes them must notify this adapter
     * afterwards.
     */
    private RecyclerViewTaskAdapter recyclerViewTaskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Lets the layout extend past the screen edges and makes the navigation bar translucent,
        // so content can draw behind the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_create_project);

        toolbar = findViewById(R.id.toolbar);
        app_bar_dekoracija_title = findViewById(R.id.app_bar_dekoracija_title);
        app_bar_dekoracija_title.setText("CREATE PROJECT");
        setSupportActionBar(toolbar);

        mReference = FirebaseDatabase.getInstance().getReference();
        // push().getKey() only generates a unique key on the device and writes nothing, so nothing
        // exists at PROJECT/<projectID> until save runs.
        projectID = mReference.child("PROJECT").push().getKey();
        mProjectReference = mReference.child("PROJECT").child(projectID);
        mProjectFirebaseTable = mReference.child("PROJECT");
        mTaskWorkersFirebaseTable = mReference.child("TASK-WORKERS");
        mUsers = mReference.child("Users");

        // A signed-in user is required here. The UID is used as project creator, request owner and
        // notification sender.
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

        project_name = findViewById(R.id.project_name);

        // add task
        add_task_card = findViewById(R.id.add_task_card);
        add_task_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reserves a child key under the project for the new task without writing to it.
                // The same key becomes the task's ID in every table save writes.
                DatabaseReference newPost = mProjectReference.push();
                taskID = newPost.getKey();
                Intent create_task_intent = new Intent(CreateProjectActivity.this, CreateTaskActivity.class);
                create_task_intent.putExtra("taskID", taskID);
                // The result comes back through onActivityResult with ADDTASK, which stores the
                // task under taskID.
                startActivityForResult(create_task_intent, ADDTASK);
            }
        });

        task_list_recyclerview = findViewById(R.id.task_list_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        task_list_recyclerview.setHasFixedSize(true);
        task_list_recyclerview.setLayoutManager(linearLayoutManager);
        recyclerViewTaskAdapter = new RecyclerViewTaskAdapter();
        task_list_recyclerview.setAdapter(recyclerViewTaskAdapter);
        task_list_recyclerview.setNestedScrollingEnabled(false);

        // The callback receives drag directions 0, swipe direction LEFT and this activity, which
        // implements onSwiped for it.
        ItemTouchHelper.SimpleCallback simpleCallback = new RecyclerIteamTouchHelperCreateProject(0, ItemTouchHelper.LEFT, CreateProjectActivity.this);
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(task_list_recyclerview);

        //paleta boja
        check_blue = findViewById(R.id.check_blue);
        check_green = findViewById(R.id.check_green);
        check_red = findViewById(R.id.check_red);
        check_purple = findViewById(R.id.check_purple);
        color_blue = findViewById(R.id.color_blue);
        color_green = findViewById(R.id.color_green);
        color_red = findViewById(R.id.color_red);
        color_purple = findViewById(R.id.color_purple);
        // Each palette view selects its index, and switchColor moves the check mark to it.
        color_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchColor(0);
            }
        });
        color_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchColor(1);
            }
        });
        color_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchColor(2);
            }
        });
        color_purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchColor(3);
            }
        });

        // Saving issues all database writes and then leaves the screen through onBackPressed.
        ImageView save_project = findViewById(R.id.save_project);
        save_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProjectInDatabase();
            }
        });

        getLifecycle().addObserver(new Observer());

        // Any extras at all put the screen into edit mode, and doEdit then needs "projectID" and
        // "imeProjekta" among them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            doEdit(extras);
        }
    }

    /**
     * Hides the check mark of current_color, then shows the one for color and stores it. A value
     * outside 0 to 3 falls back to index 0. For example, going from 2 to 1 hides check_red and
     * shows check_green.
     */
    private void switchColor(int color) {

        switch (current_color) {
            case 0:
                check_blue.setVisibility(View.INVISIBLE);
                break;

            case 1:
                check_green.setVisibility(View.INVISIBLE);
                break;
            case 2:
                check_red.setVisibility(View.INVISIBLE);
                break;
            case 3:
                check_purple.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        switch (color) {
            case 0:
                check_blue.setVisibility(View.VISIBLE);
                current_color = 0;
                break;

            case 1:
                check_green.setVisibility(View.VISIBLE);
                current_color = 1;
                break;
            case 2:
                check_red.setVisibility(View.VISIBLE);
                current_color = 2;
                break;
            case 3:
                check_purple.setVisibility(View.VISIBLE);
                current_color = 3;
                break;
            default:
                check_blue.setVisibility(View.VISIBLE);
                current_color = 0;
                break;
        }
    }

    /**
     * Loads an existing project with three nested rounds of single reads: the task nodes under
     * PROJECT/<projectID>, then TASK-WORKERS/<taskID> for each task, then Users/<personID> for
     * each worker. The project's colour and chat ID are read in parallel. All results land in the
     * shared maps, and the list is refreshed once every task's worker list has been read.
     */
    private void doEdit(Bundle extras) {
        String bundle_edit_project_name = extras.getString("imeProjekta");
        // From here on, projectID and mProjectReference name the existing project, so save and
        // task deletion write to it instead of to the key made in onCreate.
        projectID = extras.getString("projectID");

        // postavi ime projekta
        project_name.setText(bundle_edit_project_name);

        // dohvati projekat
        mProjectReference = mReference.child("PROJECT").child(projectID);
        // Ordering by date_in_mls makes the children arrive by ascending value of that field, so
        // listaTaskova and the rows follow that order.
        mProjectFirebaseTable.child(projectID).orderByChild("date_in_mls").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for(DataSnapshot data: dataSnapshot.getChildren()) {
                    final String mTaskID = data.getKey();
                    ProjectTask task = data.getValue(ProjectTask.class);
                    mapaTaskova.put(mTaskID, task);
                    listaTaskova.add(mTaskID);

                    // dohvati ljude za svaki task
                    mTaskWorkersFirebaseTable.child(mTaskID).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // Fresh empty lists replace any earlier ones for the task. Putting a
                            // list into mapaLjudiZaTask here, before any profile arrives, is what
                            // counts the task as read.
                            mapaLjudiZaTask.put(mTaskID, new ArrayList<Users>());
                            mapaIdLjudi.put(mTaskID, new ArrayList<String>());

                            for(DataSnapshot id_person: snapshot.getChildren()) {
                                // Save writes each worker list as an array, which the database
                                // keeps as children "0", "1", and so on, so each child value here
                                // is one person ID, read in array order.
                                String id_osobe = id_person.getValue().toString();
                                if(id_osobe == null)
                                    return;

                                ArrayList<String> lista_id_ljudi = mapaIdLjudi.get(mTaskID);
                                if(lista_id_ljudi == null)
                                    lista_id_ljudi = new ArrayList<>();
                                lista_id_ljudi.add(id_osobe);
                                mapaIdLjudi.put(mTaskID, lista_id_ljudi);

                                // Builds the reverse index from person to tasks, which save and
                                // task deletion rely on.
                                ArrayList<String> lista_taskova_osobe = mapaIdOsobeListaTaskova.get(id_osobe);
                                if(lista_taskova_osobe == null)
                                    lista_taskova_osobe = new ArrayList<>();
                                lista_taskova_osobe.add(mTaskID);
                                mapaIdOsobeListaTaskova.put(id_osobe, lista_taskova_osobe);

                                // Each profile is a separate read, and these reads may finish in
                                // any order.
                                mUsers.child(id_osobe).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        Users korisnik_user_to_add = snapshot.getValue(Users.class);
                                        ArrayList<Users> lista_ljudi = mapaLjudiZaTask.get(mTaskID);
                                        if(lista_ljudi == null)
                                            lista_ljudi = new ArrayList<>();
                                        lista_ljudi.add(korisnik_user_to_add);
                                        mapaLjudiZaTask.put(mTaskID, lista_ljudi);
                                        // The ID moves to the same index as its profile, which
                                        // may arrive in another order than the IDs were read.
                                        mapaIdLjudi.get(mTaskID).remove(id_osobe);
                                        mapaIdLjudi.get(mTaskID).add(lista_ljudi.size() - 1, id_osobe);
                                        // Once all tasks have their lists, every arriving profile
                                        // refreshes the whole list again, so rows fill in as
                                        // profiles come.
                                        if(mapaLjudiZaTask.size() == listaTaskova.size())
                                            task_list_recyclerview.getAdapter().notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });
                            }
                            // A task with no workers loads no user, so the list is refreshed here too.
                            if(mapaLjudiZaTask.size() == listaTaskova.size())
                                task_list_recyclerview.getAdapter().notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // dohvati boju i ime projekta
        mReference.child("PROJECT-NAME").child(projectID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String string_current_color = snapshot.child("color").getValue().toString();
                // The colour is stored as its palette index 0–3, the same value
                // saveProjectInDatabase writes.
                // switchColor records it in current_color after hiding the layout's default mark.
                switchColor(Integer.valueOf(string_current_color));
                // Keeping the project's chat ID lets save clear CHAT_LEFT entries and rewrite
                // UserGroups for it.
                projectGroupChatID = snapshot.child("group_chat_id").getValue().toString();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Tints a row's vote image by how many children TASK-FINISH/<projectID>/<taskID> has relative
     * to the task's worker count. For example, 3 children and 4 workers give 3/4*10 = 7.5, cast to
     * index 7, while 6 children and 4 workers give 15, capped to 10. With no workers, 0 children
     * give NaN, which casts to index 0, and any children give infinity, capped to 10.
     */
    private void updateTaskDoneColor(String mTaskID, ImageView vote_color_img) {
        mReference.child("TASK-FINISH").child(projectID).child(mTaskID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                int voteNum = (int) snapshot.getChildrenCount();
                ArrayList<String> workers_list = mapaIdLjudi.get(mTaskID);
                int idNum = (workers_list != null) ? workers_list.size() : 0;
                double colorIndex = (voteNum / (double) idNum);
                colorIndex *= 10;
                if (colorIndex > 10)
                    colorIndex = 10;
                // The cast truncates toward zero, so the index runs from 0 to 10, the full range
                // of nizBoja.
                int color = Color.parseColor(nizBoja[(int) colorIndex]);
                vote_color_img.setColorFilter(color);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Turns the in-memory project into database writes, then leaves the screen. Each group of
     * paths is collected in its own map and sent with a separate updateChildren call; a null value
     * deletes that path, and the server fills in ServerValue.TIMESTAMP. The calls are asynchronous
     * and independent, so one may fail while others succeed, and each failure only shows a toast.
     */
    private void saveProjectInDatabase() {
        Map<String, Object> map_tasks_update = new HashMap<>();
        Map<String, Object> map_to_do_update = new HashMap<>();
        Map<String, Object> map_task_workers_update = new HashMap<>();
        Map<String, Object> map_project_workers_update = new HashMap<>();
        Map<String, Object> map_project_creator_update = new HashMap<>();
        Map<String, Object> map_request_update = new HashMap<>();
        Map<String, Object> map_project_name_update = new HashMap<>();
        Map<String, Object> map_task_pending_update = new HashMap<>();
        Map<String, Object> map_user_group_update = new HashMap<>();
        Map<String, Object> map_chat_left_update = new HashMap<>();

        // One pass per task in listaTaskova. Every task ID there needs an entry in mapaTaskova and
        // in mapaIdLjudi.
        for(int i = 0; i < listaTaskova.size(); i++) {
            String mTaskID = listaTaskova.get(i);
            ProjectTask projectTask = mapaTaskova.get(mTaskID);
            Map<String, Object> map_task_update = new HashMap<>();
            // The task's fields are copied one by one into a map, which updateChildren below
            // stores under PROJECT/<projectID>/<taskID>.
            map_task_update.put("title", projectTask.getTitle());
            map_task_update.put("aboutTask", projectTask.getAboutTask());
            map_task_update.put("dayInWeek", projectTask.getDayInWeek());
            map_task_update.put("hours", projectTask.getHours());
            map_task_update.put("date", projectTask.getDate());
            map_task_update.put("linkPicture1", projectTask.getLinkPicture1());
            map_task_update.put("linkPicture2", projectTask.getLinkPicture2());
            map_task_update.put("linkPicture3", projectTask.getLinkPicture3());
            map_task_update.put("date_in_mls", projectTask.getDate_in_mls());
            map_task_update.put("group_chat_id", projectTask.getGroup_chat_id());

            map_tasks_update.put(mTaskID, map_task_update);
            ArrayList<String> lista_id_ljudi_za_task = mapaIdLjudi.get(mTaskID);

            // Each worker of the task gets the project in TO-DO with a server time. A person on
            // several tasks has the same key put again, which just overwrites it.
            for(String idOsobe: lista_id_ljudi_za_task) {
                Map<String, Object> map_to_do_update_2 = new HashMap<>();
                map_to_do_update_2.put("time_arrival", ServerValue.TIMESTAMP);
                map_to_do_update.put("TO-DO/" + idOsobe + "/" + projectID, map_to_do_update_2);
                ArrayList<String> svi_taskovi_za_osobu = mapaIdOsobeListaTaskova.get(idOsobe);
                // Goes through all of the worker's tasks, not only the current one, so a person on
                // several tasks has their PROJECT-WORKERS entries put again on each pass, under
                // the same keys.
                for(String nazivTaskaZaJob: svi_taskovi_za_osobu) {
                    if(nazivTaskaZaJob == null)
                        continue;
                    String[] surovi_naziv_taska = nazivTaskaZaJob.split(":");
                    // A name with no ":" splits to one element and counts as a live task; only a
                    // name whose second part is "brisanje" is skipped. For example, "abc" is
                    // written and "abc:brisanje" is not.
                    if(surovi_naziv_taska.length <= 1 || !surovi_naziv_taska[1].equals("brisanje")) {
                        map_project_workers_update.put("PROJECT-WORKERS/" + projectID+ "/" + idOsobe + "/" + nazivTaskaZaJob + "/time_arrival", ServerValue.TIMESTAMP);
                        ProjectTask task = mapaTaskova.get(nazivTaskaZaJob);
                        // The chat ID must be non-null here, and an empty ID means the task has no
                        // chat. The null values clear any CHAT_LEFT and TASK_LEFT entries for this
                        // person on live tasks.
                        if(!task.getGroup_chat_id().equals(""))
                            map_chat_left_update.put("CHAT_LEFT/" + task.getGroup_chat_id() + "/" + idOsobe, null);
                        map_chat_left_update.put("TASK_LEFT/" +  projectID + "/" + nazivTaskaZaJob + "/" + idOsobe, null);
                    }
                }
                // The project chat's CHAT_LEFT entry for the person is cleared the same way when
                // the project has a chat.
                if (!projectGroupChatID.equals(""))
                    map_chat_left_update.put("CHAT_LEFT/" + projectGroupChatID + "/" + idOsobe, null);
            }

            // obrisi one koje smo obrisali iz baze podataka
            for(String iduser: removedPeoples) {
                ArrayList<String> lista_taskova_za_id_ljudi = mapaIdOsobeListaTaskova.get(iduser);
                // A person taken off who never had a task in the project has nothing to clear.
                if(lista_taskova_za_id_ljudi == null)
                    continue;
                // Each marked entry has its PROJECT-WORKERS node and TASK-FINISH time deleted,
                // plus the Chat and Messages entries when the task has a chat. The entry is then
                // dropped from the person's list.
                for(int i1 = 0; i1 < lista_taskova_za_id_ljudi.size(); i1++) {
                    // indexNaziv[0] is the plain task ID, used as the key into mapaTaskova and in
                    // the database paths.
                    String[] indexNaziv = lista_taskova_za_id_ljudi.get(i1).split(":");
                    if (indexNaziv.length > 1 && indexNaziv[1].equals("brisanje")) {
                        map_project_workers_update.put("PROJECT-WORKERS/" + projectID + "/" + iduser + "/" + indexNaziv[0], null);
                        lista_taskova_za_id_ljudi.remove(i1);
                        mapaIdOsobeListaTaskova.put(iduser, lista_taskova_za_id_ljudi);
                        // When that removal empties the person's list, the project leaves their
                        // TO-DO.
                        if(lista_taskova_za_id_ljudi.size() == 0)
                            map_to_do_update.put("TO-DO/" + iduser + "/" + projectID, null);
                        // brisi iz chata
                        ProjectTask task = mapaTaskova.get(indexNaziv[0]);
                        if(!task.getGroup_chat_id().equals("")) {
                            map_project_workers_update.put("Chat/" + iduser + "/" + task.getGroup_chat_id(), null);
                            map_project_workers_update.put("Messages/" + iduser + "/" + task.getGroup_chat_id(), null);
                        }
                        map_project_workers_update.put("TASK-FINISH/" + projectID + "/" + indexNaziv[0] + "/" + iduser + "/time", null);
                    }
                }
            }
            // The worker ID list is stored whole, replacing the task's previous workers in
            // TASK-WORKERS, which doEdit reads back, and in TASK-PENDING.
            map_task_workers_update.put("TASK-WORKERS/" + mTaskID + "/", lista_id_ljudi_za_task);
            map_task_pending_update.put("TASK-PENDING/" + projectID + "/" + mTaskID + "/", lista_id_ljudi_za_task);
            // A task with a chat also gets its UserGroups member array set to the worker list.
            // When the current user isn't among the workers, their index is noted so a later write
            // appends them; workers [a, b] give index 2.
            if(projectTask.getGroup_chat_id() != null && !projectTask.getGroup_chat_id().equals("")) {
                map_user_group_update.put("UserGroups/" + projectTask.getGroup_chat_id() + "/", lista_id_ljudi_za_task);
                if(!lista_id_ljudi_za_task.contains(currentUserID))
                    includeMeInChatID_POSITION.put(projectTask.getGroup_chat_id(), lista_id_ljudi_za_task.size());
            }
        }
        // One timestamp map is shared by the PROJECT-CREATOR and REQUEST entries for the current
        // user.
        Map<String, Object> map_project_creation_update = new HashMap<>();
        map_project_creation_update.put("time_project_creation", ServerValue.TIMESTAMP);
        map_project_creator_update.put("PROJECT-CREATOR/" + projectID + "/" + currentUserID + "/", map_project_creation_update);
        map_request_update.put("REQUEST/" + currentUserID + "/" + projectID + "/", map_project_creation_update);
        Map<String, Object> project_name_map = new HashMap<>();
        // PROJECT-NAME holds the typed name, the palette index and the project chat ID; doEdit
        // reads back the last two.
        project_name_map.put("project_name", project_name.getText().toString());
        project_name_map.put("color", current_color);
        project_name_map.put("group_chat_id", projectGroupChatID);
        map_project_name_update.put("PROJECT-NAME/" + projectID + "/", project_name_map);


        // mProjectReference is PROJECT/<projectID>, so the task keys in map_tasks_update become
        // its direct children. updateChildren sets only the listed children and leaves other tasks
        // under the project in place.
        mProjectReference.updateChildren(map_tasks_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The other maps hold full paths from the root, so they go through mReference.
        mReference.updateChildren(map_to_do_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        mReference.updateChildren(map_task_workers_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        mReference.updateChildren(map_project_workers_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        mReference.updateChildren(map_project_creator_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        mReference.updateChildren(map_request_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        mReference.updateChildren(map_project_name_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        mReference.updateChildren(map_task_pending_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Issued before the index writes below, which place the current user into the same arrays
        // this call replaces.
        mReference.updateChildren(map_user_group_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // stavi mi na ispravnu poziciju u userGroups
        Map<String, Object> map_user_group_update_all = new HashMap<>();
        // The project chat's member array becomes every person ID that is a key in
        // mapaIdOsobeListaTaskova. Without a project chat the map stays empty.
        if (!projectGroupChatID.equals("")) {
            ArrayList<String> all_workers_in_this_write = new ArrayList<>(mapaIdOsobeListaTaskova.keySet());
            map_user_group_update_all.put("UserGroups/" + projectGroupChatID + "/", all_workers_in_this_write);
        }
        mReference.updateChildren(map_user_group_update_all, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Writes the current user at index <worker count> of each noted chat's member array, right
        // after the workers written above.
        for(String chatID: includeMeInChatID_POSITION.keySet()) {
            mReference.child("UserGroups").child(chatID).child(String.valueOf(includeMeInChatID_POSITION.get(chatID))).setValue(currentUserID);
        }
        // obrisi one koje sam ternutno ukljucio u taskove
        mReference.updateChildren(map_chat_left_update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // posalji notifikaciju
        Map<String, Object> map_notify_update = new HashMap<>();
        // One push key is made per person under Notifications_to_do. The same from/type map object
        // is shared by every entry, and its two values are the same for each person.
        Map<String, Object> map_notify_update_worker = new HashMap<>();
        for(String iduser: mapaIdOsobeListaTaskova.keySet()) {
            String keyRef = mReference.child("Notifications_to_do").child(iduser).push().getKey();
            map_notify_update.put("from", currentUserID);
            map_notify_update.put("type", "to_do");
            map_notify_update_worker.put("Notifications_to_do/" + iduser+"/" + keyRef, map_notify_update);
        }
        // With no known workers, the notification write is skipped.
        if(map_notify_update_worker.size() != 0) {
            mReference.updateChildren(map_notify_update_worker, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if(databaseError != null) {
                        Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // Leaves the screen right after issuing the writes, without waiting for them to complete.
        onBackPressed();
    }


    /**
     * Merges a task returned by CreateTaskActivity; data must carry "ProjectTask", "workers_list",
     * "workers_listID" and "removed_peoples". A result other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ADDTASK appends the task to listaTaskova, while EDITTASK below keeps the task's
        // position.
        if(requestCode == ADDTASK && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            ArrayList<Users> lista_radnika = new ArrayList<>();
            lista_radnika = bundle.getParcelableArrayList("workers_list");
            ProjectTask projectTask = bundle.getParcelable("ProjectTask");
            removedPeoples = bundle.getStringArrayList("removed_peoples");
            idLjudi = bundle.getStringArrayList("workers_listID");

            mapaTaskova.put(taskID, projectTask);
            mapaLjudiZaTask.put(taskID, lista_radnika);
            mapaIdLjudi.put(taskID, idLjudi);
            listaTaskova.add(taskID);

            // dodaj svakom
            for(String iduser: idLjudi) {
                // Adds the new task to each worker's list. The ID is a fresh push key, so no list
                // holds it yet.
                ArrayList<String> lista_taskova_osobe = mapaIdOsobeListaTaskova.get(iduser);
                if(lista_taskova_osobe == null)
                    lista_taskova_osobe = new ArrayList<>();
                lista_taskova_osobe.add(taskID);
                mapaIdOsobeListaTaskova.put(iduser, lista_taskova_osobe);
            }
            // izbrisi
            for(String iduser: removedPeoples) {
                // A person taken off who has no task in the project has nothing to clear.
                ArrayList<String> listaTaskovaZaIduser = mapaIdOsobeListaTaskova.get(iduser);
                if(listaTaskovaZaIduser == null)
                    continue;
                // Marks this task in the lists of people taken off it by appending ":brisanje".
                // For example, "abc" becomes "abc:brisanje", which save then deletes instead of
                // rewriting.
                for(int i = 0; i < listaTaskovaZaIduser.size(); i++) {
                    String nazivTaska = listaTaskovaZaIduser.get(i);
                    if(nazivTaska.equals(taskID)) {
                        String newTaskNaziv = listaTaskovaZaIduser.get(i) + ":brisanje";
                        listaTaskovaZaIduser.set(i, newTaskNaziv);
                        mapaIdOsobeListaTaskova.put(iduser, listaTaskovaZaIduser);
                    }
                }
            }
            // Reset after merging; the next launch sets it again.
            taskID = "";
            task_list_recyclerview.getAdapter().notifyDataSetChanged();
        }

        // An edit keeps the task where it is in listaTaskova and replaces its model, profiles and
        // IDs.
        if(requestCode == EDITTASK && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            ArrayList<Users> lista_radnika = new ArrayList<>();
            lista_radnika = bundle.getParcelableArrayList("workers_list");
            ProjectTask projectTask = bundle.getParcelable("ProjectTask");
            removedPeoples = bundle.getStringArrayList("removed_peoples");
            idLjudi = bundle.getStringArrayList("workers_listID");

            mapaTaskova.put(taskID, projectTask);
            mapaLjudiZaTask.put(taskID, lista_radnika);
            mapaIdLjudi.put(taskID, idLjudi);

            // dodaj svakom
            for(String iduser: idLjudi) {
                ArrayList<String> lista_taskova_osobe = mapaIdOsobeListaTaskova.get(iduser);
                if(lista_taskova_osobe == null)
                    lista_taskova_osobe = new ArrayList<>();
                // The task's current workers come back too; each keeps it once.
                if(!lista_taskova_osobe.contains(taskID))
                    lista_taskova_osobe.add(taskID);
                mapaIdOsobeListaTaskova.put(iduser, lista_taskova_osobe);
            }
            // izbrisi
            for(String iduser: removedPeoples) {
                ArrayList<String> listaTaskovaZaIduser = mapaIdOsobeListaTaskova.get(iduser);
                if(listaTaskovaZaIduser == null)
                    continue;
                // Same marking as for an added task. An entry that is already marked no longer
                // equals taskID and stays as it is.
                for(int i = 0; i < listaTaskovaZaIduser.size(); i++) {
                    String nazivTaska = listaTaskovaZaIduser.get(i);
                    if(nazivTaska.equals(taskID)) {
                        String newTaskNaziv = listaTaskovaZaIduser.get(i) + ":brisanje";
                        listaTaskovaZaIduser.set(i, newTaskNaziv);
                        mapaIdOsobeListaTaskova.put(iduser, listaTaskovaZaIduser);
                    }
                }
            }
            taskID = "";
            task_list_recyclerview.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Runs when a row is swiped left. The row is redrawn at once, and the task is deleted only
     * after the user confirms in the dialog and then lets the snackbar close without pressing
     * UNDO. position is the row index at swipe time and is used for every later step.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // Reset on every swipe, so an earlier UNDO doesn't block this deletion.
        obrisi = true;
        final Dialog mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.custom_pop_up_confirm);
        TextView tekst_upozorenja = mDialog.findViewById(R.id.tekst_upozorenja);
        tekst_upozorenja.setText("You wanna delete task ?");
        TextView pop_up_cancle_btn = mDialog.findViewById(R.id.pop_up_cancle_btn);
        pop_up_cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Rebinding the row brings the swiped view back into place.
                task_list_recyclerview.getAdapter().notifyItemChanged(position);
            }
        });
        TextView pop_up_continue_btn = mDialog.findViewById(R.id.pop_up_continue_btn);
        pop_up_continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The row is redrawn even on confirm; it leaves the list only when the snackbar is
                // dismissed.
                task_list_recyclerview.getAdapter().notifyItemChanged(position);
                // snackbar za undo
                Snackbar snackbar = Snackbar.make(task_list_recyclerview, "task will be deleted.", Snackbar.LENGTH_LONG);
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks the pending deletion. The foreground layer shows at once, the
                        // background layer after 200 ms, and then the row is rebound.
                        obrisi = false;
                        ((TaskViewHolder)viewHolder).foregroundLayer.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // vrati task
                                ((TaskViewHolder)viewHolder).backgroundLayer.setVisibility(View.VISIBLE);
                            }
                        },200);
                        task_list_recyclerview.getAdapter().notifyItemChanged(position);
                    }
                });snackbar.show();

                // brisi ako nije undo
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        // onDismissed runs however the snackbar closes, including after UNDO, so
                        // this flag alone decides.
                        if(obrisi == false)
                            return;
                        // The ID is read before it is removed from listaTaskova, and the model and
                        // worker IDs are fetched while the maps still hold them.
                        String task_id_to_delete = listaTaskova.get(position);
                        // dohvati task za brisanje
                        ProjectTask projectTask = mapaTaskova.get(task_id_to_delete);
                        ArrayList<String> lista_ljudi_za_task = mapaIdLjudi.get(task_id_to_delete);
                        // obrisi iz stavki za refresh
                        listaTaskova.remove(position);
                        // obrisi lisu za svakog ljudi
                        for(String iduser: mapaIdOsobeListaTaskova.keySet()) {
                            // Drops the exact task ID from each person's list. An entry carrying
                            // ":brisanje" doesn't match and stays.
                            ArrayList<String> listaTaskovaZaIduser = mapaIdOsobeListaTaskova.get(iduser);
                            if(listaTaskovaZaIduser.contains(task_id_to_delete)) {
                                listaTaskovaZaIduser.remove(task_id_to_delete);
                                mapaIdOsobeListaTaskova.put(iduser, listaTaskovaZaIduser);
                            }
                        }
                        // Cancels a pending self-insert into this task's chat, so a later save
                        // won't write the current user there.
                        if(includeMeInChatID_POSITION.containsKey(projectTask.getGroup_chat_id()))
                            includeMeInChatID_POSITION.remove(projectTask.getGroup_chat_id());
                        // obrisi iz projekta, TASK-FINISH, za druge radnike iz PROJECT-WORKERS ka i njihovu grupu
                        Map<String, Object> map_update_delete = new HashMap<>();
                        // One multi-path update deletes the task node, its finish and pending
                        // nodes, and with a chat its chat nodes. For each worker it also removes
                        // the PROJECT-WORKERS entry and the chat copies.
                        map_update_delete.put("PROJECT/" + projectID+ "/" + task_id_to_delete, null);
                        if(projectTask.getGroup_chat_id() != null && !projectTask.getGroup_chat_id().equals(""))
                            map_update_delete.put("TASK_CHATS/" + projectTask.getGroup_chat_id(), null);
                        map_update_delete.put("TASK-FINISH/" + projectID+ "/" + task_id_to_delete, null);
                        map_update_delete.put("TASK-PENDING/" + projectID+ "/" + task_id_to_delete, null);
                        for(String id_osobe: lista_ljudi_za_task) {
                            map_update_delete.put("PROJECT-WORKERS/" + projectID+ "/" + id_osobe + "/" + task_id_to_delete, null);
                            // A person left with no task in the project leaves its to-do.
                            if(mapaIdOsobeListaTaskova.get(id_osobe).isEmpty())
                                map_update_delete.put("TO-DO/" + id_osobe + "/" + projectID, null);
                            if(projectTask.getGroup_chat_id() != null && !projectTask.getGroup_chat_id().equals("")) {
                                map_update_delete.put("Chat/" + id_osobe + "/" + projectTask.getGroup_chat_id(), null);
                                map_update_delete.put("Messages/" + id_osobe + "/" + projectTask.getGroup_chat_id(), null);
                                map_update_delete.put("GroupMessage/" + projectTask.getGroup_chat_id(), null);
                                map_update_delete.put("GroupNames/" + projectTask.getGroup_chat_id(), null);
                                map_update_delete.put("GroupAdmins/" + projectTask.getGroup_chat_id(), null);
                            }
                        }
                        mReference.updateChildren(map_update_delete, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    Toast.makeText(getBaseContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // notifyItemRemoved animates the row out. notifyItemRangeChanged rebinds
                        // the rows after it, whose click listeners hold their old positions.
                        task_list_recyclerview.getAdapter().notifyItemRemoved(position);
                        task_list_recyclerview.getAdapter().notifyItemRangeChanged(position, listaTaskova.size());

                        // obrisi sliku iz storage-a
                        StorageReference mStorage = FirebaseStorage.getInstance().getReference();
                        // Each non-empty picture link names a file
                        // project_images/<taskID>_<code>.jpg to delete, with code 11, 22 or 33 for
                        // pictures 1 to 3. Each link must be non-null.
                        if(!projectTask.getLinkPicture1().equals("")) {
                            String slika_naziv = task_id_to_delete + "_" + String.valueOf(GALLERY_PICK1) + ".jpg";
                            mStorage.child("project_images/" + slika_naziv).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(getApplicationContext(), "Deleted from database..", Toast.LENGTH_SHORT).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Toast.makeText(getApplicationContext(), "Error from database..", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if(!projectTask.getLinkPicture2().equals("")) {
                            String slika_naziv = task_id_to_delete + "_" + String.valueOf(GALLERY_PICK2) + ".jpg";
                            mStorage.child("project_images/" + slika_naziv).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(getApplicationContext(), "Deleted from database..", Toast.LENGTH_SHORT).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Toast.makeText(getApplicationContext(), "Error from database..", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if(!projectTask.getLinkPicture3().equals("")) {
                            String slika_naziv = task_id_to_delete + "_" + String.valueOf(GALLERY_PICK3) + ".jpg";
                            mStorage.child("project_images/" + slika_naziv).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(getApplicationContext(), "Deleted from database..", Toast.LENGTH_SHORT).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Toast.makeText(getApplicationContext(), "Error from database..", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        });
        // A transparent window background lets the dialog layout's own shape show.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }


    // Task recyclerView adapter
    public class RecyclerViewTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = CreateProjectActivity.this.getLayoutInflater().inflate(R.layout.task_item, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position) {
            // Binds one task. A click opens it for editing, and title, text, worker avatars and
            // vote colour are filled from the maps; the colour arrives later from an asynchronous
            // read.
            TaskViewHolder viewHolder = (TaskViewHolder) holder;

            viewHolder.wrapper_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent edit_task_intent = new Intent(CreateProjectActivity.this, CreateTaskActivity.class);
                    // taskID is set before launching, so onActivityResult with EDITTASK stores the
                    // edited task under the same key.
                    taskID = listaTaskova.get(position);

                    Bundle nbundle = new Bundle();
                    // Passes the current model, profiles and IDs, so the editor starts from them.
                    nbundle.putParcelable("ProjectTask", mapaTaskova.get(taskID));
                    nbundle.putParcelableArrayList("workers_list", mapaLjudiZaTask.get(taskID));
                    nbundle.putStringArrayList("workers_listID", mapaIdLjudi.get(taskID));

                    edit_task_intent.putExtra("taskID", taskID);
                    edit_task_intent.putExtras(nbundle);
                    startActivityForResult(edit_task_intent, EDITTASK);
                }
            });

            ProjectTask projectTask = mapaTaskova.get(listaTaskova.get(position));
                viewHolder.postaviTitle(projectTask.getTitle());
                viewHolder.postaviAboutTask(projectTask.getAboutTask());
                viewHolder.postaviListuWorkera(mapaLjudiZaTask.get(listaTaskova.get(position)));
                // The vote colour is read from the database again on every bind.
                updateTaskDoneColor(listaTaskova.get(position), viewHolder.vote_color_img);
        }

        @Override
        public int getItemCount() {
            return listaTaskova.size();
        }
    }

    //ViewHolder za task item
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        /**
         * mView is the row root, and every lookup below searches within it. foregroundLayer and
         * backgroundLayer are the two layers the UNDO action makes visible again.
         */
        View mView;
        ImageView edit_task_btn_imageView;
        RecyclerView project_task_workers_recyclerView;
        RelativeLayout wrapper_layout;
        ArrayList<Users> workers;
        ImageView vote_color_img;
        public RelativeLayout foregroundLayer, backgroundLayer;

        public TaskViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            edit_task_btn_imageView = mView.findViewById(R.id.edit_task_btn_imageView);
            wrapper_layout = mView.findViewById(R.id.wrapper_layout);
            workers = new ArrayList<>();
            vote_color_img = mView.findViewById(R.id.vote_color_img);
            foregroundLayer = mView.findViewById(R.id.foreground);
            backgroundLayer = mView.findViewById(R.id.background);
        }

        /**
         * Each bind makes a new horizontal adapter over the given profiles, sharing the list with
         * mapaLjudiZaTask rather than copying it. The list may be null for a task whose profiles
         * haven't arrived, in which case getItemCount reports 0.
         */
        public void postaviListuWorkera(ArrayList<Users> lista) {
            workers = lista;
            project_task_workers_recyclerView = mView.findViewById(R.id.project_task_workers_recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext(), RecyclerView.HORIZONTAL, false);
            project_task_workers_recyclerView.setHasFixedSize(true);
            project_task_workers_recyclerView.setLayoutManager(linearLayoutManager);
            WorkersImageAdapter workersImageAdapter = new WorkersImageAdapter(workers);
            project_task_workers_recyclerView.setAdapter(workersImageAdapter);
        }

        public void postaviTitle(String title) {
            TextView taskTitle = mView.findViewById(R.id.task_title);
            taskTitle.setText(title);
        }

        public void postaviAboutTask(String aboutTask) {
            TextView task_text = mView.findViewById(R.id.task_text);
            task_text.setText(aboutTask);
        }

        // recyclerview with all workers
        public class WorkersImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            public ArrayList<Users> workers_list;

            /**
             * Keeps the caller's list itself, so rows show whatever it holds when bound.
             */
            WorkersImageAdapter(ArrayList<Users> workers_list) {
                this.workers_list = workers_list;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View workers_image_item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.worker_image_item, parent, false);
                return new WorkersImageViewHolder(workers_image_item);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,final int position) {
                final WorkersImageViewHolder holder = (WorkersImageViewHolder) viewHolder;
                // getImage() must be non-null, because setImage compares it with "default".
                holder.setImage(workers_list.get(position).getImage());
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        AlphaAnimation fade_in = new AlphaAnimation(0f, 1f);
                        fade_in.setInterpolator(new DecelerateInterpolator());
                        fade_in.setDuration(1000);
                        holder.mView.setAnimation(fade_in);
                    }
                };
                // A delay of 0 still posts to the main thread's queue, so the animation is set
                // after this bind returns. It fades the avatar in over one second with a
                // decelerating curve.
                handler.postDelayed(r, 0);
            }

            @Override
            public int getItemCount() {
                // A null list counts as empty.
                return workers_list != null ? workers_list.size() : 0;
            }
        }

        // ViewHolder for recyclerview of task workers
        public static class WorkersImageViewHolder extends RecyclerView.ViewHolder {

            View mView;
            ImageView worker_image;

            public WorkersImageViewHolder(@NonNull View itemView){
                super(itemView);
                mView = itemView;
                worker_image = mView.findViewById(R.id.worker_image);
            }

            public void setImage(String image){
                // "default" means no picture, and the view shows the person icon. Load errors are
                // ignored.
                if(image.equals("default")) worker_image.setImageResource(R.drawable.ic_person_black_24dp);
                else {
                    try {
                        // The person icon is shown as a placeholder while the picture loads.
                        Glide.with(mView.getContext()).load(image)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_person_black_24dp)).into(worker_image);
                    } catch (Exception e){

                    }
                }
            }
        }
    }


}
