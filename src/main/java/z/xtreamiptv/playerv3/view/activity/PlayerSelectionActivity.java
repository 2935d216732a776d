/*
 * Lets the user choose a video player with radio buttons, stores that choice in the
 * "selectedPlayer" preferences file and checks the stored choice again when the screen opens. The
 * screen also has a navigation drawer and an options menu. These open other screens, log the user
 * out, or wipe and re-import channels, VOD or the TV guide. Re-import and guide launches are gated
 * by status rows that LiveStreamDBHandler returns for ("Channels", "1") and ("EPG", "2"), where
 * "Finished" or "Failed" means no import is running. XMLTVPresenter reports back through the
 * XMLTVInterface methods, and EpgImportTask writes the programmes off the main thread and then
 * marks the EPG row "Finished".
 */
package z.xtreamiptv.playerv3.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import z.xtreamiptv.playerv3.R;
import z.xtreamiptv.playerv3.miscelleneious.common.Utils;
import z.xtreamiptv.playerv3.model.callback.XMLTVCallback;
import z.xtreamiptv.playerv3.model.database.DatabaseUpdatedStatusDBModel;
import z.xtreamiptv.playerv3.model.database.LiveStreamDBHandler;
import z.xtreamiptv.playerv3.presenter.XMLTVPresenter;
import z.xtreamiptv.playerv3.view.app_shell.BaseActivity;
import z.xtreamiptv.playerv3.view.interfaces.XMLTVInterface;

public class PlayerSelectionActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, XMLTVInterface {

    /**
     * This field is reassigned to different files: "selectedPlayer" in initialize and
     * onViewClicked, and "loginPrefs" in getUserName, getUserPassword and onResume. Which file it
     * holds depends on which method ran last, so read it only right after assigning it.
     */
    private SharedPreferences loginPreferencesAfterLogin;
    private Context context;


    private LiveStreamDBHandler liveStreamDBHandler;
    /**
     * Starts as a non-null placeholder so the null guards in getEPGUpdateStatus and
     * getChannelEPGUpdateStatus pass on first use. If a later database lookup returns null, the
     * field stays null and those guards return false from then on.
     */
    private DatabaseUpdatedStatusDBModel databaseUpdatedStatusDBModelEPG = new DatabaseUpdatedStatusDBModel(null, null, null, null);
    private XMLTVPresenter xmltvPresenter;


    Button btSaveChanges;
    Button btnBackPlayerselection;

    RadioButton rbExoPlayer;
    RadioButton rbIjkPlayer;
    RadioButton rbMxPlayer;
    RadioButton rbVlcPlayer;

    RadioGroup rgRadio;

    /**
     * Non-null placeholder for the same reason as the EPG model. It is overwritten by each
     * "Channels" lookup in the drawer handler and in the status checks.
     */
    private DatabaseUpdatedStatusDBModel databaseUpdatedStatusDBModelLive = new DatabaseUpdatedStatusDBModel(null, null, null, null);
    private SharedPreferences.Editor loginPrefsEditor;

    /**
     * These are fallbacks returned by the credential getters when context is null. Nothing in this
     * class assigns them, so they stay empty.
     */
    private String userName = "";
    private String userPassword = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_selection);
        btSaveChanges=findViewById(R.id.bt_save_changes);
        btnBackPlayerselection=findViewById(R.id.btn_back_playerselection);
        rbExoPlayer=findViewById(R.id.rb_exo_player);
        rbIjkPlayer=findViewById(R.id.rb_ijk_player);
        rbMxPlayer=findViewById(R.id.rb_mx_player);
        rbVlcPlayer=findViewById(R.id.rb_vlc_player);

        rgRadio=findViewById(R.id.rg_radio);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);


        // The back button and the save button both go through onViewClicked, which tells them
        // apart by view id.
        findViewById(R.id.btn_back_playerselection).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayerSelectionActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.bt_save_changes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayerSelectionActivity.this.onViewClicked(v);
            }
        });
        changeStatusBarColor();

        // Must run after the radio buttons are bound above, because initialize checks one of them.
        initialize();


        // The toolbar back icon follows the same path as the system back key.
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayerSelectionActivity.this.onBackPressed();
            }
        });
    }


    /**
     * Sets context, which many methods below null-check before doing work. Also creates the shared
     * database handler and the presenter that reports XMLTV results back to this activity.
     */
    private void initialize() {
        context = this;
        liveStreamDBHandler = new LiveStreamDBHandler(context);
        xmltvPresenter = new XMLTVPresenter(this, context);
        loginPreferencesAfterLogin = getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE);
        // The stored value is the label text of the radio button that was saved, so matching only
        // works while those labels equal these string resources. A missing, empty or unrecognised
        // value falls through to the IJK button, which is the default.
        String savedPlayer=loginPreferencesAfterLogin.getString("selectedPlayer","");
        if (savedPlayer.equals(getResources().getString(R.string.vlc_player)))
        {
            rbVlcPlayer.setChecked(true);
        }
        else if (savedPlayer.equals(getResources().getString(R.string.mx_player)))
        {
            rbMxPlayer.setChecked(true);
        }
        else if (savedPlayer.equals(getResources().getString(R.string.exo_player)))
        {
            rbExoPlayer.setChecked(true);
        }
        else
        {
            rbIjkPlayer.setChecked(true);
        }
    }
    /**
     * setStatusBarColor only takes effect when the translucent-status flag is cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why the steps run in this order.
     */
    private void changeStatusBarColor() {
        final Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer id maps to one action. Items with no matching id still close the drawer
        // below.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            Intent intent = new Intent(PlayerSelectionActivity.this, DashboardActivity.class);
            startActivity(intent);


        } else if (id == R.id.nav_live_tv) {
            Utils.set_layout_live(context);

        } else if (id == R.id.nav_vod) {
            Utils.set_layout_vod(context);

        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(PlayerSelectionActivity.this, SettingsActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_archive) {
            Intent intent = new Intent(PlayerSelectionActivity.this, TVArchiveActivity.class);
            startActivity(intent);

        }
        else if (id == R.id.nav_series) {
            startActivity(new Intent(PlayerSelectionActivity.this, SeriesTabActivity.class));

        } else if (id == R.id.nav_account_info) {
            Intent intent = new Intent(PlayerSelectionActivity.this, AccountInfoActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_live_tv_guide) {
            // The channel status is re-read on every tap. The guide only opens when the "Channels"
            // row reports "Finished", for example after a completed import. Any other state, such
            // as "Processing", shows a wait toast instead.
            if (context != null && databaseUpdatedStatusDBModelLive!=null && liveStreamDBHandler!=null) {
                databaseUpdatedStatusDBModelLive = liveStreamDBHandler.getdateDBStatus("Channels", "1");
                if (databaseUpdatedStatusDBModelLive!=null && databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState().equals("Finished")) {
                    startDashboardActivity();
                } else {
                    Utils.showToast(context, getResources().getString(R.string.udpating_channels_please_wait));
                }
            }

        } else if (id == R.id.nav_logout) {
            if (context != null) {
                Utils.logoutUser(context);
            }

        }

        // The drawer is closed for every item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    /**
     * Opens the dashboard with the "launchtvguide" extra. This is the path the drawer's guide item
     * takes once channels are loaded.
     */
    private void startDashboardActivity() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("launchtvguide", "launchtvguide");
        startActivity(intent);

    }

    /**
     * Collects the stored credentials and today's formatted date, then hands them to startXMLTV.
     */
    private void launchTvGuide() {
        startXMLTV(getUserName(), getUserPassword(), currentDateValue());
    }

    /**
     * Decides between importing, showing or refreshing the guide. An EPG count of 0 always goes to
     * the import screen. Otherwise, a day difference of 0 to 2 opens NewEPGActivity and a
     * difference above 2 asks the presenter to refresh. For example, a difference of 1 opens the
     * guide and 3 triggers executeXMLTV. A negative difference does nothing.
     */
    public void startXMLTV(String username, String password, String todayDate) {
        String epgUpdateStatus = "";
        String epgLastUpdatedDate = "";
        int epgCount = liveStreamDBHandler.getEPGCount();
        // Both the stored last-updated date and todayDate must follow this pattern. If either
        // fails to parse, getDateDiff returns 0, so an empty or missing date opens the guide
        // directly.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        databaseUpdatedStatusDBModelEPG = liveStreamDBHandler.getdateDBStatus("EPG", "2");
        if (databaseUpdatedStatusDBModelEPG != null) {
            epgUpdateStatus = databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState();
            epgLastUpdatedDate = databaseUpdatedStatusDBModelEPG.getDbLastUpdatedDate();

        }

        long dateDiff = getDateDiff(format, epgLastUpdatedDate, todayDate);
        if (epgCount == 0) {
            startImportTvGuideActivity();
        } else {
            if (dateDiff >= 0 && dateDiff <= 2) {
                startTvGuideActivity();
            } else if (dateDiff > 2) {
                executeXMLTV(username, password, epgUpdateStatus, todayDate);
            }
        }
    }

    /**
     * Subtracts oldDate from newDate in milliseconds and converts the result to whole days,
     * truncating toward zero; 36 hours gives 1 and minus 12 hours gives 0. Any exception from
     * parsing, including a null argument, is printed and yields 0.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            //milliseconds
            long different = format.parse(newDate).getTime() - format.parse(oldDate).getTime();

            return TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The condition reduces to: both credentials are non-empty and the status is exactly
     * "Finished" or "Failed". The row is set to "Processing" with today's date before the request,
     * so the status checks see a running import until epgXMLTV or epgXMLTVUpdateFailed changes it
     * again.
     */
    private void executeXMLTV(String username, String password, String epgUpdateStatus, String todayDate) {
        if ((!username.equals("") && !password.equals("") && epgUpdateStatus != null && !epgUpdateStatus.equals("") && !epgUpdateStatus.isEmpty() && epgUpdateStatus.equals("Finished")) || (!username.equals("") && !password.equals("") && epgUpdateStatus != null && !epgUpdateStatus.equals("") && !epgUpdateStatus.isEmpty() && epgUpdateStatus.equals("Failed"))) {
            liveStreamDBHandler.updateDBStatusAndDate("EPG", "2", "Processing", todayDate);
            xmltvPresenter.epgXMLTV(username, password);
        }
    }

    /**
     * Finishes this screen after starting the guide, so back does not return here.
     */
    public void startTvGuideActivity() {
        Intent intent = new Intent(this, NewEPGActivity.class);

        startActivity(intent);
        finish();

    }

    /**
     * Like startTvGuideActivity, this finishes the current screen once the import screen is
     * started.
     */
    public void startImportTvGuideActivity() {
        Intent intent = new Intent(this, ImportEPGActivity.class);
        startActivity(intent);

        finish();

    }

    private String currentDateValue() {

        // Passes Date.toString() to the Utils formatter. The result is used as todayDate and must
        // fit the dd/MM/yyyy pattern used in startXMLTV.
        return Utils.parseDateToddMMyyyy(Calendar.getInstance().getTime().toString());

    }


    /**
     * Reads from "loginPrefs" and, as a side effect, repoints loginPreferencesAfterLogin at that
     * file. It returns "" when no username is stored.
     */
    public String getUserName() {

        if (context == null) {
            return userName;
        }

        loginPreferencesAfterLogin = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return loginPreferencesAfterLogin.getString("username", "");

    }


    /**
     * Same side effect as getUserName. It returns "" when no password is stored.
     */
    public String getUserPassword() {

        if (context == null) {
            return userPassword;
        }
        loginPreferencesAfterLogin = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return loginPreferencesAfterLogin.getString("password", "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids are tested with separate ifs instead of else-if. After any handling, the call
        // always delegates to super and returns its result.
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            if (context != null) {
                Utils.logoutUser(context);
            }
        }

        // Refreshing channels and VOD is destructive, so a confirmation dialog comes first. YES
        // runs loadChannelsAndVod and NO only cancels the dialog.
        if (id == R.id.menu_load_channels_vod) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.confirm_refresh));
            builder.setMessage(getResources().getString(R.string.confirm_procees));
            builder.setIcon(R.drawable.questionmark);


            String positiveText = "YES";
            builder.setPositiveButton(positiveText, new LoadChannelsVodListener());


            String negativeText = "NO";
            builder.setNegativeButton(negativeText, new ChannelsCancelListener());

            builder.show();

        }
        // Same confirmation flow for the TV guide. YES runs loadTvGuide.
        if (id == R.id.menu_load_tv_guide) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.confirm_refresh));
            builder.setMessage(getResources().getString(R.string.confirm_procees));
            builder.setIcon(R.drawable.questionmark);


            String positiveText = "YES";
            builder.setPositiveButton(positiveText, new LoadTvGuideListener());


            String negativeText = "NO";
            builder.setNegativeButton(negativeText, new TvGuideCancelListener());

            builder.show();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These are inner, non-static classes, so the dialog buttons can call the activity's private
     * load methods.
     */
    class LoadChannelsVodListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            loadChannelsAndVod();
        }

    }

    class ChannelsCancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }
    }

    /**
     * Only when no channel import is running does this empty every channel and VOD table and open
     * ImportStreamsActivity to fill them again. A busy import shows a toast and leaves the data
     * untouched.
     */
    private void loadChannelsAndVod() {
        if (context == null) {
            return;
        } else {
            if (getChannelVODUpdateStatus()) {
                LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
                liveStreamDBHandler.makeEmptyAllChannelsVODTablesRecords();
                Intent intent = new Intent(context, ImportStreamsActivity.class);
                startActivity(intent);
            } else {
                if (context != null) {
                    Utils.showToast(context, getResources().getString(R.string.upadating_channels_vod));
                }
            }
        }
    }

    /**
     * Returns false when the handler is null, the model field is null or no "Channels" row comes
     * back. It returns true when the state is null, "Finished" or "Failed". Any other state, such
     * as "Processing", returns false.
     */
    private boolean getChannelVODUpdateStatus() {
        if (liveStreamDBHandler != null && databaseUpdatedStatusDBModelLive != null) {

            databaseUpdatedStatusDBModelLive = liveStreamDBHandler.getdateDBStatus("Channels", "1");
            if (databaseUpdatedStatusDBModelLive == null) {
                return false;
            }
            if (databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState() == null) {
                return true;
            }
            return databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState().equals("Finished") || databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState().equals("Failed");

        } else {
            return false;
        }
    }


    class TvGuideCancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {

            dialog.cancel();
        }
    }

    class LoadTvGuideListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            loadTvGuide();
        }
    }

    private void loadTvGuide() {
        if (context == null) {
            return;
        } else {
            if (getEPGUpdateStatus()) {
                // Writes "skip" = "autoLoad" with commit(), which is synchronous, so the value is
                // stored before the EPG table is emptied and ImportEPGActivity starts.
                SharedPreferences prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString("skip", "autoLoad");
                    editor.commit();
                    LiveStreamDBHandler liveStreamDBHandler = new LiveStreamDBHandler(context);
                    liveStreamDBHandler.makeEmptyEPG();
                    Intent intent = new Intent(context, ImportEPGActivity.class);
                    startActivity(intent);
                }
            } else {
                if (context != null) {
                    Utils.showToast(context, getResources().getString(R.string.upadating_tv_guide));
                }
            }
        }

    }


    /**
     * Returns true for "Finished", "Failed", a null state or an empty string. It returns false for
     * other states such as "Processing", or when no row is found. Unlike the channel check, it
     * also accepts "".
     */
    private boolean getEPGUpdateStatus() {
        if (liveStreamDBHandler != null && databaseUpdatedStatusDBModelEPG != null) {
            databaseUpdatedStatusDBModelEPG = liveStreamDBHandler.getdateDBStatus("EPG", "2");
            if (databaseUpdatedStatusDBModelEPG == null) {
                return false;
            }
            if (databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState() != null) {
                if (databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState().equals("Finished") || databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState().equals("Failed")) {
                    return true;
                }
            }

            return databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState() == null || databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState().equals("");

        } else {
            return false;
        }
    }


    /**
     * When both states are present, the four pairs reduce to each of them being "Finished" or
     * "Failed". For example, Finished plus Failed gives true, and Finished plus Processing gives
     * false. If either state is null, the result is true.
     */
    private boolean getChannelEPGUpdateStatus() {
        if (liveStreamDBHandler != null && databaseUpdatedStatusDBModelLive != null && databaseUpdatedStatusDBModelEPG != null) {

            databaseUpdatedStatusDBModelLive = liveStreamDBHandler.getdateDBStatus("Channels", "1");
            databaseUpdatedStatusDBModelEPG = liveStreamDBHandler.getdateDBStatus("EPG", "2");
            if (databaseUpdatedStatusDBModelLive == null || databaseUpdatedStatusDBModelEPG == null) {
                return false;
            }
            if (databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState() != null && databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState() != null) {
                return (databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState().equals("Finished") && databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState().equals("Finished")) || (databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState().equals("Failed") && databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState().equals("Failed")) || (databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState().equals("Finished") && databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState().equals("Failed")) || (databaseUpdatedStatusDBModelLive.getDbUpdatedStatusState().equals("Failed") && databaseUpdatedStatusDBModelEPG.getDbUpdatedStatusState().equals("Finished"));

            }
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads "loginPrefs" again on every resume, so credentials cleared elsewhere are noticed
        // when returning to this screen.
        loginPreferencesAfterLogin = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

        String username = loginPreferencesAfterLogin.getString("username", "");
        String password = loginPreferencesAfterLogin.getString("password", "");

        // Redirects only when both values are empty, and this screen is not finished, so it stays
        // on the back stack under LoginActivity.
        if (username.equals("") && password.equals("")) {
            Intent intent = new Intent(PlayerSelectionActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_save_changes:


                // initialize always checks one button, so a checked id is normally available here.
                int selectedPlayerId = rgRadio.getCheckedRadioButtonId();
                loginPreferencesAfterLogin = getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE);

                RadioButton radio = findViewById(selectedPlayerId);

                loginPrefsEditor = loginPreferencesAfterLogin.edit();
                if (loginPrefsEditor != null) {
                    // Stores the button's visible label, which initialize later compares with the
                    // player string resources. commit() writes synchronously before the toast
                    // confirms the save.
                    loginPrefsEditor.putString("selectedPlayer", radio.getText().toString());
                    loginPrefsEditor.commit();
                    Toast.makeText(this,getResources().getString(R.string.player_setting_save),Toast.LENGTH_SHORT).show();

                }
                else {
                    Toast.makeText(this,getResources().getString(R.string.player_setting_error),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_back_playerselection:
                finish();
                break;
        }
    }

    /**
     * The presenter's start, failure and finish callbacks need no action on this screen.
     */
    @Override
    public void atStart() {

    }

    @Override
    public void onFailed(String message) {

    }


    @Override
    public void onFinish() {

    }

    /**
     * Runs only when the callback, context and programme list are all present. The EPG table is
     * emptied before the insert so old and new programmes do not mix. On Honeycomb and later, the
     * task uses THREAD_POOL_EXECUTOR instead of the default serial executor.
     */
    @Override
    public void epgXMLTV(XMLTVCallback callback) {
        if (callback != null && context != null && callback.programmePojos != null) {
            liveStreamDBHandler.makeEmptyEPG();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new EpgImportTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new EpgImportTask(context, callback).execute();
            }
        }
    }

    @Override
    public void epgXMLTVUpdateFailed(String message) {
        // Only the exact message "Failed" marks the EPG row as "Failed", and that state lets
        // executeXMLTV and loadTvGuide start another attempt. Other messages leave the row at
        // "Processing".
        if (message.equals("Failed")) {
            if (liveStreamDBHandler != null) {
                liveStreamDBHandler.updateDBStatus("EPG", "2", "Failed");
            }
        }
    }

    /**
     * Inserts the programme list from an XMLTV callback into the database in the background. It
     * uses the outer activity's handler for both the insert and the final status update.
     */
    class EpgImportTask extends AsyncTask<String, Integer, Boolean> {


        Context mcontext = null;
        XMLTVCallback xmltvCallback;
        int ITERATIONS;

        EpgImportTask(Context context, XMLTVCallback callback) {
            // Records the programme count at construction. The constructor assumes
            // callback.programmePojos is non-null, which epgXMLTV checks before creating the task.
            ITERATIONS = callback.programmePojos.size();
            xmltvCallback = callback;
            mcontext = context;
        }

        /**
         * Runs off the main thread. The progress value 0 goes to an empty onProgressUpdate, and
         * the result is always true, even if the handler is null and nothing is inserted.
         */
        protected Boolean doInBackground(String... params) {

            publishProgress(0);
            if (liveStreamDBHandler != null) {
                liveStreamDBHandler.addEPG(xmltvCallback.programmePojos);
            }
            return true;
        }


        protected void onPreExecute() {
        }


        protected void onProgressUpdate(Integer... progress) {

        }


        /**
         * Runs on the main thread after the insert and marks the EPG row "Finished" whatever the
         * result. This lets the refresh checks above allow another import.
         */
        protected void onPostExecute(Boolean result) {
            liveStreamDBHandler.updateDBStatus("EPG", "2", "Finished");
        }

    }
}
