package spicy.grapes.parallel.space.studio.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
