// Stand-in for the game's player activity of an outside game engine framework, which no registry
// serves and which is not rebuilt here: a plain activity, so that the splash screen can start it.
package jp.tyrano.tyranoplayerframework;

import android.app.Activity;

public class MainActivity extends Activity {
}
