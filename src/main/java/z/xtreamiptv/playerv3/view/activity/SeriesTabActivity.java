package z.xtreamiptv.playerv3.view.activity;

import z.xtreamiptv.playerv3.view.app_shell.BaseActivity;

/** A screen of the larger program: here only its title, from the manifest. */
public class SeriesTabActivity extends BaseActivity {
}
