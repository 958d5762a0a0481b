package hu.drarovex.colorfulgame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the screens as a player does: started from the launcher, then by taps. */
final class Play {

    /**
     * This must match the brown filler colour the game and the menu paint.
     */
    static final int FILLER = 0xFF412212;

    /** Starts the activity that the manifest resolves the intent to, as Android does. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
        // An activity missing from the manifest fails here rather than starting anyway.
        assertNotNull("not in the manifest: " + intent,
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume.
        return Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
    }

    static ActivityController<Activity> launch() throws ClassNotFoundException {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("hu.drarovex.colorfulgame"));
    }

    /** Taps the view and opens the screen that the tap started; the screen tapped is paused. */
    static ActivityController<Activity> tap(ActivityController<Activity> from, int viewId)
            throws ClassNotFoundException {
        from.get().findViewById(viewId).performClick();
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The tapped screen is paused, as Android does when another comes in front.
        from.pause();
        return start(next);
    }

    static TextView view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int color(View view) {
        // This expects a plain colour background. A view with none fails here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The first board cell whose colour equals (or, with match false, differs from) the target. */
    static View cell(Activity game, boolean match) {
        int target = color(game.findViewById(R.id.tvDef));
        for (int i = 0; i < 16; i++) {
            View cell = view(game, "tv" + i);
            if ((color(cell) == target) == match) {
                return cell;
            }
        }
        // This is reached when no cell matches, or none differs.
        throw new AssertionError("no such cell");
    }

    static int cellsNotFiller(Activity screen) {
        int count = 0;
        for (int i = 0; i < 16; i++) {
            count += color(view(screen, "tv" + i)) == FILLER ? 0 : 1;
        }
        return count;
    }

    /** Distance round the hue ring between palette entries 0 and 1: the colour step. */
    static int paletteStep(Activity game) {
        int a = color(view(game, "tvStatus0"));
        int b = color(view(game, "tvStatus1"));
        int step = 0;
        // This sums the blue, green and red differences and ignores alpha. For example, 0xFFFF0000
        // against 0xFFFF6000 gives 96.
        for (int shift = 0; shift < 24; shift += 8) {
            step += Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF));
        }
        return step;
    }

    /**
     * Runs what background threads post to the UI thread, one task at a time, until the condition
     * holds; waits in real time for at most about five seconds.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // With a 1 ms sleep per idle pass, 5000 passes give about five seconds.
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            if (main.isIdle()) {
                Thread.sleep(1);
            } else {
                // Running one task at a time lets the condition be checked between tasks.
                main.runOneTask();
            }
        }
        assertTrue("never came", condition.getAsBoolean());
    }

    /** The live thread of the named inner class that was not among the threads before. */
    static Thread startedSince(Set<Thread> before, String kind) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by inner class name, such as MainMenuActivity$menuBackGen.
            if (!before.contains(thread) && thread.getClass().getName().endsWith("$" + kind)) {
                return thread;
            }
        }
        throw new AssertionError("no " + kind + " thread");
    }

    static String allText(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The newline keeps neighbouring texts from running together.
                all.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
            }
            return all.toString();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
