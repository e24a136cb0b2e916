package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the game on its host: [--seed FILE] [KEY=VALUE ...] (launch intent extras), then commands on standard input.
 * Robolectric's sandbox only runs under a JUnit runner, so this runs Session with HostRunner.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        System.setProperty("host.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
