// Stand-in for the splash-screen installer the launcher calls before it is created: the plain window background serves as splash.
package startup;

import android.app.Activity;

public final class LaunchSetup {

    private LaunchSetup() {
    }

    public static void install(Activity activity) {
    }
}
