/*
 * Robolectric tests of what a hash row and the activity's controls do once a file is hashed: long
 * press, tap, the clear menu item and Back. Most tests begin with hashAbc, which leaves one MD5
 * row for the file abc. Teardown closes the driver so the shared list starts empty for the next
 * test.
 */
package dzy.moper3.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import dzy.moper3.hash.model.DigestInfoFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    /**
     * The hash text that the single MD5 row for the file abc is expected to show.
     */
    private static final String MD5_ABC = "900150983CD24FB0D6963F7D28E17F72";

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    private MainActivity hashAbc() throws InterruptedException {
        MainActivity activity = app.start();
        // The MD5 switch stays on, so any file picked later in the same test is also hashed with
        // MD5.
        app.hash("abc", "MD5");
        assertEquals(Collections.singletonList("abc MD5 " + MD5_ABC), app.rows());
        return activity;
    }

    private RecyclerView list() {
        return app.controller.get().findViewById(R.id.hash_recycler_view);
    }

    @Test
    public void longPressCopiesTheHash() throws InterruptedException {
        MainActivity activity = hashAbc();
        // A long press puts the row's hash text on the clipboard and shows a toast.
        list().getChildAt(0).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MD5_ABC, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensCompareDialogThatMatchesIgnoringCase() throws InterruptedException {
        MainActivity activity = hashAbc();
        list().getChildAt(0).performClick();
        // The looper is idled so the dialog opened by the tap has time to show.
        AppDriver.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(MD5_ABC, ((TextView) dialog.findViewById(R.id.dialog_hash_calc_view)).getText().toString());
        EditText known = dialog.findViewById(R.id.dialog_hash_known_view);
        // Lowercase input must still match, so the comparison ignores case.
        known.setText(MD5_ABC.toLowerCase());
        // Typing alone updates the dialog title and the text colour, with no button pressed.
        assertEquals(activity.getString(R.string.dialog_match), shadowOf(dialog).getTitle().toString());
        assertEquals(Color.BLACK, known.getCurrentTextColor());
        // One extra character is enough to count as a mismatch, which turns the text red.
        known.setText(MD5_ABC + "0");
        assertEquals(activity.getString(R.string.dialog_not_match), shadowOf(dialog).getTitle().toString());
        assertEquals(Color.RED, known.getCurrentTextColor());
    }

    @Test
    public void clearEmptiesTheListButNotWhileHashing() throws InterruptedException {
        MainActivity activity = hashAbc();
        // The next pick is held pending, so the app is still hashing when the clear item is
        // clicked.
        app.holdHashing();
        app.pick("abcd");
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(activity.getString(R.string.toast_can_not_clear), ShadowToast.getTextOfLatestToast());
        // A count of two means the pending abcd entry is already in the list beside the abc row,
        // and the refused clear removed neither.
        assertEquals(2, list().getAdapter().getItemCount());

        // Once hashing finishes, the same clear item empties the list.
        app.releaseHashing();
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void backClosesTheOpenDrawerElseLeavesAndEmptiesTheList() throws InterruptedException {
        MainActivity activity = hashAbc();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        app.settleDrawer();
        // With the drawer open, the first Back only closes it, leaving the activity running and
        // the row in place.
        activity.onBackPressed();
        app.settleDrawer();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        assertEquals(1, app.rows().size());

        // With the drawer shut, Back finishes the activity and empties the process-wide hash list.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(DigestInfoFactory.getInstance().getInfoList().isEmpty());
    }
}
