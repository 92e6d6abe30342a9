/*
 * Plays the game screen through AppHost taps and button clicks, and checks tile positions, sounds,
 * music, the hint overlay, dialogs and which asset picture is on the board. HostWallpaperManager
 * replaces the WallpaperManager shadow; its static fields set the launcher's size hint and catch
 * the bitmap handed over. solve() and picture() are also used by the menu and settings tests.
 */
package com.cyritix.jigsawpuzzleanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritix.jigsawpuzzleanimals.model.ImageList;
import com.cyritix.jigsawpuzzleanimals.model.Tile;
import com.cyritix.jigsawpuzzleanimals.ui.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWallpaperManager.class)
public class GameActivityTest {
    @Test
    public void playSlidesTheTappedRowIntoTheSlotWithSoundAndMusic() {
        GameActivity game = AppHost.launchGame();
        PuzzleView puzzle = AppHost.puzzle(game);
        assertEquals(game.getString(R.string.easy), ((TextView) game.findViewById(R.id.levelTextView)).getText().toString());
        assertEquals(9, puzzle.getChildCount());
        assertTrue(AppHost.mediaPlayers.get(0).isPlaying());
        assertTrue(AppHost.mediaPlayers.get(0).isLooping());
        // The game opens with the empty slot in the top-left cell; the slide checks below depend
        // on that.
        assertNull(AppHost.tileAt(puzzle, 0, 0));
        Tile middle = AppHost.tileAt(puzzle, 1, 0), far = AppHost.tileAt(puzzle, 2, 0);

        // Tapping (2,0) with the slot at (0,0) shifts the row one cell left: (1,0) goes to (0,0),
        // (2,0) to (1,0), and the slot ends at (2,0).
        AppHost.tapCell(game, 2, 0);

        assertEquals(new Point(0, 0), middle.getLocation());
        assertEquals(new Point(1, 0), far.getLocation());
        assertNull(AppHost.tileAt(puzzle, 2, 0));
        // soundPool is a private field of GameActivity, read by reflection to count swipe
        // playbacks.
        SoundPool sounds = ReflectionHelpers.getField(game, "soundPool");
        assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.swipe).size());

        AppHost.pause(game);
        assertFalse(AppHost.mediaPlayers.get(0).isPlaying());
    }

    @Test
    public void slideRulesMoveAColumnAndIgnoreDiagonalAndSlotTaps() {
        GameActivity game = AppHost.launchGame();
        PuzzleView puzzle = AppHost.puzzle(game);
        Tile middle = AppHost.tileAt(puzzle, 0, 1), far = AppHost.tileAt(puzzle, 0, 2);

        AppHost.tapCell(game, 0, 2);
        assertEquals(new Point(0, 0), middle.getLocation());
        assertEquals(new Point(0, 1), far.getLocation());

        Tile diagonal = AppHost.tileAt(puzzle, 1, 1);
        // With the slot now at (0,2), a tap on (1,1) shares neither its row nor its column and
        // must move nothing; the following tap on the slot cell itself must move nothing either.
        AppHost.tapCell(game, 1, 1);
        AppHost.tapCell(game, 0, 2);
        assertEquals(new Point(1, 1), diagonal.getLocation());
        assertNull(AppHost.tileAt(puzzle, 0, 2));
    }

    @Test
    public void hintShowsThePictureUntilTappedOrBack() {
        GameActivity game = AppHost.launchGame();
        View hint = game.findViewById(R.id.hintLayout);
        assertEquals(View.GONE, hint.getVisibility());

        game.findViewById(R.id.hintButton).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNotNull(((ImageView) game.findViewById(R.id.hintImageView)).getDrawable());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());

        game.findViewById(R.id.hintButton).performClick();
        // The first Back only hides the hint; only a Back with no hint open finishes the game.
        game.onBackPressed();
        assertEquals(View.GONE, hint.getVisibility());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void solvingShowsOneWinDialogOverTheWholePictureAndNextPlaysTheFollowingOne() throws IOException {
        GameActivity game = AppHost.launchGame();
        PuzzleView puzzle = AppHost.puzzle(game);
        int picture = picture(game);
        // Both taps slide the same two tiles out and back, so the layout after the second tap
        // equals the one initPuzzle left; the test relies on that layout counting as solved once a
        // move ends there.
        puzzle.initPuzzle();
        AppHost.tapCell(game, 2, 0);
        // After one tap only the cookie notice from launch has been shown, so there is no win yet.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        AppHost.tapCell(game, 0, 0);
        AppHost.draw(game);

        // The extra draw lets running animations end; across all of it only one ProgressDialog was
        // shown, so the win is not raised twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win.isShowing());
        assertEquals(game.getString(R.string.win), ((TextView) win.findViewById(R.id.titleView)).getText().toString());
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                // Every cell, the former slot included, holds a picture tile whose original
                // location is that cell, so the whole picture is on the board.
                assertEquals(new Point(x, y), AppHost.tileAt(puzzle, x, y).getOriginalLocation());
            }
        }

        win.findViewById(R.id.negativeButton).performClick();
        AppHost.draw(game);
        // Next moves to the following asset modulo the three pictures, e.g. index 1 becomes 2.
        assertEquals((picture + 1) % 3, picture(game));
        assertNull(AppHost.tileAt(puzzle, 0, 0));
    }

    @Test
    public void nextAfterTheLastPictureWrapsToTheFirst() throws IOException {
        GameActivity game = AppHost.launchGame();
        game.findViewById(R.id.galleryButton).performClick();
        Activity gallery = AppHost.next(game);
        // Choosing picture 2, the last of three, makes next wrap: (2 + 1) % 3 = 0.
        MenuTest.pick(gallery, 2);
        AppHost.finishInto(gallery, game);
        solve(game);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        AppHost.draw(game);
        assertEquals(0, picture(game));
    }

    @Test
    public void setWallpaperHandsOnThePictureAtTheDesiredSizeOrToastsOnFailure() {
        GameActivity game = AppHost.launchGame();
        solve(game);
        // The size hints are set before the tap so the wallpaper path sees them; comparing center
        // pixels checks that the scaled bitmap is still the same picture.
        HostWallpaperManager.desiredWidth = 200;
        HostWallpaperManager.desiredHeight = 300;
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(200, HostWallpaperManager.wallpaper.getWidth());
        assertEquals(300, HostWallpaperManager.wallpaper.getHeight());
        assertEquals(center(AppHost.puzzle(game).getBitmap()), center(HostWallpaperManager.wallpaper));

        solve(game);
        // A zero width hint is the failing case: the test expects the failure toast instead of a
        // wallpaper.
        HostWallpaperManager.desiredWidth = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(game.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    /** Brings the puzzle home with a last two-tile slide. */
    static void solve(GameActivity game) {
        AppHost.puzzle(game).initPuzzle();
        AppHost.tapCell(game, 2, 0);
        AppHost.tapCell(game, 0, 0);
    }

    /** The index in assets/images of the picture that the puzzle shows. */
    static int picture(GameActivity game) throws IOException {
        // Matches by center pixel only: each asset is decoded in full and its middle pixel
        // compared with the puzzle bitmap's, so the three pictures must differ there; -1 means no
        // asset matched.
        List<String> pictures = ImageList.getInstance(game).getImageList();
        for (int i = 0; i < pictures.size(); i++) {
            Bitmap asset = BitmapFactory.decodeStream(game.getAssets().open(pictures.get(i)));
            if (center(asset) == center(AppHost.puzzle(game).getBitmap())) return i;
        }
        return -1;
    }

    static int center(Bitmap bitmap) {
        // Middle pixel as packed ARGB, e.g. (100, 150) for a 200 by 300 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
