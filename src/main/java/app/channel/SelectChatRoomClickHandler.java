package app.channel;

import c.d.b.h.u;

import com.weldera.ontv_hd.Act_Select_Chat_Room;

/**
 * Holds the chat room selection activity and adds no methods of its own.
 */
public class SelectChatRoomClickHandler implements u {
    public final Act_Select_Chat_Room selectChatRoomActivity;

    public SelectChatRoomClickHandler(Act_Select_Chat_Room selectChatRoomActivity) {
        this.selectChatRoomActivity = selectChatRoomActivity;
    }
}
