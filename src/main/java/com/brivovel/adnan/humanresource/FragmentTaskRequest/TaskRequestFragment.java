/*
 * Shows the signed-in user's project requests from REQUEST/$userID as a list, and lets them open
 * or delete a project. Each row is bound by a Firebase list adapter that starts several one-shot
 * reads: the project's tasks, confirmation counts per task, the user's name and photo, the project
 * name and colour, and the worker list. The results are stored on the row's holder. A left swipe
 * reads those holder fields back when deleting. It asks for confirmation in a dialog, then offers
 * an undo snackbar, and only when the snackbar is dismissed without undo does it remove the
 * project, its task and group chats, stored task pictures and every user's TO-DO entry in several
 * multi-path writes. onStart builds a fresh adapter and swipe helper each time and onStop tears
 * both down, so the two must stay paired.
 */
package com.brivovel.adnan.humanresource.FragmentTaskRequest;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.brivovel.adnan.humanresource.CreateProjectActivity.CreateProjectActivity;
import com.brivovel.adnan.humanresource.CreateTaskActivity.ProjectTask;
import com.brivovel.adnan.humanresource.Helper.GetTimeAgo;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.Helper.RecyclerItemTouchHelperProjectRequest;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.Users;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as the swipe listener for its own list, so the left-swipe delete flow in onSwiped runs
 * against rows of the adapter built in onStart.
 */
public class TaskRequestFragment extends Fragment implements RecyclerIteamTouchHelperListener {

    /**
     * Root view from onCreateView; onStart's callbacks look up the empty-state layout through it,
     * so onCreateView must run before onStart.
     */
    private View mMainView;
    private RecyclerView request_todo_recyclerview;
    private ItemTouchHelper swipeHelper;
    /**
     * Database references created in onCreateView and used by binding and deletion; mReference is
     * the root that the multi-path deletes are written against.
     */
    private DatabaseReference mRequestTasks, mProjectFirebaseTable, mUsers, mProjectNames, mTaskFinish, mProjectWorkers,
            mReference;
    private String mCurrentUserID;
    private TextView AppBarTitleDekoracija;
    /**
     * One flag shared by all swipes: set to true at the start of each swipe, cleared by UNDO, and
     * checked when the snackbar closes to decide whether to delete.
     */
    private boolean obrisi = true;
    /**
     * Used only as file-name suffixes for the three task pictures in storage, e.g.
     * project_images/$taskID_11.jpg for the first picture.
     */
    private static final int GALLERY_PICK1=11;
    private static final int GALLERY_PICK2=22;
    private static final int GALLERY_PICK3=33;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); /*posto se ucitavaju menu opcije iz ove klase*/
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMainView = inflater.inflate(R.layout.fragment_task_request, container, false);
        // The title view lives in the host activity's layout, not in this fragment's view, so the
        // host must provide that id or the next line throws.
        AppBarTitleDekoracija = getActivity().findViewById(R.id.app_bar_dekoracija_title);
        AppBarTitleDekoracija.setText("PROJECT REQUEST");
        /*dobavljamo trenutno logovanog korisnika i uzimamo njegov userID, koji cemo koristiti kasnije*/
        mCurrentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

        mReference=FirebaseDatabase.getInstance().getReference();
        // keepSynced asks the Firebase client to keep each of these paths cached and in sync, so
        // the one-shot reads below can be answered locally.
        mReference.keepSynced(true);

        mTaskFinish = FirebaseDatabase.getInstance().getReference().child("TASK-FINISH");
        mTaskFinish.keepSynced(true);

        // The request list is per user; the current user's uid picks the node, so a user must be
        // signed in when the view is created.
        mRequestTasks = FirebaseDatabase.getInstance().getReference().child("REQUEST").child(mCurrentUserID);
        mRequestTasks.keepSynced(true);

        mProjectFirebaseTable = FirebaseDatabase.getInstance().getReference().child("PROJECT");
        mProjectFirebaseTable.keepSynced(true);

        mUsers = FirebaseDatabase.getInstance().getReference().child("Users");
        mUsers.keepSynced(true);

        mProjectNames = FirebaseDatabase.getInstance().getReference().child("PROJECT-NAME");
        mProjectNames.keepSynced(true);

        mProjectWorkers = FirebaseDatabase.getInstance().getReference().child("PROJECT-WORKERS");
        mProjectWorkers.keepSynced(true);

        // The adapter and swipe helper are attached in onStart, not here, so this only sets up
        // layout.
        request_todo_recyclerview = mMainView.findViewById(R.id.request_todo_recyclerview);

        //Layout managers
        //inicijalizujemo novi objekat klase LinearLayoutManager, u constuctor prosljedjujemo kontekst
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setReverseLayout(true); /*postavljamo da je lista obrnuta, odnosno ako dodamo novi projekat
         na kraj liste, to ce da bude prvi iteam za prikaz*/
        linearLayoutManager.setStackFromEnd(true); /*ucitava iteme sa kraja liste*/

        //Postavljamo layout manager na request_todo_recyclerview
        request_todo_recyclerview.setHasFixedSize(true);
        request_todo_recyclerview.setLayoutManager(linearLayoutManager);



        return mMainView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the first item of the menu it is given; this fragment inflates no menu itself, so
        // the host must already have added one. Clicking it opens CreateProjectActivity with no
        // extras, unlike a row click, which passes a project id.
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent konacnoKreirajKlaster = new Intent(getActivity(), CreateProjectActivity.class);
                startActivity(konacnoKreirajKlaster);
                return true;
            }
        });

        // Calls the super method after the listener is set; the listener is not affected by the
        // order.
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public void onStart() {
        super.onStart();

        // Rows come back in ascending time_project_creation order; with the reversed,
        // stack-from-end layout set in onCreateView the newest request is drawn at the top.
        Query query = mRequestTasks.orderByChild("time_project_creation");

        // A single read, so the empty-state view reflects the list only at start and does not
        // change as rows are later added or removed.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                NestedScrollView empty_status_layout = mMainView.findViewById(R.id.empty_status_layout);

                // Zero children shows the empty-state layout; any other count hides it as
                // INVISIBLE, so it still takes its space.
                if (dataSnapshot.getChildrenCount() == 0) {
                    if( empty_status_layout != null){
                        empty_status_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    empty_status_layout.setVisibility( View.INVISIBLE );
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The adapter uses the same ordered query as the empty-state check, so both see the same
        // children.
        FirebaseRecyclerOptions<TaskRequest> options =
                new FirebaseRecyclerOptions.Builder<TaskRequest>()
                        .setQuery(query, TaskRequest.class)
                        .build();

        // Each bind starts several independent async reads that all write into the same holder.
        // Their callbacks can arrive in any order and after the holder has been rebound, which is
        // why some setters check the project id or build text that works in either order.
        FirebaseRecyclerAdapter<TaskRequest, TaskRequestViewHolder> firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<TaskRequest, TaskRequestViewHolder>(options) {
                    @NonNull
                    @Override
                    public TaskRequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.to_do_edit_item, parent, false);
                        return (new TaskRequestViewHolder(view));
                    }

                    @Override
                    protected void onBindViewHolder(@NonNull final TaskRequestViewHolder holder, int position, @NonNull TaskRequest model) {

                        // The row's key under REQUEST/$userID is the project id; it is kept on the
                        // holder so deletion and the confirmation-count check can use it later.
                        final String projectID = getRef(position).getKey();
                        holder.tmpProjectID = projectID;
                        // A rebound row starts again from the layout's name text and no
                        // confirmations.
                        holder.to_do_person_name.setText(" / ");
                        holder.brPotvrdaUProjektu = 0;

                        /*postavljamo vrijeme projekta*/
                        long vrijeme_tmp = model.getTime_project_creation();
                        // Sets the "time ago" label right away from the model; everything else on
                        // the row fills in as its read returns.
                        holder.postaviVrijemeProjekta(vrijeme_tmp);

                        /*dobavimo taskove projekta sortirane po date_in_mls i prikazemo rok*/
                        mProjectFirebaseTable.child(projectID).orderByChild("date_in_mls").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                /*ovo je tmp lista, koju cemo koristiti za inicijalizaciju recycler view-a za pojedini project*/
                                final ArrayList<String> tmpList = new ArrayList<String>(); /*za text_pending_task*/

                                /*ovdje sada mapiramo podatke*/
                                holder.idTasks.clear();
                                // Cleared before refilling so a rebound holder does not carry task
                                // ids or chat ids from the project it showed before.
                                holder.idTaska_idChatTaska.clear();
                                // Tasks arrive sorted by date_in_mls; each one adds its id, its
                                // chat id and its title, and offers its deadline to the row.
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    /*spasimo taskID, jer nam treba kasnije za brisanje*/
                                    String idTasks = snapshot.getKey();
                                    holder.idTasks.add(idTasks);
                                    /*prebacimo sada podatke na model object*/
                                    ProjectTask projectTask = snapshot.getValue(ProjectTask.class);
                                    // The task-id to chat-id map is what deletion later walks to
                                    // remove each task's group chat; a task with an empty chat id
                                    // is skipped there.
                                    holder.idTaska_idChatTaska.put(idTasks,projectTask.getGroup_chat_id());
                                    // postaviVrijemeRok keeps only the earliest deadline seen, so
                                    // after all tasks pass through, the row shows the soonest one.
                                    holder.postaviVrijemeRok(projectTask.getDayInWeek(), projectTask.getHours(), projectTask.getDate());
                                    // Called once per task but always with the total child count,
                                    // so the text ends the same, e.g. 4 tasks give "4 TASKS IN
                                    // PROJECT".
                                    holder.postaviTaskPending(String.valueOf(dataSnapshot.getChildrenCount()));
                                    // Titles are collected in date order and handed to the inner
                                    // task list once the loop ends.
                                    tmpList.add(projectTask.getTitle());

                               /*broj potvrda iz TASK-FINISH tabele...*/
                               /*TASK-FINISH -> $projectID -> $taskID*/
                                    mTaskFinish.child(projectID).child(idTasks).addListenerForSingleValueEvent(new ValueEventListener() {
                                        // Each task's TASK-FINISH node has one child per
                                        // confirmation; the counts arrive separately and are
                                        // summed on the holder, which ignores counts for a project
                                        // it no longer shows.
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot2) {

                                            /*dodajemo broj potvrda za ovaj task u ukupni broj potvrda projekta*/
                                            holder.postaviBrojPotvrda(dataSnapshot2.getChildrenCount(),projectID);

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }

                                /*ovdje pozivamo metodu za inicijalizaciju adaptera za recyclerView koji
                                 * se nalazi u main holder objektu*/
                                holder.postaviAdapter(tmpList);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        /*ovdje je samo da prikazemo ikonicu i ime ucesnika*/
                        mUsers.child(mCurrentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The row shows the signed-in user's own name and photo, read from
                                // Users/$currentUserID, not the project creator's.
                                Users user = dataSnapshot.getValue(Users.class);
                                // Prepends the user name to the holder's text; with the " / "
                                // reset in bind and the project name appended by its own callback,
                                // the row reads "Name / Project" whichever callback comes first.
                                holder.postaviImeOsobe(user.getName());
                                holder.postaviSlku(user.getImage(),getActivity());
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });


                        /*ime projekta | boja...*/
                        mProjectNames.child(projectID).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // project_name, color and group_chat_id must all be present under
                                // PROJECT-NAME/$projectID; getValue() returns null for a missing
                                // child, and toString() on it would throw.
                                String imeProjekta = dataSnapshot.child("project_name").getValue().toString();
                                holder.postaviImeProjekta(imeProjekta);

                                // The colour is stored as text and parsed to an int;
                                // postaviBojuProjekta only knows 0 to 3.
                                int bojaProjekta = Integer.valueOf(dataSnapshot.child("color").getValue().toString());
                                holder.postaviBojuProjekta(bojaProjekta);
                                // Kept so deletion can remove the project's group chat; it stays
                                // "" if this read has not returned yet.
                                String group_chat_id =dataSnapshot.child("group_chat_id").getValue().toString();
                                holder.groupChatID = group_chat_id;
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });

                        /*postavljamo sada ukupne ucesnike za ovaj projekat*/
                        /*prolazimo kroz PROJECT-WORKERS tabelu*/
                        mProjectWorkers.child(projectID).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                ArrayList<String> listOfWorkers = new ArrayList<>(); /*samo za proces prolaska foreach petlje*/
                                // The worker count is read before the loop and later shown minus
                                // one, since one worker is named and the rest are counted.
                                long totalCount = dataSnapshot.getChildrenCount();
                                for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                                    String worker = snapshot.getKey();
                                    listOfWorkers.add(worker);
                                    // Every worker id, the current user included, goes on the
                                    // holder; deletion uses this list to remove
                                    // TO-DO/$userID/$projectID for each of them.
                                    holder.listOfPeopleOnProject.add(worker);
                                }
                                if(listOfWorkers.size() != 0) {
                                    // Picks the first worker who is not the current user, reads
                                    // that one name, then breaks. If the current user is the only
                                    // worker, no name is read and the group-chat text keeps its
                                    // layout value.
                                    for (String workerUserID : listOfWorkers) {
                                        /*ako je logovani korisnik*/
                                        if (workerUserID.equals(mCurrentUserID)) {
                                            /*izbaci ga iz procesa, i nastavi dalje*/
                                            continue;
                                        }
                                        mUsers.child(workerUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot2) {
                                                Users users = dataSnapshot2.getValue(Users.class);
                                                // E.g. 4 workers give totalCount 4, so the text
                                                // becomes "Ana and +3 others.."; the named worker is
                                                // one of the four.
                                                holder.postaviGroupChat(users.getName(), totalCount - 1);
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                        /*prolazimo kroz petlju samo dok ne pokupimo jednog korisnika*/
                                        break;
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        /*klik otvara CreateProjectActivity za ovaj projekat*/
                        holder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Passes the project name from the holder, which is "" if
                                // PROJECT-NAME has not answered yet, along with the project id.
                                Intent projectNew = new Intent(getActivity(), CreateProjectActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("imeProjekta",holder.imeProjekta);
                                bundle.putString("projectID",projectID);
                                projectNew.putExtras(bundle);
                                startActivity(projectNew);
                            }
                        });


                        /*fade-in animacija za item*/
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // Posted with zero delay, so it runs on the next pass of
                                        // the main looper after binding; each bind fades the row
                                        // in from fully transparent over one second.
                                        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                                        alpha.setInterpolator(new DecelerateInterpolator());
                                        alpha.setDuration(1000);
                                        holder.mView.setAnimation(alpha);
                                    }
                                }, 0);

                    }
                };


        // The adapter must be listening before it can fill rows; onStop calls stopListening on
        // whatever adapter the list holds at that time.
        firebaseRecyclerAdapter.startListening();
        // A new ItemTouchHelper is built on every onStart with no drag directions and left swipes
        // only, passing this fragment as listener; onStop detaches it so two helpers never stack
        // on one list.
        request_todo_recyclerview.setAdapter(firebaseRecyclerAdapter);

        /*stavljamo listener*/
        RecyclerItemTouchHelperProjectRequest iteamTouchHelperCallback = new RecyclerItemTouchHelperProjectRequest(0, ItemTouchHelper.LEFT, this);
        (swipeHelper = new ItemTouchHelper(iteamTouchHelperCallback)).attachToRecyclerView(request_todo_recyclerview);


    }

    /**
     * Assumes onStart has set a FirebaseRecyclerAdapter on the list; the cast fails for any other
     * adapter.
     */
    @Override
    public void onStop() {
        // onStart sets up a new list adapter and swipe helper each time, so these two go here.
        ((FirebaseRecyclerAdapter) request_todo_recyclerview.getAdapter()).stopListening();
        if (swipeHelper != null) swipeHelper.attachToRecyclerView(null);
        super.onStop();
    }

    /**
     * Runs three stages: a confirm dialog, then an undo snackbar, and only when that snackbar
     * closes without undo, the deletes. All the ids it deletes come from fields that the bind
     * callbacks filled on the swiped holder, so a project swiped before those reads return loses
     * less data.
     */
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        // Reset on every swipe, so an UNDO from an earlier swipe cannot block this one.
        obrisi = true;
        if (viewHolder instanceof TaskRequestViewHolder) {

            // The dialog's view ids must exist in custom_pop_up_confirm, or the findViewById calls
            // return null and the setters below throw.
            Dialog mDialog = new Dialog(getActivity());
            mDialog.setContentView(R.layout.custom_pop_up_confirm);
            final TextView confirmTekstUpozorenja = mDialog.findViewById(R.id.tekst_upozorenja);

            confirmTekstUpozorenja.setText("You wanna delete project ?");

            final TextView confirmaCancle = mDialog.findViewById(R.id.pop_up_cancle_btn);
            confirmaCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Rebinding the swiped position moves the row back into place after the swipe;
                    // without it the row would stay swiped away.
                    request_todo_recyclerview.getAdapter().notifyItemChanged(position);

                }
            });

            TextView confirmiNastavi = mDialog.findViewById(R.id.pop_up_continue_btn);
            confirmiNastavi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides both layers of the row at once, so the user sees it gone while the
                    // snackbar still offers undo.
                    mDialog.dismiss();
                    final String imeProjekta = ((TaskRequestViewHolder) viewHolder).imeProjekta;
                    ((TaskRequestViewHolder) viewHolder).background.setVisibility(View.GONE);
                    ((TaskRequestViewHolder) viewHolder).foreground.setVisibility(View.GONE);

                    /*sada pokazemo dolnji bar, koji ce da nas obavjesti, da ce izabrani projekat biti obrisan*/
                    Snackbar snackbar = Snackbar.make(getView(), "Project: " + imeProjekta + " will be deleted."
                            , Snackbar.LENGTH_LONG);
                    // Snackbar.make needs the fragment's view, which is only there while the
                    // fragment has one, between onCreateView and onDestroyView.
                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the flag is cleared and the foreground shown again; the
                            // background layer stays GONE until notifyItemChanged rebinds the row.
                            obrisi = false;
                            ((TaskRequestViewHolder) viewHolder).foreground.setVisibility(View.VISIBLE);
                            request_todo_recyclerview.getAdapter().notifyItemChanged(position);

                        }
                    }).show();

                    // The callback is added after show(), but onDismissed still fires once the bar
                    // closes, whether by timeout, swipe or the UNDO action.
                    snackbar.addCallback(new Snackbar.Callback() {

                        /*kada se dolnji bar zatvori, brisemo projekat ako nije pritisnut UNDO*/
                        //see Snackbar.Callback docs for event details

                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            // An UNDO press also dismisses the bar, so this guard is what turns it
                            // into a real cancel.
                            if (obrisi == false) return;
                            // The catch covers only exceptions thrown while the deletes are built
                            // and started here; the read and write callbacks run later, outside
                            // this try.
                            try {

                                final TaskRequestViewHolder viewHolder1 = (TaskRequestViewHolder) viewHolder;
                                // Keys are paths from the root and null values delete them, so one
                                // updateChildren call removes all seven project nodes together.
                                Map deleteTasksMap = new HashMap();
                                String tmp = viewHolder1.tmpProjectID;
                                deleteTasksMap.put("PROJECT/"+tmp, null);
                                deleteTasksMap.put("PROJECT-CREATOR/"+tmp, null);
                                deleteTasksMap.put("PROJECT-NAME/"+tmp, null);
                                deleteTasksMap.put("PROJECT-WORKERS/"+tmp, null);
                                deleteTasksMap.put("REQUEST/"+mCurrentUserID+"/"+tmp, null);
                                deleteTasksMap.put("TASK-FINISH/"+tmp, null);
                                deleteTasksMap.put("TASK-PENDING/"+tmp, null);

                                /*brisemo grupni chat projekta...*/
                                if(viewHolder1.groupChatID !=null && !viewHolder1.groupChatID.equals("")){
                                    // The project chat's members are read from
                                    // UserGroups/$groupChatID before anything is deleted, because
                                    // each member's Chat and Messages entry is keyed by their own
                                    // user id.
                                    mReference.child("UserGroups").child(viewHolder1.groupChatID).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            Map deleteUsersGroupTasksMap = new HashMap();
                                            for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                                                // Each child's value, not its key, is taken as a
                                                // member's user id.
                                                String userID = snapshot.getValue().toString();
                                                deleteUsersGroupTasksMap.put("Chat/"+userID+"/"+viewHolder1.groupChatID, null);
                                                // Put once per member under the same key, so the map
                                                // holds a single GroupMessage delete however many
                                                // members there are.
                                                deleteUsersGroupTasksMap.put("GroupMessage/"+viewHolder1.groupChatID, null);
                                                deleteUsersGroupTasksMap.put("Messages/"+userID+"/"+viewHolder1.groupChatID, null);
                                            }

                                            // If the group has no members the map is empty and the
                                            // update writes nothing.
                                            mReference.updateChildren(deleteUsersGroupTasksMap, new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError,DatabaseReference databaseReference) {
                                                    if(databaseError != null){
                                                        Toast.makeText(getActivity(),"Deleting messages error: "+databaseError.getMessage(),Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });

                                            /*brisemo grupu iz UserGroups i PROJECT_CHATS*/
                                            mReference.child("UserGroups").child(viewHolder1.groupChatID).setValue(null);
                                            // These two removals are issued right after the member
                                            // update is started, not in its completion, so they do
                                            // not wait for it to succeed.
                                            mReference.child("PROJECT_CHATS").child(viewHolder1.groupChatID).setValue(null);
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }

                                /*pokupimo id-ove tasks-ova iz projekta i njihove chat id-ove..*/
                                Map<String,String> map_idTaska_idChatTaska = viewHolder1.idTaska_idChatTaska;
                                // Collects CHAT_LEFT and TASK_LEFT deletes from all tasks and the
                                // project into one map, written in a single update at the end.
                                Map deleteForEachUserMap = new HashMap();
                                for(String idTaska : map_idTaska_idChatTaska.keySet()){
                                    String idChatTaska = map_idTaska_idChatTaska.get(idTaska);
                                    /*ako postoji ID chata taska
                                     * ukljucujemo ga u brisanje chat-ova...*/
                                    if(idChatTaska != null && !idChatTaska.equals("")) {
                                        /*pokupimo iz UserGroups/$taskGroupChatID sve userID-e u ovoj grupi,
                                         * te obrisemo Chat/$userID/$taskGroupChatID, GroupMessage, GroupNames,
                                         * GroupAdmins i Messages/$userID/$taskGroupChatID,
                                         * a zatim UserGroups/$taskGroupChatID i TASK_CHATS/$taskGroupChatID*/
                                        final String finalIdTaskroupChatID = idChatTaska;
                                        // Same pattern as the project chat: read a task chat's
                                        // members, delete their per-user Chat and Messages entries
                                        // plus the group's message, name and admin nodes, then the
                                        // group itself.
                                        mReference.child("UserGroups").child(idChatTaska).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                Map deleteUsersGroupTasksMap = new HashMap();
                                                for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                                                    String userID = snapshot.getValue().toString();
                                                    /*user u grupnom chatu...*/
                                                    deleteUsersGroupTasksMap.put("Chat/"+userID+"/"+finalIdTaskroupChatID, null);
                                                    deleteUsersGroupTasksMap.put("GroupMessage/"+finalIdTaskroupChatID, null);
                                                    deleteUsersGroupTasksMap.put("GroupNames/"+finalIdTaskroupChatID, null);
                                                    deleteUsersGroupTasksMap.put("GroupAdmins/"+finalIdTaskroupChatID, null);
                                                    deleteUsersGroupTasksMap.put("Messages/"+userID+"/"+finalIdTaskroupChatID, null);
                                                }

                                                // A failure here shows a toast but does not stop the
                                                // UserGroups and TASK_CHATS removals that follow.
                                                mReference.updateChildren(deleteUsersGroupTasksMap, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError,DatabaseReference databaseReference) {
                                                        if(databaseError != null){
                                                            Toast.makeText(getActivity(),"Deleting messages error: "+databaseError.getMessage(),Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });

                                                /*brisemo grupu iz UserGroups i TASK_CHATS*/
                                                mReference.child("UserGroups").child(finalIdTaskroupChatID).setValue(null);
                                                mReference.child("TASK_CHATS").child(finalIdTaskroupChatID).setValue(null);
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });

                                       /* brisemo CHAT_LEFT/$taskGroupID*/
                                        deleteForEachUserMap.put("CHAT_LEFT/"+finalIdTaskroupChatID,null);


                                    }
                                }
                                /* brisemo CHAT_LEFT/$projektGroupID i TASK_LEFT/$projektID*/
                                // These go whether or not any task of the project has a chat.
                                if(!viewHolder1.groupChatID.equals(""))
                                    deleteForEachUserMap.put("CHAT_LEFT/"+viewHolder1.groupChatID,null);
                                // Uses groupChatID with equals, so it must be non-null here; the
                                // holder starts it as "", and bind only replaces it with a read
                                // value.
                                deleteForEachUserMap.put("TASK_LEFT/"+viewHolder1.tmpProjectID,null);

                                ArrayList<String> listAllTasksInProject = viewHolder1.idTasks;
                                Map tasks_workers_delete_tasks_map = new HashMap();
                                /*dobavimo id-ove tasks u projektima*/
                                for(final String idTask_tmp : listAllTasksInProject){
                                    // One TASK-WORKERS entry per task id; a project with no tasks
                                    // leaves this map empty, and the update below is skipped.
                                    tasks_workers_delete_tasks_map.put("TASK-WORKERS/"+idTask_tmp,null);

                                    // Each task is read again to find which of its three picture
                                    // links are set; only those storage files are deleted, under
                                    // names built from the task id and the matching constant.
                                    mProjectFirebaseTable.child(viewHolder1.tmpProjectID).child(idTask_tmp).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            ProjectTask projectTask = dataSnapshot.getValue(ProjectTask.class);
                                            // getLinkPicture1 to 3 must be non-null; an empty
                                            // string means the task has no picture in that slot
                                            // and its file is left alone.
                                            if(!projectTask.getLinkPicture1().equals("")){
                                                /*imamo tasks_picture...*/
                                                FirebaseStorage.getInstance().getReference().child("project_images/" + idTask_tmp + "_" + String.valueOf(GALLERY_PICK1) + ".jpg").delete()
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {

                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception exception) {

                                                    }
                                                });
                                            }
                                            if(!projectTask.getLinkPicture2().equals("")){
                                                /*imamo tasks_picture...*/
                                                FirebaseStorage.getInstance().getReference().child("project_images/" + idTask_tmp + "_" + String.valueOf(GALLERY_PICK2) + ".jpg").delete()
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {

                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception exception) {

                                                    }
                                                });

                                            }
                                            if(!projectTask.getLinkPicture3().equals("")){
                                                /*imamo tasks_picture...*/
                                                FirebaseStorage.getInstance().getReference().child("project_images/" + idTask_tmp + "_" + String.valueOf(GALLERY_PICK3) + ".jpg").delete()
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {

                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception exception) {

                                                    }
                                                });

                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });
                                }
                                // Skipped when the project has no tasks, so no empty update is
                                // sent.
                                if(tasks_workers_delete_tasks_map.size() != 0) {
                                    mReference.updateChildren(tasks_workers_delete_tasks_map, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError != null) {
                                                Toast.makeText(getActivity(), "Deleting task-workers error: " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }

                                /*brisemo projekat iz TO-DO/$userID za sve ucesnike projekta...*/
                                ArrayList<String> listOfPeopleOnProject = viewHolder1.listOfPeopleOnProject;
                                // Uses every worker id gathered in bind, the current user
                                // included, so the project leaves all workers' TO-DO lists.
                                Map deleteTo_doProjects = new HashMap();
                                for (String userID_tmp : listOfPeopleOnProject) {
                                    deleteTo_doProjects.put("TO-DO/"+userID_tmp+"/"+viewHolder1.tmpProjectID,null);
                                }
                                // An empty worker list, e.g. when PROJECT-WORKERS had not answered
                                // before the swipe, skips this update.
                                if(deleteTo_doProjects.size() != 0) {
                                    mReference.updateChildren(deleteTo_doProjects, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError != null) {
                                                Toast.makeText(getActivity(), "Deleting to-do error: " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }


                                // The main project delete is issued after the per-task reads were
                                // started; those reads were sent before the PROJECT node is
                                // removed.
                                mReference.updateChildren(deleteTasksMap, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        if(databaseError !=null){
                                            Toast.makeText(getActivity(),databaseError.getMessage(),Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                // Always contains at least TASK_LEFT/$projectID, so this update
                                // always writes something.
                                mReference.updateChildren(deleteForEachUserMap, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        if(databaseError !=null){
                                            Toast.makeText(getActivity(),databaseError.getMessage(),Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Any synchronous failure while building or starting the deletes
                                // ends here with a short toast; deletes already started before the
                                // failure are not undone.
                                Toast.makeText(getActivity(), "something went wrong..", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }
            });


            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.show();

        }
    }

    /**
     * Holds the row's views plus state the async reads fill in and the delete flow reads back:
     * project id, chat ids, task ids and worker ids.
     */
    public static class TaskRequestViewHolder extends RecyclerView.ViewHolder{

        /*inicijalizujemo sve potrebne view referense koje drzimo u ovom holderu*/
        View mView;
        TextView vrijeme_kreiranja_projekta;
        ImageView to_do_picture_person;
        TextView to_do_person_name;
        TextView day_in_week_textView;
        TextView hour_textView;
        TextView date_textView;
        TextView workers_for_group_chat;
        TextView task_pending_textview;
        TextView to_do_com;

        ImageView edit_project;

        RecyclerView recyclerView_task_pending; // ovo je tkst_pending
        LinearLayout right_linear_layout;
        public RelativeLayout background, foreground;
        /**
         * Starts as "" and is set at each bind; postaviBrojPotvrda compares against it to drop
         * counts that belong to the holder's earlier project.
         */
        String tmpProjectID = ""; /*ovo drzimo zbog project delete-a...*/
        /**
         * Stays "" until PROJECT-NAME answers; deletion skips the project chat cleanup when it is
         * null or "".
         */
        String groupChatID = ""; /*ovo je bitno, za grupni chat cijelog projekta...*/
        String imeProjekta;
        /**
         * Filled in the PROJECT-WORKERS callback; the delete flow builds one TO-DO delete per
         * entry.
         */
        ArrayList<String> listOfPeopleOnProject; /*samo cuvamo to...*/
        ArrayList<String> idTasks; /*idTasks, za brisanje liste delete-a..*/
        /**
         * Task id to that task's chat id, filled in the task read; deletion walks its keys to
         * clear each task's chat.
         */
        Map<String,String> idTaska_idChatTaska; /*id taska -> id chata taska, za brisanje chat-ova*/
        /**
         * Running sum of confirmations over all the project's tasks, reset to 0 at each bind.
         */
        long brPotvrdaUProjektu;

        /**
         * Looks up every view once so binds and callbacks reuse the references; all ids must exist
         * in to_do_edit_item.
         */
        public TaskRequestViewHolder(View itemView){
            super(itemView);
            //POSTAVLJAM SVE IDIJE..
            mView = itemView;
            vrijeme_kreiranja_projekta = mView.findViewById(R.id.vrijeme_kreiranja_projekta);
            to_do_picture_person = mView.findViewById(R.id.to_do_picture_person);
            to_do_person_name = mView.findViewById(R.id.to_do_person_name);
            task_pending_textview = mView.findViewById(R.id.task_pending_textview);
            recyclerView_task_pending = mView.findViewById(R.id.recyclerView_task_pending);
            to_do_com = mView.findViewById(R.id.to_do_com);
            day_in_week_textView = mView.findViewById(R.id.day_in_week_textView);
            hour_textView = mView.findViewById(R.id.hour_textView);
            date_textView = mView.findViewById(R.id.date_textView);
            edit_project = mView.findViewById(R.id.edit_project);
            workers_for_group_chat = mView.findViewById(R.id.workers_for_group_chat);
            right_linear_layout = mView.findViewById(R.id.right_linear_layout);
            background = mView.findViewById(R.id.background);
            foreground = mView.findViewById(R.id.foreground);
            imeProjekta = "";
            listOfPeopleOnProject = new ArrayList<>();
            idTasks = new ArrayList<>();
            idTaska_idChatTaska = new HashMap<>();
            brPotvrdaUProjektu = 0;
        }

        public void postaviVrijemeProjekta(long millis){

            vrijeme_kreiranja_projekta.setText(GetTimeAgo.getTimeAgo(millis));

        }

        /**
         * 0 is the default card, 1 green, 2 red, 3 purple; any other value leaves the current
         * background, which on a recycled row may be the previous project's colour.
         */
        public void postaviBojuProjekta(int bojaProjekta){

            switch (bojaProjekta) {
                case 0: right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background));
                        break;
                case 1: right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background_green));
                        break;
                case 2: right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background_red));
                        break;
                case 3: right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background_purple));
                        break;
            }
        }


        /**
         * Compares the given task deadline with the one the row shows now and shows the new one
         * only if it is earlier, so across all tasks the soonest deadline stays. The first
         * comparison runs against whatever text the views hold, including their layout text on a
         * fresh row, which must parse the same way.
         */
        public void postaviVrijemeRok(String dayInWeek, String hours, String date){

            /*pretvaramo to u mlsec*/
            String dateArray [] = date.split(Pattern. quote("."));
            // The date is split on dots into day, month and year; the year is reduced to its last
            // two digits and later rebuilt as "20" + those digits.
            String day = dateArray[0];
            String month = dateArray[1];
            String yearFirst2Digit = dateArray[2].substring(dateArray[2].length()-2);
            String hourArray [] = hours.split(Pattern. quote(":"));
            String hour = hourArray[0];
            String minute = hourArray[1];

            /*trenutno prikazani datum..*/
            String date_current_from_layout[] = date_textView.getText().toString().split(Pattern. quote("."));
            String day_current = date_current_from_layout[0];
            String month_current = date_current_from_layout[1];
            String yearFirst2Digit_current = date_current_from_layout[2].substring(dateArray[2].length()-2);
            String hour_current_array[] = hour_textView.getText().toString().split(Pattern. quote(":"));
            String hour_current = hour_current_array[0];
            // The shown hour text ends in "H", added when a deadline is shown, so the last
            // character of the minutes is cut off before parsing, e.g. "10:30H" gives minute "30".
            String minute_current = hour_current_array[1].substring(0, hour_current_array[1].length()-1);


            try {
                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, hence month - 1; seconds and milliseconds keep
                // the current time's values.
                c.set(Integer.valueOf("20"+yearFirst2Digit_current), Integer.valueOf(month_current)-1, Integer.valueOf(day_current), Integer.valueOf(hour_current), Integer.valueOf(minute_current));
                long TsstartTime = c.getTimeInMillis();

                /*dobavimo unesene parametre...*/
                Calendar cal2 = Calendar.getInstance();
                cal2.set(Integer.valueOf("20"+yearFirst2Digit), Integer.valueOf(month)-1, Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute));
                long Tsfinish = cal2.getTimeInMillis();

                // E.g. shown day 20 and task day 18 of the same month and year: the shown time is
                // later, so day, hours plus "H" and date are replaced; an equal or later task
                // deadline changes nothing.
                if(TsstartTime > Tsfinish) {
                    day_in_week_textView.setText(dayInWeek);
                    hour_textView.setText(hours + "H");
                    date_textView.setText(date);
                }

            } catch(Exception e) {
                Toast.makeText(mView.getContext(),"Error while comparing two dates..",Toast.LENGTH_LONG).show();
            }


        }

        /**
         * Text only; the count comes in as a string from the snapshot's child count.
         */
        public void postaviTaskPending(String broj_taskova_pending){

            task_pending_textview.setText(broj_taskova_pending + " TASKS IN PROJECT");
        }

        /**
         * Appends the project name to the current text and keeps it for the click and delete
         * flows; with the name prepended by postaviImeOsobe the result is "Name / Project" in
         * either order.
         */
        public void postaviImeProjekta(String imeProjekta){

            String tmp = to_do_person_name.getText().toString();
            this.imeProjekta = imeProjekta;
            String konacnoIme = tmp + imeProjekta;
            to_do_person_name.setText(konacnoIme);
        }

        /**
         * Counts that come back for a different project than the one this holder now shows are
         * dropped. Otherwise, e.g. tasks with 2 and 3 confirmations give "5 CONFIRM'S" after both
         * arrive.
         */
        public void postaviBrojPotvrda(long brPotvrda, String projectID){
            if(!tmpProjectID.equals(projectID))return;
            /*posto ima vise taska u projektu, to znaci da cemo da ga sumiramo...*/
            brPotvrdaUProjektu+=brPotvrda;
            String broj = String.valueOf(brPotvrdaUProjektu);
            to_do_com.setText(broj+" CONFIRM'S");
        }

        /**
         * Shows the placeholder while loading; any exception thrown while starting the load is
         * swallowed, leaving the view's current image.
         */
        public void postaviSlku(String slikaOsoba, Context context){
            try{
                Glide.with(context).load(slikaOsoba).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(to_do_picture_person);
            }
            catch (Exception e){

            }
        }

        /**
         * Prepends, so the user name lands before the " / " separator set at bind, even if the
         * project name was already appended.
         */
        public void postaviImeOsobe(String imeOsoba){

            String tmp = to_do_person_name.getText().toString();
            String konacnoImeOsobe = imeOsoba + tmp;
            to_do_person_name.setText(konacnoImeOsobe);
        }

        /*ova metoda se poziva da postavimo adapter za recyclerView koji se nalazi u main view objektu..*/
        public void postaviAdapter(ArrayList<String> listOfTaskPendingName){
            // A new layout manager and adapter are set each time the project's tasks are read,
            // replacing the inner list's previous contents.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
            recyclerView_task_pending.setLayoutManager(linearLayoutManager);
            recyclerView_task_pending.setHasFixedSize(true);
            RecylcerViewTextPendingAdapter recylcerViewTextPendingAdapter = new RecylcerViewTextPendingAdapter(listOfTaskPendingName);
            recyclerView_task_pending.setAdapter(recylcerViewTextPendingAdapter);
        }

        /*postavka za group chat..*/
        public void postaviGroupChat(String ime1userOProjektu, long totalCount){
            // totalCount is the number of other workers, e.g. 3 gives "Ana and +3 others..".
            workers_for_group_chat.setText(ime1userOProjektu+" and +"+String.valueOf(totalCount)+" others..");
        }

        /**
         * Inner list of the project's task titles in the order given; it holds the passed list
         * itself, so the caller should not change it afterwards.
         */
        public class RecylcerViewTextPendingAdapter extends RecyclerView.Adapter<TaskPendingViewHolder>{

            public ArrayList<String> listOfTaskPendinginAdapter; /*ovo je lista svih task-pending u projektu*/

            public RecylcerViewTextPendingAdapter(ArrayList<String> listOfTaskPendinginAdapter){
                this.listOfTaskPendinginAdapter = listOfTaskPendinginAdapter;
            }

            @NonNull
            @Override
            public TaskPendingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                /*ucita layout task_pending u TaskPendingViewHolder*/
                return new TaskPendingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_pending,parent,false));
            }

            @Override
            public void onBindViewHolder(@NonNull TaskPendingViewHolder holder, int position) {
                holder.setTaskPendingName(listOfTaskPendinginAdapter.get(position));
            }

            @Override
            public int getItemCount() {
                return listOfTaskPendinginAdapter.size();
            }
        }

        /**
         * One line of the inner task list; setTaskPendingName prefixes each title with "* ".
         */
        public static class TaskPendingViewHolder extends RecyclerView.ViewHolder{
            View tmpView;
            TextView task_pending_name;

            public TaskPendingViewHolder(View itemView){
                super(itemView);
                tmpView = itemView;
                task_pending_name = tmpView.findViewById(R.id.task_pending_name);
            }
            public void setTaskPendingName(String name){
                task_pending_name.setText("* "+name);
            }
        }

    }
}
