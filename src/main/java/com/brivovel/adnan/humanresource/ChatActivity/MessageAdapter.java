/*
 * Shows a chat conversation in a RecyclerView, putting the signed-in user's messages in one layout
 * and everyone else's in another, each as a coloured text bubble or a zoomable picture. Binding
 * reads the shared message list by position, loads pictures and profile thumbnails with Glide,
 * checks a local SQLite table of download tasks to decide whether a picture's progress bar shows,
 * and reads thumbnails from the Firebase Users node. Tapping a bubble or picture makes it the
 * single selection: the adapter highlights it, fetches the seen flag from Firebase for own
 * messages, and hands the message to the host ChatActivity or ChatActivityGroup. The selection
 * lives in adapter fields and is cleared through forceTouch, which a later tap or row touch calls
 * and which must run before the list shifts.
 */
package com.brivovel.adnan.humanresource.ChatActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ablanco.zoomy.TapListener;
import com.ablanco.zoomy.ZoomListener;
import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.style.Pulse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brivovel.adnan.humanresource.ChatActivityGroup.ChatActivityGroup;
import com.brivovel.adnan.humanresource.Helper.DBOpenHelper;
import com.brivovel.adnan.humanresource.Helper.GetTimeAgo;
import com.brivovel.adnan.humanresource.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The context passed in must be a ChatActivity or a ChatActivityGroup: the tap handlers,
 * forceTouch and the picture zoom setup cast it to one of the two, and any other context fails
 * with a ClassCastException.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //kljucevi su samo za pristup seen dijelu u bazi poruka

    private List<Messages> mMessageList;
    /**
     * Reassigned to the Users node on every bind; the profile thumbnail lookups at the end of each
     * bind case read from it.
     */
    private DatabaseReference mUserDatabase;

    /**
     * Parallel to mMessageList: the key at index i names message i's node under Messages, and taps
     * read it with the same bound position, so the two lists must grow and shrink together.
     */
    private List<String> mListaKljucevaPorukaIzBaze;
    /**
     * The selected view, or null when nothing is selected. It is always set together with its tag
     * and currentLongPressedIndex.
     */
    private View currentLongPressed=null;
    /**
     * Position in mMessageList of the selected message, captured when it was tapped. It keeps its
     * last value after the selection clears, so it means nothing while currentLongPressed is null.
     */
    private int currentLongPressedIndex=0;
    /**
     * The time label an own-message tap overwrote with seen or not seen; forceTouch writes the
     * relative time back into it for own text and own pictures. It is never set back to null, so
     * after the first own-message tap it keeps the last such label.
     */
    private TextView TMPmessageTextTime=null;

    /**
     * Path segments for Messages/<otherPersonKEY>/<myKEY>, the copy the seen state is read from.
     */
    private String myKEY="";
    private String otherPersonKEY="";

    /**
     * Scratch handles for the download-task lookup in a picture bind; each bind opens, queries and
     * closes them before returning, so they hold nothing between binds.
     */
    private Cursor cursor;
    private SQLiteDatabase db;

    /**
     * Callbacks a host receives: the selected message's text, its position, a type of "text" or
     * "slika" and the row's progress bar; then notice that the selection was cleared. The tap
     * handlers call methods with these names directly on ChatActivity or ChatActivityGroup.
     */
    public interface AdapterLongPressSupport
    {
        void DostaviPorukuIzAdaptera(String Poruka, int index, String type, View mProgressBar);
        void noLongPressAnyMore();
    }



    //kontektst aktivnosti koja koristi ovaj kontroler je potreban zbog glide-a (promjena slika)
    private Context tmpContext;
    private AdapterLongPressSupport tmpAdapterLongPressSupport;

    /**
     * Both lists are stored by reference, so the adapter reads whatever the caller later puts in
     * them; changes made through the caller's own reference still need a notify call to reach the
     * RecyclerView.
     */
    public MessageAdapter(List<Messages> mMessageList,List<String> mListaKljucevaPorukaIzBaze,
                          String myKEY,String otherPersonKEY,Context tmpContext)
    {
        this.mMessageList=mMessageList;
        this.mListaKljucevaPorukaIzBaze=mListaKljucevaPorukaIzBaze;
        this.tmpContext=tmpContext;

        this.myKEY=myKEY;
        this.otherPersonKEY=otherPersonKEY;
    }

    /**
     * Appends the message and notifies an insert at index, which has to be the new last position,
     * the list size before the add; with 5 messages the call passes 5. The key list is not
     * extended here, so the caller adds the matching key.
     */
    public void dodajPoruku(Messages poruka,int index)
    {
        mMessageList.add(poruka);
        notifyItemInserted(index);
    }

    /**
     * forceTouch runs first because it indexes mMessageList with the stored position, which must
     * still reach the same element before the removal shifts the list.
     */
    public void smanjiBrojPoruka(int index)
    {
        forceTouch();
        mMessageList.remove(index);
        notifyItemRemoved(index);
        // Notifying the range from index onward rebinds the shifted rows so their tap handlers
        // capture new positions; after removing 2, the old message 3 binds again with position 2
        // and reads key 2. The key list is not changed here.
        notifyItemRangeChanged(index,mMessageList.size());
    }

    /**
     * Clears the single selection. It restores the background and text colour that a tap replaced
     * and, for own messages, the relative time, then tells the host activity. It does nothing when
     * nothing is selected. It reads mMessageList.get(currentLongPressedIndex), so that index must
     * still point at the selected message when this runs.
     */
    public void forceTouch()
    {
        if(currentLongPressed!=null && mMessageList!=null)
        {
            // The tag was set by the tap handler that made the selection, so it picks which of the
            // four restore branches runs; a tag matching none of them leaves the selection in
            // place.
            switch(currentLongPressed.getTag().toString())
            {
                // Own text: the bubble drawable is rebuilt from the message's colour with the
                // background2 set used at bind, then the time label overwritten by the seen lookup
                // gets its relative time back.
                case "message_iteam":

                    // currentLongPressed is the tapped TextView, and findViewById also matches a
                    // view carrying that id itself, so tv is that same TextView.
                    TextView tv=currentLongPressed.findViewById(R.id.message_text_layout);
                    Messages message=mMessageList.get(currentLongPressedIndex);

                    switch(message.getColor())
                    {
                        case "red":
                            tv.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_red));
                            break;
                        case "green":
                            tv.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_green));
                            break;
                        case "blue":
                            tv.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_blue));
                            break;
                        case "purple":
                            tv.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_purple));
                            break;
                        default:
                            tv.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2));
                            break;
                    }

                    // Puts back the normal dark text colour that the tap replaced with the
                    // highlight colour.
                    tv.setTextColor(Color.parseColor("#353C45"));

                    if(TMPmessageTextTime!=null)
                    {
                        String timeAgo = GetTimeAgo.getTimeAgo(message.getTime());
                        TMPmessageTextTime.setText(timeAgo);

                        TMPmessageTextTime.setTextColor(Color.parseColor("#ABABAB"));
                    }
                    // Clearing the field before notifying the host means a call back into
                    // forceTouch from the host returns at once.
                    currentLongPressed=null;

                    // The host is told through whichever of the two activity types the context is;
                    // any other context fails the cast.
                    if(tmpContext instanceof ChatActivity)
                        ((ChatActivity)tmpContext).noLongPressAnyMore();
                    else
                        ((ChatActivityGroup)tmpContext).noLongPressAnyMore();

                    break;

                // Received text: the same background rebuild with the non-2 drawables; no time
                // label is touched because received taps never replace it.
                case "message_iteam2":

                    TextView tv2=currentLongPressed.findViewById(R.id.message_text_layout);

                    switch(mMessageList.get(currentLongPressedIndex).getColor())
                    {
                        case "red":
                            tv2.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_red));
                            break;
                        case "green":
                            tv2.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_green));
                            break;
                        case "blue":
                            tv2.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_blue));
                            break;
                        case "purple":
                            tv2.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_purple));
                            break;
                        default:
                            tv2.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background));
                            break;
                    }

                    tv2.setTextColor(Color.parseColor("#353C45"));
                    currentLongPressed=null;

                    if(tmpContext instanceof ChatActivity)
                        ((ChatActivity)tmpContext).noLongPressAnyMore();
                    else
                        ((ChatActivityGroup)tmpContext).noLongPressAnyMore();
                    break;

                // Own picture: the highlight becomes the plain own background whatever the message
                // colour, then the time is restored as for own text.
                case "picture_iteam":

                    currentLongPressed.findViewById(R.id.message_picture_layout).setBackground(ContextCompat.getDrawable(tmpContext,R.drawable.message_text_background2));

                    Messages message3=mMessageList.get(currentLongPressedIndex);

                    if(TMPmessageTextTime!=null)
                    {
                        String timeAgo = GetTimeAgo.getTimeAgo(message3.getTime());
                        TMPmessageTextTime.setText(timeAgo);

                        TMPmessageTextTime.setTextColor(Color.parseColor("#ABABAB"));
                    }
                    currentLongPressed.setTag(null);
                    currentLongPressed=null;

                    if(tmpContext instanceof ChatActivity)
                        ((ChatActivity)tmpContext).noLongPressAnyMore();
                    else
                        ((ChatActivityGroup)tmpContext).noLongPressAnyMore();

                    break;

                // Received picture: only the background is restored.
                case "picture_iteam2":

                    currentLongPressed.findViewById(R.id.message_picture_layout).setBackground(ContextCompat.getDrawable(tmpContext,R.drawable.message_text_background));

                    currentLongPressed.setTag(null);
                    currentLongPressed=null;

                    if(tmpContext instanceof ChatActivity)
                        ((ChatActivity)tmpContext).noLongPressAnyMore();
                    else
                        ((ChatActivityGroup)tmpContext).noLongPressAnyMore();

                    break;
            }
        }
    }

    /**
     * Holder for rows sent by the signed-in user. It looks up the text views and the picture views
     * once, since each row's layout carries both and binding switches between them by visibility.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder
    {

        public View tmpCurrentView;

        public TextView messageText;
        public CircleImageView profileImage;
        public TextView timeMessage;

        public TextView pictureTime;
        public ImageView picture;
        public ProgressBar tmpProgressBar;


        public MessageViewHolder(View view)
        {
            super(view);

            tmpCurrentView=view;
            messageText=view.findViewById(R.id.message_text_layout);
            profileImage=view.findViewById(R.id.message_profile_layout);
            timeMessage=view.findViewById(R.id.message_time);

            picture=view.findViewById(R.id.message_picture_layout);
            pictureTime=view.findViewById(R.id.message_picture_time);
            tmpProgressBar=view.findViewById(R.id.message_picture_progressBar);

            // The SpinKit Pulse drawable replaces the default spinner; the progress bar has to
            // exist in the layout because it is used here without a null check.
            tmpProgressBar.setIndeterminateDrawable(new Pulse());
        }

        /**
         * "default" marks a user with no thumbnail, and then no load is made: the person icon shows.
         */
        public void setImage(String thumb_image)
        {
            if (thumb_image.equals("default")) profileImage.setImageResource(R.drawable.ic_person_black_24dp);
            else
            {
                // Posting with zero delay runs the Glide load on a later turn of the calling
                // thread's message queue, which needs a Looper, instead of inside the current
                // callback. Any exception from starting the load is swallowed, leaving the
                // placeholder or the previous image.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try
                        {
                            Glide.with(tmpCurrentView.getContext())
                                    .load(thumb_image)
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                                    .into(profileImage);
                        }catch (Exception e){}
                    }
                }, 0);

            }
        }
    }


    /**
     * Rows are typed from the sender id alone, whatever the message type, so text and pictures of
     * one sender share a layout. A signed-in Firebase user is required here and in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position)
    {
        //messages sent by the logged user are shown on the right side (0), others on the left side (1)
        String currentUserID=FirebaseAuth.getInstance().getCurrentUser().getUid();

        Messages messages=mMessageList.get(position);
        String from_user=messages.getFrom();

        if(currentUserID.equals(from_user))
            return 0;
        else
            return 1;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each view type gets a tag string that forceTouch switches on, and the tap handlers
        // later set the same strings on the tapped view. Any other view type returns null.
        switch(viewType)
        {
            // Type 0 pairs the own-message layout with MessageViewHolder and type 1 the received
            // layout with MessageViewHolder2; onBindViewHolder casts by the same numbers, so the
            // pairs must stay matched.
            case 0:
                View tmpView0= LayoutInflater.from(parent.getContext()).inflate(R.layout.message_iteam,parent,false);
                tmpView0.setTag("message_iteam");
                return new MessageViewHolder(tmpView0);
            case 1:
                View tmpView1= LayoutInflater.from(parent.getContext()).inflate(R.layout.message_iteam2,parent,false);
                tmpView1.setTag("message_iteam2");
                return new MessageViewHolder2(tmpView1);

            default:
                return null;
        }
    }

    /**
     * Binds by view type and then by message type: text shows the bubble and its time, and
     * anything else is treated as a picture whose link is the message text. Each branch installs
     * the tap handlers that drive selection and starts an asynchronous profile thumbnail lookup.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        mUserDatabase= FirebaseDatabase.getInstance().getReference().child("Users");
        int viewType=holder.getItemViewType();

        switch (viewType)
        {
            case 0:

                // These finals are captured by the tap handlers, so each handler keeps the message
                // and position of the bind that created it.
                final  MessageViewHolder messageViewHolder=(MessageViewHolder)holder;
                final Messages tmpMessage=mMessageList.get(position);


                final String timeAgo= GetTimeAgo.getTimeAgo(tmpMessage.getTime());

                // Any type other than text goes to the picture branch.
                if(tmpMessage.getType().equals("text"))
                {
                    // Holders are recycled between text and picture messages, so each bind sets
                    // the visibility of all five views instead of relying on the layout defaults.
                    messageViewHolder.timeMessage.setVisibility(View.VISIBLE);
                    messageViewHolder.messageText.setVisibility(View.VISIBLE);

                    messageViewHolder.pictureTime.setVisibility(View.GONE);
                    messageViewHolder.picture.setVisibility(View.GONE);
                    messageViewHolder.tmpProgressBar.setVisibility(View.GONE);

                    messageViewHolder.timeMessage.setText(timeAgo);

                    messageViewHolder.messageText.setText(tmpMessage.getMessage());


                    // Colours other than red, green, blue and purple fall back to the plain own
                    // bubble; forceTouch uses the same mapping to undo the highlight.
                    switch(mMessageList.get(position).getColor())
                    {
                        case "red":
                            messageViewHolder.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_red));
                            break;
                        case "green":
                            messageViewHolder.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_green));
                            break;
                        case "blue":
                            messageViewHolder.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_blue));
                            break;
                        case "purple":
                            messageViewHolder.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2_purple));
                            break;
                        default:
                            messageViewHolder.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background2));
                            break;
                    }

                    messageViewHolder.messageText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // With something already selected, this tap only clears it and selects
                            // nothing; with message 3 selected, tapping message 5 clears 3 and a
                            // second tap selects 5. Tapping the selected message itself clears it
                            // too.
                            if(currentLongPressed!=null)
                                forceTouch();
                            else
                            {
                                // The highlight replaces the colour-specific drawable; forceTouch
                                // rebuilds that drawable from the message's colour, so the message
                                // must still sit at the stored index.
                                messageViewHolder.messageText.setBackground(ContextCompat.getDrawable(tmpContext,R.drawable.message_text_background2_long_press));
                                messageViewHolder.messageText.setTextColor(Color.parseColor("#ccbbf2"));

                                //show whether the other side has seen the message
                                FirebaseDatabase.getInstance().getReference()
                                        .child("Messages")
                                        .child(otherPersonKEY)
                                        .child(myKEY)
                                        .child(mListaKljucevaPorukaIzBaze.get(position))
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot)
                                            {
                                                try
                                                {
                                                    // A missing or non-boolean seen value makes the cast
                                                    // or the unboxing throw, which the catch swallows,
                                                    // so the label keeps its relative time.
                                                    boolean tmpVal=(Boolean) dataSnapshot.child("seen").getValue();
                                                    if(tmpVal)
                                                    {
                                                        messageViewHolder.timeMessage.setText("seen");
                                                        messageViewHolder.timeMessage.setTextColor(Color.parseColor("#ccbbf2"));
                                                    }
                                                    else
                                                    {
                                                        messageViewHolder.timeMessage.setText("not seen");
                                                        messageViewHolder.timeMessage.setTextColor(Color.parseColor("#ccbbf2"));
                                                    }
                                                }
                                                catch (Exception e)
                                                {

                                                }
                                            }
                                            @Override
                                            public void onCancelled(DatabaseError databaseError)
                                            {
                                            }
                                        });


                                // Kept so forceTouch can put the relative time back over the seen
                                // text.
                                TMPmessageTextTime=messageViewHolder.timeMessage;


                                // position is the one captured at bind time, and it is the index
                                // forceTouch reads later.
                                currentLongPressed = v;
                                currentLongPressedIndex = position;
                                // forceTouch switches on this tag, set on the tapped text view, to
                                // pick the own-text restore branch.
                                currentLongPressed.setTag("message_iteam");

                                // The type string is "text" for bubbles and "slika" for pictures
                                // in all four tap handlers; the host also gets the bound position
                                // and this row's progress bar.
                                if(tmpContext instanceof ChatActivity)
                                    ((ChatActivity)tmpContext).DostaviPorukuIzAdaptera(tmpMessage.getMessage(), position, "text", messageViewHolder.tmpProgressBar);
                                else
                                    ((ChatActivityGroup)tmpContext).DostaviPorukuIzAdaptera(tmpMessage.getMessage(), position, "text", messageViewHolder.tmpProgressBar);

                            }
                        }
                    });

                    // Touches that reach the row itself rather than a child that handles them
                    // clear any selection on ACTION_DOWN.
                    messageViewHolder.tmpCurrentView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction()==MotionEvent.ACTION_DOWN)
                                forceTouch();
                            // Returning false leaves the event unconsumed, so normal click and
                            // scroll handling still runs after the selection is cleared.
                            return false;
                        }
                    });
                }
                else
                {
                    messageViewHolder.timeMessage.setVisibility(View.GONE);
                    messageViewHolder.messageText.setVisibility(View.GONE);

                    //the progress bar is shown while the picture is still listed among the download tasks
                    db = new DBOpenHelper(messageViewHolder.picture.getContext(),"humanResourceDownloadTasks7.db",null,1).getReadableDatabase();

                    // tableExists is true only when downloadTasks has at least one row, so an
                    // empty table also takes the else branch and hides the bar.
                    if(tableExists(db, "downloadTasks"))
                    {
                        cursor=db.rawQuery("SELECT * FROM downloadTasks", null);
                        cursor.close();
                        // A picture message's text is its link, and a row with that value in the
                        // link column means a download for it is still listed; one matching row
                        // gives getCount 1 and a visible bar.
                        cursor=db.rawQuery("SELECT * FROM downloadTasks WHERE link=?",new String[]{String.valueOf(tmpMessage.getMessage())});
                        cursor.moveToFirst();
                        if(cursor.getCount()!=0)
                            messageViewHolder.tmpProgressBar.setVisibility(View.VISIBLE);
                        else
                            messageViewHolder.tmpProgressBar.setVisibility(View.GONE);
                        cursor.close();
                        db.close();
                    }else
                    {
                        messageViewHolder.tmpProgressBar.setVisibility(View.GONE);
                        db.close();
                    }

                    // The picture views are shown after the text views were hidden, since a
                    // recycled holder may last have shown a text message.
                    messageViewHolder.pictureTime.setVisibility(View.VISIBLE);
                    messageViewHolder.picture.setVisibility(View.VISIBLE);

                    messageViewHolder.pictureTime.setText(timeAgo);

                    //remote links hide the progress bar once loaded, local ones keep it shown
                    boolean startsWith=tmpMessage.getMessage().startsWith("http");
                    try
                    {
                        // startsWith is a plain prefix test, so https links also count as remote;
                        // both branches share the same size, crop and placeholder.
                        if(startsWith)
                        {
                            // The request is resized to 250 by 350 dp in pixels and
                            // centre-cropped; on a 480 dpi screen that is 750 by 1050 pixels.
                            Glide.with(tmpContext)
                                    .load(tmpMessage.getMessage())
                                    .listener(new RequestListener<Drawable>()
                                    {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                        {
                                            // Returning false lets Glide go on with its own
                                            // failure handling for the target after the toast.
                                            Toast.makeText(tmpContext, "Error while load image", Toast.LENGTH_SHORT).show();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                                        {
                                            messageViewHolder.tmpProgressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .apply(new RequestOptions()
                                            .override(convertDpToPixel(250),convertDpToPixel(350))
                                            .centerCrop()
                                            .placeholder(R.drawable.ic_photo_size_select_actual_black_24dp))
                                    .into(messageViewHolder.picture);
                        }
                        else
                        {
                            Glide.with(tmpContext)
                                    .load(tmpMessage.getMessage())
                                    .listener(new RequestListener<Drawable>()
                                    {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                        {
                                            Toast.makeText(tmpContext, "Error while load image", Toast.LENGTH_SHORT).show();
                                            messageViewHolder.tmpProgressBar.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                                        {
                                            messageViewHolder.tmpProgressBar.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    })
                                    .apply(new RequestOptions()
                                            .override(convertDpToPixel(250),convertDpToPixel(350))
                                            .centerCrop()
                                            .placeholder(R.drawable.ic_photo_size_select_actual_black_24dp))
                                    .into(messageViewHolder.picture);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    // Zoomy.Builder takes an activity, so the context is cast to whichever of the
                    // two chat activities it is.
                    AppCompatActivity tmpActivity;
                    if(tmpContext instanceof ChatActivity)
                        tmpActivity=(ChatActivity)tmpContext;
                    else
                        tmpActivity=(ChatActivityGroup)tmpContext;

                    // A builder is made and registered at every bind, with a tap listener that
                    // captures this bind's position and message; taps on the picture go through it
                    // and toggle selection as text taps do.
                    Zoomy.Builder builder = new Zoomy.Builder(tmpActivity).target(messageViewHolder.picture)
                            .tapListener(new TapListener() {
                                @Override
                                public void onTap(View v)
                                {
                                    if(currentLongPressed!=null)
                                        forceTouch();
                                    else
                                    {
                                        // Own pictures get only a background highlight;
                                        // forceTouch's picture_iteam branch resets it to the plain
                                        // own-bubble drawable whatever the message colour.
                                        messageViewHolder.picture.setBackground(ContextCompat.getDrawable(tmpContext,R.drawable.message_text_background2_long_press));


                                        //show whether the other side has seen the picture
                                        FirebaseDatabase.getInstance().getReference()
                                                .child("Messages")
                                                .child(otherPersonKEY)
                                                .child(myKEY)
                                                .child(mListaKljucevaPorukaIzBaze.get(position))
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot)
                                                    {
                                                        try
                                                        {
                                                            // Same seen lookup as for own text, written into the
                                                            // picture's time label; a missing or non-boolean
                                                            // value again leaves the relative time.
                                                            boolean tmpVal=(Boolean) dataSnapshot.child("seen").getValue();
                                                            if(tmpVal)
                                                            {
                                                                messageViewHolder.pictureTime.setText("seen");
                                                                messageViewHolder.pictureTime.setTextColor(Color.parseColor("#ccbbf2"));
                                                            }
                                                            else
                                                            {
                                                                messageViewHolder.pictureTime.setText("not seen");
                                                                messageViewHolder.pictureTime.setTextColor(Color.parseColor("#ccbbf2"));
                                                            }
                                                        }
                                                        catch (Exception e)
                                                        {

                                                        }
                                                    }
                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError)
                                                    {
                                                    }
                                                });

                                        // Kept so forceTouch can put the relative time back over
                                        // the seen text.
                                        TMPmessageTextTime=messageViewHolder.pictureTime;

                                        // forceTouch later looks up message_picture_layout inside
                                        // this view, and findViewById also matches the view itself
                                        // when it carries that id.
                                        currentLongPressed = v;
                                        currentLongPressedIndex = position;
                                        // This tag sends forceTouch to the own-picture case,
                                        // which also restores the time label.
                                        currentLongPressed.setTag("picture_iteam");

                                        // The host gets "slika" as the type, so it can tell a
                                        // picture selection from a text one.
                                        if(tmpContext instanceof ChatActivity)
                                            ((ChatActivity)tmpContext).DostaviPorukuIzAdaptera(tmpMessage.getMessage(), position, "slika", messageViewHolder.tmpProgressBar);
                                        else
                                            ((ChatActivityGroup)tmpContext).DostaviPorukuIzAdaptera(tmpMessage.getMessage(), position, "slika", messageViewHolder.tmpProgressBar);

                                    }
                                }
                            })
                            .zoomListener(new ZoomListener() {
                                @Override
                                public void onViewStartedZooming(View view) {
                                }

                                @Override
                                public void onViewEndedZooming(View view) {
                                }
                            })
                            .enableImmersiveMode(false);

                    builder.register();


                }

                // Own rows show the signed-in user's thumbnail, read once per bind from
                // Users/<uid>/thumb_image; setImage then picks between the default icon and a
                // Glide load.
                String currentUserID=FirebaseAuth.getInstance().getCurrentUser().getUid();

                mUserDatabase.child(currentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String thumb_image = dataSnapshot.child("thumb_image").getValue().toString();
                        messageViewHolder.setImage(thumb_image);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                break;

            // Received messages take the same layout steps with the non-2 drawables, but a tap
            // fetches no seen state and records no time label, so forceTouch's received branches
            // restore only the background and the text colour.
            case 1:

                MessageViewHolder2 messageViewHolder2=(MessageViewHolder2)holder;
                final Messages tmpMessage2=mMessageList.get(position);

                final String timeAgo2= GetTimeAgo.getTimeAgo(tmpMessage2.getTime());

                if(tmpMessage2.getType().equals("text"))
                {
                    messageViewHolder2.timeMessage.setVisibility(View.VISIBLE);
                    messageViewHolder2.messageText.setVisibility(View.VISIBLE);

                    messageViewHolder2.pictureTime.setVisibility(View.GONE);
                    messageViewHolder2.picture.setVisibility(View.GONE);

                    messageViewHolder2.tmpProgressBar.setVisibility(View.GONE);

                    messageViewHolder2.timeMessage.setText(timeAgo2);
                    messageViewHolder2.messageText.setText(tmpMessage2.getMessage());

                    // Same colour mapping as own text, with the received drawables that
                    // forceTouch's message_iteam2 branch also uses.
                    switch(mMessageList.get(position).getColor())
                    {
                        case "red":
                            messageViewHolder2.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_red));
                            break;
                        case "green":
                            messageViewHolder2.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_green));
                            break;
                        case "blue":
                            messageViewHolder2.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_blue));
                            break;
                        case "purple":
                            messageViewHolder2.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background_purple));
                            break;
                        default:
                            messageViewHolder2.messageText.setBackground(ContextCompat.getDrawable(tmpContext, R.drawable.message_text_background));
                            break;
                    }

                    messageViewHolder2.messageText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(currentLongPressed!=null)
                                forceTouch();
                            else
                            {
                                messageViewHolder2.messageText.setBackground(ContextCompat.getDrawable(tmpContext,R.drawable.message_text_background_long_press));
                                messageViewHolder2.messageText.setTextColor(Color.parseColor("#ccbbf2"));

                                currentLongPressed = v;
                                currentLongPressedIndex = position;
                                // message_iteam2 routes forceTouch to the received-text branch.
                                currentLongPressed.setTag("message_iteam2");

                                if(tmpContext instanceof ChatActivity)
                                    ((ChatActivity)tmpContext).DostaviPorukuIzAdaptera(tmpMessage2.getMessage(), position, "text", messageViewHolder2.tmpProgressBar);
                                else
                                    ((ChatActivityGroup)tmpContext).DostaviPorukuIzAdaptera(tmpMessage2.getMessage(), position, "text", messageViewHolder2.tmpProgressBar);

                            }
                        }
                    });

                    messageViewHolder2.tmpCurrentView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction()==MotionEvent.ACTION_DOWN)
                                forceTouch();
                            return false;
                        }
                    });
                }
                else
                {
                    messageViewHolder2.timeMessage.setVisibility(View.GONE);
                    messageViewHolder2.messageText.setVisibility(View.GONE);


                    // Same download-task check as for own pictures: a listed link keeps the bar
                    // visible until Glide reports the image ready.
                    db = new DBOpenHelper(messageViewHolder2.picture.getContext(),"humanResourceDownloadTasks7.db",null,1).getReadableDatabase();

                    if(tableExists(db, "downloadTasks"))
                    {
                        cursor=db.rawQuery("SELECT * FROM downloadTasks WHERE link = ?",new String[]{String.valueOf(tmpMessage2.getMessage())});
                        cursor.moveToFirst();
                        if(cursor.getCount()!=0)
                            messageViewHolder2.tmpProgressBar.setVisibility(View.VISIBLE);
                        else
                            messageViewHolder2.tmpProgressBar.setVisibility(View.GONE);
                        cursor.close();
                        db.close();
                    }else
                    {
                        messageViewHolder2.tmpProgressBar.setVisibility(View.GONE);
                        db.close();
                    }

                    messageViewHolder2.pictureTime.setVisibility(View.VISIBLE);
                    messageViewHolder2.picture.setVisibility(View.VISIBLE);

                    messageViewHolder2.pictureTime.setText(timeAgo2);

                    try {

                        // Received pictures get no http test: the bar hides on any successful
                        // load, and a failed load only shows the toast.
                        Glide.with(tmpContext)
                                .load(tmpMessage2.getMessage())
                                .listener(new RequestListener<Drawable>()
                                {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                    {
                                        Toast.makeText(tmpContext, "Error while load image", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                                    {
                                        messageViewHolder2.tmpProgressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .apply(new RequestOptions()
                                        .override(convertDpToPixel(250),convertDpToPixel(350))
                                        .centerCrop()
                                        .placeholder(R.drawable.ic_photo_size_select_actual_black_24dp))
                                .into(messageViewHolder2.picture);

                    }catch (Exception e){}

                    AppCompatActivity tmpActivity;
                    if(tmpContext instanceof ChatActivity)
                        tmpActivity=(ChatActivity)tmpContext;
                    else
                        tmpActivity=(ChatActivityGroup)tmpContext;

                    Zoomy.Builder builder = new Zoomy.Builder(tmpActivity).target(messageViewHolder2.picture)
                            .tapListener(new TapListener() {
                                @Override
                                public void onTap(View v) {
                                    if(currentLongPressed!=null)
                                        forceTouch();
                                    else
                                    {
                                        messageViewHolder2.picture.setBackground(ContextCompat.getDrawable(tmpContext,R.drawable.message_text_background_long_press));

                                        currentLongPressed = v;
                                        currentLongPressedIndex = position;
                                        // picture_iteam2 sends forceTouch to the branch that
                                        // resets the received-bubble background and leaves the
                                        // time label alone.
                                        currentLongPressed.setTag("picture_iteam2");

                                        if(tmpContext instanceof ChatActivity)
                                            ((ChatActivity)tmpContext).DostaviPorukuIzAdaptera(tmpMessage2.getMessage(), position, "slika", messageViewHolder2.tmpProgressBar);
                                        else
                                            ((ChatActivityGroup)tmpContext).DostaviPorukuIzAdaptera(tmpMessage2.getMessage(), position, "slika", messageViewHolder2.tmpProgressBar);
                                    }
                                }
                            })
                            .enableImmersiveMode(false);

                    builder.register();


                }

                // The sender's id picks the profile node, so each received row shows its own
                // sender's thumbnail.
                String from_user=tmpMessage2.getFrom();

                mUserDatabase.child(from_user).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        String thumb_image = dataSnapshot.child("thumb_image").getValue().toString();
                        messageViewHolder2.setImage(thumb_image);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return mMessageList.size();
    }

    /**
     * Dropping the context releases the activity once the adapter leaves its RecyclerView; binds,
     * taps and forceTouch all read tmpContext, so after this they have no context to use.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        tmpContext=null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holder for received rows; it finds the same view ids as MessageViewHolder and exists as a
     * separate type so onBindViewHolder's cast by view type picks the matching one.
     */
    public static class MessageViewHolder2 extends RecyclerView.ViewHolder
    {

        public View tmpCurrentView;

        public TextView messageText;
        public CircleImageView profileImage;
        public TextView timeMessage;

        public TextView pictureTime;
        public ImageView picture;
        public ProgressBar tmpProgressBar;

        @SuppressLint("ClickableViewAccessibility")
        public MessageViewHolder2(View view)
        {
            super(view);

            tmpCurrentView=view;
            messageText=view.findViewById(R.id.message_text_layout);
            profileImage=view.findViewById(R.id.message_profile_layout);
            timeMessage=view.findViewById(R.id.message_time);

            picture=view.findViewById(R.id.message_picture_layout);
            pictureTime=view.findViewById(R.id.message_picture_time);
            tmpProgressBar=view.findViewById(R.id.message_picture_progressBar);

            tmpProgressBar.setIndeterminateDrawable(new Pulse());
        }

        /**
         * Same as MessageViewHolder.setImage: the default marker shows the person icon, and
         * anything else is loaded by Glide on a zero-delay post with its errors dropped.
         */
        public void setImage(String thumb_image)
        {
            if (thumb_image.equals("default")) profileImage.setImageResource(R.drawable.ic_person_black_24dp);
            else
            {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try
                        {
                            Glide.with(tmpCurrentView.getContext())
                                    .load(thumb_image)
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_person_black_24dp))
                                    .into(profileImage);
                        }catch (Exception e){}
                    }
                }, 0);

            }
        }
    }


    /**
     * Uses Resources.getSystem, so the density comes from the device display rather than from any
     * context's configuration; the product is rounded to the nearest pixel.
     */
    public int convertDpToPixel(int dp)
    {
        Resources r2=Resources.getSystem();
        // The scale is densityDpi / DENSITY_DEFAULT. At 480 dpi it is 3, and 250 dp gives 750 px. At
        // 440 dpi it is 2.75, and 250 dp gives 688 px.
        return Math.round(dp*(r2.getDisplayMetrics().densityDpi/ (float) DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Reports whether the table has rows, not only whether it exists: it selects everything and
     * returns false when there is no first row, true otherwise. A null name, a null database or a
     * closed database returns false without querying.
     */
    boolean tableExists(SQLiteDatabase db, String tableName)
    {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // The name is concatenated into the SQL text, so it has to be a plain table name; both
        // callers pass the literal downloadTasks.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName,null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        return count>0;
    }
}
