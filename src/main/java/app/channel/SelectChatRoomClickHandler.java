/*
 * Each time the watched location changes, the activity's room name list is rebuilt from the keys
 * of the snapshot's direct children. The adapter is then refreshed and the progress bar hidden.
 */
package app.channel;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.weldera.ontv_hd.Act_Select_Chat_Room;

/**
 * The room list's listener: the room names are the children of the root.
 */
public class SelectChatRoomClickHandler implements ValueEventListener {
    public final Act_Select_Chat_Room selectChatRoomActivity;

    public SelectChatRoomClickHandler(Act_Select_Chat_Room selectChatRoomActivity) {
        this.selectChatRoomActivity = selectChatRoomActivity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // onDataChange receives the full current snapshot each time, so clearing first keeps names
        // from repeating on later updates.
        selectChatRoomActivity.roomNameList.clear();
        for (DataSnapshot room : dataSnapshot.getChildren()) {
            selectChatRoomActivity.roomNameList.add(room.getKey());
        }
        // With no children, the list ends up empty, but the adapter is still refreshed and the
        // progress bar hidden.
        selectChatRoomActivity.adptRoomName.notifyDataSetChanged();
        selectChatRoomActivity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
