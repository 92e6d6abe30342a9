package com.cyritix.jigsawpuzzleanimals;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cyritix.jigsawpuzzleanimals.ui.MyAlertDialog;

/**
 * Shows the EU cookie notice until the user accepts it; the acceptance is kept in the default
 * SharedPreferences.
 */
public class EUCookieLaw {
	private static final String PREF_ACCEPTED = "eu_cookie_law_accepted";

	public interface DialogClosedListener {
		void onDialogClosed();
	}

	/**
	 * Returns false when the notice was accepted before and nothing is shown; otherwise shows it
	 * and calls the listener once OK is tapped. "See more" opens the cookie page and closes the
	 * notice unaccepted; the splash shows it again when it resumes.
	 */
	public static boolean showDialogIfNeeded(final Activity activity, final DialogClosedListener listener) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// False by default, so a fresh install always shows the notice.
		if(preferences.getBoolean(PREF_ACCEPTED, false)){
			return false;
		}
		MyAlertDialog.MessageBuilder builder = new MyAlertDialog.MessageBuilder(activity);
		builder.setTitle(R.string.eu_cookie_law_title);
		builder.setMessage(R.string.eu_cookie_law_message);
		// Back can't dismiss it, so OK and See more are the only ways out.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes before it returns, so a launch right after this already skips the
				// notice.
				preferences.edit().putBoolean(PREF_ACCEPTED, true).commit();
				listener.onDialogClosed();
			}
		});
		builder.setNegativeButton(R.string.see_more, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.eu_cookie_law_url))));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.failed_to_open_link, Toast.LENGTH_SHORT).show();
					// Nothing took the screen, so the notice comes back for an answer.
					showDialogIfNeeded(activity, listener);
				}
			}
		});
		// True tells the caller to wait for the listener instead of going on.
		new MyAlertDialog(activity, builder.create()).show();
		return true;
	}
}
