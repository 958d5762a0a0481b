/*
 * Plays the level mode from the launcher. It checks level progress, the rollover after level
 * fifteen, the narrowing colour step, and which wrong-tap results count as records and are stored.
 */
package hu.drarovex.colorfulgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class GameNormalActivityTest {

    static ActivityController<Activity> openGame() throws Exception {
        return Play.tap(Play.tap(Play.launch(), R.id.tvStart), R.id.tvNormaGame);
    }

    /** Reaches the given level with correct taps, then taps wrong; returns the result intent. */
    static Intent playTo(int correctTaps) throws Exception {
        ActivityController<Activity> game = openGame();
        for (int i = 0; i < correctTaps; i++) {
            Play.cell(game.get(), true).performClick();
        }
        Play.cell(game.get(), false).performClick();
        assertTrue(game.get().isFinishing());
        // The screen must stop before its onStop writes the bests that the later checks read.
        game.pause().stop().destroy();
        Intent result = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("GAME_TYPE", -1));
        return result;
    }

    @Test
    public void correctTapsRaiseTheLevelAndRollOverAfterFifteen() throws Exception {
        Activity game = openGame().get();
        assertEquals("Level: 1 - 1", Play.text(game, R.id.tvLevel));
        // Level 1 colours two cells from the gradient, palette entries 0 and 1, and fills the
        // rest.
        assertEquals(2, Play.cellsNotFiller(game));

        Play.cell(game, true).performClick();
        assertEquals("Level: 1 - 2", Play.text(game, R.id.tvLevel));
        assertEquals(3, Play.cellsNotFiller(game));
        // At top level 1 the step between palette entries 0 and 1 is 96.
        assertEquals(96, Play.paletteStep(game));

        // Fourteen more taps take the level from 2 to 16, which rolls over to 2 - 1.
        for (int i = 0; i < 14; i++) { // the target is always a gradient colour
            assertNotEquals(Play.FILLER, Play.color(game.findViewById(R.id.tvDef)));
            Play.cell(game, true).performClick();
        }
        assertEquals("Level: 2 - 1", Play.text(game, R.id.tvLevel));
        assertEquals(2, Play.cellsNotFiller(game));
        // A higher top level shortens the step to 95.
        assertEquals(95, Play.paletteStep(game));
    }

    @Test
    public void wrongTapEndsTheGameAndStoresANewBest() throws Exception {
        // One correct tap ends at 1 - 2, beating the default best of 1 - 1.
        Intent result = playTo(1);
        assertEquals(1, result.getIntExtra("NOW_TOP_LEVEL", -1));
        assertEquals(2, result.getIntExtra("NOW_LEVEL", -1));
        assertEquals(1, result.getIntExtra("BEST_TOP_LEVEL", -1));
        assertEquals(1, result.getIntExtra("BEST_LEVEL", -1));
        assertTrue(result.getBooleanExtra("NEW_RECORD_BIT", false));
        // The stored best is the new result, while the intent above still held the old one.
        assertEquals(1, SwitchGameActivityTest.records().getInt("BEST_TOP_LEVEL", -1));
        assertEquals(2, SwitchGameActivityTest.records().getInt("BEST_LEVEL", -1));
    }

    @Test
    public void aHigherLevelUnderALowerTopLevelIsNoRecord() throws Exception {
        // Top level is compared first, so a best of 2 - 1 outranks the 1 - 5 reached below.
        SwitchGameActivityTest.records().edit().putInt("BEST_TOP_LEVEL", 2).putInt("BEST_LEVEL", 1).commit();
        Intent result = playTo(4);
        assertEquals(5, result.getIntExtra("NOW_LEVEL", -1));
        assertEquals(2, result.getIntExtra("BEST_TOP_LEVEL", -1));
        assertFalse(result.getBooleanExtra("NEW_RECORD_BIT", true));
        assertEquals(2, SwitchGameActivityTest.records().getInt("BEST_TOP_LEVEL", -1));
        // With no record, onStop writes back the unchanged 2 - 1.
        assertEquals(1, SwitchGameActivityTest.records().getInt("BEST_LEVEL", -1));
    }
}
