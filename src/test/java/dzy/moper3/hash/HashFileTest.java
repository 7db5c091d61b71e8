/*
 * Robolectric tests that use AppDriver to pick files from the TestFiles provider and check the
 * result. They cover the hash rows the app shows, whether the open-file button is enabled,
 * activity recreation and restoring from saved state while hashing is held, permission refusals,
 * and a file that cannot be opened. Each test builds its own AppDriver. Teardown clears the
 * process-wide hash list so that rows from one test never appear in the next.
 */
package dzy.moper3.hash;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HashFileTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Stops the activity and empties DigestInfoFactory's list, which outlives any single
        // activity.
        app.close();
    }

    @Test
    public void pickedFileIsHashedWithEachChosenAlgorithm() throws InterruptedException {
        app.start();
        for (String algorithm : new String[]{"MD5", "SHA-256", "CRC32"}) app.algorithmSwitch(algorithm).setChecked(true);
        app.pick("abc");
        // Hashing runs in the background, so the button is checked right after the pick, before
        // the looper is idled.
        assertFalse("disabled while hashing", app.fab().isEnabled());
        // The button turning enabled again is the only signal the test uses that hashing has
        // finished.
        AppDriver.waitFor(() -> app.fab().isEnabled());
        // The rows are expected in the order CRC32, MD5, SHA-256, not in the order the switches
        // were set, so this check depends on how the app orders its list.
        assertEquals(Arrays.asList(
                "abc CRC32 352441C2",
                "abc MD5 900150983CD24FB0D6963F7D28E17F72",
                "abc SHA-256 BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD"), app.rows());
    }

    @Test
    public void recreatedWhileHashingKeepsTheListAndTheDisabledButton() throws InterruptedException {
        app.start();
        app.algorithmSwitch("MD5").setChecked(true);
        // From here on, background tasks are only queued by AppDriver, which keeps the hashing
        // pending across the recreate below.
        app.holdHashing();
        app.pick("abc");
        // Recreation keeps the pending work, so the new activity must still show the button
        // disabled.
        app.controller.recreate();
        assertFalse(app.fab().isEnabled());
        // Runs the queued task, which hashes the file for the recreated activity's list.
        app.releaseHashing();
        assertEquals(Collections.singletonList("abc MD5 900150983CD24FB0D6963F7D28E17F72"), app.rows());
    }

    @Test
    public void restoredAfterTheProcessDiedWhileHashingEnablesTheButton() {
        app.start();
        app.algorithmSwitch("MD5").setChecked(true);
        app.holdHashing();
        app.pick("abc");
        Bundle saved = new Bundle();
        // Saves the state into a bundle and destroys the activity, then builds a fresh one from
        // that bundle. The queued task is never run here.
        app.controller.pause().stop().saveInstanceState(saved).destroy();
        app.controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        // The restored activity must not stay locked waiting for work that will never finish.
        assertTrue(app.fab().isEnabled());
    }

    @Test
    public void noAlgorithmChosenShowsToastAndOpensTheDrawer() {
        app.start();
        // Starts again so the activity has no algorithm chosen.
        MainActivity activity = app.start();
        app.fab().performClick();
        assertEquals(activity.getString(R.string.toast_select_no_algorithm), ShadowToast.getTextOfLatestToast());
        app.settleDrawer();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // A null here means the click started neither the file picker nor a permission request.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionShowsToastsAndIsAskedAgain() {
        MainActivity activity = app.start();
        app.algorithmSwitch("MD5").setChecked(true);
        // The permission has not been granted yet, so the click starts a permission request
        // instead of the picker.
        app.fab().performClick();
        refuse(activity, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.toast_perm_info2), ShadowToast.getTextOfLatestToast());

        // With the rationale flag set, the next click shows the explanatory toast before asking
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        app.fab().performClick();
        assertEquals(activity.getString(R.string.toast_perm_info1), ShadowToast.getTextOfLatestToast());
        // The request is only looked for after the main looper has been idled for 1000 ms.
        AppDriver.idle(1000);
        refuse(activity, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The three toasts are the first refusal, the rationale and the second refusal.
        assertEquals(3, ShadowToast.shownToastCount());

        app.fab().performClick();
        // The final click is followed by stopping the activity and then idling, so any step it
        // posted runs after the stop. The test passes only if that raises nothing.
        app.stop();
        AppDriver.idle(1000);
    }

    /** Answers the permission request as the system's dialog does when the user refuses. */
    private static void refuse(MainActivity activity, Intent request) {
        // The request must ask for storage reading alone.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Replies with PERMISSION_DENIED for that one permission, in the result form the
        // permission request's intent uses.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void fileThatCannotBeOpenedShowsToastAndLeavesTheButtonEnabled() {
        MainActivity activity = app.start();
        app.algorithmSwitch("MD5").setChecked(true);
        // TestFiles throws FileNotFoundException when this name is opened.
        app.pick("missing");
        assertEquals(activity.getString(R.string.toast_file_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(app.fab().isEnabled());
        assertEquals(Collections.emptyList(), app.rows());
    }
}
