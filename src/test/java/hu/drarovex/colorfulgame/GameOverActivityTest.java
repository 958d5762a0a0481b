/*
 * Opens the result screen with hand-made extras for both modes. It checks the texts shown and the
 * new-record flash, and that Replay closes the screen and its flashing thread ends.
 */
package hu.drarovex.colorfulgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameOverActivityTest {

    static ActivityController<Activity> result(Intent extras) throws Exception {
        // Goes through Play.start, so GameOverActivity must be in the manifest.
        return Play.start(extras.setClass(RuntimeEnvironment.getApplication(), GameOverActivity.class));
    }

    @Test
    public void showsEitherModesResultFlashesANewRecordAndReplayReturns() throws Exception {
        Activity level = result(new Intent().putExtra("GAME_TYPE", 0).putExtra("NOW_TOP_LEVEL", 2)
                .putExtra("NOW_LEVEL", 3).putExtra("BEST_TOP_LEVEL", 2).putExtra("BEST_LEVEL", 5)).get();
        assertEquals("Level: 2 - 3", Play.text(level, R.id.tvNow));
        assertEquals("Best Level: 2 - 5", Play.text(level, R.id.tvBest));
        // Without NEW_RECORD_BIT the record line stays empty.
        assertEquals("", Play.text(level, R.id.tvNewRecord));

        // Threads alive now, so the flashing thread started next can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Activity> shown = result(new Intent().putExtra("GAME_TYPE", 1)
                .putExtra("NOW_SCORE", 7).putExtra("BEST_SCORE", 3).putExtra("NEW_RECORD_BIT", true));
        Activity score = shown.get();
        assertEquals("Score: 7", Play.text(score, R.id.tvNow));
        assertEquals("Best Score: 3", Play.text(score, R.id.tvBest));
        assertEquals("New Record!", Play.text(score, R.id.tvNewRecord));
        // The flash is posted from that thread, so the main looper runs until the first colour
        // lands.
        Play.until(() -> score.findViewById(R.id.layoutNow).getBackground() != null);
        int flash = ((TextView) score.findViewById(R.id.tvNewRecord)).getCurrentTextColor();
        assertTrue(flash == 0xFFFFFF00 || flash == 0xFFFFFFFF);
        // One colour is shared by the flash text, the result panel background and the result text.
        assertEquals(flash, Play.color(score.findViewById(R.id.layoutNow)));
        assertEquals(flash, ((TextView) score.findViewById(R.id.tvNow)).getCurrentTextColor());

        score.findViewById(R.id.tvReplay).performClick();
        assertTrue(score.isFinishing());
        Thread flashing = Play.startedSince(before, "newRecordAnim");
        shown.pause().stop().destroy();
        // Destroying the screen must let the flashing thread end within two seconds.
        flashing.join(2000);
        assertFalse(flashing.isAlive());
    }
}
