/*
 * Turns each child the Firebase realtime database reports as added into a ChatMessage, read from
 * the keys 1-PHT through 4-TME. It appends the message to the chat room activity's messageItem
 * list, notifies chatAdapter of the new last row and scrolls chatList to it. Only onChildAdded
 * does any work; the other callbacks have empty bodies.
 */
package app.channel;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import app.channel.adapter.ChatMessage;

import com.weldera.ontv_hd.Act_Chat_Room;

/**
 * The chat room's listener: each message added to the room is shown in the chat list.
 */
public class ChatRoomClickHandler implements ChildEventListener {
    public final Act_Chat_Room chatRoomActivity;

    public ChatRoomClickHandler(Act_Chat_Room chatRoomActivity) {
        this.chatRoomActivity = chatRoomActivity;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        ChatMessage chatMessage = new ChatMessage();
        // getValue returns null for a missing key, so an absent field leaves the matching
        // ChatMessage field null rather than failing.
        chatMessage.photoUrl = (String) dataSnapshot.child("1-PHT").getValue();
        chatMessage.userName = (String) dataSnapshot.child("2-UNM").getValue();
        chatMessage.message = (String) dataSnapshot.child("3-MSG").getValue();
        // Firebase returns whole numbers as Long, so this cast holds for a time stored as an
        // integer; a value of another type would make the cast throw.
        chatMessage.timestamp = (Long) dataSnapshot.child("4-TME").getValue();
        chatRoomActivity.messageItem.add(chatMessage);
        // The row is added to the list before notifying the adapter, so size() - 1 is the new
        // message's index; with 4 messages already shown, the new one is at index 4.
        chatRoomActivity.chatAdapter.notifyItemInserted(chatRoomActivity.messageItem.size() - 1);
        // The scroll comes after the insert notice, so the target row already exists in the
        // adapter when the list moves to it.
        chatRoomActivity.chatList.scrollToPosition(chatRoomActivity.messageItem.size() - 1);
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
