package dzy.moper3.hash;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts MainActivity the way the launcher does and reads what it shows. */
public class AppDriver {

    public ActivityController<MainActivity> controller;

    /** Starts (or restarts) the app and lets the delayed switch building run. */
    public MainActivity start() {
        stop();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(250);
        settleDrawer();
        return controller.get();
    }

    /** Runs the drawer's slide to its end: the host draws no frames, so its scroll is driven here. */
    public void settleDrawer() {
        DrawerLayout drawer = controller.get().findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 100; frame++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    /** Stops the running activity, so it leaves the event bus. */
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; background hashing runs meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public List<String> algorithms(int listId) {
        List<String> names = new ArrayList<>();
        ViewGroup list = controller.get().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((Switch) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    public Switch algorithmSwitch(String algorithm) {
        for (int listId : new int[]{R.id.algorithm_list_view_1, R.id.algorithm_list_view_2,
                R.id.algorithm_list_view_3, R.id.algorithm_list_view_other}) {
            ViewGroup list = controller.get().findViewById(listId);
            for (int i = 0; i < list.getChildCount(); i++) {
                Switch s = (Switch) list.getChildAt(i);
                if (s.getText().toString().equals(algorithm)) return s;
            }
        }
        throw new AssertionError("no switch " + algorithm);
    }
}
