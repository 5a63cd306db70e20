package app.channel.adapter;

/**
 * One channel, or one group on the groups page (flag, name, total, lastUpdate).
 */
public class Channel {

    public String id;
    public String logoUrl;
    public String groupName;
    public String name;
    public String server1, server2, server3, server4, server5, server6, server7, server8, server9, server10;
    public String category;
    public String language;
    public String description;
    public String liked;

    public String flag;
    public String total;
    public String lastUpdate;
}
