package z.xtreamiptv.playerv3.view.activity;

import z.xtreamiptv.playerv3.view.app_shell.BaseActivity;

/**
 * A screen of the larger program; here it shows only its title, set in the manifest.
 */
public class TVArchiveActivity extends BaseActivity {
}
