package spicy.grapes.parallel.space.studio.activity;

import android.app.Activity;
import android.content.Intent;

public class MainActivity extends Activity {

    // Back does not leave the app at once: it opens the exit screen, which asks first.
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, Light_Treding_Activity.class));
        finish();
    }
}
