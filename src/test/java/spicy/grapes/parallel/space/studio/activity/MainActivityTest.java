/*
 * Checks that Back on the main screen starts the exit screen and finishes MainActivity, so the app
 * does not close at once.
 */
package spicy.grapes.parallel.space.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void backOpensTheExitScreenAndFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called directly: the started intent is only recorded and is not run.
        main.onBackPressed();
        assertEquals(Light_Treding_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
