package z.xtreamiptv.playerv3.view.interfaces;

import z.xtreamiptv.playerv3.model.callback.XMLTVCallback;

/**
 * Receives the answer of an XMLTV guide download.
 */
public interface XMLTVInterface {
    void atStart();

    void onFailed(String message);

    void onFinish();

    void epgXMLTV(XMLTVCallback callback);

    void epgXMLTVUpdateFailed(String message);
}
