package com.brivovel.adnan.humanresource;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: a fresh in-memory database and account list, sign-up, and reads of the tree. */
public final class TestSupport {
    private TestSupport() {
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> STARTED = new java.util.ArrayList<>();

    /**
     * Destroys the screens an earlier test started, so that none of them binds rows against this
     * test's data, and drops the replacements' process-wide state: each test starts on an empty
     * database with no account.
     */
    public static void reset() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // A screen that finished itself is past these steps.
            }
        }
        STARTED.clear();
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Makes an account, which leaves it signed in, and returns its uid. */
    public static String signUp(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Makes an account with its Users node, as registration leaves it, and returns its uid. */
    public static String user(String email, String name) {
        String uid = signUp(email);
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("status", "Hi, I'm using Human Resource");
        user.put("image", "default");
        user.put("thumb_image", "default");
        user.put("online", "true");
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).setValue(user);
        return uid;
    }

    public static void signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
    }

    public static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /** Starts an activity to resumed and visible, with the database's answers delivered. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        T activity = controller.get();
        idle();
        layout(activity);
        return activity;
    }

    /** The controller that started an activity here, for the later steps of its life. */
    public static org.robolectric.android.controller.ActivityController<?> controller(Activity activity) {
        for (org.robolectric.android.controller.ActivityController<?> controller : STARTED) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started here");
    }

    /** Starts an activity and tells whether its list was told that its data changed meanwhile. */
    public static boolean listToldOfData(Class<? extends Activity> type, Intent intent, int listId) {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        STARTED.add(controller);
        final boolean[] told = new boolean[1];
        ((RecyclerView) controller.get().findViewById(listId)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        controller.start().resume().visible();
        idle();
        return told[0];
    }

    /** Measures and lays out the whole window, as a frame would, so that lists have their rows. */
    public static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The row at a position of a list, laid out. */
    public static View row(Activity activity, int listId, int position) {
        layout(activity);
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the main looper's clock run, so that animations and timed callbacks finish. */
    public static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** Swipes a row to the left, as the list's ItemTouchHelper reports it to its callback. */
    public static void swipeLeft(Activity activity, int listId, int position) throws Exception {
        layout(activity);
        swipeLeft(((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position));
    }

    /** Swipes a bound row to the left where it stands, without laying the window out again first. */
    public static void swipeLeft(RecyclerView.ViewHolder row) throws Exception {
        Object helper = ((RecyclerView) row.itemView.getParent()).getItemDecorationAt(0);
        Field callback = helper.getClass().getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((android.support.v7.widget.helper.ItemTouchHelper.Callback) callback.get(helper))
                .onSwiped(row, android.support.v7.widget.helper.ItemTouchHelper.LEFT);
        idle();
    }

    /** The values of a list node, as its children 0..n-1 hold them. */
    public static java.util.List<Object> values(String path) {
        java.util.List<Object> values = new java.util.ArrayList<>();
        Object node = read(path);
        if (node instanceof Map) {
            values.addAll(((Map<?, ?>) node).values());
        } else if (node != null) {
            values.addAll((java.util.List<?>) node);
        }
        values.remove(null);
        return values;
    }

    /** A message as the chat screens write it. */
    public static Map<String, Object> message(String text, String type, String from, boolean seen, long time) {
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("type", type);
        message.put("from", from);
        message.put("color", "default");
        message.put("seen", seen);
        message.put("time", time);
        return message;
    }

    /** A task as CreateProjectActivity saves it under PROJECT/<project>/<task>. */
    public static Map<String, Object> task(String title, long deadline) {
        Map<String, Object> task = new HashMap<>();
        task.put("title", title);
        task.put("aboutTask", "About " + title);
        task.put("dayInWeek", "MONDAY");
        task.put("hours", "10:45");
        task.put("date", "15.6.2099");
        task.put("linkPicture1", "");
        task.put("linkPicture2", "");
        task.put("linkPicture3", "");
        task.put("group_chat_id", "");
        task.put("date_in_mls", deadline);
        return task;
    }

    /** Makes a picture that the gallery can hand to an activity under this uri. */
    public static void galleryPicture(Activity activity, android.net.Uri uri) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value at a path of the database, as getValue() gives it. */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }
}
