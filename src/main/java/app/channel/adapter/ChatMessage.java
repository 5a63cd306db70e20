/*
 * Holds one chat message's sender, photo URL, text and millisecond timestamp for ChatAdapter.
 */
package app.channel.adapter;

public class ChatMessage {

    public String userName;

    public String photoUrl;

    public String message;

    public long timestamp;
}
