/*
 * Robolectric tests that drive ChatActivity through its views and then check the database paths it
 * writes. Each message is expected in two copies under one key, Messages/<sender>/<receiver>/<key>
 * and Messages/<receiver>/<sender>/<key>; colour and deletion are checked in both copies. Users
 * are switched with TestSupport.signIn between screens.
 */
package com.brivovel.adnan.humanresource.ChatActivity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovel.adnan.humanresource.R;
import com.brivovel.adnan.humanresource.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import static com.brivovel.adnan.humanresource.TestSupport.idle;
import static com.brivovel.adnan.humanresource.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private String ana, bob;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        bob = TestSupport.user("bob@example.com", "Bob");
        ana = TestSupport.user("ana@example.com", "Ana");
    }

    private ChatActivity openChat(String with, String name) {
        // The name extra is only a starting value: the first test passes an empty one and still
        // expects the bar title from the database.
        Intent intent = new Intent().putExtra("user_id", with).putExtra("user_name", name);
        return TestSupport.start(ChatActivity.class, intent);
    }

    private void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_message_text)).setText(text);
        chat.findViewById(R.id.chat_send_btn).performClick();
        idle();
    }

    @Test
    public void aTextReachesBothCopiesAndTurnsSeenWhenTheOtherOpensIt() {
        ChatActivity anaChat = openChat(bob, "Bob");
        send(anaChat, "Hello Bob");

        // Ana's copy is read first to learn the generated key, which must then address the same
        // message in Bob's copy.
        Map<?, ?> mine = (Map<?, ?>) read("Messages/" + ana + "/" + bob);
        String key = (String) mine.keySet().iterator().next();
        Map<?, ?> theirs = (Map<?, ?>) read("Messages/" + bob + "/" + ana + "/" + key);
        assertEquals("Hello Bob", theirs.get("message"));
        assertEquals(false, theirs.get("seen"));
        assertEquals("text", theirs.get("type"));
        assertEquals(ana, theirs.get("from"));
        // Right after a send, the Chat entry is seen for the sender and unseen for the receiver.
        assertEquals(true, read("Chat/" + ana + "/" + bob + "/seen"));
        assertEquals(false, read("Chat/" + bob + "/" + ana + "/seen"));
        assertNotNull(read("Notifications_message/" + bob));

        TestSupport.signIn("bob@example.com");
        // Bob opens the chat with an empty name, so the asserted title "Ana" has to come from
        // stored data.
        ChatActivity bobChat = openChat(ana, "");
        View row = TestSupport.row(bobChat, R.id.messages_list, 0);
        assertEquals("Hello Bob", ((TextView) row.findViewById(R.id.message_text_layout)).getText().toString());
        assertEquals("Ana", ((TextView) bobChat.findViewById(R.id.custom_bar_title)).getText().toString());
        // Opening the conversation as the receiver flips seen on his copy of the message and on
        // his Chat entry.
        assertEquals(true, read("Messages/" + bob + "/" + ana + "/" + key + "/seen"));
        assertEquals(true, read("Chat/" + bob + "/" + ana + "/seen"));

        TestSupport.signIn("ana@example.com");
        View own = TestSupport.row(anaChat, R.id.messages_list, 0);
        // Back as Ana, tapping her own message must show "seen" in its time field, reflecting that
        // Bob opened it.
        own.findViewById(R.id.message_text_layout).performClick();
        idle();
        assertEquals("seen", ((TextView) own.findViewById(R.id.message_time)).getText().toString());
    }

    /** The only message of Ana's copy of the conversation, with its key. */
    private Map<?, ?> onlyMessage(String[] key) {
        Map<?, ?> mine = (Map<?, ?>) read("Messages/" + ana + "/" + bob);
        assertEquals(1, mine.size());
        key[0] = (String) mine.keySet().iterator().next();
        return (Map<?, ?>) mine.get(key[0]);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte blocks until read returns -1; the try-with-resources closes the
            // stream even on an exception.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aPictureEndsAsTheDownloadUrlOfTheUploadedBytes() throws Exception {
        ChatActivity chat = openChat(bob, "Bob");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        TestSupport.galleryPicture(chat, picked);

        chat.findViewById(R.id.chat_add_btn).performClick();
        // Delivers RESULT_OK with the uri to the activity that the add button started, as if the
        // user had picked it in the gallery.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        String[] key = new String[1];
        Map<?, ?> message = onlyMessage(key);
        assertEquals("image", message.get("type"));
        String url = (String) message.get("message");
        // The url must be a fetchable http address, not the content uri, and fetch must return
        // some bytes from it.
        assertTrue(url, url.startsWith("http://"));
        assertEquals(url, read("Messages/" + bob + "/" + ana + "/" + key[0] + "/message"));
        assertTrue(url.contains("message_images/" + key[0] + ".jpg"));
        assertTrue(fetch(url).length > 0);
    }

    @Test
    public void aSelectedTextIsCopiedRecolouredAndDeletedInBothCopies() {
        ChatActivity chat = openChat(bob, "Bob");
        send(chat, "Meet at ten");
        String[] key = new String[1];
        onlyMessage(key);

        TestSupport.row(chat, R.id.messages_list, 0).findViewById(R.id.message_text_layout).performClick();
        // Tapping a text message opens the options panel; copy then fills the clipboard and hides
        // the panel again as INVISIBLE.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.dodatne_opcije).getVisibility());
        chat.findViewById(R.id.dodatne_opcije_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Meet at ten", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.dodatne_opcije).getVisibility());

        TestSupport.row(chat, R.id.messages_list, 0).findViewById(R.id.message_text_layout).performClick();
        chat.findViewById(R.id.dodatne_opcije_gradient).performClick();
        chat.findViewById(R.id.gradient_red).performClick();
        idle();
        // A colour change is written as the colour's name to the color child of both copies.
        assertEquals("red", read("Messages/" + ana + "/" + bob + "/" + key[0] + "/color"));
        assertEquals("red", read("Messages/" + bob + "/" + ana + "/" + key[0] + "/color"));

        TestSupport.row(chat, R.id.messages_list, 0).findViewById(R.id.message_text_layout).performClick();
        chat.findViewById(R.id.dodatne_opcije_delete).performClick();
        idle();
        // Deleting the only message removes both conversation nodes entirely, since a node with no
        // children reads as null, and empties the list.
        assertNull(read("Messages/" + ana + "/" + bob));
        assertNull(read("Messages/" + bob + "/" + ana));
        assertEquals(0, ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.messages_list)).getAdapter().getItemCount());
    }

    @Test
    public void aPictureIsDownloadedIntoThePicturesFolder() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, encoded);
        byte[] jpeg = encoded.toByteArray();
        com.google.firebase.storage.StorageReference stored = com.google.firebase.storage.FirebaseStorage.getInstance()
                .getReference().child("message_images/k1.jpg");
        stored.putBytes(jpeg);
        String[] url = new String[1];
        // The download url is read after idle() and then stored as message k1 in Ana's copy.
        stored.getDownloadUrl().addOnSuccessListener(uri -> url[0] = uri.toString());
        idle();
        TestSupport.set("Messages/" + ana + "/" + bob + "/k1", TestSupport.message(url[0], "image", bob, true, System.currentTimeMillis()));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ChatActivity chat = openChat(bob, "Bob");
        View picture = TestSupport.row(chat, R.id.messages_list, 0).findViewById(R.id.message_picture_layout);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5) are dispatched as real touch events rather than
        // performClick, and must reveal the download option.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.dodatne_opcije_download).getVisibility());
        chat.findViewById(R.id.dodatne_opcije_download).performClick();

        // Polls up to 800 times, 25 ms apart (about 20 seconds), until the latest toast reports
        // success or failure; String.valueOf turns "no toast yet" into "null", which matches
        // neither.
        for (int i = 0; i < 800 && !String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).matches("Picture saved.*|Download failed"); i++) {
            Thread.sleep(25);
            idle();
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] saved = folder.listFiles();
        // Exactly one file must appear in the public Pictures folder, byte for byte the uploaded
        // JPEG.
        assertEquals(1, saved.length);
        assertArrayEquals(jpeg, Files.readAllBytes(saved[0].toPath()));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("Picture saved"));
    }
}
