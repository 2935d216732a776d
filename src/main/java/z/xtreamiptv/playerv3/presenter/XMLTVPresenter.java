/*
 * Fetches the server's XMLTV guide for a username and password and reports the outcome to an
 * XMLTVInterface. epgXMLTV reads the server URL from "loginPrefs", calls atStart, then runs
 * XMLTVTask on the thread pool. doInBackground downloads and parses the XML off the main thread.
 * onPostExecute runs on the main thread and either passes the parsed programmes on or reports the
 * failure, and it calls onFinish in both cases. The task's failure field carries the error text
 * from the background thread to onPostExecute.
 */
package z.xtreamiptv.playerv3.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import z.xtreamiptv.playerv3.model.callback.XMLTVCallback;
import z.xtreamiptv.playerv3.model.pojo.XMLTVProgrammePojo;
import z.xtreamiptv.playerv3.view.interfaces.XMLTVInterface;

/**
 * Downloads the XMLTV guide from the server that login stored and hands its programmes to the view.
 */
public class XMLTVPresenter {

    private final XMLTVInterface xmltvInterface;
    private final Context context;

    public XMLTVPresenter(XMLTVInterface xmltvInterface, Context context) {
        this.xmltvInterface = xmltvInterface;
        this.context = context;
    }

    public void epgXMLTV(String username, String password) {
        // With the empty default, a missing serverUrl yields a URL with no scheme; new URL then
        // throws, and the task reports that as a failure.
        String serverUrl = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("serverUrl", "");
        xmltvInterface.atStart();
        // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        new XMLTVTask(serverUrl, username, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class XMLTVTask extends AsyncTask<Void, Void, XMLTVCallback> {

        private final String serverUrl;
        private final String username;
        private final String password;
        private String failure;

        XMLTVTask(String serverUrl, String username, String password) {
            this.serverUrl = serverUrl;
            this.username = username;
            this.password = password;
        }

        @Override
        protected XMLTVCallback doInBackground(Void... params) {
            try {
                // Both credentials are URL-encoded so that characters such as & or spaces cannot
                // split the query string.
                URL url = new URL(serverUrl + "/xmltv.php?username=" + URLEncoder.encode(username, "UTF-8")
                        + "&password=" + URLEncoder.encode(password, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    // Any status other than 200 is a failure whose message is the code, e.g. a 404
                    // answer gives "HTTP 404" and parsing is skipped.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        failure = "HTTP " + connection.getResponseCode();
                        return null;
                    }
                    XMLTVCallback callback = new XMLTVCallback();
                    callback.programmePojos = parse(connection.getInputStream());
                    return callback;
                } finally {
                    // The connection is released on success, on an HTTP error status and when
                    // parsing throws.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any exception, whether a malformed URL, an I/O error or bad XML, becomes a null
                // result with its text kept in failure.
                failure = e.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(XMLTVCallback callback) {
            // Only a null result counts as failure; a successful result may still hold an empty
            // list.
            if (callback != null) {
                xmltvInterface.epgXMLTV(callback);
            } else {
                xmltvInterface.onFailed(failure);
                xmltvInterface.epgXMLTVUpdateFailed("Failed");
            }
            xmltvInterface.onFinish();
        }
    }

    /**
     * Reads each programme element with its start, stop and channel attributes and its title and
     * desc children.
     */
    private static ArrayList<XMLTVProgrammePojo> parse(InputStream in) throws Exception {
        ArrayList<XMLTVProgrammePojo> programmes = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        XMLTVProgrammePojo programme = null;
        // Walks every event up to END_DOCUMENT. programme holds the element being filled and is
        // null outside one, so title and desc elements that are not inside a programme are
        // skipped.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("programme")) {
                programme = new XMLTVProgrammePojo();
                programme.start = parser.getAttributeValue(null, "start");
                programme.stop = parser.getAttributeValue(null, "stop");
                programme.channel = parser.getAttributeValue(null, "channel");
            } else if (event == XmlPullParser.START_TAG && programme != null && parser.getName().equals("title")) {
                // nextText returns the element's text and leaves the parser on its END_TAG, so the
                // loop's next() carries on after the element.
                programme.title = parser.nextText();
            } else if (event == XmlPullParser.START_TAG && programme != null && parser.getName().equals("desc")) {
                programme.desc = parser.nextText();
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("programme")) {
                // Each closing programme tag adds the object filled since its opening tag;
                // getAttributeValue gives null for an absent attribute, and a missing title or
                // desc child also stays null.
                programmes.add(programme);
                programme = null;
            }
        }
        return programmes;
    }
}
