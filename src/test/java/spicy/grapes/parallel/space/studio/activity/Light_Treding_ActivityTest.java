/*
 * Drives the exit screen under Robolectric with the local catalog server running. Each test opens
 * the activity through open, which holds back its fetch tasks, runs them to the end on a worker
 * thread and then idles the main looper, so the lists hold their data before any assertion. The
 * helpers shown and packages read the adapters' items and their package names. The tests then
 * check the list and grid contents, the ask-then-open dialogs, the three buttons, Back, and the
 * offline alert.
 */
package spicy.grapes.parallel.space.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import catalog.CatalogServer;
import spicy.grapes.parallel.space.studio.R;
import spicy.grapes.parallel.space.studio.Utils.Light_Item.AllLinkData;

@RunWith(RobolectricTestRunner.class)
public class Light_Treding_ActivityTest {

    /**
     * The app's own package: it must not appear in the grid, and the Rate button opens its page.
     */
    static final String OWN = "spicy.grapes.parallel.space.studio";
    static HttpServer catalog;

    @BeforeClass
    public static void startCatalog() throws Exception {
        // Started once for the whole class on loopback port 80, before any test opens the exit
        // screen; if the port is taken, create fails and no test runs.
        catalog = CatalogServer.start(80);
    }

    @AfterClass
    public static void stopCatalog() {
        // Stops at once, with no delay, after the last test.
        catalog.stop(0);
    }

    static Light_Treding_Activity openExitScreen() throws Exception {
        return (Light_Treding_Activity) open(new Intent(RuntimeEnvironment.getApplication(), Light_Treding_Activity.class));
    }

    /** Starts the activity that the intent names and runs its fetch tasks to the end before the main looper takes their results. */
    static Activity open(Intent intent) throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Tasks are queued here instead of run, so none of them starts before setup has finished.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Taking the class from the intent lets the same path open any activity, such as the one a
        // launcher intent names.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The tasks run on a separate thread, so their background work stays off the main thread;
        // join waits until all of them have returned.
        Thread worker = new Thread(() -> tasks.forEach(Runnable::run));
        worker.start();
        worker.join();
        // Only now does the main looper deliver what the finished tasks posted, so the views are
        // filled when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<AllLinkData> shown(AdapterView<?> view) {
        List<AllLinkData> apps = new ArrayList<>();
        // Items come in adapter order, and any item that is not AllLinkData fails the cast.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            apps.add((AllLinkData) view.getAdapter().getItem(i));
        }
        return apps;
    }

    static Set<String> packages(List<AllLinkData> apps) {
        // A set, so duplicate packages collapse: six items with six packages means that all six
        // differ.
        Set<String> packages = new HashSet<>();
        apps.forEach(app -> packages.add(app.getPkgName()));
        return packages;
    }

    @Test
    public void youLikeListShowsEveryCatalogEntryButTheAppsOwn() throws Exception {
        List<AllLinkData> apps = shown(openExitScreen().findViewById(R.id.nice_list));
        // Four items together with an exact set of four packages rule out duplicates and any other
        // entry, the app's own included.
        assertEquals(4, apps.size());
        assertEquals(new HashSet<>(Arrays.asList("com.example.photoframes", "com.example.musicplayer",
                "com.example.videoeditor", "com.example.flashlight")), packages(apps));
    }

    @Test
    public void trendingGridShowsSixDistinctEntriesNotTheAppsOwnAtFullHeight() throws Exception {
        GridView grid = openExitScreen().findViewById(R.id.treding_gridlist);
        List<AllLinkData> apps = shown(grid);
        assertEquals(6, apps.size());
        assertEquals(6, packages(apps).size());
        assertFalse(packages(apps).contains(OWN));
        // Two rows of three, each at least as high as its 48dp icon, even where less room is offered.
        grid.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST));
        // AT_MOST 10 would cap an ordinary measurement at 10 pixels, so this holds only if the
        // grid ignores the offered height; at a density of 1.0 the bound is 2 × 48 = 96 pixels.
        assertTrue(grid.getMeasuredHeight() >= 2 * 48 * grid.getResources().getDisplayMetrics().density);
    }

    @Test
    public void tappingARowAsksThenYesOpensTheStorePageOrTheWebPage() throws Exception {
        Light_Treding_Activity exit = openExitScreen();
        AdapterView<?> list = exit.findViewById(R.id.nice_list);
        AllLinkData app = (AllLinkData) list.getAdapter().getItem(0);
        // Clicking a fresh row view reaches only a listener set on that view, so the dialog must
        // come from the adapter's rows.
        list.getAdapter().getView(0, null, list).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to open " + app.getAppName() + " in Google Play Store?",
                shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity hands out each started intent once, so later checks see only the
        // starts that come after this one.
        assertEquals(Uri.parse("market://details?id=" + app.getPkgName()),
                shadowOf(exit).getNextStartedActivity().getData());

        // With no store app, only the web page can be opened.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPkgName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(exit.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, a start whose intent no activity resolves fails; only the web
        // intent has the browser registered, so the store intent can't open and the web page must.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getAdapter().getView(0, null, list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getData(), shadowOf(exit).getNextStartedActivity().getData());

        AdapterView<?> grid = exit.findViewById(R.id.treding_gridlist);
        grid.getAdapter().getView(0, null, grid).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        // Null shows that No started nothing, since the earlier intents were already taken.
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void noReturnsToMainRateOpensTheAppsOwnPageYesAndBackEndTheApp() throws Exception {
        Light_Treding_Activity exit = openExitScreen();
        // No must start MainActivity and finish the exit screen.
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // The exit screen is finishing but still present, so its Rate button can still be clicked.
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + OWN), shadowOf(exit).getNextStartedActivity().getData());

        assertEndsTheApp(() -> exit.findViewById(R.id.btnYes).performClick());
        // Back is tried on a fresh activity, apart from the one whose Yes was just pressed.
        assertEndsTheApp(() -> Robolectric.buildActivity(Light_Treding_Activity.class).setup().get().onBackPressed());
    }

    static void assertEndsTheApp(Runnable action) {
        // Cleared so that a kill from an earlier action can't satisfy the check at the end.
        ShadowProcess.clearKilledProcesses();
        SecurityManager before = System.getSecurityManager();
        // The manager turns a System.exit call into a SecurityException carrying its status, and
        // it allows every other permission check, so restoring the old manager still works.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take, so an action
            // that returns normally fails the test.
            fail("the app went on");
        } catch (SecurityException exited) {
            // Status 0: the app must exit normally.
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exception stops the action at the exit call, so this passes only if the app killed
        // its own process before it exited.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void offlineShowsAnAlertThatOnlyOkClosesAndFetchesNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the activity must treat itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Robolectric.buildActivity(Light_Treding_Activity.class).setup();
        // An empty queue means that no fetch task was started.
        assertTrue(tasks.isEmpty());

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Connect Internet !!!!", shadowOf(alert).getMessage().toString());
        // Not cancelable, so neither Back nor a touch outside dismisses it; only OK closes it.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }
}
