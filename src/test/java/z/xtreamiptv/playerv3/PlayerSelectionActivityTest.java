/*
 * Robolectric tests of the player screen. They cover which radio button is checked from the
 * "selectedPlayer" preference, saving and back, the login redirect when no credentials are stored,
 * each drawer item's target screen, logout, the two refresh confirmations of the options menu, and
 * the status rows of LiveStreamDBHandler. Tests log in by writing "loginPrefs" directly, trigger
 * menu items with performIdentifierAction and read started screens from the activity's shadow.
 * Dialog clicks and the drawer post work to the main looper, so the helpers idle it before
 * anything is checked.
 */
package z.xtreamiptv.playerv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import z.xtreamiptv.playerv3.model.database.DatabaseUpdatedStatusDBModel;
import z.xtreamiptv.playerv3.model.database.LiveStreamDBHandler;
import z.xtreamiptv.playerv3.model.pojo.XMLTVProgrammePojo;
import z.xtreamiptv.playerv3.view.activity.*;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSelectionActivityTest {

    /**
     * Every test expects fresh preferences and a freshly seeded database:
     * statusRowsAreSeededReadAndUpdated expects the empty seeded states even though other tests
     * change them.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The tests set import states through this handler, and the screen's behaviour follows them,
     * so both work on the same database.
     */
    private final LiveStreamDBHandler db = new LiveStreamDBHandler(app);

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Logs in as the login screen does, then opens the player screen. */
    private PlayerSelectionActivity open() {
        // Only username and password are stored; none of these tests needs a server URL.
        prefs("loginPrefs").edit().putString("username", "user").putString("password", "pass").commit();
        return Robolectric.buildActivity(PlayerSelectionActivity.class).setup().get();
    }

    private static String started(Activity activity) {
        // The started intent is consumed, so each call sees only screens started since the
        // previous call; null means none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static Menu drawerMenu(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /** The options menu, as the action bar holds it. */
    private static Menu optionsMenu(Activity activity) {
        // Reading the menu from the action bar's Toolbar lets items be triggered without opening
        // the overflow popup.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private AlertDialog confirm(Activity activity, int menuItem) {
        // The item runs as a tap would; idling lets the confirmation dialog appear before it is
        // fetched as the latest dialog.
        optionsMenu(activity).performIdentifierAction(menuItem, 0);
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Dialog buttons act through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensWithTheSavedPlayerChecked() {
        // With no "selectedPlayer" preference, the ijk button is the one checked by default.
        assertTrue(((RadioButton) open().findViewById(R.id.rb_ijk_player)).isChecked());
        // The preference holds the player's label string, so storing a label that matches a string
        // resource makes a newly opened screen check that button.
        prefs("selectedPlayer").edit().putString("selectedPlayer", app.getString(R.string.vlc_player)).commit();
        assertTrue(((RadioButton) open().findViewById(R.id.rb_vlc_player)).isChecked());
    }

    @Test
    public void saveStoresTheCheckedPlayerAndBackFinishes() {
        PlayerSelectionActivity activity = open();
        // Choosing a button and then save stores that button's label and shows the saved toast;
        // back only finishes the screen.
        activity.findViewById(R.id.rb_mx_player).performClick();
        activity.findViewById(R.id.bt_save_changes).performClick();
        assertEquals(app.getString(R.string.mx_player), prefs("selectedPlayer").getString("selectedPlayer", null));
        assertEquals(app.getString(R.string.player_setting_save), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_back_playerselection).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCredentialsTheLoginScreenOpensAndStoresThem() {
        // Without stored credentials, the first screen the player screen starts is the login
        // screen, which the test then builds from that same intent.
        ActivityController<PlayerSelectionActivity> player = Robolectric.buildActivity(PlayerSelectionActivity.class).setup();
        Intent login = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.et_username)).setText("user");
        ((EditText) loginScreen.findViewById(R.id.et_password)).setText("pass");
        ((EditText) loginScreen.findViewById(R.id.et_server_url)).setText("http://127.0.0.1:8080");
        loginScreen.findViewById(R.id.bt_login).performClick();
        assertTrue(loginScreen.isFinishing());
        assertEquals("user", prefs("loginPrefs").getString("username", null));
        assertEquals("pass", prefs("loginPrefs").getString("password", null));
        assertEquals("http://127.0.0.1:8080", prefs("loginPrefs").getString("serverUrl", null));
        // Once login has stored credentials, pausing and resuming the player screen does not open
        // the login screen again.
        player.pause().resume();
        assertNull(started(player.get()));
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndClosesTheDrawer() {
        PlayerSelectionActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // items and screens are parallel arrays: each index pairs a drawer item with the activity
        // it must start.
        int[] items = {R.id.nav_home, R.id.nav_settings, R.id.nav_archive, R.id.nav_series, R.id.nav_account_info, R.id.nav_live_tv, R.id.nav_vod};
        Class<?>[] screens = {DashboardActivity.class, SettingsActivity.class, TVArchiveActivity.class, SeriesTabActivity.class, AccountInfoActivity.class, LiveActivity.class, VodActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Opening without animation makes the drawer open at once, so the check that it closed
            // afterwards means something.
            drawer.openDrawer(GravityCompat.START, false);
            drawerMenu(activity).performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(activity));
            // Closing animates: a second of looper time, then computeScroll and an idle, let the
            // drawer settle so isDrawerOpen reports its final state.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
            shadowOf(getMainLooper()).idle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void tvGuideItemOpensTheGuideOnlyOnceChannelsAreLoaded() {
        PlayerSelectionActivity activity = open();
        // While the Channels row is not "Finished" (here still its empty seeded state), the guide
        // item starts nothing and shows the please-wait toast.
        drawerMenu(activity).performIdentifierAction(R.id.nav_live_tv_guide, 0);
        assertNull(started(activity));
        assertEquals(app.getString(R.string.udpating_channels_please_wait), ShadowToast.getTextOfLatestToast());
        // Marking the channel import finished lets the same item open the dashboard, carrying the
        // launchtvguide extra.
        db.updateDBStatus("Channels", "1", "Finished");
        drawerMenu(activity).performIdentifierAction(R.id.nav_live_tv_guide, 0);
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("launchtvguide", dashboard.getStringExtra("launchtvguide"));
    }

    @Test
    public void logoutFromDrawerOrMenuForgetsCredentialsAndOpensLogin() {
        // Runs the same check for the drawer's logout and the options menu's logout, each on a
        // newly opened screen with credentials stored again.
        for (boolean fromDrawer : new boolean[]{true, false}) {
            PlayerSelectionActivity activity = open();
            if (fromDrawer) {
                drawerMenu(activity).performIdentifierAction(R.id.nav_logout, 0);
            } else {
                optionsMenu(activity).performIdentifierAction(R.id.action_logout, 0);
            }
            // Both keys must be removed, not just blanked, because contains is what is checked.
            assertFalse(prefs("loginPrefs").contains("username") || prefs("loginPrefs").contains("password"));
            assertEquals(LoginActivity.class.getName(), started(activity));
        }
    }

    @Test
    public void refreshChannelsAsksThenEmptiesStreamTablesUnlessAnImportRuns() {
        PlayerSelectionActivity activity = open();
        // One row in each stream table shows whether a refresh empties them.
        db.getWritableDatabase().execSQL("INSERT INTO live_streams (stream_id, name) VALUES ('1', 'News')");
        db.getWritableDatabase().execSQL("INSERT INTO vod_streams (stream_id, name) VALUES ('2', 'Film')");
        AlertDialog dialog = confirm(activity, R.id.menu_load_channels_vod);
        assertEquals(app.getString(R.string.confirm_refresh), ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.confirm_procees), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("YES", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("NO", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        // NO must only dismiss the dialog.
        press(dialog, BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        // With the channel import "Processing", YES just shows the updating toast: the live row
        // remains and no import screen starts.
        db.updateDBStatus("Channels", "1", "Processing");
        press(confirm(activity, R.id.menu_load_channels_vod), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.upadating_channels_vod), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "live_streams"));
        assertNull(started(activity));

        // With any other state, here "Failed", YES empties both stream tables and starts the
        // stream import screen.
        db.updateDBStatus("Channels", "1", "Failed");
        press(confirm(activity, R.id.menu_load_channels_vod), BUTTON_POSITIVE);
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "live_streams"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "vod_streams"));
        assertEquals(ImportStreamsActivity.class.getName(), started(activity));
    }

    @Test
    public void refreshTvGuideEmptiesTheGuideUnlessAnImportRuns() {
        PlayerSelectionActivity activity = open();
        // An empty programme is enough to make the guide count 1.
        db.addEPG(Collections.singletonList(new XMLTVProgrammePojo()));
        press(confirm(activity, R.id.menu_load_tv_guide), BUTTON_POSITIVE);
        // Starting from the seeded empty EPG state, YES stores "autoLoad" under "skip" in
        // loginPrefs, empties the guide and starts the guide import screen.
        assertEquals("autoLoad", prefs("loginPrefs").getString("skip", null));
        assertEquals(0, db.getEPGCount());
        assertEquals(ImportEPGActivity.class.getName(), started(activity));

        db.addEPG(Collections.singletonList(new XMLTVProgrammePojo()));
        // With the EPG row "Processing", the refresh is turned down with a toast and the stored
        // programme stays.
        db.updateDBStatus("EPG", "2", "Processing");
        press(confirm(activity, R.id.menu_load_tv_guide), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.upadating_tv_guide), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getEPGCount());
        assertNull(started(activity));
    }

    @Test
    public void statusRowsAreSeededReadAndUpdated() {
        // Each seeded row starts with an empty state and date; a pair that was never seeded, such
        // as EPG with id 1, gives null.
        assertEquals("", db.getdateDBStatus("Channels", "1").getDbUpdatedStatusState());
        assertEquals("", db.getdateDBStatus("EPG", "2").getDbLastUpdatedDate());
        assertNull(db.getdateDBStatus("EPG", "1"));
        db.updateDBStatusAndDate("EPG", "2", "Processing", "16/12/2026");
        // updateDBStatus changes only the state, so the date set just before survives; updates to
        // the EPG row leave the Channels row as seeded.
        db.updateDBStatus("EPG", "2", "Finished");
        DatabaseUpdatedStatusDBModel epg = db.getdateDBStatus("EPG", "2");
        assertEquals("Finished 16/12/2026", epg.getDbUpdatedStatusState() + " " + epg.getDbLastUpdatedDate());
        assertEquals("", db.getdateDBStatus("Channels", "1").getDbUpdatedStatusState());
    }
}
