// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7, not served). The callers
// (PlayVideoActivity) use only what every Activity has, so this is a plain FragmentActivity from
// the served support-v4 library, without the action bar and theme machinery of appcompat.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
