/*
 * Checks that the game selection screen shows the bests stored in preferences, including after
 * they change while it is paused, and that each entry opens its game mode.
 */
package hu.drarovex.colorfulgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwitchGameActivityTest {

    static SharedPreferences records() {
        // The preferences in which both game modes store their bests.
        return RuntimeEnvironment.getApplication().getSharedPreferences("DB_INIT", Context.MODE_PRIVATE);
    }

    @Test
    public void showsTheStoredBestsEachTimeItIsShown() throws Exception {
        // Best level 2 - 7 and best score 12, written before the screen opens.
        records().edit().putInt("BEST_TOP_LEVEL", 2).putInt("BEST_LEVEL", 7).putInt("BEST_SCORE", 12).commit();
        ActivityController<Activity> selection = Play.tap(Play.launch(), R.id.tvStart);
        assertEquals("Best Level: 2 - 7", Play.text(selection.get(), R.id.tvBestNormal));
        assertEquals("Best Score: 12", Play.text(selection.get(), R.id.tvBest60Sec));

        records().edit().putInt("BEST_LEVEL", 9).putInt("BEST_SCORE", 15).commit();
        // Pause then resume without recreating the screen, so the new values show only if they are
        // read again on resume.
        selection.pause().resume();
        assertEquals("Best Level: 2 - 9", Play.text(selection.get(), R.id.tvBestNormal));
        assertEquals("Best Score: 15", Play.text(selection.get(), R.id.tvBest60Sec));
    }

    @Test
    public void normalEntryOpensTheNormalGame() throws Exception {
        Activity game = Play.tap(Play.tap(Play.launch(), R.id.tvStart), R.id.tvNormaGame).get();
        assertTrue(game instanceof GameNormalActivity);
    }

    @Test
    public void sixtySecondEntryOpensTheTimedGame() throws Exception {
        Activity game = Play.tap(Play.tap(Play.launch(), R.id.tvStart), R.id.tv60SecGame).get();
        assertTrue(game instanceof Game60SecActivity);
    }
}
