package app.channel;

import c.d.b.h.a_2;

import com.weldera.ontv_hd.Act_Chat_Room;

/**
 * Holds the chat room activity and adds no methods of its own.
 */
public class ChatRoomClickHandler implements a_2 {
    public final Act_Chat_Room chatRoomActivity;

    public ChatRoomClickHandler(Act_Chat_Room chatRoomActivity) {
        this.chatRoomActivity = chatRoomActivity;
    }
}
