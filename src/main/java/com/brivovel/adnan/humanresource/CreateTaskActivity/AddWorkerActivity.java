package com.brivovel.adnan.humanresource.CreateTaskActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperListener;
import com.brivovel.adnan.humanresource.Helper.RecyclerIteamTouchHelperWorkers;
import com.brivovel.adnan.humanresource.Observer;
import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.Users;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Screen that edits a task's worker list. Swiping a row left removes that worker, and the search
 * bar adds friends. The save image returns all three lists to the caller.
 */
public class AddWorkerActivity extends AppCompatActivity implements RecyclerIteamTouchHelperListener {

    private DatabaseReference mReference; //ovo mi je referenrnca ka korijenu
    private DatabaseReference mUsersDatabase; //ovo je referenca ka korisnicima
    private DatabaseReference mFriendTable; //ovo je referenca ka friends tableu
    private String currentUserID;

    private RelativeLayout tmpRelative;
    private Toolbar actionBar;

    private EditText unosQueria;

    private RecyclerView workerListRecyclerView;
    private AddWorkerAdapter addWorkerAdapter;//global
    private FirebaseRecyclerAdapter firebaseRecyclerAdapterGLOBAL_search;

    /**
     * listaLjudi and idLjudi are parallel lists: the same index is the same person. Every add and
     * remove must touch both together.
     */
    private ArrayList<Users> listaLjudi = new ArrayList<>();//lista ljudi koji su zaposlenici
    private ArrayList <String> idLjudi = new ArrayList<>(); //lista id-ova ljudi zaposlenika
    /**
     * Collects the ids swiped away, so the caller can drop them even though they no longer appear
     * in idLjudi.
     */
    private ArrayList <String> removedPeoples = new ArrayList<>(); //lista id-ova ljudi koji su izbrisani iz projekta

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_worker);

        /**SETUP STATUS BARA TAKO DA MOZEMO U NJEGA UPISATI STVARI SA VRHA EKRANA**/
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        /**SETUP a custome TOOLBAR**/
        actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowCustomEnabled(true);
        actionBar.getNavigationIcon().setColorFilter(Color.parseColor("#9677DF"), PorterDuff.Mode.SRC_ATOP);

        //setup toolbara
        TextView naslov = findViewById(R.id.app_bar_dekoracija_title); //dekoracija ja nisam koristit default toolbar, kreiro sam svoj!!!
        naslov.setText("ADD WORKERS"); // upisujem naslov u moj toolbar
        naslov.setTextColor(Color.parseColor("#9677DF")); //postavljam boju texta
        naslov.setTextSize(18);

        //setup referneci od firebasea, namjestam navigacije do firebase databaseTabela
        mReference = FirebaseDatabase.getInstance().getReference(); //ovo mi je referenrnca ka korijenu
        mUsersDatabase = mReference.child("Users"); //referenca ka Users bazi
        mUsersDatabase.keepSynced(true);
        mFriendTable = mReference.child("Friends");
        mFriendTable.keepSynced(true);
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();//uzemam trenutnu uid id usera

        // This only wires listeners, so it can run before the lists below are loaded.
        customSearchMagija_frag();

        //ono sto pokupim iz intenta
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry both extras under these keys. The received lists replace
        // the empty ones created at field init.
        listaLjudi = extras.getParcelableArrayList("workers_list");
        idLjudi = extras.getStringArrayList("workers_listID");

        //RecyclerView setup
        workerListRecyclerView = findViewById(R.id.workers_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        workerListRecyclerView.setHasFixedSize(true);
        workerListRecyclerView.setLayoutManager(mLayoutManager);

        //Adapter setup
        addWorkerAdapter = new AddWorkerAdapter();
        workerListRecyclerView.setAdapter(addWorkerAdapter);
        //attached Touch helper to recyclerView
        ItemTouchHelper.SimpleCallback simpleCallback = new RecyclerIteamTouchHelperWorkers(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(workerListRecyclerView);


        /**SAVE WORKERS IMAGE setup**/
        ImageView  save_workers = findViewById(R.id.save_workers_image);
        save_workers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //vracam listu radnika, njihove id-ove i uklonjene ljude pozivaocu
                Intent returnIntent = new Intent();

                // Keys match the ones read in onCreate, so the caller can read the result the same
                // way it built the request.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("workers_list", listaLjudi);
                bundle.putStringArrayList("workers_listID", idLjudi);
                bundle.putStringArrayList("removed_peoples", removedPeoples);
                returnIntent.putExtras(bundle);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        /**LiFECYCLEEEEEEEEEEEEEEEEEE**/
        getLifecycle().addObserver(new Observer());//observer prati lifecycle ove aktivitije

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        //u ovoj linije koda uzima menu resource koji se nalaze u R.menu.main i updatamo current menu
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**META za BACK button inicijalizacija**/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including unknown ones.
        super.onOptionsItemSelected(item);
        // Handle home button presses
        if (item.getItemId() == android.R.id.home) {//home meta predstavlja ugradjeno dugme
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_add_message) {
            customSearchMagijaSetup();
        }
        return true;
    }

    private void customSearchMagijaSetup() {
        tmpRelative = findViewById(R.id.custom_search_bar);
        int Xposition = tmpRelative.getWidth();
        // Reveal grows from the bar's top-left corner, from radius 0 to the bar's width, over 400
        // ms.
        Animator anim = ViewAnimationUtils.createCircularReveal(tmpRelative, 0 , 0, 0 , Xposition);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400);
        tmpRelative.setVisibility(View.VISIBLE);
        anim.start();

        // Toolbar stays hidden while the search bar is open. onBackPressed shows it again.
        actionBar.setVisibility(View.INVISIBLE);

        // This local hides the field of the same name but finds the same view.
        final EditText unosQueria = findViewById(R.id.unosQueria);
        unosQueria.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(unosQueria, InputMethodManager.SHOW_IMPLICIT);

    }

    /*** SEARCH FIREBASE MAGIJAAAAAAAAA pokretanje pretrage korisnika ****/
    private void customSearchMagija_frag() {
        /**Prerada BACK dugmeta od custsearchbar**/
        ImageView back_image = findViewById(R.id.back_image);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });//od ovdje samo opet idi kao da je kliknuto back dugme

        unosQueria = findViewById(R.id.unosQueria);
        // Cleared before the watcher is attached, so this reset does not start a search.
        unosQueria.setText("");//cistim edit text
        /**Uzimam queVerry iz editText i saljem u FIREBASE Search Bar**/
        unosQueria.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke runs a new query and swaps in a new adapter.
                firebaseUserSearch(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /**Ukoliko je pristisnuto dugme X brise se sve u editTextu**/
        ImageView cancel_image = findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unosQueria.setText("");
            }
        });
    }

    private void firebaseUserSearch(final String searchText) {
        // Empty text returns early, leaving the last result list on screen. This also keeps
        // substring(0, 1) below from failing on "".
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        // Only the first character is uppercased, e.g. "ana" becomes "Ana" and "aNA" becomes
        // "ANA". The ordering compares case as it stands.
        String searchText_uppercase = searchText.substring(0, 1).toUpperCase() + searchText.substring(1); //ukoliko je unesen slovo u editText mali odmah pretvori u veliko!!!!!!!!!!!!!!
        // Results are capped at the first 12 matching names in name order.
        Query firebaseSearchQuery = mUsersDatabase.orderByChild("name").startAt(searchText_uppercase).endAt(searchText_uppercase + "\uf8ff").limitToFirst(12);//  \uf8ff je veoma visok Unicode znak, pa hvata sva imena koja pocinju unesenim tekstom

        FirebaseRecyclerOptions options = new FirebaseRecyclerOptions.Builder<Users>().setQuery(firebaseSearchQuery, Users.class).build();

        //Zelim instancirati RecyclerViewa tako da mogu specificirati ponasanja i tipove klasa u bazu
        FirebaseRecyclerAdapter<Users,FriendsViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Users, FriendsViewHolder>(options) {

            @Override
            @NonNull
            public FriendsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worker_item, parent,false);

                return new FriendsViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull final FriendsViewHolder holder, final int position, @NonNull final Users model) {
                // Key of the matched user node, used as that user's id in idLjudi.
                final String list_user_id = getRef(position).getKey(); //ovo mi uzima kljuc pozicije ljudi koji zelim dodati


                // Reads the user again to fill the row. Both "name" and "thumb_image" must exist,
                // or toString() on a missing value throws.
                mUsersDatabase.child(list_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final String userName = dataSnapshot.child("name").getValue().toString();
                        final String userThumb = dataSnapshot.child("thumb_image").getValue().toString();

                        holder.setName(userName);
                        holder.setImage(userThumb, getBaseContext());
                        /**On item click - sve na int position**/
                        holder.mView.setOnClickListener(new View.OnClickListener() {//holder tip pored napravi Viewholder pa vidis da je tip FriendsViewholder
                            @Override
                            public void onClick(View view) {

                                //Gelamo reference to see weather we are friends or not
                                mFriendTable.child(currentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // Only friends of the signed-in user, or the user
                                        // themself, can be added.
                                        if (snapshot.child(list_user_id).exists() || list_user_id.equals(currentUserID)) { //trenutno prijavljen korisnik je prijatelj sa ciljanim korisnikom ili je to on sam

                                            // Duplicates are rejected by id, so a person is never
                                            // in the lists twice.
                                            if (!idLjudi.contains(list_user_id)) {//NIJE U GRUPI I MOZEMO GA DODATI U GRUPU
                                                Users tmpUser = dataSnapshot.getValue(Users.class);
                                                listaLjudi.add(tmpUser);//dodaj usera u listu ljudi
                                                idLjudi.add(list_user_id);//dodaj njegov id u id listu

                                                // onBackPressed closes the search bar, and when its
                                                // animation ends the worker list adapter is shown
                                                // again.
                                                addWorkerAdapter.notifyItemInserted(position);//dodaj item u listu i osvjezi ga i odradi animaciju
                                                onBackPressed();
                                            } else {//vec je u grupi
                                                Toast.makeText(getBaseContext(), "user is already in group", Toast.LENGTH_SHORT).show();
                                            }

                                        } else { // nismo prijatelji
                                            Toast.makeText(getBaseContext(), "You are not friend with this person", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // A failed friends read does nothing and shows no message.
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });


                            }
                        });

                    }//close onDataChange
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }//close onCancelled
                });//ubj listener single value


                /**Animacije za elemente liste**/
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(1000);
                //finaly set animaciju
                holder.mView.setAnimation(animation);
            }


        };//*****************************kraj firebase adaptera****************
        // The adapter only receives query data after startListening.
        firebaseRecyclerAdapter.startListening();
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        firebaseRecyclerAdapterGLOBAL_search = firebaseRecyclerAdapter;//postavi prvi adapter kao referencu globalnog recyclerViewa
        // This replaces the worker list adapter on screen until onBackPressed restores it.
        workerListRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // A search result is no worker yet; its row slides back.
        if (workerListRecyclerView.getAdapter() != addWorkerAdapter) {
            workerListRecyclerView.getAdapter().notifyItemChanged(position);
            return;
        }
        // The id must be recorded before removal, while the index still points at it. Both lists
        // lose the same index to stay parallel.
        removedPeoples.add(idLjudi.get(position)); //dodajem u listu uklonjenih ljudi
        listaLjudi.remove(position);//uklanjam ga u listi
        idLjudi.remove(position); //uklanjam ga u id listi

        workerListRecyclerView.getAdapter().notifyItemRemoved(position); //prikazi animaciju micanja elemta
        // Rebinds the rows after the removed one, since their positions shifted down by one.
        workerListRecyclerView.getAdapter().notifyItemRangeChanged(position, idLjudi.size()); //prikazi animaciju za ostale iteme u listi
    }


    @Override
    protected void onDestroy() {
        if (firebaseRecyclerAdapterGLOBAL_search != null) firebaseRecyclerAdapterGLOBAL_search.stopListening();
        super.onDestroy();
    }

    /**MAGIJA za BACK button u ovoj aktivitiji**/
    @Override
    public void onBackPressed() {
        // While the search bar is open, back closes it instead of leaving the screen.
        if (tmpRelative != null && tmpRelative.getVisibility() == View.VISIBLE) {//ukoliko je setovano nesto,namjesteno i vidljivo neka uradi sljedece ispod

            int Xposition = tmpRelative.getWidth();
            // Reverse of the opening reveal: radius shrinks from the bar's width to 0.
            Animator animator = ViewAnimationUtils.createCircularReveal(tmpRelative, 0, 0, Xposition, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hidden and adapter swapped only once the animation ends, so the bar stays
                    // visible while it shrinks.
                    tmpRelative.setVisibility(View.INVISIBLE);
                    workerListRecyclerView.setAdapter(addWorkerAdapter);
                }
            });
            animator.start();

            actionBar.setVisibility(View.VISIBLE);
        } else {//u protivnom uradi sta radi originalno na back button
            // Leaving this way sets no result, so the caller gets RESULT_CANCELED and edits are
            // only returned through the save image.
            super.onBackPressed();
        }
    }


    /********ovdje mi je class koji predstavlja adapter za ovu Aktivitiju************/
    public class AddWorkerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override //kreiram holder da bi znao s kim radim
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worker_item, parent,false);
            return new FriendsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((FriendsViewHolder)holder).   setName(listaLjudi.get(position).getName());
            ((FriendsViewHolder)holder).   setImage(listaLjudi.get(position).getImage(), getBaseContext());
        }


        @Override
        public int getItemCount() {
            return listaLjudi.size();
        }
    }





    /** CLass za prijateljeviewHolder**/
    public static class FriendsViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public RelativeLayout foregroundLayer;//displejuje prednju po strani layer na view holderu poput fejsbuka
        public RelativeLayout backgroundLayer;

        public FriendsViewHolder(View itemView) {
            super(itemView);
            mView=itemView;
            /**ove 2 linije su potrebene iz razloga sto unutar worker_item.xml-a definiramo ova dva layoutd**/
            foregroundLayer = mView.findViewById(R.id.foreground);
            backgroundLayer = mView.findViewById(R.id.background);

        }


        public void setName(final String userName){
            // Delay 0 still defers the text change to a later pass of this thread's message loop
            // instead of setting it right away.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView userNameView = mView.findViewById(R.id.user_iteam_name);//CIM NEKO KORISTI OVU METODU SETNAME ZAPOCET CE OVO
                    userNameView.setText(userName);
                }
            }, 0);
        }

        public void setImage(final String thumb_image, final Context context){
            final CircleImageView userIteamImage = mView.findViewById(R.id.user_iteam_image);
            // "default" marks a user with no picture, and then nothing is loaded: the person icon
            // shows.
            if (thumb_image.equals("default")) userIteamImage.setImageResource(R.drawable.ic_person_black_24dp);
            else {//ako slika korisnika nije u FIREBASE-u default
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load errors are swallowed, so the placeholder or earlier image stays.
                        try {
                            Glide.with(mView.getContext()).load(thumb_image).apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp)).into(userIteamImage);
                        } catch (Exception error) {
                        }
                    }
                },0);
            }

        }
    }

    /*****************************************KRAJ recyclerViewholdera**********************/

}
