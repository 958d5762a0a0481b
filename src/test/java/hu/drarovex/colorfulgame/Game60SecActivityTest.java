/*
 * Plays the 60-second mode from the launcher through game selection. It checks scoring, the
 * wrong-tap penalty and red flash, the clock waiting for the first tap, and the result and record
 * sent when time runs out.
 */
package hu.drarovex.colorfulgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Game60SecActivityTest {

    static ActivityController<Activity> openGame() throws Exception {
        // Launcher, then Start, then the 60-second entry, so the game opens along the player's
        // path.
        return Play.tap(Play.tap(Play.launch(), R.id.tvStart), R.id.tv60SecGame);
    }

    /** The target and the palette's first colour, which a new board changes. */
    static String board(Activity game) {
        return Play.color(game.findViewById(R.id.tvDef)) + " " + Play.color(Play.view(game, "tvStatus0"));
    }

    @Test
    public void matchingTapScoresAndDealsACloserBoard() throws Exception {
        Activity game = openGame().get();
        // A score narrows the step between the first two palette entries from 97 to 96.
        assertEquals(97, Play.paletteStep(game));
        Play.cell(game, true).performClick();
        assertEquals("Score: 1", Play.text(game, R.id.tvLevel));
        assertEquals(96, Play.paletteStep(game));
    }

    @Test
    public void wrongTapCostsTwoSecondsAndFlashesTheBoardRed() throws Exception {
        Activity game = openGame().get();
        Play.cell(game, false).performClick();
        assertEquals("00:58", Play.text(game, R.id.tvSum));

        // The flash comes from another thread, so the main looper runs until the table turns red.
        Play.until(() -> Play.color(game.findViewById(R.id.layoutTable)) == 0xFFFF0000);
    }

    @Test
    public void clockWaitsForTheFirstTapAndTheTargetDealsANewBoardForASecond() throws Exception {
        Activity game = openGame().get();
        long ticksBefore = System.currentTimeMillis() + 1100; // ticks before any tap leave the clock
        Play.until(() -> System.currentTimeMillis() > ticksBefore);
        assertEquals("01:00", Play.text(game, R.id.tvSum));
        String board = board(game);

        // Tapping the target starts the clock at a cost of one second and deals a new board.
        game.findViewById(R.id.tvDef).performClick();
        assertEquals("00:59", Play.text(game, R.id.tvSum));
        assertNotEquals(board, board(game));
    }

    @Test
    public void timeRunningOutShowsTheResultAndStoresANewBest() throws Exception {
        ActivityController<Activity> game = openGame();
        Play.cell(game.get(), true).performClick();
        Play.cell(game.get(), true).performClick();
        // Two scores, then 30 misses at two seconds each use up all 60 seconds.
        for (int i = 0; i < 30; i++) {
            Play.cell(game.get(), false).performClick();
        }
        assertEquals("00:00", Play.text(game.get(), R.id.tvSum));
        assertTrue(game.get().isFinishing());
        // Stopping lets the screen save its best before the preferences are checked.
        game.pause().stop().destroy();

        Intent result = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("GAME_TYPE", -1));
        assertEquals(2, result.getIntExtra("NOW_SCORE", -1));
        // The intent carries the best from before the game, 1 in fresh preferences, while storage
        // now holds 2.
        assertEquals(1, result.getIntExtra("BEST_SCORE", -1));
        assertTrue(result.getBooleanExtra("NEW_RECORD_BIT", false));
        assertEquals(2, SwitchGameActivityTest.records().getInt("BEST_SCORE", -1));
    }
}
