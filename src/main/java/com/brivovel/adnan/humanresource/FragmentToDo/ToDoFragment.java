package com.brivovel.adnan.humanresource.FragmentToDo;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.ChatActivity.ChatActivity;
import com.brivovel.adnan.humanresource.ChatActivityGroup.ChatActivityGroup;
import com.brivovel.adnan.humanresource.CreateTaskActivity.ProjectTask;
import com.brivovel.adnan.humanresource.Helper.GetTimeAgo;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.Helper.RecyclerItemTouchHelperToDo;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.TasksActivity.TaskActivity;
import com.brivovel.adnan.humanresource.Users;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Passed as the listener to RecyclerItemTouchHelperToDo at the end of onStart, which is how left
 * swipes on a row reach onSwiped.
 */
public class ToDoFragment extends Fragment implements RecyclerIteamTouchHelperListener{

    /**
     * Each DatabaseReference here points at one top-level node, is built once in the constructor
     * and is reused by every row bind and by the leave flow.
     */
    private DatabaseReference mProjectFirebaseTable;
    /**
     * Filled once when the fragment object is built, so a later change of signed-in user is not
     * seen by this instance; it is the key under TO-DO, PROJECT-WORKERS, Chat and the other
     * per-user paths.
     */
    private String mCurrentUserID ="";
    private DatabaseReference mRootRef;
    private DatabaseReference mToDoReference;
    private DatabaseReference mUsers;
    private DatabaseReference mProjectNames;
    private DatabaseReference mProjectWorkers;
    private DatabaseReference mProjectCreator;
    private DatabaseReference mTaskFinish;
    private RecyclerView to_do_recylcerView;
    /**
     * Belongs to the host activity's layout, not to this fragment's view, so it is looked up
     * through getActivity().
     */
    private TextView  AppBarTitleDekoracija;
    /**
     * Root of the inflated layout; the empty-state panel in onStart is found through it rather
     * than through getView().
     */
    private View mMainView;
    /**
     * Guards the adapter, swipe-helper and notification setup in onStart so that it runs once for
     * each created view.
     */
    private boolean inicijalizacija = false;
    /**
     * One flag shared by all swipes: each swipe sets it to true, UNDO sets it to false, and the
     * Snackbar's dismiss callback deletes data only while it is still true.
     */
    private boolean obrisi = true;

    /**
     * All references are built in the no-argument constructor, which the framework also calls when
     * it recreates the fragment. keepSynced(true) asks the database client to keep each node's
     * local copy current even while no listener is attached.
     */
    public ToDoFragment() { //public prazni konstruktor ...

        // FirebaseAuth returns the uid of the user signed in at this moment; every later path
        // built from mCurrentUserID uses this value.
        mCurrentUserID = FirebaseAuth.getInstance().getUid();

        mRootRef = FirebaseDatabase.getInstance().getReference();
        // Keeping the root synced already covers every child node; the calls on each child
        // reference below request the same thing again for that node.
        mRootRef.keepSynced(true);

        mProjectFirebaseTable = mRootRef.child("PROJECT");
        mProjectFirebaseTable.keepSynced(true);

        mToDoReference = mRootRef.child("TO-DO");
        mToDoReference.keepSynced(true);

        mUsers = mRootRef.child("Users");
        mUsers.keepSynced(true);

        mProjectNames = mRootRef.child("PROJECT-NAME");
        mProjectNames.keepSynced(true);

        mProjectWorkers = mRootRef.child("PROJECT-WORKERS");
        mProjectWorkers.keepSynced(true);

        mProjectCreator = mRootRef.child("PROJECT-CREATOR");
        mProjectCreator.keepSynced(true);

        mTaskFinish = mRootRef.child("TASK-FINISH");
        mTaskFinish.keepSynced(true);

    }


    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mMainView = inflater.inflate(R.layout.fragment_to_do, container, false);

        // Null when the host activity's layout has no view with this id; the check then skips the
        // title change.
        AppBarTitleDekoracija = getActivity().findViewById(R.id.app_bar_dekoracija_title);
        if(AppBarTitleDekoracija != null){
            AppBarTitleDekoracija.setText("TO DO");
        }

        to_do_recylcerView = mMainView.findViewById(R.id.to_do_recylcerView);
        // A new view, after a rotation too, needs its list set up in onStart again.
        inicijalizacija = false;

            // With reverse layout and stack-from-end, the last adapter item, the one with the
            // largest time_arrival under the ascending query, is drawn at the top of the list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            // Declares that the RecyclerView's own size does not depend on the adapter's content,
            // so item changes do not trigger a full relayout of the list.
            to_do_recylcerView.setHasFixedSize(true);
            to_do_recylcerView.setLayoutManager(linearLayoutManager);

        return mMainView;
    }

    @Override
    public void onDestroyView() {
        // Stops the FirebaseRecyclerAdapter's database listener so it no longer pushes changes
        // into a view that is being torn down; onStart builds a new adapter for the next view.
        if(to_do_recylcerView.getAdapter() != null)
            ((FirebaseRecyclerAdapter) to_do_recylcerView.getAdapter()).stopListening();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) { //save state ...
        super.onSaveInstanceState(bundle);
        // The value restored from here in onCreate is later overwritten by onCreateView, which
        // runs after it and sets the flag to false, so a recreated fragment still builds its
        // adapter again.
        bundle.putBoolean("inicijalizacija", inicijalizacija);
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); //super poziv...
        // Without this call the framework would not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

       if ( savedInstanceState != null ) //ako je savedInstance nije null mora primiti ono sto je stanje primilo iz save ...
           inicijalizacija = savedInstanceState.getBoolean("inicijalizacija");

    }

    @Override
    public void onStart(){

        super.onStart();

        // The flag is saved in onSaveInstanceState and cleared for each new view, so the adapter
        // and listeners are set up once for each view.
        if(inicijalizacija)
            return; //ako je inicijalizacija vec uradjena ...

        inicijalizacija = true;


        // Children of TO-DO/<uid> are keyed by project id (onBindViewHolder reads each key as the
        // project id), and ordering by time_arrival decides the adapter order.
        final Query query = mToDoReference.child(mCurrentUserID).orderByChild("time_arrival");

        // A one-shot read kept apart from the adapter: it does not run again when the list changes
        // later, so the empty panel reflects only the count at setup time.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                NestedScrollView nested_scroll_layout = mMainView.findViewById(R.id.empty_status_layout);

                // Zero children shows the empty-state panel; any other count hides it with
                // INVISIBLE, which keeps its space in the layout.
                if(dataSnapshot.getChildrenCount() == 0){

                    if(nested_scroll_layout != null)
                        nested_scroll_layout.setVisibility(View.VISIBLE);
                }else{
                    nested_scroll_layout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });




        // The adapter uses the same ordered query, so row order and live inserts and removals
        // follow time_arrival.
        FirebaseRecyclerOptions<ToDoTask> options =   new FirebaseRecyclerOptions.Builder<ToDoTask>()
                                                     .setQuery(query,ToDoTask.class).build();

       FirebaseRecyclerAdapter<ToDoTask,ToDoViewHolder> adapteri = new FirebaseRecyclerAdapter<ToDoTask, ToDoViewHolder>(options) {

           @Override
           @NonNull
           public ToDoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
               View view = LayoutInflater.from(viewGroup.getContext())
                             .inflate(R.layout.to_do_item,viewGroup,false);
               return new ToDoViewHolder(view);
           }

           @Override
           protected void onBindViewHolder(@NonNull final ToDoViewHolder holder,  int position,  @NonNull ToDoTask model) {

                // The key of the TO-DO child is the project id that every other read for this row
                // uses, under PROJECT, PROJECT-NAME, PROJECT-CREATOR, PROJECT-WORKERS and
                // TASK-FINISH.
                final String tmpProjectId = getRef(position).getKey();
                holder.postaviProjectID(tmpProjectId);
                // time_arrival from the TO-DO entry is passed on to GetTimeAgo for the small time
                // label.
                holder.postaviVrijemeProjekta(model.getTime_arrival());
                // A rebound row starts again from the layout's name text and no confirmations.
                holder.to_do_person_name.setText(" / ");
                holder.brPotvrdaUProjektu = 0;


               // Reads every task of the project ordered by date_in_mls, so the loop below sees
               // tasks from the earliest deadline to the latest; each child is read into a
               // ProjectTask.
               mProjectFirebaseTable.child(tmpProjectId).orderByChild("date_in_mls").addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange(final DataSnapshot dataSnapshot) {

                       // postDelayed with zero delay only defers the block to a later turn of the
                       // looper of the thread that built the Handler; the work itself still runs
                       // on that thread.
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {

                               ArrayList<String> adapterList = new ArrayList<>();
                               ArrayList<Long> taskTimesINmls = new ArrayList<>();
                               // counter and last mark the final child: with three tasks the
                               // counter goes 1, 2, 3 and last becomes true only for the third,
                               // which is when postaviVrijemeRok applies its fallback and its
                               // overdue check.
                               long counter = 0;
                               boolean last = false;
                               final long tmpBrTaskova = dataSnapshot.getChildrenCount();

                               // Cleared before refilling so that a recycled holder does not keep
                               // the task ids of the project it showed before; the leave flow in
                               // onSwiped reads this list.
                               holder.idTasks.clear();
                               for(final DataSnapshot snapshot: dataSnapshot.getChildren()){
                                   final String tmpID = snapshot.getKey();
                                   ProjectTask projectTask = snapshot.getValue(ProjectTask.class);
                                   holder.idTasks.add(tmpID);
                                   counter++;
                                   if(counter == tmpBrTaskova)
                                       last = true;

                                   // Called once per task in deadline order; since each call posts
                                   // to the same looper, the posted comparisons also run in this
                                   // order.
                                   holder.postaviVrijemeRok(projectTask.getDayInWeek(),projectTask.getHours(),projectTask.getDate(),last);
                                   // The text is the same on each pass, the total number of task
                                   // children.
                                   holder.postaviTaskPending(String.valueOf(dataSnapshot.getChildrenCount()));
                                   adapterList.add(projectTask.getTitle());
                                   taskTimesINmls.add(projectTask.getDate_in_mls());

                                   // The number of children under TASK-FINISH/<project>/<task>
                                   // counts that task's confirmations; each reply is added to the
                                   // row's total, and postaviBrojPotvrda drops it if the holder
                                   // now shows another project.
                                   mTaskFinish.child(tmpProjectId).child(tmpID).addListenerForSingleValueEvent(new ValueEventListener() {
                                       @Override
                                       public void onDataChange(DataSnapshot dataSnapshot0) {
                                           holder.postaviBrojPotvrda(dataSnapshot0.getChildrenCount(),tmpProjectId);
                                       }

                                       @Override
                                       public void onCancelled(DatabaseError databaseError) {

                                       }
                                   });


                               }

                           // Titles and deadlines are added in the same loop, so index i in both
                           // lists refers to the same task in the nested list.
                           holder.postaviAdapter(adapterList,taskTimesINmls);
                           }
                       }, 0);

                   }
                   @Override
                   public void onCancelled(DatabaseError databaseError) {

                   }
               });



               // Reads project_name, color and group_chat_id for the row; the chat id is later
               // compared with an empty string to decide whether a group chat still has to be
               // created.
               mProjectNames.child(tmpProjectId).addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange(final DataSnapshot dataSnapshot) {

                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {

                               holder.postaviImeProjekta(dataSnapshot.child("project_name").getValue().toString());
                               // The stored colour is read as text, parsed to an int and mapped to
                               // a card background by postaviBojuProjekta.
                               holder.postaviBojuProjekta(Integer.valueOf(dataSnapshot.child("color").getValue().toString()));
                               holder.groupChatID = dataSnapshot.child("group_chat_id").getValue().toString();
                           }
                       }, 0);

                   }

                   @Override
                   public void onCancelled(DatabaseError databaseError) {

                   }
               });



               // Children of PROJECT-CREATOR/<project> are keyed by user id; the loop keeps the
               // last key it visits, so with more than one child the last in key order becomes the
               // creator.
               mProjectCreator.child(tmpProjectId).addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange(final  DataSnapshot dataSnapshot) {


                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {

                               String idTmpCreatora = "";
                               for(DataSnapshot dataSnapshotTmp: dataSnapshot.getChildren()){
                                   idTmpCreatora = dataSnapshotTmp.getKey();
                                   holder.tmpcreatorID = idTmpCreatora;
                               }

                               // A second read, nested in the first, because the creator's Users
                               // entry can only be located once the creator id is known.
                               mUsers.child(idTmpCreatora).addListenerForSingleValueEvent(new ValueEventListener() {
                                   @Override
                                   public void onDataChange(DataSnapshot creatorSnapshot) {

                                       Users user = creatorSnapshot.getValue(Users.class);

                                       // The name is kept for the one-to-one chat intent and also
                                       // put in front of the row's name text; the avatar is loaded
                                       // with the activity as Glide context.
                                       holder.tmpimeCreatora = user.getName();
                                       holder.postaviImeOsobe(user.getName());
                                       holder.postaviSliku(user.getImage(),getActivity());

                                   }
                                   @Override
                                   public void onCancelled(DatabaseError databaseError) {

                                   }
                               });


                           }
                       }, 0);

                   }

                   @Override
                   public void onCancelled(DatabaseError databaseError) {

                   }
               });



               // Keys of PROJECT-WORKERS/<project> are worker user ids; the rebuilt list becomes
               // the group chat's member list and is sent to ChatActivityGroup.
               mProjectWorkers.child(tmpProjectId).addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange(final DataSnapshot dataSnapshot0) {

                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {

                               // The count includes every worker, the current user too. Example:
                               // workers {me, A, B, C} gives 4, the first worker other than me is
                               // A, and the label becomes "A and +3 others..".
                               final long numberOfOthers = dataSnapshot0.getChildrenCount();

                               holder.listOfPeopleOnProject.clear();
                               for(DataSnapshot snapshot0: dataSnapshot0.getChildren()){

                                   String tmpIdWorkera = snapshot0.getKey();
                                   holder.listOfPeopleOnProject.add(tmpIdWorkera);

                               }

                               if(holder.listOfPeopleOnProject.size() != 0) {

                                   // Only the first worker that is not the current user is looked
                                   // up, and the break after its read stops the loop, so at most
                                   // one Users read is made per bind.
                                   for (String tmpid : holder.listOfPeopleOnProject) {
                                       if (!tmpid.equals(mCurrentUserID)) {

                                           mUsers.child(tmpid).addListenerForSingleValueEvent(new ValueEventListener() {
                                               @Override
                                               public void onDataChange(DataSnapshot dataSnapshot1) {

                                                   Users user1 = dataSnapshot1.getValue(Users.class);
                                                   holder.postaviGroupChat(user1.getName(), numberOfOthers - 1);
                                               }

                                               @Override
                                               public void onCancelled(DatabaseError databaseError) {

                                               }
                                           });

                                           break;
                                       }
                                   }
                               }
                           }
                       }, 0);
                   }
                   @Override
                   public void onCancelled(DatabaseError databaseError) {

                   }
               });


               // Both the left panel and the pending-task label open TaskActivity with the
               // holder's project name and creator id, which are still empty if tapped before
               // their reads return.
               holder.left_relative_layout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       Intent intent = new Intent(getActivity(),TaskActivity.class);
                       Bundle b = new Bundle();
                       b.putString("imeProjekta",holder.imeProjekta);
                       b.putString("projectID",tmpProjectId);
                       b.putString("creatorProjectID",holder.tmpcreatorID);
                       intent.putExtras(b);
                       startActivity(intent);
                   }
               });


               holder.task_pending_textview.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       Intent intent = new Intent(getActivity(), TaskActivity.class);
                       Bundle b = new Bundle();
                       b.putString("imeProjekta",holder.imeProjekta);
                       b.putString("projectID",tmpProjectId);
                       b.putString("creatorProjectID",holder.tmpcreatorID);
                       intent.putExtras(b);
                       startActivity(intent);

                   }
               });


               // Tapping the avatar opens a one-to-one chat with the project creator, except when
               // the creator is the current user.
               holder.to_do_picture_person.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       if(holder.tmpcreatorID.equals(mCurrentUserID))
                           return;

                       Intent intent = new Intent(getActivity(), ChatActivity.class);
                       intent.putExtra("user_id", holder.tmpcreatorID);
                       intent.putExtra("user_name", holder.tmpimeCreatora);
                       startActivity(intent);
                   }
               });


               // An empty groupChatID means no chat has been saved for this project yet, so the
               // tap creates one; otherwise it just opens the saved chat.
               holder.workers_for_group_chat.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       if(holder.groupChatID.equals("")){   //prvi put je otvorio project/task

                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {

                                   // push() makes a unique key on the client; the suffix is added
                                   // to it, and the id is written back to PROJECT-NAME so later
                                   // binds on any member's device load it and skip creation. The
                                   // holder is updated at once, so a second tap opens the chat.
                                   DatabaseReference ref = mRootRef.child("UserGroups").push();
                                   holder.groupChatID = ref.getKey() + "PROJECT_GROUP";
                                   mProjectNames.child(tmpProjectId).child("group_chat_id").setValue(holder.groupChatID);

                                   // These four paths are written together through one multi-path
                                   // updateChildren call below: the member list, the group name,
                                   // the creator as admin and the link back to the project.
                                   String putanjaGroupMember = "UserGroups/" + holder.groupChatID;
                                   String putanjaGroupNames = "GroupNames/" + holder.groupChatID;
                                   String putanjaGroupAdmin = "GroupAdmins/" + holder.groupChatID + "/" + holder.tmpcreatorID;
                                   String putanjaProjectChatIDChat = "PROJECT_CHATS/" + holder.groupChatID;

                                   Map naziviGrupa = new HashMap();
                                   naziviGrupa.put("name",holder.imeProjekta);

                                   Map messageUserMap = new HashMap();
                                   // An ArrayList is stored by the database client as children
                                   // keyed 0, 1, 2 whose values are user ids; ObrisiGrupniChat
                                   // relies on that shape when it compares each child value with
                                   // the current uid.
                                   messageUserMap.put(putanjaGroupMember,holder.listOfPeopleOnProject);
                                   messageUserMap.put(putanjaGroupNames,naziviGrupa);
                                   messageUserMap.put(putanjaGroupAdmin,ServerValue.TIMESTAMP);
                                   messageUserMap.put(putanjaProjectChatIDChat,holder.tmpProjectID);

                                   // Every member, and the current user, gets a Chat entry for the
                                   // new group with a seen flag and a server timestamp, written as
                                   // separate setValue calls outside the multi-path update.
                                   mRootRef.child("Chat").child(mCurrentUserID).child(holder.groupChatID).child("seen").setValue(true);
                                   mRootRef.child("Chat").child(mCurrentUserID).child(holder.groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP);

                                   for(int i = 0;i < holder.listOfPeopleOnProject.size(); i++){
                                      mRootRef.child("Chat").child(holder.listOfPeopleOnProject.get(i)).child(holder.groupChatID).child("seen").setValue(false);
                                      mRootRef.child("Chat").child(holder.listOfPeopleOnProject.get(i)).child(holder.groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP);
                                   }

                                   // updateChildren applies all paths in the map as one atomic
                                   // write; a failure is only logged under CHAT_LOG.
                                   mRootRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                                       @Override
                                       public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                           if(databaseError != null)
                                               Log.d("CHAT_LOG",databaseError.getMessage().toString());
                                       }
                                   });

                                   // The chat screen opens straight away, without waiting for the
                                   // update's completion callback.
                                   Intent intent = new Intent(getActivity(), ChatActivityGroup.class);
                                   intent.putExtra("id_group", holder.groupChatID);
                                   intent.putExtra("group_name", holder.imeProjekta );
                                   intent.putExtra("id_ljudi", holder.listOfPeopleOnProject);
                                   startActivity(intent);

                               }
                           }, 0);




                       }else{
                           Intent intent = new Intent(getActivity(), ChatActivityGroup.class);
                           intent.putExtra("id_group", holder.groupChatID);
                           intent.putExtra("group_name", holder.imeProjekta);
                           intent.putExtra("id_ljudi", holder.listOfPeopleOnProject);
                           startActivity(intent);
                       }

                   }
               });


                // visibleTime stays 0 until postaviVrijemeRok has chosen a deadline, so a tap
                // before that does nothing. Otherwise it opens the calendar's new-event editor
                // with the start time and project title filled in, or shows a toast when no app
                // can handle the intent.
                holder.calendar_linear_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(holder.visibleTime == 0)
                            return;

                            PackageManager packageManager = getActivity().getPackageManager();
                            String zajednickaIme = "Project name: " + holder.imeProjekta;

                            Intent i = new Intent(Intent.ACTION_EDIT);
                            i.setData(CalendarContract.Events.CONTENT_URI);
                            i.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, holder.visibleTime);
                            i.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                            i.putExtra(CalendarContract.Events.TITLE,zajednickaIme);

                            if (i.resolveActivity(packageManager) != null)
                                startActivity(i);
                            else
                                Toast.makeText(getActivity(), "No Intent available to handle action", Toast.LENGTH_SHORT).show();

                    }
                });

               // Fades the row in from transparent to opaque over 1000 ms; setAnimation attaches
               // the animation instead of starting it, and with no start time set it begins when
               // the view is next drawn.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       Animation animation = new AlphaAnimation(0.0f,1.0f);
                       animation.setInterpolator(new DecelerateInterpolator());
                       animation.setDuration(1000);
                       holder.mView.setAnimation(animation);
                   }
               }, 0);

           }
       };

       // The adapter must be listening to receive query data; its listening is stopped again in
       // onDestroyView.
       adapteri.startListening();
       to_do_recylcerView.setAdapter(adapteri);

        // za implementaciju back ground- a i swipen item touch help-a
        ItemTouchHelper.SimpleCallback simpleCallback = new RecyclerItemTouchHelperToDo(0, ItemTouchHelper.LEFT,this);

        // Drag directions are 0 and the only swipe direction is LEFT; the callback passes swipes
        // to onSwiped with this fragment as its listener.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(to_do_recylcerView);

        // Clears the user's to-do notifications each time the list is set up for a new view.
        mRootRef.child("Notifications_to_do").child(mCurrentUserID).setValue(null);

   }

    /**
     * The data change is two-step: the dialog only hides the row, and the database writes happen
     * in the Snackbar's dismiss callback unless UNDO was pressed first.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        // Reset for each swipe so that an UNDO from an earlier swipe does not block this one.
        obrisi = true;

        // Only rows of this adapter's holder type get the dialog; any other holder type is
        // ignored.
        if (viewHolder instanceof ToDoViewHolder) {

            final Dialog mDialog = new Dialog(getActivity());
            mDialog.setContentView(R.layout.custom_pop_up_confirm);

            final TextView tekst_upozorenja = mDialog.findViewById(R.id.tekst_upozorenja);
            tekst_upozorenja.setText("You wanna leave project ?");

            TextView btn_no = mDialog.findViewById(R.id.pop_up_cancle_btn);
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Rebinding the swiped position draws the row back in place after the swipe
                    // moved it aside.
                    to_do_recylcerView.getAdapter().notifyItemChanged(position);
                }
            });

            TextView btn_yes = mDialog.findViewById(R.id.pop_up_continue_btn);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding both layers makes the row look removed while it is still in the
                    // adapter; it leaves the list only when the TO-DO entry is deleted below and
                    // the live query drops it.
                    mDialog.dismiss();

                 final String tmpimePr = ((ToDoViewHolder) viewHolder).imeProjekta;

                        ((ToDoViewHolder) viewHolder).background.setVisibility(View.GONE);
                        ((ToDoViewHolder) viewHolder).foreground.setVisibility(View.GONE);

                        // Uses the fragment's own view as the Snackbar's parent, so this needs the
                        // view to still exist when the user confirms.
                        Snackbar snackbar = Snackbar.make(getView(), "You delete project " + tmpimePr, Snackbar.LENGTH_LONG);

                        snackbar.setAction("UNDO", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pressing the action also dismisses the Snackbar, so the callback
                                // below runs after this and finds obrisi false.
                                obrisi = false;

                                ((ToDoViewHolder) viewHolder).foreground.setVisibility(View.VISIBLE);
                                to_do_recylcerView.getAdapter().notifyItemChanged(position);

                            }
                        });
                        snackbar.show();
                        // The callback is added right after show(); dismissal happens later, so it
                        // is still received.
                        snackbar.addCallback(new Snackbar.Callback(){
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);

                                if(!obrisi)
                                    return;
                                // The try covers only the code that runs here; the listener
                                // callbacks set up inside it run later and are not protected by
                                // this catch.
                                try {
                                    final ToDoViewHolder toDoViewHolderTmp = ((ToDoViewHolder) viewHolder);

                                    // Task ids come from the holder's last bind, so they belong to
                                    // the project that the swiped row was showing.
                                    final ArrayList<String> listaIDs = toDoViewHolderTmp.idTasks;
                                    final ArrayList<String> listaIdovaProjektaKojiSuSeBrisali = new ArrayList<>();

                                    for (final String tmpTaskId : listaIDs) {

                                            // Under TASK-WORKERS/<task>, each child whose value
                                            // equals the current uid is deleted by its own key,
                                            // leaving the task's other workers in place.
                                            mRootRef.child("TASK-WORKERS").child(tmpTaskId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange( DataSnapshot dataSnapshot) {
                                                    String person_id;
                                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                                        person_id = snapshot.getValue().toString();

                                                        if (person_id == null)
                                                            return;

                                                        if (person_id.equals(mCurrentUserID)) {

                                                            listaIdovaProjektaKojiSuSeBrisali.add(tmpTaskId);

                                                            mRootRef.child("TASK-WORKERS").child(tmpTaskId).child(snapshot.getKey()).setValue(null);
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });

                                    }

                                    // The same map is written twice: once at the end of this block
                                    // with the task entries, and again inside the PROJECT read
                                    // after chat entries for the tasks have been added to it.
                                    Map taskAndPeople = new HashMap();


                                    for (final String idTmp : listaIDs) {

                                        // Under TASK-PENDING/<project>/<task>, each child whose
                                        // value is the current uid is deleted.
                                        mRootRef.child("TASK-PENDING").child(toDoViewHolderTmp.tmpProjectID).child(idTmp).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange( DataSnapshot dataSnapshot) {

                                                for (DataSnapshot snapTMP : dataSnapshot.getChildren()) {

                                                    if (snapTMP.getValue().equals(mCurrentUserID)) {
                                                        mRootRef.child("TASK-PENDING").child(toDoViewHolderTmp.tmpProjectID).child(idTmp).child(snapTMP.getKey()).setValue(null);
                                                    }
                                                }


                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });

                                        // Each task adds one path, for example
                                        // TASK_LEFT/p1/t1/u1/timestmp mapped to the server time,
                                        // recording when the user left that task.
                                        taskAndPeople.put("TASK_LEFT/" + toDoViewHolderTmp.tmpProjectID + "/" + idTmp + "/" + mCurrentUserID + "/timestmp", ServerValue.TIMESTAMP);
                                        // The key is the same for every task, so the map ends up
                                        // with a single CHAT_LEFT entry for the project's group
                                        // chat.
                                        if(!toDoViewHolderTmp.groupChatID.equals(""))
                                            taskAndPeople.put("CHAT_LEFT/" + toDoViewHolderTmp.groupChatID + "/" + mCurrentUserID + "/timestmp", ServerValue.TIMESTAMP);
                                    }


                                    // Deleting TO-DO/<uid>/<project> removes the row from the live
                                    // adapter query; the next line takes the user off the
                                    // project's worker list.
                                    mToDoReference.child(mCurrentUserID).child(toDoViewHolderTmp.tmpProjectID).setValue(null);
                                    mProjectWorkers.child(toDoViewHolderTmp.tmpProjectID).child(mCurrentUserID).setValue(null);

                                    // TASK-FINISH/<project> holds one child per task; any task
                                    // that has a child under the current uid loses that child, so
                                    // the user's confirmations go away.
                                    mTaskFinish.child(toDoViewHolderTmp.tmpProjectID).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            for(DataSnapshot snap: dataSnapshot.getChildren()){

                                                if(snap.hasChild(mCurrentUserID))
                                                    mTaskFinish.child(toDoViewHolderTmp.tmpProjectID).child(snap.getKey()).child(mCurrentUserID).setValue(null);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });


                                    // Walks each task under PROJECT/<project>; a task without
                                    // group_chat_id makes getValue return null and toString throw,
                                    // which the inner catch absorbs so the loop goes on to the
                                    // next task.
                                    mRootRef.child("PROJECT").child(((ToDoViewHolder) viewHolder).tmpProjectID).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange( DataSnapshot dataSnapshot1) {

                                            for (DataSnapshot snap : dataSnapshot1.getChildren()) {

                                                String grupniChat ="";
                                                try
                                                {
                                                    grupniChat = snap.child("group_chat_id").getValue().toString();

                                                    if(!grupniChat.equals("")) {
                                                        ObrisiGrupniChat(grupniChat);
                                                        taskAndPeople.put("CHAT_LEFT/" + grupniChat + "/" + mCurrentUserID + "/timestmp", ServerValue.TIMESTAMP);
                                                    }

                                                }
                                                catch (Exception e)
                                                {

                                                }



                                            }

                                            // Runs after the loop, so this write includes the task
                                            // chat entries added above along with the TASK_LEFT
                                            // entries.
                                            mRootRef.updateChildren(taskAndPeople, new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete( DatabaseError databaseError,  DatabaseReference databaseReference) {

                                                    if (databaseError != null) {

                                                        Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancelled( DatabaseError databaseError) {

                                        }
                                    });

                                    // Uses the project-level chat id kept under PROJECT-NAME; an
                                    // empty or missing value means the user is not taken out of
                                    // any project chat here.
                                    mRootRef.child("PROJECT-NAME").child(((ToDoViewHolder) viewHolder).tmpProjectID).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange( DataSnapshot dataSnapshot1) {

                                            String grupniChat ="";
                                            try
                                            {
                                                grupniChat = dataSnapshot1.child("group_chat_id").getValue().toString();

                                                if(!grupniChat.equals(""))
                                                    ObrisiGrupniChat(grupniChat);

                                            }
                                            catch (Exception e)
                                            {

                                            }

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });


                                    mRootRef.updateChildren(taskAndPeople, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete( DatabaseError databaseError,  DatabaseReference databaseReference) {

                                            if (databaseError != null) {

                                                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });


                                } catch (Exception e) {
                                    // Shown only when an exception is thrown by the code that runs
                                    // directly in this block.
                                    Toast.makeText(getActivity(), "something went wrong..", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }

            });


            // The transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.show();
        }

    }

    /**
     * Static, so it holds no reference to the fragment; every field except the views is filled
     * asynchronously by the bind reads and is read later by clicks and by the leave flow.
     */
    public static class ToDoViewHolder extends RecyclerView.ViewHolder{

        /**
         * Used by the swipe flow: both layers are hidden after a confirm, and UNDO makes the
         * foreground visible again.
         */
        public RelativeLayout background;
        public RelativeLayout foreground;


        View mView;
        ImageView to_do_picture_person;
        TextView to_do_person_name;
        TextView task_pending_textview;
        /**
         * The project id of the current bind; stale database callbacks compare against it.
         */
        String tmpProjectID ="";
        TextView to_do_com;
        RecyclerView recyclerView_task_pending;
        TextView day_in_week_textView;
        TextView hour_textView;
        TextView date_textView;
        TextView vrijeme_kreiranja_projekta;
        LinearLayout right_linear_layout;
        LinearLayout calendar_linear_layout;
        RelativeLayout left_relative_layout;
        LinearLayout layout_for_central_img;
        TextView workers_for_group_chat;
        /**
         * Creator id, creator name, project name and chat id start empty and stay empty until
         * their reads return.
         */
        String tmpcreatorID = "";
        String tmpimeCreatora = "";
        String imeProjekta = "";
        String groupChatID = "";
        /**
         * Running sum of confirmations across the project's tasks; reset to 0 on each bind in
         * onBindViewHolder.
         */
        long brPotvrdaUProjektu = 0;
        /**
         * Deadline in milliseconds that the row shows, set by postaviVrijemeRok and passed to the
         * calendar intent; 0 means nothing has been chosen yet.
         */
        long visibleTime = 0;
        /**
         * Set once some task has replaced the shown deadline; it stops the last-task fallback in
         * postaviVrijemeRok from overwriting that choice.
         */
        boolean validanBaremJedanTask = false;
        /**
         * Worker ids of the project and task ids of the project, both refilled on each bind after
         * a clear.
         */
        ArrayList<String> listOfPeopleOnProject = new ArrayList<>();
        ArrayList<String> idTasks = new ArrayList<>();


        public ToDoViewHolder(View itemView) {
            super(itemView);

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
            workers_for_group_chat = mView.findViewById(R.id.workers_for_group_chat);
            right_linear_layout = mView.findViewById(R.id.right_linear_layout);
            calendar_linear_layout = mView.findViewById(R.id.calendar_linear_layout);
            left_relative_layout = mView.findViewById(R.id.left_relative_layout);
            layout_for_central_img = mView.findViewById(R.id.layout_for_central_img);
            background = mView.findViewById(R.id.background);
            foreground = mView.findViewById(R.id.foreground);

        }


        /**
         * Passes the time_arrival value to GetTimeAgo.getTimeAgo and shows whatever text comes
         * back.
         */
        public void postaviVrijemeProjekta(final long time){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    vrijeme_kreiranja_projekta.setText(GetTimeAgo.getTimeAgo(time));
                }
            }, 0);

        }

        /**
         * 0 maps to the default card, 1 to green, 2 to red and 3 to purple; any other value leaves
         * whatever background the view already had, including one from an earlier bind.
         */
        public void postaviBojuProjekta(final int color){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    switch (color) {
                        case 0:
                            right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background));
                            break;
                        case 1:
                            right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background_green));
                            break;

                        case 2:
                            right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background_red));
                            break;

                        case 3:
                            right_linear_layout.setBackground(ContextCompat.getDrawable(mView.getContext(), R.drawable.card_background_purple));
                            break;
                    }
                }
            }, 0);
        }

        /**
         * Parses the task date split on "." and its time split on ":", then parses the date and
         * hour already on screen the same way, with the trailing "H" cut off the hour. The new
         * task replaces what is shown when its deadline is earlier and still in the future.
         * Example: shown 20.05.2024 10:00H, task 18.05.2024 09:30, now 10.05.2024, so the task is
         * shown.
         */
        public void postaviVrijemeRok(final String sedmica, final String satiIminute, final String datum, final boolean last){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    String[] tmpCompare = datum.split(Pattern.quote("."));
                    String dan2 = tmpCompare[0];
                    String mjesec2 = tmpCompare[1];
                    String godina2 = tmpCompare[2].substring(tmpCompare[2].length()-2);

                    String[] tmpCompare2 = satiIminute.split(Pattern.quote(":"));
                    String sati2 = tmpCompare2[0];
                    String minute2 = tmpCompare2[1];


                    String[] tmpCompare3 = date_textView.getText().toString().split(Pattern.quote("."));
                    String dan1 = tmpCompare3[0];
                    String mjesec1 = tmpCompare3[1];
                    // The shown year is cut using the length of the new date's year part, which
                    // gives its last two digits when both years have the same length.
                    String godina1 = tmpCompare3[2].substring((tmpCompare[2].length()-2));

                    String[] tmpCompare4 = hour_textView.getText().toString().split(Pattern.quote(":"));
                    String sati1 = tmpCompare4[0];
                    String minute1 = tmpCompare4[1].substring(0,tmpCompare4[1].length()-1);

                    try {

                    Calendar calendar1 = Calendar.getInstance();
                    // "20" plus two digits rebuilds the year, and the month is lowered by one
                    // because Calendar months start at 0; seconds and milliseconds stay at the
                    // current time's values, since set does not change them.
                    calendar1.set(Integer.valueOf("20" + godina1),Integer.valueOf(mjesec1) - 1, Integer.valueOf(dan1),Integer.valueOf(sati1),Integer.valueOf(minute1));
                    long tmpLong1 = calendar1.getTimeInMillis();

                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.set(Integer.valueOf("20" + godina2),Integer.valueOf(mjesec2) - 1, Integer.valueOf(dan2),Integer.valueOf(sati2),Integer.valueOf(minute2));
                    long tmpLong2 = calendar2.getTimeInMillis();


                    if(tmpLong1 > tmpLong2 && tmpLong2 > Calendar.getInstance().getTimeInMillis()){
                        validanBaremJedanTask = true;
                        day_in_week_textView.setText(sedmica);
                        hour_textView.setText(satiIminute + "H");
                        date_textView.setText(datum);
                        layout_for_central_img.setVisibility(View.GONE);
                        visibleTime = tmpLong2;
                    }
                    else if(last && !validanBaremJedanTask){
                        day_in_week_textView.setText(sedmica);
                        hour_textView.setText(satiIminute + "H");
                        date_textView.setText(datum);
                        visibleTime = tmpLong2;
                    }

                     // If the last task, the one with the latest date_in_mls, is already past, the
                     // central image is shown to flag the project as overdue.
                     if(last && tmpLong2 < Calendar.getInstance().getTimeInMillis()) {
                        layout_for_central_img.setVisibility(View.VISIBLE);
                    }
                    }catch (Exception e){
                        Toast.makeText(mView.getContext(), "Error while comparing two dates..",Toast.LENGTH_LONG).show();
                    }

                }
            }, 0);
        }

        /**
         * Produces text such as "4 TASKS IN PROJECT" from the count string.
         */
        public void postaviTaskPending(String tmpBrTaskova){
            task_pending_textview.setText(tmpBrTaskova + " TASKS IN PROJECT");
        }

        /**
         * Adds the project name after whatever text is on screen. With the " / " reset: project
         * name first gives " / P" and then the creator gives "C / P"; creator first gives "C / "
         * and then "C / P", so both orders end the same.
         */
        public void postaviImeProjekta(final String imeProjekta){
            final String kopirajStatus = to_do_person_name.getText().toString();
            this.imeProjekta = imeProjekta;
            to_do_person_name.setText(kopirajStatus + imeProjekta);
        }

        /**
         * Any exception thrown while setting up the Glide load is swallowed, leaving the previous
         * image or the placeholder on the avatar.
         */
        public void postaviSliku(final String dataSnap, final Context context){
            try{
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_person_black_24dp);
                Glide.with(context).load(dataSnap).apply(options).into(to_do_picture_person);
            }catch(Exception e){

            }
        }

        /**
         * Puts the creator name in front of the current text; see postaviImeProjekta for how both
         * orders of arrival combine.
         */
        public void postaviImeOsobe(final String novoIme){
            String tmpIme = to_do_person_name.getText().toString();
            to_do_person_name.setText(novoIme + tmpIme);
        }

        /**
         * A new adapter and layout manager are set on the nested list on every bind, with the
         * titles and deadlines from the same tasks loop.
         */
        public void postaviAdapter(final ArrayList<String> listOfTaskPendinginAdapter, final ArrayList<Long> tmpTaskTimesINmls){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
                        recyclerView_task_pending.setLayoutManager(linearLayoutManager);
                        recyclerView_task_pending.setHasFixedSize(true);
                        RecylcerViewTextPendingAdapter tmpAdapter = new RecylcerViewTextPendingAdapter(listOfTaskPendinginAdapter,tmpTaskTimesINmls);
                        recyclerView_task_pending.setAdapter(tmpAdapter);
                }
            }, 0);
        }

        /**
         * Only the first worker's name is bold: the span covers characters from 0 up to the name's
         * length, and the count text after it stays plain.
         */
        public void postaviGroupChat(final String nameFirstWorker,final long numberOfOthers){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tmpString = nameFirstWorker + " and +"+ String.valueOf(numberOfOthers) + " others..";

                    SpannableStringBuilder ssb = new SpannableStringBuilder(tmpString);

                    ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, nameFirstWorker.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    workers_for_group_chat.setText(ssb);
                }
            }, 0);

        }

        /**
         * Must run before any confirmation callback of this bind arrives, since postaviBrojPotvrda
         * compares against this id.
         */
        public void postaviProjectID(final String projectID){
            this.tmpProjectID = projectID;
        }

        /**
         * Callbacks from an earlier bind of another project are ignored; matching ones add up, so
         * tasks with 2 and 3 confirmations show "5 CONFIRM'S".
         */
        public void postaviBrojPotvrda(final long brojPotvrda,final String projectID){

            if(!tmpProjectID.equals(projectID))
                return;

            brPotvrdaUProjektu = brojPotvrda + brPotvrdaUProjektu;
            to_do_com.setText(String.valueOf(brPotvrdaUProjektu) + " CONFIRM'S");
        }

        /**
         * Holder for one task title in the nested pending-task list.
         */
        public static class TaskPendingViewHolder extends RecyclerView.ViewHolder{

            View tmpView;
            TextView task_pending_name;
            String projectCreatorID;

            public TaskPendingViewHolder( View itemView) {
                super(itemView);

                tmpView = itemView;
                task_pending_name = tmpView.findViewById(R.id.task_pending_name);
                projectCreatorID ="";
            }

            /**
             * Puts "* " in front of the title as a bullet.
             */
            public void setTaskPendingName(String name){

                task_pending_name .setText("* " + name);

            }
        }

        /**
         * A non-static inner class of the row holder, so its click handler reads that holder's
         * project name, id and creator at click time.
         */
        public class RecylcerViewTextPendingAdapter extends RecyclerView.Adapter<TaskPendingViewHolder>{

            public ArrayList<String> listOfTaskPendinginAdapter;
            public ArrayList<Long> taskTimesINmls;

            public RecylcerViewTextPendingAdapter(ArrayList<String> listOfTaskPendinginAdapter,ArrayList<Long> taskTimesINmls) {
                this.listOfTaskPendinginAdapter = listOfTaskPendinginAdapter;
                this.taskTimesINmls = taskTimesINmls;
            }

            @Override
            @NonNull
            public TaskPendingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_pending,parent,false);
                return new TaskPendingViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull TaskPendingViewHolder viewHolder, final int i) {

                viewHolder.setTaskPendingName(listOfTaskPendinginAdapter.get(i));

                // Tasks whose deadline is already past are drawn in black; other rows keep the
                // color they already have.
                if(Calendar.getInstance().getTimeInMillis() > taskTimesINmls.get(i))
                    viewHolder.task_pending_name.setTextColor(Color.BLACK);

                // Each task title opens TaskActivity for the whole project, with the same extras
                // as the row's own click handlers.
                viewHolder.task_pending_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), TaskActivity.class);
                        Bundle b = new Bundle();
                        b.putString("imeProjekta",imeProjekta);
                        b.putString("projectID",tmpProjectID);
                        b.putString("creatorProjectID",tmpcreatorID);
                        intent.putExtras(b);
                        v.getContext().startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return listOfTaskPendinginAdapter.size();
            }

        }

    }

    /**
     * UserGroups/<id> holds the member list saved as an ArrayList, so each child's value is a user
     * id. For each child equal to the current uid, one multi-path update deletes that user's
     * Messages and Chat entries for the group, and a separate write removes that member child from
     * the group.
     */
    public void ObrisiGrupniChat(final String groupChatID){

        mRootRef.child("UserGroups").child(groupChatID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( final DataSnapshot dataSnapshot) {

                if(dataSnapshot == null)
                    return;

                for(DataSnapshot snap: dataSnapshot.getChildren()) {

                    if (snap.getValue().equals(mCurrentUserID)) {

                      Map upodate = new HashMap();
                        upodate.put("Messages/" + mCurrentUserID + "/" + groupChatID,null);
                        upodate.put("Chat/" + mCurrentUserID + "/" + groupChatID,null);

                        mRootRef.updateChildren(upodate, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete( DatabaseError databaseError,  DatabaseReference databaseReference) {
                                if(databaseError != null){

                                    Toast.makeText(getActivity(),"Connecton Error",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                        // Removes only the matching index child, so the other members stay in the
                        // group's list.
                        mRootRef.child("UserGroups").child(groupChatID).child(snap.getKey()).setValue(null);


                    }

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * The add item comes from a menu inflated elsewhere; while this fragment's menu is active it
     * stays disabled, showing the white add icon.
     */
    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem addItem = menu.findItem(R.id.action_add_message);
        addItem.setEnabled(false);
        addItem.setIcon(R.drawable.ic_add_white);

    }

    /**
     * No item is handled here, so every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {


        return super.onOptionsItemSelected(item);
    }
}
