/*
 * Shows the tasks of one project as a list read from Firebase Realtime Database and lets the
 * signed-in user vote on, leave, open or chat about a task. showTasks reads PROJECT/<projectID>
 * ordered by date_in_mls; for each task it loads the worker IDs from TASK-WORKERS and then each
 * worker's Users profile into shared maps. It redraws the list once every task has an entry in
 * mapaLjudiZaTask. Each row is coloured by whether the user works on the task, whether its date
 * has passed, and what share of its workers have a TASK-FINISH entry. onSwiped, the vote button
 * and the long-press chat handler all write back to the same database nodes, and they read and
 * change the same in-memory maps.
 */
package com.brivovel.adnan.humanresource.TasksActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.ChatActivityGroup.ChatActivityGroup;
import com.brivovel.adnan.humanresource.CreateTaskActivity.ProjectTask;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperTask;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.ToDoActivity.ToDoTaskActivity;
import com.brivovel.adnan.humanresource.Users;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity passes itself to the touch-helper callback as the listener, so swipe events for
 * task rows arrive in onSwiped below.
 */
public class TaskActivity extends AppCompatActivity implements  RecyclerIteamTouchHelperListener {


    private Toolbar toolbar;
    private TextView app_bar_dekoracija_title;
    private DatabaseReference mReference ;
    private DatabaseReference mProjectReference ;
    private DatabaseReference mUsers ;
    private String projectID;
    private String currentUserID;

    private DatabaseReference mProjectFirebaseTable;
    private DatabaseReference mTaskWorkersFirebaseTable;

    /**
     * Task ID to the Users profiles of its workers, in the order the profile reads returned. After
     * each profile arrives, this list and the mapaIdLjudi list for the task share indexes.
     */
    private Map<String, ArrayList<Users>> mapaLjudiZaTask = new HashMap<>();
    /**
     * Reverse index from a user ID to the IDs of the tasks that user is listed on in TASK-WORKERS.
     * The row click reads it to decide the njemu_dodjeljen extra.
     */
    private Map<String ,ArrayList<String>>  mapaIdOsobeListaTaskova = new HashMap<>();

    /**
     * Task ID to the worker user IDs read from TASK-WORKERS. Its size is the divisor in every
     * vote-share colour calculation.
     */
    private Map<String, ArrayList<String>>  mapaIdLjudi = new HashMap<>();
    /**
     * Task ID to the ProjectTask read from the PROJECT node. onBindViewHolder reads title, text,
     * chat ID and date from it.
     */
    private Map<String ,ProjectTask>  mapaTaskova = new HashMap<>();
    /**
     * Task IDs in the order the date_in_mls query returned them. An adapter position is an index
     * into this list. Entries are only ever appended, so a position captured in a callback still
     * names the same task.
     */
    private ArrayList<String>   listaTaskova = new ArrayList<>();
    private RecyclerViewTaskAdapter recyclerViewTaskAdapter;
    /**
     * ID of the project's creator, taken from the intent. Long-press adds it to every task chat's
     * member list and makes it the chat admin.
     */
    private String creatorProjectID = "";
    private RecyclerView  task_list_recyclerview;
    private static final int RAZLIKA = 4909201;
    private static final int LJUBICASTA = 9861087;// 150 119 223
    private static final int CRVENA = 14770288;//225 96 112
    /**
     * IDs of the tasks whose TASK-WORKERS entry holds the current user. It gates swiping and
     * voting, and leaving the last task in it also removes the user from the project.
     */
    private ArrayList<String> currentPersonTasks = new ArrayList<>();
    /**
     * Set to true before each leave dialog and to false by UNDO. The snackbar's dismiss callback
     * only writes the removal while it is still true.
     */
    private boolean obrisi = true;
    /**
     * Eleven colours indexed 0 to 10 by the share of workers who voted, times ten. For example, 3
     * votes of 4 workers gives 7.5, which truncates to 7 and picks "#BF60E1". Index 10 is reached
     * only when every worker has voted.
     */
    private static final String[] nizBoja =
            {
                    "#E16070",
                    "#E1607A",
                    "#E1608C",
                    "#E160A1",
                    "#E1609C",
                    "#E160B6",
                    "#E160E1",
                    "#BF60E1",
                    "#AE60E1",
                    "#9C60E1",
                    "#9677DF",
            };//MAKSINALNI CRVENA 225 96 112

    private static final int TASK_DETAIL_REQUEST_CODE  = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        Window w = getWindow();
        // Lets the layout draw under the system bars and makes the navigation bar translucent.
        w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        app_bar_dekoracija_title = findViewById(R.id.app_bar_dekoracija_title);
        mReference = FirebaseDatabase.getInstance().getReference();
        // keepSynced keeps a local copy of each of these nodes up to date, so later single-value
        // reads can be answered from it.
        mReference.keepSynced(true);
        mProjectFirebaseTable = FirebaseDatabase.getInstance().getReference().child("PROJECT");
        mProjectFirebaseTable.keepSynced(true);
        mTaskWorkersFirebaseTable= FirebaseDatabase.getInstance().getReference().child("TASK-WORKERS");
        mTaskWorkersFirebaseTable .keepSynced(true);
        mUsers = FirebaseDatabase.getInstance().getReference().child("Users");
        mUsers.keepSynced(true);


        task_list_recyclerview = findViewById(R.id.task_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // setHasFixedSize tells the RecyclerView that item changes do not alter its own size, so
        // it skips a re-measure when items change.
        task_list_recyclerview.setHasFixedSize(true);
        task_list_recyclerview.setLayoutManager(layoutManager);
        recyclerViewTaskAdapter = new RecyclerViewTaskAdapter();

        task_list_recyclerview.setAdapter(recyclerViewTaskAdapter);

        // Drag flags 0 and swipe flag LEFT are passed to the callback, so rows can be swiped to
        // the left but not dragged. The activity is the listener that receives onSwiped.
        RecyclerIteamTouchHelperTask itemTouchHelperCallback = new RecyclerIteamTouchHelperTask(0, ItemTouchHelper.LEFT , this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView( task_list_recyclerview);


        // Requires a signed-in user: FirebaseAuth returns null from getCurrentUser when nobody is
        // signed in.
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Bundle bundle = getIntent().getExtras();
        // The intent must carry the imeProjekta, projectID and creatorProjectID extras; showTasks
        // reads all three.
        showTasks( bundle );


        getLifecycle().addObserver(new Observer());

    }

    /**
     * The key under which a user is appended to a TASK-PENDING list: one past the highest key, so
     * no other user's entry is overwritten. With entries under "1" and "2" it is "3".
     */
    public static String nextPendingKey(DataSnapshot pending) {
        // Keys must parse as longs, or Long.parseLong throws. An empty node gives "0". Gaps are
        // not reused: keys "0" and "5" give "6".
        long next = 0;
        for (DataSnapshot entry : pending.getChildren()) next = Math.max(next, Long.parseLong(entry.getKey()) + 1);
        return String.valueOf(next);
    }


    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        // A user who is not on this task cannot leave it. Both layers are made visible again and
        // the row is redrawn so it snaps back into place.
        if( ! currentPersonTasks.contains(listaTaskova.get(position) ) )//ako user nije dodjeljen tasku - preskoci akt
        {
            TaskViewHolder  taskViewHolder = (TaskViewHolder )viewHolder;
            taskViewHolder.foregroundLayer.setVisibility(View.VISIBLE);
            taskViewHolder.backgroundLayer.setVisibility(View.VISIBLE);
            task_list_recyclerview.getAdapter().notifyItemChanged(position);
            return;

        }

        TaskViewHolder  taskViewHolder = (TaskViewHolder )viewHolder;
        // taskLocked was set by markLockedTask when the row was bound, which happens once the
        // task's date_in_mls is in the past. Locked tasks refuse the swipe the same way, plus a
        // message.
        if( taskViewHolder.taskLocked ) {// ako je TASK LOCKED akt nije dozvoljen
            taskViewHolder.foregroundLayer.setVisibility(View.VISIBLE);
            taskViewHolder.backgroundLayer.setVisibility(View.VISIBLE);
            task_list_recyclerview.getAdapter().notifyItemChanged(position);

            Snackbar.make(task_list_recyclerview , "Task is locked.. ",Snackbar.LENGTH_LONG).show();
            return ;
        }


        // Reset so that an UNDO from an earlier swipe does not cancel this one.
        obrisi = true;
        final Dialog mDialog = new Dialog(this );
        mDialog.setContentView(R.layout.custom_pop_up_confirm);
        TextView tekst_upozorenja = mDialog.findViewById(R.id.tekst_upozorenja);
        tekst_upozorenja.setText("You wanna leave task ?");

        TextView pop_up_cancle_btn = mDialog.findViewById(R.id.pop_up_cancle_btn);
        // Cancelling only redraws the row, which restores it from the swipe without touching the
        // database.
        pop_up_cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                task_list_recyclerview.getAdapter().notifyItemChanged(position);

            }
        });

        TextView pop_up_continue_btn = mDialog.findViewById(R.id.pop_up_continue_btn);
        // Confirming does not write anything yet. The removal happens when the snackbar goes away
        // without UNDO having been pressed.
        pop_up_continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The snackbar text uses the app bar title, which showTasks set to the project
                // name.
                final String nazivTaska = app_bar_dekoracija_title.getText().toString();


                task_list_recyclerview.getAdapter().notifyItemChanged(position);

                final Snackbar   snackbar =  Snackbar.make(task_list_recyclerview, "you are leaving task: " + nazivTaska, Snackbar.LENGTH_LONG);
                // UNDO clears obrisi so the dismiss callback returns early, then shows the row
                // again. The background layer comes back 200 ms after the foreground.
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        obrisi = false;

                        TaskViewHolder holder = (TaskViewHolder)viewHolder ;
                        holder.foregroundLayer.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.backgroundLayer.setVisibility(View.VISIBLE);
                            }
                        }, 200);

                        task_list_recyclerview.getAdapter().notifyItemChanged(position);

                    }
                }).show();
                // onDismissed runs for every way the snackbar closes: timeout, swipe-away or the
                // UNDO action. Only the obrisi flag tells these cases apart.
                snackbar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);

                        if(obrisi == false)
                           return ;

                        // The position captured at swipe time still names the same task because
                        // listaTaskova is never reordered or shortened.
                        final String tmpTaskID = listaTaskova.get(position);
                        // Removed before the size check further down, so that check counts only
                        // the tasks the user still has in this project.
                        currentPersonTasks.remove(tmpTaskID);

                        // TASK-WORKERS/<taskID> holds user IDs as child values. Each child whose
                        // value equals the current user is deleted by its key, and other workers
                        // stay.
                        mReference.child("TASK-WORKERS").child(tmpTaskID).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {

                                // postDelayed with 0 ms runs the loop as a later message on the
                                // main thread rather than inside the listener call.
                                new Handler().postDelayed( new Runnable() {
                                    @Override
                                    public void run() {


                                        for(DataSnapshot snapshot :  dataSnapshot.getChildren()){


                                            String tmp = snapshot.getValue().toString();
                                            if(tmp == null)
                                                return   ;

                                            if(tmp.equals(currentUserID)){
                                                mReference.child("TASK-WORKERS").child(tmpTaskID).child(snapshot.getKey()).setValue(null);
                                            }

                                        }


                                    }
                                },0);






                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });





                        // TASK-PENDING is keyed by project and then task. Its children are user
                        // IDs under numeric keys, the same ones nextPendingKey generates, and the
                        // user's entry is deleted by key.
                        mReference.child("TASK-PENDING").child(projectID).child(tmpTaskID).addListenerForSingleValueEvent(new ValueEventListener(){
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot)  {

                                new Handler().postDelayed( new Runnable() {
                                    @Override
                                    public void run() {

                                        for(DataSnapshot snapsot :  dataSnapshot.getChildren()){
                                            if(snapsot.getValue().equals(currentUserID)){
                                                mReference.child("TASK-PENDING").child(projectID).child(tmpTaskID).child(snapsot.getKey()).setValue(null);
                                            }
                                        }


                                    }
                                },0);






                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });



                        // Votes are counted as children of the task's TASK-FINISH node, and the
                        // vote button writes only "time" under the user. Clearing it removes the
                        // user's node, so the vote no longer counts.
                        mReference.child("TASK-FINISH").child(projectID).child(listaTaskova.get(position)).child(currentUserID).child("time").setValue(null);


                        //OBRISI GRUPNI CHAT AKO TREBA

                        mReference.child("PROJECT").child(projectID).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange( final DataSnapshot dataSnapshot) {

                                new Handler().postDelayed( new Runnable() {
                                    @Override
                                    public void run() {



                                        for(DataSnapshot snapshot : dataSnapshot.getChildren() ) {
                                            // Only the chat of the task being left.
                                            if(!snapshot.getKey().equals(tmpTaskID)) continue;

                                            try {
                                                String groupID = snapshot.child("group_chat_id").getValue().toString();
                                                if(!groupID.equals("")){
                                                    ObrisiGrupniChat(groupID);
                                                }
                                            }catch (Exception e){

                                            }


                                        }

                                    }
                                },0);


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });



                        // The user has no task left in this project. They are removed from the
                        // project's group chat, their TO-DO entry for the project and the
                        // PROJECT-WORKERS entry, and then the screen is closed. The rest of this
                        // callback still runs after onBackPressed.
                        if( currentPersonTasks.size() == 0){

                            mReference.child("PROJECT-NAME").child(projectID).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    try {
                                        String groupID = dataSnapshot.child("group_chat_id").getValue().toString();
                                        if(!groupID.equals("")){
                                            ObrisiGrupniChat(groupID);
                                        }

                                    }catch (Exception e){

                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            mReference.child("TO-DO").child(currentUserID).child(projectID).setValue(null);
                            mReference.child("PROJECT-WORKERS").child(projectID).child(currentUserID).setValue(null);
                            onBackPressed();
                        }


                        //LOG

                        Map map = new HashMap();
                        // Both log timestamps are written in one multi-path updateChildren call
                        // with server-side timestamps. A failure is only shown as a toast.
                        map.put("TASK_LEFT/" + projectID  + "/"+ tmpTaskID + "/"    + currentUserID + "/timestmp", ServerValue.TIMESTAMP);
                        map.put("CHAT_LEFT/" + taskViewHolder.groupChatID + "/" + currentUserID + "/timestmp",ServerValue.TIMESTAMP);

                        mReference.updateChildren(map, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    Toast.makeText(getBaseContext(),databaseError.getMessage(),Toast.LENGTH_LONG).show();

                                }
                            }
                        });


                        // The index of the user's ID in mapaIdLjudi picks the matching profile in
                        // mapaLjudiZaTask. This relies on the two lists sharing indexes, which the
                        // profile callback in showTasks keeps up.
                        ArrayList<Users>lista = mapaLjudiZaTask.get(tmpTaskID);
                        ArrayList<String>lista2 = mapaIdLjudi.get(tmpTaskID);

                        int index = lista2.indexOf(currentUserID);
                        Users user = lista.get(index);
                        lista.remove(user);
                        mapaLjudiZaTask.put(tmpTaskID,lista); //mapiraj pridruzene ljude TASKU

                        lista2.remove(index);
                        mapaIdLjudi.put(tmpTaskID,lista2);//mapiraj ID sve pridruzene ljude TASKU

                        // Keeps the reverse index in line, so the row click no longer reports this
                        // task as assigned to the user.
                        ArrayList<String>listaTask = mapaIdOsobeListaTaskova.get(currentUserID);
                        listaTask.remove(tmpTaskID);
                        mapaIdOsobeListaTaskova.put(currentUserID,listaTask);


                        taskViewHolder.workers.remove(user);
                        // Rebinding recolours the row in the unassigned style, since
                        // currentPersonTasks no longer holds the task.
                        recyclerViewTaskAdapter.notifyItemChanged(position);



                    }

                });



            }
        });
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();

    }


    /**
     * Removes only the current user from the group chat groupID. The read finds each UserGroups
     * child whose value is the user's ID. For each match, the user's Messages and Chat entries for
     * that group are deleted in one update, and then the membership entry itself is deleted by
     * key. Other members keep their entries.
     */
    public void ObrisiGrupniChat(final String groupID){



        mReference.child("UserGroups").child(groupID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        if(dataSnapshot == null )
                            return;

                        for(DataSnapshot snapshot :  dataSnapshot.getChildren()  ){

                            // Member lists are written as a Java list, so their children are index
                            // keys with user IDs as values, and matching is by value.
                            if(snapshot.getValue().equals(currentUserID)){

                                Map mapa = new HashMap();

                                mapa.put("Messages/" + currentUserID + "/" + groupID,null);
                                mapa.put("Chat/" + currentUserID + "/" + groupID , null);

                                mReference.updateChildren(mapa, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        if (databaseError != null) {
                                            Toast.makeText(getBaseContext(),"Connecton Error",Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                                ///OBRISI KORISNIKA IZ GRUPE
                                mReference.child("UserGroups").child(groupID).child(snapshot.getKey()).setValue(null);


                            }
                        }



                    }
                },0);





            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }



    /**
     * Reads the project name, ID and creator ID from the extras, shows the name in the app bar and
     * starts the chained reads. For each task, the worker IDs are read, then each worker's
     * profile. All of these reads are asynchronous and fill the shared maps as they return.
     */
    private void showTasks(Bundle bundle) {
        String ime_projekta = bundle.getString("imeProjekta") ;
        projectID = bundle.getString("projectID");
        creatorProjectID = bundle.getString("creatorProjectID");
        app_bar_dekoracija_title.setText(ime_projekta);

        mProjectReference = mReference.child("PROJECT").child(projectID);



        // orderByChild makes getChildren iterate the tasks by ascending date_in_mls, so
        // listaTaskova and the list on screen follow that order.
        mProjectFirebaseTable.child(projectID).orderByChild("date_in_mls").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {



                  for( final DataSnapshot snapshot : dataSnapshot.getChildren()) {

                      final String mTaskID = snapshot.getKey();
                      final ProjectTask mTask = snapshot.getValue(ProjectTask.class);
                      mapaTaskova.put(mTaskID, mTask);
                      listaTaskova.add(mTaskID);



                      // One read per task. The "all loaded" test compares the number of tasks with
                      // an entry in mapaLjudiZaTask against listaTaskova, which the loop has
                      // filled by then.
                      mTaskWorkersFirebaseTable.child(mTaskID).addListenerForSingleValueEvent(new ValueEventListener() {
                          @Override
                          public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                              // Every task gets an entry, so a task with no workers does not keep
                              // the list from being drawn.
                              if(mapaLjudiZaTask.get(mTaskID) == null)
                                  mapaLjudiZaTask.put(mTaskID, new ArrayList<Users>());
                              // For a task with no workers no profile callback runs, so the redraw
                              // must come from here. With three tasks, if the last read to return
                              // has no workers, the count reaches 3 and the list is drawn.
                              if(dataSnapshot1.getChildrenCount() == 0 && mapaLjudiZaTask.size() == listaTaskova.size())
                                  task_list_recyclerview.getAdapter().notifyDataSetChanged();

                              //grupisi osobe koje su radile na tasku
                              for( DataSnapshot snapshot1 : dataSnapshot1.getChildren() ) {

                                  final String idOseobe = snapshot1.getValue().toString();

                                  if(idOseobe == null)
                                      return   ;

                                  // dodaj zaposlenika na TASK
                                  ArrayList<String> listaZaposleneika = mapaIdLjudi.get(mTaskID);
                                  if ( listaZaposleneika == null)
                                      listaZaposleneika = new ArrayList<String>();

                                  listaZaposleneika.add(idOseobe);
                                  mapaIdLjudi.put(mTaskID, listaZaposleneika);


                                  //Ako je current user radio u tasku
                                  if (idOseobe.equals( currentUserID)){
                                      // Tasks listing the current user become the user's own
                                      // tasks. Only these can be voted on or left.
                                      currentPersonTasks.add(mTaskID);
                                  }


                                  // pridruzi user-u LISTU TASKOVA NA KOJIMA RADI
                                  listaZaposleneika = mapaIdOsobeListaTaskova.get(idOseobe);
                                  if ( listaZaposleneika == null)
                                      listaZaposleneika = new ArrayList<String>();

                                  listaZaposleneika.add(mTaskID );
                                  mapaIdOsobeListaTaskova.put(idOseobe, listaZaposleneika);


                                  // A user's profile is fetched once for each task they work on.
                                  // Every fetch appends one Users object to that task's list in
                                  // mapaLjudiZaTask, and moves the user's ID to the same index in
                                  // mapaIdLjudi, as profiles may arrive in another order.
                                  mUsers.child(idOseobe).addListenerForSingleValueEvent(new ValueEventListener() {
                                      @Override
                                      public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {

                                          Users user = dataSnapshot2.getValue(Users.class);

                                          // dodaj zaposlenika na TASK
                                          ArrayList<Users> listaZaposleneika = mapaLjudiZaTask.get(mTaskID);
                                          if ( listaZaposleneika == null)
                                              listaZaposleneika = new ArrayList<Users>();

                                          listaZaposleneika.add(user);
                                          mapaLjudiZaTask.put(mTaskID, listaZaposleneika);
                                          // Moves the ID to the index its profile just took. For
                                          // IDs [a,b] where b's profile arrives first, the lists
                                          // become profiles [B] and IDs [b,a]. When a arrives they
                                          // become [B,A] and [b,a].
                                          mapaIdLjudi.get(mTaskID).remove(idOseobe);
                                          mapaIdLjudi.get(mTaskID).add(listaZaposleneika.size() - 1, idOseobe);





                                            // Redraws after every profile that arrives once all
                                            // tasks have an entry, so the list may be refreshed
                                            // several times while loading.
                                            if(mapaLjudiZaTask.size() == listaTaskova.size() ){
                                                task_list_recyclerview.getAdapter().notifyDataSetChanged();
                                            }


                                      }

                                      @Override
                                      public void onCancelled(@NonNull DatabaseError databaseError) {

                                      }
                                  });


                              }

                          }

                          @Override
                          public void onCancelled(@NonNull DatabaseError databaseError) {

                          }
                      });
                  }







            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });





    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == TASK_DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {

            Bundle bundle = intent.getExtras();
            String id_taska = bundle.getString("task_id");
            int index =  listaTaskova.indexOf(id_taska);

            task_list_recyclerview.getAdapter().notifyItemChanged(index);
        }

    }

    public class RecyclerViewTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            // Each row is a task_item layout held by a TaskViewHolder.
            View view = getLayoutInflater().inflate(R.layout.task_item , viewGroup, false );
            RecyclerView.ViewHolder viewHolder = new TaskViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {


            final TaskViewHolder taskViewHolder = (TaskViewHolder)viewHolder ;
            // VHtaskID is set before any mark call, because every mark method ignores an ID that
            // differs from it.
            taskViewHolder.VHtaskID = listaTaskova.get(position);



            ProjectTask tmpTask =  mapaTaskova.get(listaTaskova.get(position));
            taskViewHolder.postaviTitle(tmpTask.getTitle());
            taskViewHolder.postaviAboutTask(tmpTask.getAboutTask());
            // The chat ID may be null when the task has none. The long-press handler treats null
            // like an empty string.
            taskViewHolder.groupChatID = tmpTask.getGroup_chat_id();


            // The holder and its avatar adapter keep the same list object that mapaLjudiZaTask
            // holds. Before the list is loaded this is null, and the avatar adapter then shows no
            // items.
            taskViewHolder.postaviListuWorkera(mapaLjudiZaTask.get(listaTaskova.get(position)));

            // Rows for the user's own tasks get the red style; other rows get the grey default
            // style.
            if(currentPersonTasks.contains( listaTaskova.get( position))){
                taskViewHolder.markTask( listaTaskova.get( position) );
            }else{
                taskViewHolder.markDefaultTask( listaTaskova.get( position) );
            }

            // A task whose date_in_mls is already past is locked. This hides voting and blocks
            // leaving it. Both branches run because holders are reused between rows.
            if(tmpTask.getDate_in_mls() < Calendar.getInstance().getTimeInMillis() ){
                taskViewHolder.markLockedTask( listaTaskova.get( position) );
            }else{
                taskViewHolder.markUnLockedTask( listaTaskova.get( position) );
            }

            // Reads the task's votes asynchronously to colour the row. The position and holder are
            // captured, which is why the check below compares IDs before painting.
            mReference.child("TASK-FINISH").child(projectID).child(listaTaskova.get(position)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A row bound again to another task meanwhile keeps that task's colour.
                    if(!listaTaskova.get(position).equals(taskViewHolder.VHtaskID)) return;

                    int votes = (int)dataSnapshot.getChildrenCount();
                    int allWorkersOnTask = 0;
                    ArrayList<String> listaZaposleneika = mapaIdLjudi.get(listaTaskova.get(position));
                    // A task read with no workers gets empty lists in both maps here, so later
                    // lookups for it do not return null.
                    if(listaZaposleneika != null){
                        //listaZaposleneika je total worker tasku
                        allWorkersOnTask = listaZaposleneika.size();
                    }else{
                        //prazna lista nijedna osoba nije zaposlena
                        listaZaposleneika =  new ArrayList<String>();
                        mapaIdLjudi.put(listaTaskova.get(position),listaZaposleneika);

                        ArrayList<Users> listaZaposleneikaObj =  new ArrayList<Users>();
                        mapaLjudiZaTask.put(listaTaskova.get(position),listaZaposleneikaObj);
                    }


                    // With no workers the division is by zero in doubles: 0 votes give NaN, which
                    // casts to index 0, and any votes give infinity, which clamps to 10.
                    // Otherwise, 2 votes of 5 workers gives 4, which picks "#E160A1".
                    double k = ((double)votes / (double)allWorkersOnTask) * 10;
                    int idx = k > 10 ? 10 : (int)k;

                    int boja = Color.parseColor(nizBoja[idx]);


                    // If the user has voted, the vote button carries the share colour and the row
                    // takes the voted style. Otherwise the separate colour image shows the share.
                    if(dataSnapshot.hasChild(currentUserID)){
                        // menja boju TASK-a jer je USER taj koji je pohadjao TASK vec
                        taskViewHolder.vote_button.setColorFilter( boja);
                        taskViewHolder.markVotedTask(listaTaskova.get( position));
                    }else{
                        taskViewHolder.vote_color_img.setColorFilter(boja);
                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });





            taskViewHolder.card_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(taskViewHolder.mView.getContext(), ToDoTaskActivity.class);
                    ArrayList<Users>  listaSvihMojihRadnika = mapaLjudiZaTask.get(listaTaskova.get(position) );
                    ProjectTask task = mapaTaskova.get(listaTaskova.get(position) );


                    Bundle bundle = new Bundle();
                    bundle.putParcelable("task",task); // Object which implements Parcelable
                    bundle.putString("current_user_id",currentUserID);
                    bundle.putStringArrayList("all_users_id",mapaIdLjudi.get(listaTaskova.get(position)));
                    bundle.putString("task_id",listaTaskova.get(position));
                    bundle.putParcelableArrayList("all_users_on_task",listaSvihMojihRadnika); // Object which implements Parcelable
                    bundle.putString("project_id",projectID);



                    // The assigned flag is read from the reverse index, not from
                    // currentPersonTasks; both are filled from the same TASK-WORKERS read.
                    ArrayList<String> mojiTaskovi = mapaIdOsobeListaTaskova.get(currentUserID);
                    if( mojiTaskovi != null && mojiTaskovi.contains(listaTaskova.get(position))   )
                        bundle.putBoolean("njemu_dodjeljen",true);
                    else
                        bundle.putBoolean("njemu_dodjeljen",false);



                    // Passes the lock state decided at bind time, so the detail screen knows
                    // whether the task's date has passed.
                    if( taskViewHolder.taskLocked )
                        bundle.putBoolean("isteklo_vrijeme",true);
                    else
                        bundle.putBoolean("isteklo_vrijeme",false);




                    intent.putExtras(bundle);

                    // The result comes back in onActivityResult under TASK_DETAIL_REQUEST_CODE.
                    startActivityForResult(intent, TASK_DETAIL_REQUEST_CODE);
                }
            });




            // Opens this task's group chat, creating it the first time. listaZaposleneika is a copy
            // of the list stored in mapaIdLjudi, so adding the project creator leaves the stored
            // member list as it is.
            taskViewHolder.card_task.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    ArrayList<String>  listaZaposleneika = new ArrayList<>(mapaIdLjudi.get(taskViewHolder.VHtaskID));

                    // The creator is always a chat member, even without a TASK-WORKERS entry, so
                    // the creator can also open any task's chat.
                    if( ! listaZaposleneika.contains(creatorProjectID) )
                        listaZaposleneika.add(creatorProjectID);

                    // Anyone who is neither a worker nor the creator gets no chat. Returning true
                    // still consumes the long press.
                    if( ! listaZaposleneika.contains(currentUserID) ){
                        //ako korisnik nije zaposlen ne otvaraj grupni chat
                        return true;
                    }


                    //dealing with !!! group chat id
                    if( taskViewHolder.groupChatID == null )
                        taskViewHolder.groupChatID = "";
                    // An empty ID means the chat does not exist yet. A new one is created under a
                    // fresh push key, with "TASK_GROUP" appended.
                    if( taskViewHolder.groupChatID.equals("") ){

                        // push() makes a unique key on the client without a round trip; only its
                        // key is used, and nothing is written at that reference itself.
                        DatabaseReference pushedGroupChatRef = mReference.child("UserGroups").push();
                        String push_id = pushedGroupChatRef.getKey();
                        taskViewHolder.groupChatID = push_id + "TASK_GROUP";

                        // The new chat ID is stored on the task in PROJECT, where onSwiped later
                        // finds it through group_chat_id when a user leaves.
                        String chat_id_put_path = "PROJECT/" + projectID + "/" + taskViewHolder.VHtaskID + "/group_chat_id";
                        String nodeUserGroups = "UserGroups/" + taskViewHolder.groupChatID;

                        String groupNamePath = "GroupNames/" + taskViewHolder.groupChatID ;
                        String admini = "GroupAdmins/" + taskViewHolder.groupChatID + "/" + creatorProjectID;



                        String task_chats_path =  "TASK_CHATS/" + taskViewHolder.groupChatID;

                        Map mapa1 = new HashMap();
                        mapa1.put("name",taskViewHolder.task_title.getText().toString());

                        Map mapa2 = new HashMap();
                        mapa2.put("project_id" , projectID);
                        mapa2.put("task_id" , taskViewHolder.VHtaskID);




                        Map fullMap = new HashMap();

                        fullMap.put(chat_id_put_path,taskViewHolder.groupChatID);
                        // The member list is written as a Java list, giving children keyed by
                        // index with user IDs as values, the shape ObrisiGrupniChat searches.
                        fullMap.put(nodeUserGroups,listaZaposleneika);
                        fullMap.put(groupNamePath,mapa1);
                        // The creator becomes the group's only admin, with the server timestamp as
                        // the value.
                        fullMap.put(admini,ServerValue.TIMESTAMP);
                        fullMap.put(task_chats_path,mapa2);



                        mReference.child("Chat").child(currentUserID).child(taskViewHolder.groupChatID).child("seen").setValue(true);
                        mReference.child("Chat").child(currentUserID).child(taskViewHolder.groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP);


                        // Every member, the project creator appended last included, gets a Chat
                        // entry.
                        for( int i = 0 ; i < listaZaposleneika.size() ; i++){
                            mReference.child("Chat").child(listaZaposleneika.get(i)).child(taskViewHolder.groupChatID).child("seen").setValue(false);
                            mReference.child("Chat").child(listaZaposleneika.get(i)).child(taskViewHolder.groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP );
                        }

                        // The five paths in fullMap are written together in one updateChildren
                        // call. An error is only logged, and the chat screen opens either way.
                        mReference.updateChildren(fullMap, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    Log.d("CHAT_LOG", databaseError.getMessage().toString());
                                }
                            } });


                        // ChatActivityGroup receives the group ID, the task title as the group
                        // name and the member IDs, creator included.
                        Intent intent = new Intent(view.getContext(), ChatActivityGroup.class);
                        intent.putExtra("id_group", taskViewHolder.groupChatID );
                        intent.putExtra("group_name" , taskViewHolder.task_title.getText().toString());
                        intent.putExtra("id_ljudi" ,listaZaposleneika);

                        startActivity(intent);



                    }else{

                        /// group chat already exist
                        Intent intent = new Intent(view.getContext(), ChatActivityGroup.class);
                        intent.putExtra("id_group", taskViewHolder.groupChatID );
                        intent.putExtra("group_name" , taskViewHolder.task_title.getText().toString());
                        intent.putExtra("id_ljudi" ,listaZaposleneika);
                        startActivity(intent);
                    }




                    return true;
                }
            });




            taskViewHolder.vote_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only workers on the task can vote; taps from anyone else do nothing.
                    if( ! currentPersonTasks.contains(listaTaskova.get(position)) )
                        return    ; //ne moze voto dok nije ucestvovao

                    // The title colour holds the vote state: acent_crvena, set by markTask, means
                    // not yet voted. Any other colour sends the tap to the un-vote branch.
                    int current_status = taskViewHolder.task_title.getCurrentTextColor();


                    ///ako jos nije glasao (crvena boja) oznaci kao zavrsen
                    if( taskViewHolder.mView.getContext().getResources().getColor(R.color.acent_crvena) == current_status ){

                        taskViewHolder.markVotedTask(listaTaskova.get(position));//set voted

                        // A vote is the user's node under TASK-FINISH with a server timestamp. Its
                        // presence is what the vote counts and the hasChild check read.
                        mReference.child("TASK-FINISH").child(projectID).child(listaTaskova.get(position)).child(currentUserID).child("time").setValue( ServerValue.TIMESTAMP);

                        // The worker count is taken now, before the read, and used as the divisor
                        // when the read returns.
                        final int allWorkersOnTask = mapaIdLjudi.get(listaTaskova.get(position)).size();
                        mReference.child("TASK-FINISH").child(projectID).child(listaTaskova.get(position)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                int votes = (int)dataSnapshot.getChildrenCount();
                                double k = ((double)votes / (double)allWorkersOnTask) * 10;
                                int idx = k >10 ? 10 : (int)k;
                                int boja = Color.parseColor(nizBoja[idx]);

                                taskViewHolder.vote_button.setColorFilter( boja);

                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        /// obrisi task iz pending
                        mReference.child("TASK-PENDING").child(projectID).child(listaTaskova.get(position)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                for(DataSnapshot snapshot :  dataSnapshot.getChildren()){
                                   if( snapshot.getValue().equals(currentUserID) ){
                                       mReference.child("TASK-PENDING").child(projectID).child(listaTaskova.get(position)).child(snapshot.getKey()).setValue(null);
                                   }
                                }

                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });



                    }else{
                        // Un-voting: the row goes back to red, the user is appended to
                        // TASK-PENDING, the vote is cleared and the share colour is recomputed on
                        // the colour image.
                        taskViewHolder.markTask(listaTaskova.get(position));// set incomplet (red color)


                        mReference.child("TASK-PENDING").child(projectID).child(listaTaskova.get(position)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                // The new entry goes one past the highest existing key. With
                                // entries "0" and "1" it is written under "2", so no other user's
                                // entry is overwritten.
                                mReference.child("TASK-PENDING").child(projectID).child(listaTaskova.get(position)).child(nextPendingKey(dataSnapshot)).setValue(currentUserID);

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });



                        mReference.child("TASK-FINISH").child(projectID).child(listaTaskova.get(position)).child(currentUserID).child("time").setValue( null);


                        final int allWorkersOnTask = mapaIdLjudi.get(listaTaskova.get(position)).size();
                        mReference.child("TASK-FINISH").child(projectID).child(listaTaskova.get(position)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                int votes = (int)dataSnapshot.getChildrenCount();

                                double k= ((double)votes / (double)allWorkersOnTask) * 10;
                                int idx = k > 10 ? 10 : (int)k;
                                int boja = Color.parseColor(nizBoja[idx]);

                                taskViewHolder.vote_color_img.setColorFilter( boja);

                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });


                    }


                }
            });




        }


         @Override
         public int getItemCount() {
             // One row per task ID read from the project, including tasks whose worker data has
             // not arrived yet.
             return  listaTaskova.size();
         }

     }


     /**
      * Static holder for one task row. It keeps the bound task ID, the lock state and the chat ID
      * next to the views, and its mark methods restyle the row only when called with the task it
      * is bound to.
      */
     public static  class TaskViewHolder extends RecyclerView.ViewHolder{
         public RelativeLayout foregroundLayer;
         public RelativeLayout backgroundLayer;


         View mView;
         RecyclerView project_task_workers_recyclerView;
         ImageView vote_button;
         ImageView vote_color_img;
         TextView task_title;
         TextView task_text;
         /**
          * Task currently bound to this holder. Async callbacks and mark methods compare against
          * it because holders are reused for other rows.
          */
         String VHtaskID;
         ImageView lock_task;
         ImageView edit_task_btn_imageView;
         RelativeLayout card_task;
         /**
          * Set by markLockedTask and markUnLockedTask. onSwiped and the row click read it.
          */
         boolean taskLocked;
         String groupChatID;

         /**
          * Refers to the same list passed to postaviListuWorkera, not a copy.
          */
         ArrayList<Users>      workers ;

         public TaskViewHolder(View itemView) {
             super(itemView);
             mView  = itemView ;

             edit_task_btn_imageView = mView.findViewById(R.id.edit_task_btn_imageView);
             // The edit button in the shared task_item layout is hidden on this screen.
             edit_task_btn_imageView.setVisibility(View.GONE);

             vote_button = mView.findViewById(R.id.check_icon);
             task_title = mView.findViewById(R.id.task_title);
             task_text = mView.findViewById(R.id.task_text);
             vote_color_img =mView.findViewById(R.id.vote_color_img);
             lock_task = mView.findViewById(R.id.lock_task);
             card_task = mView.findViewById(R.id.card_task);
             foregroundLayer = mView.findViewById(R.id.foreground);
             backgroundLayer = mView.findViewById(R.id.background);

             taskLocked = false;
             groupChatID = "";
             workers = new ArrayList<>();

         }


         /**
          * Builds a horizontal avatar list with a new adapter on each bind. The adapter keeps a
          * reference to the given list, so later changes to it appear after the next redraw.
          */
         public   void  postaviListuWorkera(ArrayList<Users>  lista){
             workers = lista;
             project_task_workers_recyclerView  = mView.findViewById(R.id.project_task_workers_recyclerView);
             LinearLayoutManager layoutManager = new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false);
             project_task_workers_recyclerView.setHasFixedSize(true);
             project_task_workers_recyclerView.setLayoutManager(layoutManager);
             WorkersImageAdapter adapter = new WorkersImageAdapter(workers);
             project_task_workers_recyclerView.setAdapter(adapter);


         }


        /**
         * Looks up the same task_title view the constructor stored, so the title set here is the
         * one the colour methods style.
         */
        public void  postaviTitle(String title){
            TextView task_title =   mView.findViewById(R.id.task_title);
            task_title.setText(title);
        }

        public    void  postaviAboutTask(String aboutTask){

            TextView task_text =   mView.findViewById(R.id.task_text);
            task_text.setText(aboutTask);
        }



         /**
          * Red style for tasks the user works on but has not voted on. The vote click handler
          * checks for this exact title colour.
          */
         public  void markTask(String id_taska){ //makar  info o tasku ako je task na kome je pristupao current user

             if( !id_taska.equals(VHtaskID) )
                 return;

             Context  context   = mView.getContext();

             task_title.setTextColor(context.getResources().getColor(R.color.acent_crvena));
             task_text.setTextColor(context.getResources().getColor(R.color.about_task_crvena));
             vote_button.setColorFilter(context.getResources().getColor(R.color.acent_dark));
             vote_color_img.setVisibility(View.VISIBLE);

         }



         /**
          * Purple style for a voted task. It leaves the vote button tint to the caller, which sets
          * it to the vote-share colour.
          */
         public  void markVotedTask(String id_taska){

             if( !id_taska.equals(VHtaskID) )
                 return;

             Context  context   = mView.getContext();

             task_title.setTextColor(context.getResources().getColor(R.color.dark_purple));
             task_text.setTextColor(context.getResources().getColor(R.color.task_done_purple));
             vote_color_img.setVisibility(View.GONE);

         }

         /**
          * Grey style for tasks the user is not assigned to. The colour image stays visible to
          * show other workers' share.
          */
         public  void markDefaultTask(String id_taska){

             if( !id_taska.equals(VHtaskID) )
                 return;

             Context  context   = mView.getContext();

             task_title.setTextColor(context.getResources().getColor(R.color.siva_za_pozadinu));
             task_text.setTextColor(context.getResources().getColor(R.color.siva_za_text));
             vote_button.setColorFilter(context.getResources().getColor(R.color.acent_dark));
             vote_color_img.setVisibility(View.VISIBLE);

         }

         /**
          * Shows the lock icon and hides both vote views, so no vote can be cast on a task whose
          * date has passed.
          */
         public  void markLockedTask(String id_taska){

             if( !id_taska.equals(VHtaskID) )
                 return;

             taskLocked = true;
             lock_task.setVisibility(View.VISIBLE);
             vote_button.setVisibility(View.GONE);
             vote_color_img.setVisibility(View.GONE);

         }


         /**
          * Undoes markLockedTask. This is needed because a reused holder may have shown a locked
          * task before.
          */
         public  void markUnLockedTask(String id_taska){

             if( !id_taska.equals(VHtaskID) )
                 return;

             taskLocked = false;
             lock_task.setVisibility(View.GONE);
             vote_button.setVisibility(View.VISIBLE);
             vote_color_img.setVisibility(View.VISIBLE);


         }



         /**
          * Avatar adapter for one task's workers, shown inside the row's horizontal RecyclerView.
          */
         public  class  WorkersImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

     public ArrayList<Users> workers_list;

     /**
      * Keeps the list reference; a null list is allowed and shows zero items.
      */
     WorkersImageAdapter(ArrayList<Users> workers_list){
         this.workers_list = workers_list;
     }

     @NonNull
     @Override
     public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         // Each avatar uses the worker_image_item layout.
         View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.worker_image_item,viewGroup,false);
         return  new  WorkersImageViewHolder(view);
     }

     @Override
     public void onBindViewHolder(@NonNull RecyclerView.ViewHolder  holder, int i) {

         ((WorkersImageViewHolder)holder).setImage(workers_list.get(i).getImage());
         final RecyclerView.ViewHolder tmpHolder = holder;


         // Posts a one-second alpha fade from invisible to opaque with a decelerating curve onto
         // the avatar view, so each avatar fades in when it is bound.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {


                    Animation animation = new AlphaAnimation(0.0f, 1.0f) ;
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setDuration(1000);
                 ((WorkersImageViewHolder)tmpHolder).mView.setAnimation(animation);

             }
         },0);



     }

     @Override
     public int getItemCount() {

         // Guards the null list passed before a task's workers are loaded.
         if(  workers_list != null  )
             return workers_list.size();
         else
             return  0;
     }

 }


         /**
          * Holds one avatar view and loads the worker's picture into it.
          */
         public   static  class WorkersImageViewHolder extends RecyclerView.ViewHolder{

             View mView;
             ImageView worker_image;

             public  WorkersImageViewHolder(View itemView) {
                 super(itemView);

                 mView = itemView;
                 worker_image = mView.findViewById(R.id.worker_image);


             }

             public  void setImage (String url){

                 // The value "default" means no picture is loaded. Any other value is handed to
                 // Glide as a URL, with a person icon as the placeholder, and any exception from
                 // the Glide call is caught and ignored.
                 if( !url.equals("default") )
                      try{

                         Glide.with(mView.getContext()).load(url).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(worker_image);

                      }catch (Exception e){}

             }

         }




     }





}
