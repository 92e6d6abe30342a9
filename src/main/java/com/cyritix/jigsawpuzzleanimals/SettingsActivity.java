package com.cyritix.jigsawpuzzleanimals;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.cyritix.jigsawpuzzleanimals.ui.MainMenu;

/**
 * Difficulty and sound settings, stored under the keys "difficulty" and "sounds" of the default
 * SharedPreferences that GameActivity reads.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		addPreferencesFromResource(R.xml.preferences);
		((MainMenu)findViewById(R.id.mainMenu)).setSettingsVisible(false);
		Advertisment.showBanner(this, R.id.bannerLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picture chosen in the gallery opened from here is handed on to the game; a gallery
		// closed with Back brings no data and the settings stay open.
		if(data != null){
			// The gallery's result code goes on unchanged, and finishing here takes the player
			// straight back to the game.
			setResult(resultCode, data);
			finish();
		}
	}
}
