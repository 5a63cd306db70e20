/*
 * Drives the chat flow against the realtime database. Messages are stored directly into two rooms,
 * and the room list is started with the extras the home screen passes. A room is then tapped and
 * the opened room is checked: the earlier message must show in the others' layout, and a sent
 * message must come back as the user's own, with its time and photo. store writes a message under
 * the same numbered keys the activities read, and row finds a laid-out row by the text in
 * LCI_TextMessage.
 */
package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat room list from the realtime database, a room's messages, sending one. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends TestSupport {

    /**
     * Passed as the Photo extra; the sent message has to come back with it as its photoUrl.
     */
    private static final String PHOTO = "https://tv-portal.example/images/news.png";

    /** Stores a message the way the chat room writes one. */
    private static void store(String room, String user, String text) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> message = new HashMap<>();
        // Seeded messages carry an empty photo.
        message.put("1-PHT", "");
        message.put("2-UNM", user);
        message.put("3-MSG", text);
        // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own time when
        // the write is applied.
        message.put("4-TME", ServerValue.TIMESTAMP);
        // push() makes a new unique child key under the room for each message, so repeated stores
        // never overwrite each other.
        root.child(room).push().updateChildren(message);
    }

    /** The laid-out chat row showing that text, or null. */
    private static RecyclerView.ViewHolder row(RecyclerView chat, String text) {
        // Runs main-looper tasks due in the next 50 ms so pending adapter and layout updates land
        // first. Only rows currently attached as children are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView message = chat.getChildAt(i).findViewById(R.id.LCI_TextMessage);
            if (text.contentEquals(message.getText())) return chat.getChildViewHolder(chat.getChildAt(i));
        }
        return null;
    }

    @Test
    public void roomListOpensRoomWithItsMessagesAndSends() {
        store("Football Talk", "bob", "Who plays tonight?");
        store("Movie Night", "carol", "Any film tips?");

        // The room list, started with the extras the home screen gives it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Act_Select_Chat_Room.class)
                .putExtra("Photo", PHOTO).putExtra("UserName", "alice");
        Act_Select_Chat_Room select = Robolectric.buildActivity(Act_Select_Chat_Room.class, start).setup().get();
        // Rooms arrive asynchronously from the database, so the wait is on both names being
        // present.
        waitUntil(() -> select.roomNameList.contains("Football Talk") && select.roomNameList.contains("Movie Night"));
        assertEquals(View.GONE, select.progressBar.getVisibility());
        ListView rooms = select.roomListView;
        int football = select.roomNameList.indexOf("Football Talk");
        assertEquals("Movie Night", String.valueOf(rooms.getAdapter().getItem(select.roomNameList.indexOf("Movie Night"))));

        // Tap the room
        View item = rooms.getAdapter().getView(football, null, rooms);
        rooms.performItemClick(item, football, rooms.getAdapter().getItemId(football));
        // Picking a room finishes the list screen as it starts the room.
        assertTrue(select.isFinishing());
        Act_Chat_Room room = nextActivity(select, Act_Chat_Room.class);
        assertEquals("Football Talk", ((TextView) room.findViewById(R.id.CRM_TextRoomName)).getText().toString());

        // Its earlier message, in the others' layout
        RecyclerView chat = room.chatList;
        // The one-element array lets the waitUntil lambda hand the found holder back out, since a
        // lambda cannot assign a local variable.
        RecyclerView.ViewHolder[] earlier = new RecyclerView.ViewHolder[1];
        waitUntil(() -> (earlier[0] = row(chat, "Who plays tonight?")) != null);
        // The test expects view type 2 for another user's message and view type 1 for the user's
        // own.
        assertEquals(2, earlier[0].getItemViewType());
        assertEquals("bob", ((TextView) earlier[0].itemView.findViewById(R.id.LCI_TextUserName)).getText().toString());

        // Send a text: it comes back as an own message with its time
        long before = System.currentTimeMillis();
        room.messageText.setText("Kick-off at eight");
        room.buttonSend.performClick();
        // The box is cleared right after the click, before the message returns from the database.
        assertEquals("", room.messageText.getText().toString());
        RecyclerView.ViewHolder[] own = new RecyclerView.ViewHolder[1];
        waitUntil(() -> (own[0] = row(chat, "Kick-off at eight")) != null);
        assertEquals(1, own[0].getItemViewType());
        assertEquals("alice", ((TextView) own[0].itemView.findViewById(R.id.LCI_TextUserName)).getText().toString());
        // Index 0 holds the seeded message and index 1 the sent one. Its timestamp must lie
        // between the clock reading before sending and now.
        long sent = room.messageItem.get(1).timestamp;
        assertTrue(sent >= before && sent <= System.currentTimeMillis());
        // Day, month and four-digit year, then the time on a 24-hour clock with seconds.
        assertEquals(DateFormat.format("dd/MM/yyyy - HH:mm:ss", new Date(sent)).toString(),
                ((TextView) own[0].itemView.findViewById(R.id.LCI_TextTimeStamp)).getText().toString());
        assertEquals(PHOTO, room.messageItem.get(1).photoUrl);
        // Exactly two messages means the room holds only its own seeded message plus the sent one,
        // with nothing from Movie Night.
        assertEquals(2, room.messageItem.size());
    }
}
