package z.xtreamiptv.playerv3.model.pojo;

/**
 * One programme of the XMLTV guide.
 */
public class XMLTVProgrammePojo {
    public String channel;
    public String start;
    public String stop;
    public String title;
    public String desc;
}
