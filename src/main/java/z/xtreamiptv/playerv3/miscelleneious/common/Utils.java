/*
 * Static helpers the screens share: a short toast, a logout that removes the stored username and
 * password from "loginPrefs" and then opens the login screen, launchers for the live and VOD
 * screens, and a date reformatter.
 */
package z.xtreamiptv.playerv3.miscelleneious.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import z.xtreamiptv.playerv3.view.activity.LiveActivity;
import z.xtreamiptv.playerv3.view.activity.LoginActivity;
import z.xtreamiptv.playerv3.view.activity.VodActivity;

public class Utils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Forgets the stored credentials and opens the login screen.
     */
    public static void logoutUser(Context context) {
        // commit() writes synchronously, so both keys are already gone when startActivity runs;
        // the serverUrl key stays stored.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .remove("username").remove("password").commit();
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void set_layout_live(Context context) {
        context.startActivity(new Intent(context, LiveActivity.class));
    }

    public static void set_layout_vod(Context context) {
        context.startActivity(new Intent(context, VodActivity.class));
    }

    /**
     * Turns a date in Date.toString()'s form into dd/MM/yyyy; gives null when it does not parse.
     */
    public static String parseDateToddMMyyyy(String time) {
        try {
            // Locale.US lets the English day and month names of the Date.toString() form parse on
            // any device locale; a parse failure, or a null input, lands in the catch and yields
            // null.
            SimpleDateFormat input = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(input.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
