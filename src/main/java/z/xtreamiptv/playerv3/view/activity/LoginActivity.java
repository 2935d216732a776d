/*
 * Login form: the button's handler writes the three trimmed fields with commit(), so they are on
 * disk before finish() hands control back to the screen below.
 */
package z.xtreamiptv.playerv3.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import z.xtreamiptv.playerv3.R;
import z.xtreamiptv.playerv3.view.app_shell.BaseActivity;

/**
 * Stores the username, password and server URL in "loginPrefs" and returns to the previous screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No field is checked, so blank input is saved as an empty string.
                getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                        .putString("username", text(R.id.et_username))
                        .putString("password", text(R.id.et_password))
                        .putString("serverUrl", text(R.id.et_server_url))
                        .commit();
                finish();
            }
        });
    }

    private String text(int id) {
        // trim() drops surrounding spaces, e.g. " user " is stored as "user".
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
