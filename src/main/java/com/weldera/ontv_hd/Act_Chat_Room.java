/*
 * Shows one chat room, whose Firebase node is named by the RoomName extra, and lets the user post
 * messages to it. onCreate reads the room name, photo and user name from the launching intent. It
 * binds a ChatAdapter over the messageItem list and wires the send button to write a new child
 * node under the room. A ChatRoomClickHandler is registered as child event listener on the same
 * room reference, so it receives that room's child events.
 */
package com.weldera.ontv_hd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.ChatRoomClickHandler;
import app.channel.adapter.ChatAdapter;
import app.channel.adapter.ChatMessage;
import app.channel.ui.ItemClickListener;
import app.channel.ui.ItemSpacingDecoration;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;

public class Act_Chat_Room  extends AppCompatActivity {

    public String roomName = "";
    public String photo = "";
    public String userName = "";
    /**
     * Key of the most recently sent message, overwritten on every send.
     */
    public String messageKey = "";
    public EditText messageText;
    public ImageButton buttonSend;
    public RecyclerView chatList;
    public boolean isSending = false;
    /**
     * Backing list handed to chatAdapter, so the adapter works on this same list object.
     */
    public ArrayList<ChatMessage> messageItem;
    public ChatAdapter chatAdapter;

    public int lastPosition;
    public DatabaseReference roomReference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_chat_room);

        Intent roomIntent = getIntent();
        roomName = roomIntent.getStringExtra("RoomName");
        photo = roomIntent.getStringExtra("Photo");
        userName = roomIntent.getStringExtra("UserName");

        final TextView roomNameText = findViewById(R.id.CRM_TextRoomName);
        roomNameText.setText(roomName);

        chatList = findViewById(R.id.CRM_RVChat);
        chatList.setTag("Linear");
        chatList.setHasFixedSize(true);
        chatList.addItemDecoration(new ItemSpacingDecoration(this));
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageText = findViewById(R.id.CRM_TextMessage);
        buttonSend = findViewById(R.id.CRM_ButtonSend);

        // The path comes straight from the room name, so every client opening the same name reads
        // and writes the same database node.
        roomReference = FirebaseDatabase.getInstance().getReference().child(roomName);
        messageItem = new ArrayList<>();

        chatAdapter = new ChatAdapter(messageItem, Act_Chat_Room.this,
                userName, new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }
        });

        chatList.setAdapter(chatAdapter);

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Recomputed on every scroll event from the adapter's position field plus one; a
                // position of 4 gives 5.
                lastPosition = chatAdapter.position + 1;
            }
        });

        buttonSend.setOnClickListener(v -> {
            isSending = true;
            HashMap<String, Object> data = new HashMap<>();
            // new unique child key under the room for this message
            final DatabaseReference generatedKey = roomReference.push();
            // push() builds the key locally without a network round trip, and push keys sort in
            // creation order.
            messageKey = generatedKey.getKey();
            final HashMap<String, Object> member;
            roomReference.updateChildren(data);
            member = new HashMap<>();
            member.put("1-PHT", photo);
            member.put("2-UNM", userName);
            member.put("3-MSG", messageText.getText().toString());
            // TIMESTAMP is a placeholder the database server replaces with its own time in
            // milliseconds, so message times do not depend on the device clock.
            member.put("4-TME", ServerValue.TIMESTAMP);
            // updateChildren writes only these four fields under the message node and leaves any
            // other children of that node untouched.
            roomReference.child(messageKey)
                    .updateChildren(member);
            // Cleared as soon as the write is issued, not when it completes, so the input empties
            // whatever the write's outcome.
            messageText.setText("");

        });

        // Registered after the adapter and list are set up, so the handler starts from a bound
        // RecyclerView.
        roomReference.addChildEventListener(new ChatRoomClickHandler(Act_Chat_Room.this));

    }



}
