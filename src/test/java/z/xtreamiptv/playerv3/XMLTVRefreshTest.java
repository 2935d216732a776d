/*
 * Tests the player screen's guide refresh against a local HTTP server process, started once for
 * the class from stubs/XmltvServer.java with the credentials and stubs/xmltv.xml as arguments.
 * Each test prepares the guide table and the EPG status row, calls startXMLTV with today's date,
 * and checks which screen opens or what the refresh leaves in the database. The download runs on a
 * background thread and its result arrives through the main looper, so refresh polls the EPG state
 * while idling that looper.
 */
package z.xtreamiptv.playerv3;

import android.content.Context;
import android.database.DatabaseUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import z.xtreamiptv.playerv3.model.database.LiveStreamDBHandler;
import z.xtreamiptv.playerv3.model.pojo.XMLTVProgrammePojo;
import z.xtreamiptv.playerv3.view.activity.ImportEPGActivity;
import z.xtreamiptv.playerv3.view.activity.NewEPGActivity;
import z.xtreamiptv.playerv3.view.activity.PlayerSelectionActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV guide refresh, against the IPTV server's stand-in in stubs/ serving stubs/xmltv.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLTVRefreshTest {

    private static Process server;
    private static String serverUrl;

    private final Context app = RuntimeEnvironment.getApplication();
    private final LiveStreamDBHandler db = new LiveStreamDBHandler(app);

    @BeforeClass
    public static void startServer() throws Exception {
        // The server source runs with the test JVM's own java launcher; its errors go to the
        // test's stderr, and its stdout is kept for reading the URL.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/XmltvServer.java", "0", "user", "pass", "stubs/xmltv.xml")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The first line the server prints is taken as the base URL; readLine blocks until that
        // line appears, so no test runs before it.
        serverUrl = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        // Ends the server process after the last test of the class.
        server.destroy();
    }

    private PlayerSelectionActivity open(String password) {
        app.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("username", "user").putString("password", password).putString("serverUrl", serverUrl).commit();
        return Robolectric.buildActivity(PlayerSelectionActivity.class).setup().get();
    }

    /**
     * Gives dd/MM/yyyy, the form the refresh stores as the last update date: daysAgo(0) is today
     * and daysAgo(5) is five days back.
     */
    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    /** Stores one old programme and the EPG row's state and last update. */
    private void storeGuide(String state, int updatedDaysAgo) {
        // A programme titled "Old" makes the guide non-empty, and titles() can tell it apart from
        // the server's programmes.
        XMLTVProgrammePojo old = new XMLTVProgrammePojo();
        old.title = "Old";
        db.addEPG(Collections.singletonList(old));
        db.updateDBStatusAndDate("EPG", "2", state, daysAgo(updatedDaysAgo));
    }

    /** Runs startXMLTV and waits for the refresh to leave "Processing"; gives the EPG state. */
    private String refresh(PlayerSelectionActivity activity, String password) throws InterruptedException {
        activity.startXMLTV("user", password, daysAgo(0));
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds in all, idling the main
        // looper so the download's result reaches the screen. A state that is not "Processing"
        // stops the loop at once.
        for (int i = 0; i < 200 && db.getdateDBStatus("EPG", "2").getDbUpdatedStatusState().equals("Processing"); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return db.getdateDBStatus("EPG", "2").getDbUpdatedStatusState();
    }

    private String titles() {
        // group_concat joins the titles with '|', e.g. "Old" when only the stored programme is
        // there.
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT group_concat(title, '|') FROM epg", null);
    }

    @Test
    public void withoutProgrammesOrWithARecentGuideTheScreenOpensImportOrGuide() {
        PlayerSelectionActivity activity = open("pass");
        // With an empty guide, the screen starts the guide import screen and finishes itself
        // instead of downloading.
        activity.startXMLTV("user", "pass", daysAgo(0));
        assertEquals(ImportEPGActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A finished guide updated one day ago counts as recent, so the guide screen opens without
        // a download.
        storeGuide("Finished", 1);
        activity = open("pass");
        activity.startXMLTV("user", "pass", daysAgo(0));
        assertEquals(NewEPGActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOldGuideIsReplacedByTheServersProgrammes() throws Exception {
        // A guide five days old is refreshed: the state ends "Finished", the three server
        // programmes replace the old one, and today becomes the update date.
        storeGuide("Finished", 5);
        assertEquals("Finished", refresh(open("pass"), "pass"));
        // Concatenating all five columns of one row checks that the channel, start and stop
        // attributes and the title and desc texts each reach their own column.
        assertEquals("news.uk 20261216180000 +0000 20261216190000 +0000 Evening News The day's headlines.",
                DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT channel || ' ' || start || ' ' || stop || ' ' || title || ' ' || description FROM epg LIMIT 1", null));
        assertEquals("Evening News|Football Live|Late News", titles());
        assertEquals(daysAgo(0), db.getdateDBStatus("EPG", "2").getDbLastUpdatedDate());
    }

    @Test
    public void aRefusedOrRunningRefreshKeepsTheStoredGuide() throws Exception {
        storeGuide("Finished", 5);
        // A wrong password makes the download fail, the state becomes "Failed", and the old guide
        // stays.
        assertEquals("Failed", refresh(open("wrong"), "wrong"));
        assertEquals("Old", titles());

        // A row already "Processing" blocks a new refresh: after the looper idles, neither the
        // date nor the guide has changed.
        db.updateDBStatusAndDate("EPG", "2", "Processing", daysAgo(5));
        open("pass").startXMLTV("user", "pass", daysAgo(0));
        shadowOf(getMainLooper()).idle();
        assertEquals(daysAgo(5), db.getdateDBStatus("EPG", "2").getDbLastUpdatedDate());
        assertEquals("Old", titles());
    }

    @Test
    public void getDateDiffCountsWholeDaysAndGivesZeroForOtherForms() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // Dates three days apart in dd/MM/yyyy give 3; a string in another form gives 0 rather
        // than throwing.
        assertEquals(3, PlayerSelectionActivity.getDateDiff(format, "01/03/2026", "04/03/2026"));
        assertEquals(0, PlayerSelectionActivity.getDateDiff(format, "2026-03-01", "04/03/2026"));
    }
}
