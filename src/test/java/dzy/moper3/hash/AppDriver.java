package dzy.moper3.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import dzy.moper3.hash.model.DigestInfoFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts MainActivity the way the launcher does and reads what it shows. */
public class AppDriver {

    public ActivityController<MainActivity> controller;
    private final List<Runnable> held = new ArrayList<>();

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

    /** Stops the app and empties the process-wide hash list, as a new process starts. */
    public void close() {
        stop();
        DigestInfoFactory.getInstance().getInfoList().clear();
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

    /** Grants storage, clicks the open-file button and hands back the picked file as the system picker does. */
    public void pick(String name) {
        MainActivity activity = controller.get();
        Robolectric.setupContentProvider(TestFiles.class, "hash.test");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fab().performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TestFiles.uri(name)));
    }

    /** Chooses the algorithms, picks the file and waits until hashing is done. */
    public void hash(String name, String... algorithms) throws InterruptedException {
        for (String algorithm : algorithms) algorithmSwitch(algorithm).setChecked(true);
        pick(name);
        waitFor(() -> fab().isEnabled());
    }

    /** Holds background hashing back, as if the file were still being read, until releaseHashing. */
    public void holdHashing() {
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /** Runs the held hashing and waits until it is done. */
    public void releaseHashing() throws InterruptedException {
        held.forEach(Runnable::run);
        waitFor(() -> fab().isEnabled());
    }

    public View fab() {
        return controller.get().findViewById(R.id.ope_file_fab);
    }

    /** The hash list's rows as they show: file name, algorithm and hash. */
    public List<String> rows() {
        RecyclerView list = controller.get().findViewById(R.id.hash_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.hash_filename_view) + " " + text(list.getChildAt(i), R.id.hash_algorithm_view)
                    + " " + text(list.getChildAt(i), R.id.hash_text_view));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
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
