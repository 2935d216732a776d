package z.xtreamiptv.playerv3.model.callback;

import java.util.List;

import z.xtreamiptv.playerv3.model.pojo.XMLTVProgrammePojo;

/**
 * The programmes of the server's XMLTV guide.
 */
public class XMLTVCallback {
    public List<XMLTVProgrammePojo> programmePojos;
}
