/*
 * Shows chat room names in a list and opens the tapped room. On create it reads the "Photo" and
 * "UserName" extras, binds the list view to an adapter over roomNameList, and attaches a value
 * listener built from this activity to the database root. A tap forwards the row text as
 * "RoomName", plus both extras, to the chat room screen and then finishes this one.
 */
package com.weldera.ontv_hd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import app.channel.SelectChatRoomClickHandler;

import java.util.ArrayList;

public class Act_Select_Chat_Room extends AppCompatActivity {

    public ProgressBar progressBar;
    public ListView roomListView;
    public ArrayAdapter<String> adptRoomName;
    /**
     * Final because the adapter keeps this same list instance, so it must be changed in place.
     */
    public final ArrayList<String> roomNameList = new ArrayList<>();
    public String img, strUserName;
    public final DatabaseReference chatRepository;

    public Act_Select_Chat_Room() {
        // The room list is the children of the database's root
        chatRepository = FirebaseDatabase.getInstance().getReference().getRoot();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade and slide animation to the back transition.
        overridePendingTransition(R.anim.act_fade_in, R.anim.act_center_to_left);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.act_select_chat_room);
        // Extras are read first so the click handler can forward them.
        getData();
        // Views must be looked up before the adapter is set, or roomListView is still null.
        findControlById();
        adptRoomName = new ArrayAdapter<>(Act_Select_Chat_Room.this, android.R.layout.simple_list_item_1, roomNameList);
        roomListView.setAdapter(adptRoomName);
        observeRooms();
        onClick();
    }

    private void getData() {
        Intent data = getIntent();
        img = data.getStringExtra("Photo");
        strUserName = data.getStringExtra("UserName");
    }

    private void findControlById() {
        roomListView = findViewById(R.id.SCR_LVRoom);
        progressBar = findViewById(R.id.SCR_ProgressBar);
    }

    // Registers a value listener on the room reference
    private void observeRooms() {
        chatRepository.addValueEventListener(new SelectChatRoomClickHandler(this));
    }

    private void onClick() {
        roomListView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(Act_Select_Chat_Room.this, Act_Chat_Room.class);
            // The cast holds because simple_list_item_1 rows are TextViews.
            TextView txtRoomName = (TextView) view;
            intent.putExtra("RoomName", txtRoomName.getText().toString());
            intent.putExtra("Photo", img);
            intent.putExtra("UserName", strUserName);
            startActivity(intent);
            // Finishing keeps this screen off the back stack.
            finish();
        });
    }
}
