/*
 * Checks that what is chosen on the settings screen reaches the game once settings closes: a new
 * difficulty and sound setting, and a picture picked in the gallery opened from settings.
 */
package com.cyritix.jigsawpuzzleanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void hardWithSoundsOffRestartsThePuzzleAsFiveByFiveInSilence() {
        GameActivity game = AppHost.launchGame();
        game.findViewById(R.id.settingsButton).performClick();
        assertFalse(game.isFinishing());
        PreferenceActivity settings = (PreferenceActivity) AppHost.next(game);
        assertEquals(View.GONE, settings.findViewById(R.id.settingsButton).getVisibility());

        ListView preferences = settings.getListView();
        // Row 0 opens the difficulty choice dialog and its third entry is picked; row 1 then turns
        // sounds off, since music was playing by default. The short idles let each dialog open and
        // close.
        shadowOf(preferences).performItemClick(0);
        AppHost.idle(100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        AppHost.idle(100);
        shadowOf(preferences).performItemClick(1);
        settings.onBackPressed();
        AppHost.finishInto(settings, game);
        AppHost.draw(game);

        // The resumed game rebuilds the board from the stored difficulty: 25 tiles is a 5 by 5
        // grid, against 9 for easy.
        assertEquals(25, AppHost.puzzle(game).getChildCount());
        assertEquals(game.getString(R.string.hard), ((TextView) game.findViewById(R.id.levelTextView)).getText().toString());
        assertFalse(AppHost.mediaPlayers.get(0).isPlaying());
    }

    @Test
    public void aPictureChosenInTheGalleryOpenedFromSettingsReachesTheGame() throws IOException {
        GameActivity game = AppHost.launchGame();
        int other = (GameActivityTest.picture(game) + 1) % 3;
        game.findViewById(R.id.settingsButton).performClick();
        Activity settings = AppHost.next(game);
        settings.findViewById(R.id.galleryButton).performClick();
        Activity gallery = AppHost.next(settings);

        MenuTest.pick(gallery, other);
        AppHost.finishInto(gallery, settings);
        // SettingsActivity.onActivityResult forwards the gallery's data with setResult and
        // finishes, so the second finishInto carries the pick on to the game.
        assertTrue(settings.isFinishing());
        AppHost.finishInto(settings, game);
        AppHost.draw(game);
        assertEquals(other, GameActivityTest.picture(game));
    }
}
