package com.cyritix.jigsawpuzzleanimals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyritix.jigsawpuzzleanimals.model.Tile;
import com.cyritix.jigsawpuzzleanimals.ui.PuzzleView;
import com.cyritix.jigsawpuzzleanimals.ui.TileView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as a device would play it: starts the app from its launcher entry, follows
 * each started screen, pauses and resumes screens, hands results back, and draws frames.
 */
final class AppHost {
    /**
     * Keyed by the activity a test holds, so pause, resume, next and finishInto drive that very
     * instance.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** Every media player the app created, in order. */
    static final List<MediaPlayer> mediaPlayers = new ArrayList<>();

    private AppHost() {
    }

    /** Starts the launcher activity that the manifest names. */
    static Activity launch() {
        // The raw sounds are files the host media player has no length for; this tells it one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Statics outlive one test, so each launch starts with empty records.
        controllers.clear();
        mediaPlayers.clear();
        // Registered before the first screen starts, so the app's first player is index 0.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayers.add(player));
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Launches the app, waits out the splash and accepts the cookie notice: the game screen. */
    static GameActivity launchGame() {
        Activity splash = launch();
        // The tests take one second of looper time to be enough for the splash to put up the
        // notice.
        idle(1000);
        // Accepting stores the flag, so later launches in the same test skip the notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        GameActivity game = (GameActivity) next(splash);
        draw(game);
        return game;
    }

    static Activity start(Intent intent) {
        try {
            // Only explicit intents work here: an implicit one, like the cookie page, has no
            // component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the screen through resume and makes it visible, so its views get a size.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that {@code from} asked for last; the one beneath pauses, as on a device. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Nothing was started, so no screen changes.
        if (intent == null) return null;
        // A finishing screen is destroyed; any other only stops, so finishInto can restart it
        // later.
        if (from.isFinishing()) controllers.get(from).pause().stop().destroy();
        else controllers.get(from).pause().stop();
        return start(intent);
    }

    static void pause(Activity activity) {
        controllers.get(activity).pause();
    }

    static void resume(Activity activity) {
        controllers.get(activity).resume();
    }

    /** Closes {@code child}, hands its result to {@code parent} and brings the parent back. */
    static void finishInto(Activity child, Activity parent) {
        controllers.get(child).pause().stop().destroy();
        // The child's starting intent is passed as the request; code and data are whatever the
        // child set, with null data when it set none.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Restart, then resume: the order a device uses when the screen beneath comes back.
        controllers.get(parent).restart().resume();
    }

    static void idle(long millis) {
        // Moves the main looper's clock on by millis and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the screen, then again once running tile animations are over. */
    static void draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Needs a laid-out window: a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Three frames 300 ms apart, so an animation must end within about 900 ms to be seen as
        // done.
        for (int frame = 0; frame < 3; frame++) {
            // A device's view root stamps each frame's time before drawing; animations run on it.
            ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(canvas);
            idle(300);
        }
    }

    static PuzzleView puzzle(Activity game) {
        return (PuzzleView) game.findViewById(R.id.puzzleView);
    }

    /** Taps the middle of grid cell (x, y) and lets the slide play out. */
    static void tapCell(Activity game, int x, int y) {
        PuzzleView puzzle = puzzle(game);
        // Example: 300 px wide at side 3 gives 100 px cells, so cell (2, 0) is pressed at (250,
        // 50).
        float cellWidth = puzzle.getWidth() / (float) puzzle.getDifficulty().getSide();
        float cellHeight = puzzle.getHeight() / (float) puzzle.getDifficulty().getSide();
        // Only ACTION_DOWN is sent, so the view must act on the press alone.
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x + 0.5f) * cellWidth, (y + 0.5f) * cellHeight, 0));
        draw(game);
    }

    /** The picture tile that stands in cell (x, y) now, or null for the empty slot. */
    static Tile tileAt(PuzzleView puzzle, int x, int y) {
        for (int i = 0; i < puzzle.getChildCount(); i++) {
            Tile tile = ((TileView) puzzle.getChildAt(i)).getTile();
            // The empty tile is skipped, so null marks the slot.
            if (!tile.isEmpty() && tile.getLocation().equals(x, y)) return tile;
        }
        return null;
    }
}
