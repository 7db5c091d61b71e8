/*
 * Hosts the toolbar and navigation drawer, and fills four lists with one switch per hash
 * algorithm, each tied to a saved on/off choice in Preferences. onCreate wires up navigation and
 * schedules init, which builds the switches and opens the drawer on a first run. While started,
 * the activity listens on the default EventBus: a compare event opens CompareDialog with the given
 * hash, and a drawer event opens the drawer after a delay. Leaving by back also empties the shared
 * DigestInfo list.
 */
package dzy.moper3.hash;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

import dzy.moper3.hash.event.ShowCompareDialogEvent;
import dzy.moper3.hash.event.ShowDrawerEvent;
import dzy.moper3.hash.model.DigestInfoFactory;
import dzy.moper3.hash.ui.dialog.CompareDialog;
import dzy.moper3.hash.util.Preferences;
import dzy.moper3.hash.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    /**
     * Registered only between onStart and onStop, so the two subscriber methods are called only
     * while the activity is started.
     */
    private EventBus eventBus;
    /**
     * Created in onCreate on the main thread, and used for both the delayed init and the delayed
     * drawer opening.
     */
    private Handler handler;
    private Preferences preferences;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private AppBarConfiguration mAppBarConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // nav_home is the only top-level destination, so the toolbar shows the drawer icon there
        // and an up arrow on other screens.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        navigationView = findViewById(R.id.nav_view);

        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        preferences = Preferences.getInstance(this);
        eventBus = EventBus.getDefault();
        handler = new Handler();

        // init runs on the main thread 250 ms after onCreate returns, after the content view above
        // is in place.
        handler.postDelayed(this::init, 250);
    }

    /**
     * Each of the four loops adds one Switch per algorithm name to its own list; the loops differ
     * only in the name source and the target view.
     */
    private void init() {
        for (String algorithm : Utils.getBasicAlgorithms()) {
            LinearLayout listView = findViewById(R.id.algorithm_list_view_1);
            Switch _switch = new Switch(this);
            // The listener is attached before setChecked, so restoring the saved state also writes
            // that same value back through setAlgorithmSelect.
            _switch.setOnCheckedChangeListener((view, isChecked) -> {
                preferences.setAlgorithmSelect(algorithm, isChecked);
            });
            _switch.setChecked(preferences.isAlgorithmSelect(algorithm));
            _switch.setText(algorithm);
            listView.addView(_switch);
        }

        for (String algorithm : Utils.getSha2Algorithms()) {
            LinearLayout listView = findViewById(R.id.algorithm_list_view_2);
            Switch _switch = new Switch(this);
            _switch.setOnCheckedChangeListener((view, isChecked) -> {
                preferences.setAlgorithmSelect(algorithm, isChecked);
            });
            _switch.setChecked(preferences.isAlgorithmSelect(algorithm));
            _switch.setText(algorithm);
            listView.addView(_switch);
        }

        for (String algorithm : Utils.getSha3Algorithms()) {
            LinearLayout listView = findViewById(R.id.algorithm_list_view_3);
            Switch _switch = new Switch(this);
            _switch.setOnCheckedChangeListener((view, isChecked) -> {
                preferences.setAlgorithmSelect(algorithm, isChecked);
            });
            _switch.setChecked(preferences.isAlgorithmSelect(algorithm));
            _switch.setText(algorithm);
            listView.addView(_switch);
        }

        for (String algorithm : Utils.getOtherAlgorithms()) {
            LinearLayout listView = findViewById(R.id.algorithm_list_view_other);
            Switch _switch = new Switch(this);
            _switch.setOnCheckedChangeListener((view, isChecked) -> {
                preferences.setAlgorithmSelect(algorithm, isChecked);
            });
            _switch.setChecked(preferences.isAlgorithmSelect(algorithm));
            _switch.setText(algorithm);
            listView.addView(_switch);
        }

        if (preferences.isRunFirstTime()) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Because the drawer is set in mAppBarConfiguration, navigateUp opens the drawer at
        // nav_home and navigates up elsewhere; the default handling runs only if it does neither.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and does nothing more; only with the drawer
        // closed does it reach the default handling and then empty the shared digest list, whether
        // or not that press finished the activity.
        if (drawer.isDrawerOpen(navigationView)) {
            drawer.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
            DigestInfoFactory.getInstance().getInfoList().clear();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the dialog can be shown here even when the
     * event was posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCompareDialogEvent(ShowCompareDialogEvent event) {
        CompareDialog compareDialog = CompareDialog.getInstance(event);
        compareDialog.show(getSupportFragmentManager(), "compare_dialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDrawerEvent(ShowDrawerEvent event) {
        // The delay is in milliseconds, as Handler.postDelayed counts it.
        handler.postDelayed(() -> drawer.openDrawer(GravityCompat.START), event.getDelay());
    }
}
