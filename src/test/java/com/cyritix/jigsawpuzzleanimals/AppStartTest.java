/*
 * Drives a cold start the way a device would, through AppHost: launch from the launcher entry,
 * advance the main looper past the splash, answer the cookie notice, then follow the screen the
 * splash starts. EUCookieLaw stores the acceptance in default SharedPreferences, so a second
 * launch inside one test skips the notice.
 */
package com.cyritix.jigsawpuzzleanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashThenCookieNoticeThenPuzzle() {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        AppHost.idle(1000);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.eu_cookie_law_title), ((TextView) notice.findViewById(R.id.titleView)).getText().toString());
        // The notice is built with setCancelable(false), so Back must leave it showing.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        // OK stores the acceptance and calls the splash's listener, which starts the game; next()
        // then pauses the splash and builds that screen.
        notice.findViewById(R.id.positiveButton).performClick();
        GameActivity game = (GameActivity) AppHost.next(splash);
        AppHost.draw(game);
        assertEquals(9, AppHost.puzzle(game).getChildCount());
    }

    @Test
    public void aStartAfterTheNoticeWasAcceptedGoesStraightToThePuzzle() {
        AppHost.launchGame();
        Dialog accepted = ShadowDialog.getLatestDialog();
        Activity splash = AppHost.launch();
        AppHost.idle(1000);
        // showDialogIfNeeded found the stored acceptance and returned false, so the latest dialog
        // is still the one accepted inside launchGame.
        assertSame(accepted, ShadowDialog.getLatestDialog());
        assertTrue(AppHost.next(splash) instanceof GameActivity);
    }

    @Test
    public void seeMoreOpensTheCookiePageOrToastsAndAsksAgain() {
        Activity splash = AppHost.launch();
        AppHost.idle(1000);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.negativeButton).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(splash.getString(R.string.eu_cookie_law_url), page.getDataString());

        // See more leaves the notice closed and unaccepted; pausing and resuming the splash, as
        // when coming back from the page, is what brings a new notice.
        AppHost.pause(splash);
        AppHost.resume(splash);
        AppHost.idle(1000);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(notice, again);

        // With activity checking on, startActivity throws ActivityNotFoundException for the page
        // intent, so the catch path toasts and calls showDialogIfNeeded again at once.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        again.findViewById(R.id.negativeButton).performClick();
        assertEquals(splash.getString(R.string.failed_to_open_link), ShadowToast.getTextOfLatestToast());
        assertNotSame(again, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
