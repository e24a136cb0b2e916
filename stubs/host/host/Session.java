package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** One run of the game that reads commands from standard input; Main starts it with the command line's options. */
@RunWith(HostRunner.class)
public class Session {

    @Test
    public void play() throws Exception {
        String activity = Host.LAUNCHER;
        String seed = null;
        Map<String, String> extras = new LinkedHashMap<>();
        String[] args = System.getProperty("host.args", "").split("\n");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--seed")) {
                seed = args[++i];
            } else if (args[i].equals("--activity")) {
                activity = args[++i];
            } else if (args[i].contains("=")) {
                extras.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            }
        }
        Host.start(activity, extras, seed).serve(new BufferedReader(new InputStreamReader(System.in)), System.out);
    }
}
