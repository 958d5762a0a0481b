/*
 * Starts the app from its launcher intent and checks the menu. Its background cells are recoloured
 * by a thread, each button opens its screen, Exit ends the recolouring thread, and every screen
 * requests a banner.
 */
package hu.drarovex.colorfulgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /** Starts the app as Android does, from the manifest's launcher intent (the README's start). */
    @Test
    public void launcherStartsTheMenuWhoseCellsAreRecolouredEachTick() throws Exception {
        Activity menu = Play.launch().get();
        assertTrue(menu instanceof MainMenuActivity);

        // The colours are posted from a background thread, so the test waits until the last cell
        // has one.
        Play.until(() -> Play.view(menu, "tv15").getBackground() != null);
        int gradient = Play.cellsNotFiller(menu);
        assertTrue("gradient cells: " + gradient, gradient >= 1 && gradient <= 16);
        for (int i = 0; i < 16; i++) {
            int color = Play.color(Play.view(menu, "tv" + i));
            if (color != Play.FILLER) { // on the hue ring: one channel 255, one 0
                // The shifts pick out the red, green and blue bytes; alpha is left out.
                int red = color >> 16 & 0xFF, green = color >> 8 & 0xFF, blue = color & 0xFF;
                assertEquals(255, Math.max(red, Math.max(green, blue)));
                assertEquals(0, Math.min(red, Math.min(green, blue)));
            }
        }
    }

    @Test
    public void startOpensTheGameSelection() throws Exception {
        // Start must open the game selection as the next activity.
        assertTrue(Play.tap(Play.launch(), R.id.tvStart).get() instanceof SwitchGameActivity);
    }

    @Test
    public void helpOpensTheRulesOfBothModes() throws Exception {
        Activity help = Play.tap(Play.launch(), R.id.tvHelp).get();
        assertTrue(help instanceof HelpActivity);
        // Collects the text of every TextView under the content view, one per line, so both rule
        // texts can be found wherever they sit.
        String shown = Play.allText(help.findViewById(android.R.id.content));
        assertTrue(shown.contains(help.getString(R.string.help_normal)));
        assertTrue(shown.contains(help.getString(R.string.help_60sec)));
    }

    @Test
    public void exitClosesTheMenuAndEndsItsRecolouring() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Activity> menu = Play.launch();
        // Must be looked up while the menu runs, before Exit is tapped.
        Thread recolouring = Play.startedSince(before, "menuBackGen");
        menu.get().findViewById(R.id.tvExit).performClick();
        assertTrue(menu.get().isFinishing());
        menu.pause().stop().destroy();
        // The thread must have ended within three seconds of the menu's destroy.
        recolouring.join(3000);
        assertFalse(recolouring.isAlive());
    }

    @Test
    public void everyScreenLoadsItsBanner() throws Exception {
        Class<?>[] screens = {MainMenuActivity.class, SwitchGameActivity.class, GameNormalActivity.class,
                Game60SecActivity.class, GameOverActivity.class};
        for (Class<?> screen : screens) {
            ActivityController<Activity> shown = Play.start(new Intent(RuntimeEnvironment.getApplication(), screen));
            // AdView sets its text to "Ad" in loadAd, so this shows that each screen loaded its
            // banner.
            assertEquals(screen.getSimpleName(), "Ad", Play.text(shown.get(), R.id.adView));
        }
    }
}
