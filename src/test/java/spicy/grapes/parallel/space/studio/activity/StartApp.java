package spicy.grapes.parallel.space.studio.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import catalog.CatalogServer;
import spicy.grapes.parallel.space.studio.R;
import spicy.grapes.parallel.space.studio.Utils.Light_Item.AllLinkData;

/**
 * Starts the app as a user does, under Robolectric, its host here:  mvn -B test -Dtest=StartApp
 * It prints each activity that comes to the front and, after Back on the main screen, what the
 * exit screen shows. Surefire's default run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer catalog = CatalogServer.start(80);
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = front(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(10, SECONDS);
        Activity main = front(shadowOf(splash).getNextStartedActivity());
        main.onBackPressed();
        Activity exit = front(shadowOf(main).getNextStartedActivity());
        for (int button : new int[] {R.id.btnYes, R.id.btnNo, R.id.btnRate}) {
            System.out.println("  button: " + ((TextView) exit.findViewById(button)).getText());
        }
        for (int list : new int[] {R.id.nice_list, R.id.treding_gridlist}) {
            for (AllLinkData app : Light_Treding_ActivityTest.shown(exit.findViewById(list))) {
                System.out.println("  " + exit.getResources().getResourceEntryName(list) + ": " + app.getAppName());
            }
        }
        catalog.stop(0);
    }

    static Activity front(Intent intent) throws Exception {
        Activity activity = Light_Treding_ActivityTest.open(intent);
        System.out.println("front: " + activity.getClass().getSimpleName());
        return activity;
    }
}
