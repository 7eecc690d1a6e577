/*
 * Runs one group chat screen on Firebase: it shows the current user's copy of the group's
 * messages, sends text and pictures to every member, and shows whether any other member is online.
 * Messages come from `Messages/<me>/<group>`. The first `loadMessages` call takes the newest
 * `BROJ_PORUKA_KOJE_CEMO_UCITATI` of them, and each pull-to-refresh attaches a further query for
 * the page just before `mLastKey`, inserting its results at the top. Each outgoing message, and
 * each delete or colour change, is written as one `updateChildren` fan-out to every member's
 * `Messages` and `Chat` paths plus `GroupMessage/<group>`. A long press reported by
 * `MessageAdapter` opens an options panel (`DostaviPorukuIzAdaptera`), and `noLongPressAnyMore`
 * closes it. The lifecycle methods keep the `aktivitiAktivan` flag current, so seen flags are
 * written right away or deferred until `onResume`.
 */
package com.brivovel.adnan.humanresource.ChatActivityGroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brivovel.adnan.humanresource.ChatActivity.MessageAdapter;
import com.brivovel.adnan.humanresource.ChatActivity.Messages;
import com.brivovel.adnan.humanresource.Helper.DatabaseListeners;
import com.brivovel.adnan.humanresource.Helper.GetTimeAgo;
import com.brivovel.adnan.humanresource.Helper.ImageDownloaderTask;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements the adapter's long-press callbacks: `DostaviPorukuIzAdaptera` opens the options panel
 * for one message and `noLongPressAnyMore` closes it again.
 */
public class ChatActivityGroup extends AppCompatActivity implements MessageAdapter.AdapterLongPressSupport{

    private  TextView mTitleView,mLastSeenView;
    private  CircleImageView mProfileImage;
    /**
     * Request code for `EditGroupChat`. Its result can replace `groupName` and the member list
     * `idLjudi`.
     */
    private static final int EDITGROUP=2;
    private DatabaseReference mRootRef;
    private FirebaseAuth mAuth;
    private String mCurrentUserID;
    private RecyclerView mMessagesList;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLinearLayout;
    /**
     * Page size. The first load and each pull-to-refresh page both ask for at most this many
     * messages.
     */
    private static final int BROJ_PORUKA_KOJE_CEMO_UCITATI=12;
    private MessageAdapter mAdapter;
    /**
     * Keys of messages that arrived while the activity was paused or stopped. `onResume` marks
     * them seen in one pass and then empties the list.
     */
    private ArrayList<String> setMessagesSeenTrue;
    private LinearLayout dodatneOpcije,linearLayout,gradientLayout;
    /**
     * Kept in step with `listaKljucevaPorukaIzBaze`: index i here is the message whose database
     * key is at index i there. Every add, insert or remove must touch both lists, or the key-based
     * delete and colour changes will hit the wrong message.
     */
    private final List<Messages> messagesList = new ArrayList<>();
    private List<String> listaKljucevaPorukaIzBaze=new ArrayList<>();

    private Query messageQuery,messageQueryLMore,chatQuery,userQuery;
    private ChildEventListener messageQueryEvent,messageQueryLMoreEvent;
    private ValueEventListener chatValueEventListener,userValueEventListener;

    /**
     * False only until the first pull-to-refresh, and never set back. After that, every
     * `onChildAdded` on any attached query takes the paging branch, including calls on the first
     * query.
     */
    private boolean loadMore=false;
    /**
     * During the first load this counts the messages received. In paging mode it is the index at
     * which the next older message is inserted, and each refresh resets it to 0.
     */
    private int itemPos=0;
    /**
     * `mLastKey` is the key of the oldest message shown, used as the `endAt` bound for the next
     * page. `preLastKey` is the bound before it, so the boundary message the new page repeats is
     * not inserted twice.
     */
    private String mLastKey="",preLastKey="";
    /**
     * Lets only the very first message of the first load set `mLastKey`.
     */
    private boolean loadSamoJednom=true;
    /**
     * True from `onStart`/`onResume` until `onPause`/`onStop`. It decides whether an incoming
     * unseen message is marked seen at once or queued in `setMessagesSeenTrue`.
     */
    private boolean aktivitiAktivan=true;
    /**
     * Member user ids taken from the intent. Every fan-out write loops over them, and
     * `onActivityResult` replaces them after a group edit.
     */
    private ArrayList<String> idLjudi=new ArrayList<>();
    /**
     * True while `onlineMembers` is not empty, recomputed on each member status change.
     */
    boolean baremJedanOnline=false;
    // The members other than the current user who are online now.
    private final Set<String> onlineMembers=new HashSet<>();
    /**
     * Collects the Firebase registrations made by this screen. `add` returns the listener it is
     * given, and `onDestroy` calls `removeAll` on it.
     */
    private final DatabaseListeners listeners=new DatabaseListeners();

    /**
     * The largest last-seen value read so far from any offline member. It only ever grows, so the
     * toolbar shows the most recent time any member left.
     */
    long lastTime=0;

    private  Toolbar mChatToolbar;
    private  String groupChatID,groupName;

    private EditText mChatMessageText;
    private ImageView mChatAddBtn;
    private ImageView mChatSendBtn;


    /**
     * Request code for the image chooser started by `mChatAddBtn`.
     */
    private static final int GALLERY_PICK=1;
    private StorageReference mImageStorage;
    /**
     * Request code shared by the storage permission request at start-up and the one made from the
     * download button.
     */
    private static final int PERMISION_REQUEST_CODE=1000;

    /**
     * Both are set by the `GroupAdmins` lookup in `onCreateOptionsMenu` and passed to
     * `EditGroupChat` as `admin_visit` and `project_or_task_chat`.
     */
    private boolean admin=false;
    private boolean project_or_task_chat=false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of `grantResults` is checked. An empty array, which Android
        // delivers when the request is interrupted, is reported as denied.
        switch (requestCode){
            case PERMISION_REQUEST_CODE:
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)Toast.makeText(getApplicationContext(),"Permision Garanted",Toast.LENGTH_SHORT).show();
                else Toast.makeText(getApplicationContext(),"Permision Denied",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group);
        Window window=this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Asks for storage and internet together when storage is not yet granted. The download
        // button in the options panel checks storage again before each download.
        if(ActivityCompat.checkSelfPermission(this,WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE,INTERNET},PERMISION_REQUEST_CODE);
        }
        setMessagesSeenTrue=new ArrayList<>();

        mRootRef= FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        mImageStorage=FirebaseStorage.getInstance().getReference();
        // Needs a signed-in Firebase user, since `getUid` is called directly on
        // `getCurrentUser()`.
        mCurrentUserID=mAuth.getCurrentUser().getUid();

        mChatToolbar=findViewById(R.id.chat_bar);
        setSupportActionBar(mChatToolbar);
        groupChatID= getIntent().getStringExtra("id_group");
        groupName= getIntent().getStringExtra("group_name");
        // The member list comes from the `id_ljudi` extra and must be present, because the status
        // loop below iterates it straight away.
        idLjudi=(ArrayList)getIntent().getSerializableExtra("id_ljudi");

        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle("");

        mTitleView=findViewById(R.id.custom_bar_title);
        mLastSeenView=findViewById(R.id.custom_bar_seen);

        mTitleView.setText(groupName);
        mTitleView.setTextSize(15);

        mChatAddBtn=findViewById(R.id.chat_add_btn);
        mChatMessageText=findViewById(R.id.chat_message_text);
        mChatSendBtn=findViewById(R.id.chat_send_btn);
        mMessagesList=findViewById(R.id.messages_list);
        mRefreshLayout=findViewById(R.id.message_swipe_layout);

        mLinearLayout=new LinearLayoutManager(getApplicationContext());

        mMessagesList.setHasFixedSize(true);
        mMessagesList.setLayoutManager(mLinearLayout);
        // The adapter gets the same two list objects, so the in-place edits made in `loadMessages`
        // are what it displays once it is notified.
        mAdapter=new MessageAdapter(messagesList,listaKljucevaPorukaIzBaze,mCurrentUserID,groupChatID,this);
        mMessagesList.setAdapter(mAdapter);

        dodatneOpcije=findViewById(R.id.dodatne_opcije);
        linearLayout=findViewById(R.id.linearLayout);
        gradientLayout=findViewById(R.id.dodatne_opcije_gradient_bar);

        mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("seen").setValue(true); //postavljamo seen na true jer smo trenutno u chatu

        getLifecycle().addObserver(new Observer());

        // Attaches the first-page listener. `loadMore` is false here, so the query is
        // `limitToLast` on the current user's copy of the chat.
        loadMessages();

        // One value listener per member on `Users/<id>`. The `userQuery` and
        // `userValueEventListener` fields keep only the last pair, while every pair is registered
        // through `listeners`.
        for(String i: idLjudi){
            userQuery=mRootRef.child("Users").child(i);
            userValueEventListener=listeners.add(userQuery, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The current user's own record is ignored, so the toolbar only reflects other
                    // members.
                    if(!dataSnapshot.getKey().equals(mCurrentUserID)){
                        // `online` holds either the text "true" or a last-seen number. Members
                        // showing "true" go into `onlineMembers`; any other value leaves the set
                        // and is parsed with `Long.parseLong`, so it must be numeric.
                        String status=dataSnapshot.child("online").getValue().toString();
                        if(status.equals("true")) {
                            onlineMembers.add(dataSnapshot.getKey());
                        }else{
                            onlineMembers.remove(dataSnapshot.getKey());
                            long lastTime2=Long.parseLong(status);
                            if(lastTime < lastTime2) lastTime=lastTime2;
                        }
                        // Example: A is "true", B is 1500 and C is 1200, so the toolbar shows
                        // "Online". When A then changes to 1800, the set is empty, `lastTime`
                        // becomes 1800 and the toolbar shows `GetTimeAgo.getTimeAgo(1800)`.
                        baremJedanOnline=!onlineMembers.isEmpty();
                        if(baremJedanOnline){
                            mLastSeenView.setText("Online");
                        }else {
                            mLastSeenView.setText(GetTimeAgo.getTimeAgo(lastTime));
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            }



        mChatSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        //KADA DODJEMO NA VRH I KRENEMO REFRESHATI
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no message shown there is nothing older to load.
                if(messagesList.isEmpty()){
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // Starts a new page: the insertion index returns to the top, and the query built
                // by `loadMessages` now ends at `mLastKey`. The listener from earlier pages stays
                // attached, and the spinner is stopped at once rather than when the page arrives.
                itemPos=0;
                loadMore=true;
                loadMessages();
                mRefreshLayout.setRefreshing(false);
            }
        });

        //SLIKE
        mChatAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any image type is accepted through the system chooser. The picked URI comes back
                // in `onActivityResult` under `GALLERY_PICK`.
                Intent galleryIntent=new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(galleryIntent,"SELECT IMAGE"),GALLERY_PICK);
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After `EditGroupChat` returns OK, the title and member list are replaced. Later fan-outs
        // use the new members, and the status listeners attached in `onCreate` stay as they were.
        if(requestCode==EDITGROUP && resultCode==RESULT_OK){
            groupName=data.getStringExtra("group_name");
            mTitleView.setText(groupName);
            idLjudi=(ArrayList<String>)data.getSerializableExtra("id_ljudi");
        }
        if(requestCode==GALLERY_PICK && resultCode == RESULT_OK){
            final Uri imageUri=data.getData();

            //PRAVIMO MESSAGE PROCES ZA SLANJE TUDJE ODNOSNO BAZE PODATAKA

            String push_id=mRootRef.child("GroupMessage").child(groupChatID).push().getKey();

            // One map object is placed under all message paths. Changing its `message` entry later
            // changes what every path receives on the second write.
            final Map messageMap = new HashMap();

            messageMap.put("message",imageUri.toString());
            messageMap.put("seen",false);
            messageMap.put("type","image");
            messageMap.put("time", ServerValue.TIMESTAMP);
            messageMap.put("color","default");
            messageMap.put("from",mCurrentUserID);

            final Map chatMap=new HashMap();
            chatMap.put("seen",false);
            chatMap.put("timestamp",ServerValue.TIMESTAMP);

            final Map messageUserMap=new HashMap();
            // Fan-out example with members A and B: `Messages/A/g/p`, `Chat/A/g`, `Messages/B/g/p`
            // and `Chat/B/g`, plus `GroupMessage/g/p` after the loop. That is 2n+1 paths for n
            // members, all written in one update.
            for(int i=0;i<idLjudi.size();i++) {
                String from2="Messages/"+idLjudi.get(i)+"/"+groupChatID;
                messageUserMap.put(from2 + "/" + push_id, messageMap);
                messageUserMap.put("Chat/"+idLjudi.get(i) +"/"+groupChatID,chatMap);
            }
            String from2="GroupMessage/"+groupChatID;
            messageUserMap.put(from2+"/"+push_id,messageMap);

            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("seen").setValue(true); //postavljamo seen na true jer smo trenutno u chatu
            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP);

            // The first write carries the local content URI as the message text. The message
            // therefore appears at once, and it is rewritten with the download URL once the upload
            // finishes.
            mRootRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if(databaseError!=null){
                        Log.d("CHAT_LOG",databaseError.getMessage());
                    }
                }
            });
            // The storage object is named `<push_id>.jpg`. The delete button builds the same name
            // from the message key.
            final StorageReference filepath =mImageStorage.child("message_images").child(push_id+".jpg");

            try{
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The picture is re-encoded as JPEG at quality 25 before upload, which shrinks the
                // stored file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                byte[] imageBytes = baos.toByteArray();

                UploadTask uploadTask = filepath.putBytes(imageBytes);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // sliedca postupak se desava kada od fajla dobijemo link tj. putanju u firebase za nas objekat
                        filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                final String downloadUrl=uri.toString();
                                // Only the `message` value changes; resending the same path map
                                // rewrites all 2n+1 paths, including the `Chat` summaries.
                                messageMap.put("message",downloadUrl); //mijenjamo samo vrijednost poruke, kljucevi ostaju isti
                                mRootRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        if(databaseError!=null){
                                            Log.d("CHAT_LOG",databaseError.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
            catch(IOException ex){
                // The picture cannot be read, so every copy of its message is taken back.
                Map takeBack = new HashMap();
                // Selection works by object identity. Only entries holding `messageMap` itself
                // (the `Messages` copies and `GroupMessage`) are nulled, while the
                // `Chat/<member>/<group>` summaries that hold `chatMap` are kept. With members A
                // and B, three paths are removed and two stay.
                for(Object path : messageUserMap.keySet())
                    if(messageUserMap.get(path) == messageMap) takeBack.put(path, null);
                mRootRef.updateChildren(takeBack);
                Toast.makeText(getApplicationContext(),"ERROR: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Attaches one more child listener for the current user's copy of the chat and returns. All
     * list updates happen later in its callbacks, on the main thread.
     */
    private void loadMessages() {

        DatabaseReference messageRef=mRootRef.child("Messages").child(mCurrentUserID).child(groupChatID);
            // Example with keys k1..k30: the first call asks for k19..k30. After that call
            // `mLastKey` is k19, so the first refresh asks `endAt(k19)` for k8..k19, and the next,
            // with `mLastKey` k8, asks for k1..k8.
            if(!loadMore){
                messageQuery=messageRef.limitToLast(BROJ_PORUKA_KOJE_CEMO_UCITATI);
            }else{
                //ovo endAt uzima da ucita od tog kljuca pa prema min
                messageQuery=messageRef.orderByKey().endAt(mLastKey).limitToLast(BROJ_PORUKA_KOJE_CEMO_UCITATI);
            }
        // The returned listener is kept in `messageQueryEvent`. Each call overwrites that field,
        // and every registration is also held by `listeners`.
        messageQueryEvent=listeners.add(messageQuery, new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
             final Messages message=dataSnapshot.getValue(Messages.class); //pravimo objekat poruke na osnovu Messages klase
                try {
                    // A record without colour, sender, text or type is treated as broken and sent
                    // to the catch block below, which deletes it.
                    if (message.getColor() == null) throw new Exception("not valid");
                    if (message.getFrom() == null) throw new Exception("not valid");
                    if (message.getMessage() == null) throw new Exception("not valid");
                    if (message.getType() == null) throw new Exception("not valid");
                    if(!loadMore){
                        // Once the list holds more than one message, a child with no predecessor
                        // is skipped. This happens when an older record slides into the front of
                        // the `limitToLast` window.
                        if(s==null && messagesList.size()>1) return;
                        itemPos++;
                        // The first child of the first load is the oldest of the window (k19 in
                        // the example above), so it becomes the bound for the first page of older
                        // messages.
                        if(itemPos == 1 && loadSamoJednom) { //pamtimo kljuc prve ucitane poruke za ucitavanje starijih
                            mLastKey = dataSnapshot.getKey();
                            loadSamoJednom=false;
                        }
                        messagesList.add(message);
                        listaKljucevaPorukaIzBaze.add(dataSnapshot.getKey());
                        mAdapter.notifyDataSetChanged();
                        mMessagesList.scrollToPosition(messagesList.size() - 1);
                        mRefreshLayout.setRefreshing(false);
                        // An unseen message is marked seen on the current user's copy only,
                        // together with the chat summary, while the screen is active. Otherwise
                        // its key waits in `setMessagesSeenTrue` for `onResume`.
                        if(!message.isSeen() && aktivitiAktivan) {
                            dataSnapshot.child("seen").getRef().setValue(true);
                            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("seen").setValue(true); //postavljamo seen na true jer smo trenutno u chatu
                            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP);
                        }else if(!aktivitiAktivan){
                            setMessagesSeenTrue.add(dataSnapshot.getKey());
                        }
                    }else{
                        // In paging mode only the first child of a page may lack a predecessor;
                        // any later child with none is skipped.
                        if(s==null && itemPos!=0) return;
                        // A message newer than the last one shown is a live arrival and is
                        // appended at the bottom. Anything older belongs to a page and is inserted
                        // at `itemPos` from the top.
                        if(message.getTime()>messagesList.get(messagesList.size()-1).getTime()){
                            messagesList.add(message);
                            listaKljucevaPorukaIzBaze.add(dataSnapshot.getKey());
                            mAdapter.notifyDataSetChanged();
                            mLinearLayout.scrollToPositionWithOffset(messagesList.size()-1,0);
                        }else {
                            // The page repeats its `endAt` boundary. With the first refresh in the
                            // example, k8 goes in at index 0 and k9..k18 at indexes 1..10, while
                            // k19, already shown, is skipped. Eleven messages are added and
                            // `itemPos` ends at 11.
                            if(!preLastKey.equals(dataSnapshot.getKey()) && !mLastKey.equals(dataSnapshot.getKey())){
                                messagesList.add(itemPos++,message); //itemPos++ veca ga jdno za poslije ove operacije
                                listaKljucevaPorukaIzBaze.add(itemPos-1,dataSnapshot.getKey()); //data port ne mora biti u istom redosljejdu u bazi kao i u adapteru
                            }
                            // After the first insertion of a page, the new top message becomes
                            // `mLastKey` for the next refresh, and the old bound moves to
                            // `preLastKey`.
                            if(itemPos == 1) {
                                preLastKey = mLastKey;
                                mLastKey = dataSnapshot.getKey();
                            }
                            if(!message.isSeen() && aktivitiAktivan) {
                                dataSnapshot.child("seen").getRef().setValue(true);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Keeps the top of the freshly inserted block in view instead of
                            // jumping to the bottom.
                            mLinearLayout.scrollToPositionWithOffset(itemPos,0);
                        }
                    }
                }catch(Exception e){
                    // Every exception thrown in the try block lands here, not only the four
                    // validity checks. A record with a colour but no sender loses only the current
                    // user's copy; any other failure removes the message from every member and
                    // from `GroupMessage`.
                    if(message.getColor()!=null && message.getFrom()==null) {
                        Map lista = new HashMap();
                        lista.put("Messages/" + mCurrentUserID + "/" + groupChatID + "/" + dataSnapshot.getKey(), null);
                        mRootRef.updateChildren(lista, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    Toast.makeText(getApplicationContext(), "Connecton Error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return;
                    }
                    final Map lista=new HashMap();
                    for (String i : idLjudi) {
                        lista.put("Messages/" + i + "/" + groupChatID + "/" + dataSnapshot.getKey(), null); //na null postavljamo vrijednost jer necemo posliati nista
                    }
                    lista.put("GroupMessage/" + groupChatID + "/" + dataSnapshot.getKey(), null); //na null postavljamo vrijednost jer necemo posliati nista
                    mRootRef.updateChildren(lista, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                Toast.makeText(getApplicationContext(), "Connecton Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Messages message=dataSnapshot.getValue(Messages.class); //pravimo objekat poruke na osnovu Messages klase
                // Changes such as a new colour or seen flag replace the message in place, found
                // through the parallel key list. Keys not on screen are ignored.
                int position = listaKljucevaPorukaIzBaze.indexOf(dataSnapshot.getKey());
                if(position<0 || position> listaKljucevaPorukaIzBaze.size()) return;
                messagesList.set(position, message);
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onChildRemoved(final DataSnapshot dataSnapshot) {
                // The oldest message also leaves a limited window when a new one arrives; only a
                // message that is gone from the database leaves the screen.
                dataSnapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot stillThere) {
                        // A single read tells a real deletion apart from a message that merely
                        // left the query window. In the first case the key is dropped here and the
                        // position passed to the adapter's `smanjiBrojPoruka`.
                        if(stillThere.exists()) return;
                        final int position = listaKljucevaPorukaIzBaze.indexOf(dataSnapshot.getKey());
                        if(position<0 || position> listaKljucevaPorukaIzBaze.size()) return;
                        listaKljucevaPorukaIzBaze.remove(position);
                        mAdapter.smanjiBrojPoruka(position);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Sends the text in the input field with the same fan-out as a picture: a `text` message under
     * every member's `Messages` path and `GroupMessage`, and an unseen `Chat` summary for each
     * member.
     */
    private void sendMessage() {
        String message=mChatMessageText.getText().toString();

        // Blank input is ignored; nothing is written and the field is left as it is.
        if(!TextUtils.isEmpty(message)){
            String push_id=mRootRef.child("GroupMessage").child(groupChatID).push().getKey();

            final Map messageMap = new HashMap();

            messageMap.put("message",message);
            messageMap.put("seen",false);
            messageMap.put("type","text");
            messageMap.put("time", ServerValue.TIMESTAMP);
            messageMap.put("from",mCurrentUserID);
            messageMap.put("color","default");

            final Map chatMap=new HashMap();
            chatMap.put("seen",false);
            chatMap.put("timestamp",ServerValue.TIMESTAMP);

            final Map messageUserMap=new HashMap();

            for(int i=0;i<idLjudi.size();i++){
                String from="Messages/"+idLjudi.get(i)+"/"+groupChatID;
                messageUserMap.put(from+"/"+push_id,messageMap);
                messageUserMap.put("Chat/"+idLjudi.get(i) +"/"+groupChatID,chatMap);
            }
            String from2="GroupMessage/"+groupChatID;
            messageUserMap.put(from2+"/"+push_id,messageMap);
            // The field is cleared before the write completes, so a failed write only shows up as
            // a log line.
            mChatMessageText.setText("");

            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("seen").setValue(true); //postavljamo seen na true jer smo trenutno u chatu //LAST SEEN
            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP); //last seen

            // The message reaches the screen through the child listener of `loadMessages`, not
            // through this callback.
            mRootRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if(databaseError!=null){
                        Log.d("CHAT_LOG",databaseError.getMessage());
                    }

                }
            });
        }
    }

    //Napunimo opcije menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu); //pozivamo kreiranje menu aplikacije
        // The group button stays disabled until the `GroupAdmins/<group>/<me>` lookup answers, so
        // it cannot open `EditGroupChat` before `admin` is known.
        final MenuItem item=menu.findItem(R.id.action_add_message);
        item.setEnabled(false);
        item.setIcon(R.drawable.ic_add_white);

        DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference();
        databaseReference.child("GroupAdmins").child(groupChatID).child(mCurrentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any value at the admin path counts as admin, and the button gets the add icon.
                if(dataSnapshot.getValue()!=null){
                    item.setIcon(R.drawable.ic_add_black_24dp);
                    item.setEnabled(true);
                    admin=true;

                    // Example: an id ending in "task_group" has those last 10 characters
                    // upper-cased to "TASK_GROUP". The chat counts as a project or task chat and
                    // keeps the people icon even for an admin.
                    if(groupChatID.substring(groupChatID.length()-10).toUpperCase().equals("TASK_GROUP")){
                        item.setIcon(R.drawable.ic_people_outline_black_24dp);
                        project_or_task_chat=true;
                    }
                    if(groupChatID.substring(groupChatID.length()-13).toUpperCase().equals("PROJECT_GROUP")){
                        item.setIcon(R.drawable.ic_people_outline_black_24dp);
                        project_or_task_chat=true;
                    }
                }
                else{
                    // Non-admins get an enabled people button, so they can still open
                    // `EditGroupChat`, with `admin_visit` false.
                    item.setIcon(R.drawable.ic_people_outline_black_24dp);
                    item.setEnabled(true);
                    admin=false;
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return true;
    }

    //Dugme koje otvara EditGroupChat
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }
        // `EditGroupChat` is started only for the group button. The member list, name and id go
        // with it, and it can send back a new name and member list under `EDITGROUP`.
        Intent intent=new Intent(ChatActivityGroup.this,EditGroupChat.class);
        if(item.getItemId()==R.id.action_add_message) {
            intent.putExtra("project_or_task_chat",project_or_task_chat);
            intent.putExtra("admin_visit",admin);
            intent.putExtra("list_users",idLjudi);
            intent.putExtra("group_name",groupName);
            intent.putExtra("group_id",groupChatID);
            startActivityForResult(intent, EDITGROUP);
        }
        return false;
    }
    @Override
    protected void onStart() {
        // Marks the screen as active before the framework's own `onStart` work.
        aktivitiAktivan = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flushes the seen flags queued while the screen was in the background. The chat summary
        // is refreshed only when there was something to flush.
        aktivitiAktivan = true;
        for(int i=0;i<setMessagesSeenTrue.size();i++)
            mRootRef.child("Messages").child(mCurrentUserID).child(groupChatID).child(setMessagesSeenTrue.get(i)).child("seen").setValue(true);
        if(setMessagesSeenTrue.size()!=0){

            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("seen").setValue(true); //postavljamo seen na true jer smo trenutno u chatu zato sto smo navedene setovali
            mRootRef.child("Chat").child(mCurrentUserID).child(groupChatID).child("timestamp").setValue(ServerValue.TIMESTAMP);
            setMessagesSeenTrue.clear();
        }
    }

    @Override
    protected void onPause() {
        // From here on, unseen messages are queued instead of being marked seen at once.
        aktivitiAktivan = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        aktivitiAktivan = false;

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listeners the fields still hold and then everything in `listeners`.
        // Callbacks after this point would otherwise touch a finished activity.
        aktivitiAktivan=false;
        if(messageQuery!=null && messageQueryEvent!=null)messageQuery.removeEventListener(messageQueryEvent);
        if(messageQueryLMore!=null && messageQueryLMoreEvent!=null)messageQueryLMore.removeEventListener(messageQueryLMoreEvent);
        // Only the last member's status listener is held in the field; the other members'
        // listeners go through `listeners.removeAll()` below.
        if(mRootRef!=null && userValueEventListener!=null)userQuery.removeEventListener(userValueEventListener);
        if(chatQuery !=null && chatValueEventListener!=null) chatQuery.removeEventListener(chatValueEventListener);
        listeners.removeAll();
        mAdapter.forceTouch();
        super.onDestroy();
    }

    /**
     * Called by the adapter on a long press, with the message text or URL, its index in
     * `messagesList`, a type tag and a view from the row. It opens the options panel and wires its
     * buttons for that message. The buttons capture `pozicijaPoruke`, so they act on whatever
     * message is at that index when clicked.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void DostaviPorukuIzAdaptera(final String porukaIzAdaptera, final int pozicijaPoruke, final String s,final View tmpView) {
        // The panel grows from its top-left corner, with the radius going from 0 to its width over
        // 400 ms, and the input row is hidden while it is open.
        final int finalRadius = dodatneOpcije.getWidth();
        final Animator animator = ViewAnimationUtils.createCircularReveal(dodatneOpcije,0,0,0,finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400);
        dodatneOpcije.setVisibility(View.VISIBLE);
        animator.start();
        linearLayout.setVisibility(View.INVISIBLE);

        ImageView imageView;
        // The tag "text" shows copy and, for the user's own messages, colour. The tag "slika"
        // shows download. Any other tag leaves these buttons as the previous press set them.
        switch (s){
            case "text":
                 imageView=findViewById(R.id.dodatne_opcije_download);
                 imageView.setVisibility(View.GONE);  //nestati ce malo ali ne i funkcionalnost
                imageView=findViewById(R.id.dodatne_opcije_copy);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData=ClipData.newPlainText("text",porukaIzAdaptera);
                        clipboardManager.setPrimaryClip(clipData);
                        mAdapter.forceTouch();
                    }
                });
                 // The colour button is offered only on messages the current user sent; for others
                 // it is hidden and disabled.
                 imageView=findViewById(R.id.dodatne_opcije_gradient);
                //ako je poruka poslana od nas da mijenjamo boju pri tome
                if(messagesList.get(pozicijaPoruke).getFrom().equals(mCurrentUserID))
                {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setEnabled(true);
                }
                else {
                    imageView.setEnabled(false);
                    imageView.setVisibility(View.INVISIBLE);
                }
                // Opens the colour row with the same circular reveal. Each swatch writes its
                // colour name to every copy of the message through `PostaviBoju`.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Animator animator1 = ViewAnimationUtils.createCircularReveal(gradientLayout, 0, 0, 0, finalRadius);
                        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.setDuration(400);
                        gradientLayout.setVisibility(View.VISIBLE);
                        animator1.start();

                        ImageView imageView=findViewById(R.id.gradient_red);
                        ImageView imageView2=findViewById(R.id.gradient_blue);
                        ImageView imageView3=findViewById(R.id.gradient_purple);
                        ImageView imageView4=findViewById(R.id.gradient_green);
                        ImageView imageView5=findViewById(R.id.gradient_default);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PostaviBoju("red",pozicijaPoruke);
                            }
                        });
                        imageView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PostaviBoju("blue",pozicijaPoruke);
                            }
                        });
                        imageView4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PostaviBoju("green",pozicijaPoruke);
                            }
                        });
                        imageView3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PostaviBoju("purple",pozicijaPoruke);
                            }
                        });
                        imageView5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PostaviBoju("default",pozicijaPoruke);
                            }
                        });
                    }
                });
                break;
            // For a picture, copy and colour are removed from the layout and download is shown.
            case "slika":
                imageView=findViewById(R.id.dodatne_opcije_copy);
                imageView.setVisibility(View.GONE);  //nestati ce malo ali ne i funkcionalnost
                imageView=findViewById(R.id.dodatne_opcije_gradient);
                imageView.setVisibility(View.GONE);

                imageView=findViewById(R.id.dodatne_opcije_download);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without storage permission the download is refused and permission is
                        // asked for again, so the user must press download a second time.
                        if(ActivityCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(getApplicationContext(),"You Should Grant Permission",Toast.LENGTH_SHORT).show();
                            ActivityCompat.requestPermissions(ChatActivityGroup.this,new String[]{WRITE_EXTERNAL_STORAGE},PERMISION_REQUEST_CODE);
                            return;
                        }
                        // The view from the row must be a `ProgressBar`, because of the cast. The
                        // download runs on the shared thread pool, so it does not wait behind
                        // other async tasks.
                        ImageDownloaderTask task=new ImageDownloaderTask(ChatActivityGroup.this,(ProgressBar)tmpView,porukaIzAdaptera);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, porukaIzAdaptera);
                        mAdapter.forceTouch();
                    }
                });
                break;
        }
        // Delete is enabled only for the sender. For others it is disabled and either removed from
        // the layout (pictures) or left as empty space (text).
        imageView=findViewById(R.id.dodatne_opcije_delete);
        //Da obrisati je poruke koja je poslana od trenutno ulogovanog korisnika
        if(messagesList.get(pozicijaPoruke).getFrom().equals(mCurrentUserID)) {
            // The delete click handler below is attached whatever the visibility, so the
            // `setEnabled` calls here decide whether it can be used.
            imageView.setVisibility(View.VISIBLE);

            imageView.setEnabled(true);
        }
        else {
            imageView.setEnabled(false);
            if(messagesList.get(pozicijaPoruke).getType().equals("image")){
                imageView.setVisibility(View.GONE);
            }
            else {
                imageView.setVisibility(View.INVISIBLE);
            }

        }
        //Brisanje iz firebase poruke..
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion nulls the message under every current member and under `GroupMessage`
                // in one update. The screen updates through `onChildRemoved`.
                Map lista=new HashMap();

                //BRISANJE SVIM IZ BAZE KOJI ESU U GROUP CHATU
                for(String i:idLjudi) {
                    lista.put("Messages/" + i + "/" + groupChatID + "/" + listaKljucevaPorukaIzBaze.get(pozicijaPoruke), null); //na null postavljamo vrijednost jer necemo posliati nista
                }
                //BRISANJE ISTE IZ GROUP MESSAGE
                lista.put("GroupMessage/" + groupChatID + "/" + listaKljucevaPorukaIzBaze.get(pozicijaPoruke), null); //na null postavljamo vrijednost jer necemo posliati nista

                mRootRef.updateChildren(lista, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if(databaseError!=null){
                            Toast.makeText(getApplicationContext(),"Connecton Error",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The storage object is deleted by the message key, matching the path used when an
                // image is uploaded. Only a picture has one.
                if(messagesList.get(pozicijaPoruke).getType().equals("image"))
                mImageStorage.child("message_images/"+listaKljucevaPorukaIzBaze.get(pozicijaPoruke)+".jpg").delete()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(getApplicationContext(),"Deleted from storage..",Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Toast.makeText(getApplicationContext(),"Error from storage..",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    //svakom korisniku u grupi promjeni boju
    private void PostaviBoju(String boja,int poz){
        // Builds one update that writes only the `color` child of each copy, so the other fields
        // stay intact. `onChildChanged` then redraws the message.
        Map map=new HashMap<>();
         for(String i:idLjudi){
             String p="Messages/"+i+"/"+groupChatID+"/"+listaKljucevaPorukaIzBaze.get(poz);
             map.put(p+"/color",boja);
         }
         String p2="GroupMessage/"+groupChatID+"/"+listaKljucevaPorukaIzBaze.get(poz);
         map.put(p2+"/color",boja);
         // Write errors are ignored here; the panel is closed through `forceTouch` straight after,
         // without waiting for the result.
         mRootRef.updateChildren(map, new DatabaseReference.CompletionListener() {
             @Override
             public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

             }
         });
        mAdapter.forceTouch();
    }

    /**
     * Closes the options panel by shrinking it from its width to 0 and hiding it when the
     * animation ends. It shows the input row again at once and also closes the colour row if it is
     * open.
     */
    @Override
    public void noLongPressAnyMore() {
        final int finalRadius = dodatneOpcije.getWidth();
        Animator animator = ViewAnimationUtils.createCircularReveal(dodatneOpcije, 0, 0, finalRadius, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dodatneOpcije.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
        linearLayout.setVisibility(View.VISIBLE); //vracamo widget za unos
        Animator animator2 = ViewAnimationUtils.createCircularReveal(gradientLayout, 0, 0, finalRadius, 0);
        // `animator2` is created every time but started only when the colour row is visible.
        if(gradientLayout.getVisibility()==View.VISIBLE) {
            
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gradientLayout.setVisibility(View.INVISIBLE);
            }
        });
        animator2.start();
        }
    }
}
