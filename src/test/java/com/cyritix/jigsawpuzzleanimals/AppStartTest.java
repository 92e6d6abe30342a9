package com.cyritix.jigsawpuzzleanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashThenCookieNoticeThenPuzzle() {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        AppHost.idle(1000);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.positiveButton).performClick();
        GameActivity game = (GameActivity) AppHost.next(splash);
        AppHost.draw(game);
        assertEquals(9, AppHost.puzzle(game).getChildCount());
    }
}
