package host;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.ScreenSize;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.screens.SplashScreen;
import com.jalbevio.wordpark.util.ScreenshotMaker;
import com.jalbevio.wordpark.util.VideoPreparer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * One run of the game that reads commands from standard input; Main starts it with the command line's options
 * (README: Start the game).
 */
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

    /**
     * Starts one of the program's own tools, once the splash has handed over, on the game as it is: ScreenshotMaker
     * (screenshots LANGUAGE SIZE; it ends the process once its last PNG is written) or VideoPreparer (video LANGUAGE).
     */
    public static void startTool(Host host, String... tool) throws InterruptedException {
        while (ScreenManager.getInstance().getActiveScreen() instanceof SplashScreen) {
            host.frame();
        }
        Language language = Language.valueOf(tool[1].toUpperCase());
        if (tool[0].equals("video")) {
            VideoPreparer.prepare(language);
        } else {
            new ScreenshotMaker().make(language, new ScreenSize(tool[2]));
        }
    }
}
