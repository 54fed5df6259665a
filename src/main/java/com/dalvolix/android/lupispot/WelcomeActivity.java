/*
 * Splash screen shown at launch. It routes log output, shows the logo and version text, then posts
 * StartupRunnable to run after one second; launchContainer moves on to ContainerActivity. A
 * repeated launcher start into a task that is already running is finished at once and does nothing
 * else.
 */
package com.dalvolix.android.lupispot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.core.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WelcomeActivity extends Activity {
	private static final String tag = WelcomeActivity.class.getSimpleName();
	final static boolean debug = BuildFlags.debug;
	private ImageView logoView;
	private TextView messageView;
	/**
	 * Created with the activity, so it posts to the main thread's looper.
	 */
	private Handler handler = new Handler();
	private boolean isExpired() { return false; }
	final void launchContainer() {
		Intent intent = new Intent(this, ContainerActivity.class);
		startActivity(intent);
		// finish() takes the splash off the back stack, so pressing back in the container does not
		// return here.
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean finished = false;
		if(!isTaskRoot()) { // launched again from the launcher while the app is already running
            Intent intent = getIntent();
            String action = intent.getAction();
            // Matches a launcher start: a MAIN action with the launcher category, or with no
            // categories at all.
            if (
            		(intent.hasCategory(Intent.CATEGORY_LAUNCHER)||
            		(intent.getCategories()==null))&&
            		action != null && action.equals(Intent.ACTION_MAIN)
            ) {
                finish();
                finished=true;
            }
		}
		if(!finished) {
			// Logging is routed and switched on or off before the rest of setup, so later
			// exceptions in this method reach the sink.
			Logger.setSink(new LogListener(this));
			Logger.setEnabled(debug);
			setContentView(R.layout.activity_welcome);
		
			logoView = (ImageView) findViewById(R.id.LogoView);
			logoView.setImageResource(R.drawable.spotlight512x512);
			messageView = (TextView) findViewById(R.id.textView);
			try {
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				Date expiredDate = dateFormat.parse("2015-1-1 00:00:00");
				if (new Date().compareTo(expiredDate) >= 0 && isExpired()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					// Setting Dialog Title
					alertDialog.setTitle("Version Expired");
					// Setting Dialog Message
					alertDialog.setMessage("Get a new one from Play Store!");
					// Setting OK Button
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new FinishClickListener(this));
					// Showing Alert Message
					alertDialog.show();
				} else if (pinfo != null) {
					String version = pinfo.versionName;
					messageView.setText(!isExpired() ? "Beta version " + version : "Beta version " + version + "\nValid until: 2015/1/1");
					// The next step is scheduled only when package info is available; if the
					// lookup throws, the exception is logged and the screen stays as it is.
					handler.postDelayed(new StartupRunnable(this), 1000);
				}
			} catch (Exception e) {
				Logger.logException(tag, e);
			}
		}
	}
}
