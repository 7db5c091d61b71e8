/*
 * Robolectric tests of what MainActivity shows on start, and of how its drawer switches keep the
 * chosen algorithms. AppDriver restarts the activity within a test, so anything these tests see
 * persist between starts lasts beyond a single activity instance. Teardown clears the shared hash
 * list.
 */
package dzy.moper3.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void startShowsHomeAndBuildsTheDrawerSwitches() {
        MainActivity activity = app.start();
        CharSequence title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
        assertEquals("Hash", title.toString());
        RecyclerView list = activity.findViewById(R.id.hash_recycler_view);
        // On a fresh start the hash list is empty and the button is enabled.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.ope_file_fab).isEnabled());

        List<String> basic = app.algorithms(R.id.algorithm_list_view_1);
        List<String> sha2 = app.algorithms(R.id.algorithm_list_view_2);
        List<String> sha3 = app.algorithms(R.id.algorithm_list_view_3);
        List<String> other = app.algorithms(R.id.algorithm_list_view_other);
        // Prints the switch lists so a run shows which algorithms the host offers.
        System.out.println("Started " + title + "; drawer switches: " + basic + " " + sha2 + " " + sha3 + " " + other);
        // The basic and SHA-3 groups are compared exactly. The SHA-2 and other groups use
        // containsAll, so those two may also hold further algorithms.
        assertEquals(Arrays.asList("CRC32", "MD5", "SHA-1"), basic);
        assertTrue(sha2.containsAll(Arrays.asList("SHA-224", "SHA-256", "SHA-384", "SHA-512", "SHA-512/256")));
        assertEquals(Arrays.asList("SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512"), sha3);
        assertTrue(other.containsAll(Arrays.asList("ADLER32", "CRC32C", "MD2", "MD4", "RIPEMD160", "SM3")));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The first start opens the drawer. The second start in the same test must leave it shut,
        // so the app must remember that it has already run.
        assertTrue("drawer opens on the first run", drawer.isDrawerOpen(GravityCompat.START));
        drawer = app.start().findViewById(R.id.drawer_layout);
        assertFalse("drawer stays shut on later runs", drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void chosenAlgorithmsAreKeptForTheNextStart() {
        // Each start below is a new activity that reads back the saved switch states.
        app.start();
        app.algorithmSwitch("MD5").setChecked(true);
        app.algorithmSwitch("SHA-256").setChecked(true);
        app.start();
        assertTrue(app.algorithmSwitch("SHA-256").isChecked());
        // Switching off must be saved too, so the next start shows SHA-256 unchecked while MD5
        // stays checked.
        app.algorithmSwitch("SHA-256").setChecked(false);
        app.start();
        assertTrue(app.algorithmSwitch("MD5").isChecked());
        assertFalse(app.algorithmSwitch("SHA-256").isChecked());
        // SHA-1 was never touched, so it stays at its default of off.
        assertFalse(app.algorithmSwitch("SHA-1").isChecked());
    }
}
