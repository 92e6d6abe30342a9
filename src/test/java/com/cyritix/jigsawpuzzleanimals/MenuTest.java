/*
 * Tests the menu buttons, gallery, settings, share and exit, from the game and settings screens,
 * following each started screen with AppHost.next and returning results with finishInto. pick() is
 * shared with the game and settings tests.
 */
package com.cyritix.jigsawpuzzleanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritix.jigsawpuzzleanimals.model.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Taps the gallery row of picture {@code index}, as the list shows it. */
    static void pick(Activity gallery, int index) {
        ListView list = (ListView) gallery.findViewById(R.id.listView);
        // The row is built straight from the adapter rather than the laid-out list, so any index
        // works whether or not it would be on screen; its first child is the thumbnail, which must
        // already hold a bitmap.
        View row = list.getAdapter().getView(index, null, list);
        assertNotNull(((BitmapDrawable) ((ImageView) ((FrameLayout) row).getChildAt(0)).getDrawable()).getBitmap());
        // Clicking the row view itself, not performItemClick, picks the picture, so the row's own
        // click listener is what the test relies on.
        row.performClick();
    }

    @Test
    public void galleryListsEveryPictureAndATappedOneBecomesThePuzzle() throws IOException {
        GameActivity game = AppHost.launchGame();
        // The index after the shown one, modulo three, so it always differs: 2 gives 0.
        int other = (GameActivityTest.picture(game) + 1) % 3;
        game.findViewById(R.id.galleryButton).performClick();
        Activity gallery = AppHost.next(game);
        assertEquals(3, ((ListView) gallery.findViewById(R.id.listView)).getAdapter().getCount());
        // The gallery screen carries the same menu, with its own gallery and exit entries hidden.
        assertEquals(View.GONE, gallery.findViewById(R.id.galleryButton).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.exitButton).getVisibility());

        pick(gallery, other);
        // finishInto destroys the gallery, delivers its result to the game's onActivityResult, and
        // restarts the game before the draw shows the new picture.
        AppHost.finishInto(gallery, game);
        AppHost.draw(game);
        assertEquals(other, GameActivityTest.picture(game));
    }

    @Test
    public void settingsButtonOnTheGalleryOpensSettingsAndClosesTheGallery() {
        GameActivity game = AppHost.launchGame();
        game.findViewById(R.id.galleryButton).performClick();
        Activity gallery = AppHost.next(game);
        gallery.findViewById(R.id.settingsButton).performClick();
        // The settings button finishes the gallery, so next() destroys it instead of only stopping
        // it.
        assertTrue(gallery.isFinishing());
        assertTrue(AppHost.next(gallery) instanceof SettingsActivity);
    }

    @Test
    public void galleryBackReturnsNothingAndThePuzzleStays() throws IOException {
        GameActivity game = AppHost.launchGame();
        int picture = GameActivityTest.picture(game);
        Tile corner = AppHost.tileAt(AppHost.puzzle(game), 2, 2);
        game.findViewById(R.id.galleryButton).performClick();
        Activity gallery = AppHost.next(game);
        // Back leaves no result data; the same Tile object still at (2,2) shows the board was not
        // rebuilt.
        gallery.onBackPressed();
        AppHost.finishInto(gallery, game);
        AppHost.draw(game);
        assertEquals(picture, GameActivityTest.picture(game));
        assertSame(corner, AppHost.tileAt(AppHost.puzzle(game), 2, 2));
    }

    @Test
    public void shareOffersTheStoreLinkOrToastsWhenItCannot() {
        GameActivity game = AppHost.launchGame();
        game.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text ACTION_SEND whose text is the share message with the
        // store link filled in.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(game.getString(R.string.share_message,
                "https://play.google.com/store/apps/details?id=com.cyritix.jigsawpuzzleanimals"), send.getStringExtra(Intent.EXTRA_TEXT));

        // Activity checking makes the chooser fail to resolve, which the share button reports with
        // a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        game.findViewById(R.id.shareButton).performClick();
        assertEquals(game.getString(R.string.failed_to_share_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitListClosesTheGameEvenFromSettingsAndNoOnlyClosesTheDialog() {
        GameActivity game = AppHost.launchGame();
        game.findViewById(R.id.exitButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.exit), ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());
        // In this exit dialog the positive button only dismisses it; the game keeps running.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.findViewById(R.id.settingsButton).performClick();
        Activity settings = AppHost.next(game);
        settings.findViewById(R.id.exitButton).performClick();
        FrameLayout content = (FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.contentContainer);
        // From settings the exit dialog instead shows a list as the second child of its content
        // container; its first item is exit_yes.
        ListView items = (ListView) content.getChildAt(1);
        assertEquals(settings.getString(R.string.exit_yes), items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        assertTrue(settings.isFinishing());
        // Handing the finished settings' result back makes the game finish as well, so the exit
        // reaches the screen beneath.
        AppHost.finishInto(settings, game);
        assertTrue(game.isFinishing());
    }
}
