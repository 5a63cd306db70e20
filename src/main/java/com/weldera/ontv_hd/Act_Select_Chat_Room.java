package com.weldera.ontv_hd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.h.f_2;
import c.d.b.h.i;
import c.d.b.h.n;
import c.d.b.h.o;
import c.d.b.h.y.a1.k;
import c.d.b.h.y.m;
import c.d.b.h.y.s0;
import c.d.b.h.y.w0;
import app.channel.SelectChatRoomClickHandler;

import java.util.ArrayList;

/**
 * Lists chat room names; tapping one opens Act_Chat_Room and passes on the photo and user name
 * this screen was started with.
 */
public class Act_Select_Chat_Room extends AppCompatActivity {

    public ProgressBar progressBar;
    public ListView roomListView;
    public ArrayAdapter<String> adptRoomName;
    public final ArrayList<String> roomNameList = new ArrayList<>();
    public String img, strUserName;
    public final f_2 chatRepository;

    public Act_Select_Chat_Room() {
        i session = i.b();
        session.a();
        // Reference at the root path, then the child reference used for the room list
        o firebaseDatabase = new f_2(session.c_4, m.d);
        chatRepository = new f_2(
                firebaseDatabase.a,
                new m(""));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.act_fade_in, R.anim.act_center_to_left);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.act_select_chat_room);
        getData();
        // Views must be looked up before the adapter is attached, or roomListView is still null.
        findControlById();
        // The adapter wraps roomNameList itself, so rows change only when that same list is
        // changed and the adapter is notified.
        adptRoomName = new ArrayAdapter<>(Act_Select_Chat_Room.this, android.R.layout.simple_list_item_1, roomNameList);
        roomListView.setAdapter(adptRoomName);
        observeRooms();
        onClick();
    }

    private void getData() {
        Intent data = getIntent();
        // Either extra is null when the launching Intent omits it; the null is forwarded
        // unchanged.
        img = data.getStringExtra("Photo");
        strUserName = data.getStringExtra("UserName");
    }

    private void findControlById() {
        roomListView = findViewById(R.id.SCR_LVRoom);
        progressBar = findViewById(R.id.SCR_ProgressBar);
    }

    // Registers a value listener on the room reference and schedules it on the repository
    private void observeRooms() {
        o chatSession = this.chatRepository;
        k localStore = new k(
                chatSession.b,
                chatSession.c_4);
        s0 firebaseRoomListLoader = new s0(
                chatSession.a,
                new SelectChatRoomClickHandler(this),
                localStore
        );
        w0 registry = w0.b;
        registry.a(firebaseRoomListLoader);
        chatSession.a.b(
                new n(
                        chatSession,
                        firebaseRoomListLoader
                )
        );
    }

    private void onClick() {
        roomListView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(Act_Select_Chat_Room.this, Act_Chat_Room.class);
            // The cast holds because simple_list_item_1 rows are a single TextView.
            TextView txtRoomName = (TextView) view;
            intent.putExtra("RoomName", txtRoomName.getText().toString());
            intent.putExtra("Photo", img);
            intent.putExtra("UserName", strUserName);
            startActivity(intent);
            // Finishing here keeps Back in the chat room from returning to this list.
            finish();
        });
    }
}
