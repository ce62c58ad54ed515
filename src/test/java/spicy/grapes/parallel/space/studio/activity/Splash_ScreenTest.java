/*
 * Checks the splash screen from launch to hand-off: the launcher intent must name it, and once the
 * ad load fails it must start MainActivity exactly once and finish.
 */
package spicy.grapes.parallel.space.studio.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Splash_ScreenTest {

    @Test
    public void launcherSplashMovesOnToMainActivityOnceAfterTheAdFails() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Splash_Screen.class.getName(), launch.getComponent().getClassName());
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // Two seconds of idle time start nothing and one more second starts MainActivity, so the
        // switch comes after more than 2 and at most 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Ten more seconds with nothing started show that no second start follows.
        shadowOf(Looper.getMainLooper()).idleFor(10, SECONDS);
        assertNull(shadow.getNextStartedActivity());
    }
}
