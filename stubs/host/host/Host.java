package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device for the game under Robolectric: starts the launcher, plays libGDX's GL thread one frame at a time in
 * real time on a software GL, and delivers what a user and the system would. Runs inside a sandbox of HostRunner.
 */
public final class Host {

    public static final String LAUNCHER = "com.jalbevio.wordpark.AndroidLauncher";
    public static final int GAME_SERVER_PORT = 18765;
    private static final long FRAME_NANOS = 1_000_000_000L / 30;

    private final int width;
    private final int height;
    private final SoftGL soft;
    private ActivityController<? extends Activity> controller;
    private AndroidApplication app;
    private AndroidGraphics graphics;
    private boolean paused;
    private long lastFrame = System.nanoTime();
    private long downTime;
    private PrintStream out = System.out;
    /** The activities the game started, topmost last: while there are any, the game is in the background. */
    private final List<ShadowActivity.IntentForResult> onTop = new ArrayList<>();
    /** The push token handed to the app's messaging service. */
    private String token;

    private Host() throws ReflectiveOperationException {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        soft = new SoftGL(width, height);
    }

    /**
     * Starts the server stand-ins (with the seed file's data, if one is given), then the activity with a launch
     * intent holding the extras, and draws its first frame.
     */
    public static Host start(String activity, Map<String, String> extras, String seedFile) throws Exception {
        standIn("standins.GameServer", "start", GAME_SERVER_PORT);
        if (seedFile != null) {
            System.setProperty("standin.seed", seedFile);
            standIn("standins.Seed", "load", seedFile);
        }
        // The device plays any sound or music file: each lasts a second here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), activity);
        extras.forEach(intent::putExtra);
        // A new device has its Android id
        if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                    String.format("%016x", new Random().nextLong()));
        }
        Host host = new Host();
        host.launch(intent);
        return host;
    }

    private static void standIn(String className, String methodName, Object arg) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            System.err.println("host: no " + className + " yet");
            return;
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == 1) {
                Class<?> param = method.getParameterTypes()[0];
                try {
                    method.invoke(null, param == File.class ? new File((String) arg)
                            : param == Path.class ? Path.of((String) arg) : arg);
                } catch (InvocationTargetException e) {
                    // The sandbox of a test with another configuration already serves on the port
                    if (!(e.getCause().getCause() instanceof BindException)) {
                        throw e;
                    }
                    System.err.println("host: " + className + " already runs in another sandbox");
                }
                return;
            }
        }
    }

    private void launch(Intent intent) throws ReflectiveOperationException, InterruptedException {
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        app = (AndroidApplication) controller.get();
        graphics = (AndroidGraphics) app.getGraphics();
        paused = false;
        onTop.clear();
        // This host is the GL thread: GLSurfaceView's own one, which has no GL, ends (it would take libGDX's pause)
        Field thread = GLSurfaceView.class.getDeclaredField("mGLThread");
        thread.setAccessible(true);
        Object glThread = thread.get(graphics.getView());
        Method exit = glThread.getClass().getDeclaredMethod("requestExitAndWait");
        exit.setAccessible(true);
        exit.invoke(glThread);
        graphics.onSurfaceCreated(soft.gl10, null);
        graphics.setGL20(soft.gl20);
        graphics.onSurfaceChanged(soft.gl10, width, height);
        frame();
    }

    public AndroidApplication getActivity() {
        return app;
    }

    /**
     * One frame, a frame's time after the last: Android's main thread catches up, then libGDX draws. Then an activity
     * that the game started comes on top of it, and Firebase Messaging hands the app a new token (with auto-init on).
     */
    public void frame() throws InterruptedException {
        long wait = lastFrame + FRAME_NANOS - System.nanoTime();
        if (wait > 0) {
            Thread.sleep(wait / 1_000_000);
        }
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
        lastFrame = now;
        if (!paused) {
            graphics.onDrawFrame(soft.gl10);
        }
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            out.println("activity: " + describe(next.intent));
            onTop.add(next);
            pause();
        }
        if (token == null && FirebaseMessaging.getInstance().isAutoInitEnabled()) {
            token = FirebaseMessaging.getInstance().getToken().getResult();
            messagingService().onNewToken(token);
        }
    }

    /** The intent's action, data and extras (an intent among them likewise). */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? List.<String>of() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                    : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return text.toString();
    }

    /** Frames go on for the given time. */
    public void run(float seconds) throws InterruptedException {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) {
            frame();
        }
    }

    public void tap(float x, float y) throws InterruptedException {
        drag(x, y);
    }

    /** A tap on the middle of an actor of the game's stage. */
    public void tap(Actor actor) throws InterruptedException {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(actor.getStage().stageToScreenCoordinates(point).x, point.y);
    }

    /** The first actor under the root, depth first, of the type that the test accepts; null if none. */
    public static <T extends Actor> T find(Group root, Class<T> type, Predicate<T> accept) {
        for (Actor child : root.getChildren()) {
            if (type.isInstance(child) && accept.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Group ? find((Group) child, type, accept) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger put down on the first point, moved through the others and lifted on the last (screen pixels). */
    public void drag(float... points) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            for (int step = 1; step <= 6; step++) {
                touch(MotionEvent.ACTION_MOVE, points[i - 2] + (points[i] - points[i - 2]) * step / 6,
                        points[i - 1] + (points[i + 1] - points[i - 1]) * step / 6);
            }
        }
        touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /**
     * The back key: it closes the activity on top of the game, if there is one (the game gets its result, cancelled,
     * when it asked for one, and comes back); else to the game's view, and to the activity when the game lets it through.
     */
    public void back() throws InterruptedException {
        if (!onTop.isEmpty()) {
            ShadowActivity.IntentForResult closed = onTop.remove(onTop.size() - 1);
            if (onTop.isEmpty()) {
                resume(() -> {
                    if (closed.requestCode >= 0) {
                        shadowOf(app).callOnActivityResult(closed.requestCode, Activity.RESULT_CANCELED, null);
                    }
                });
            }
            return;
        }
        View view = graphics.getView();
        boolean handled = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        handled |= view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        if (!handled) {
            app.onBackPressed();
        }
        frame();
    }

    public boolean isFinishing() {
        return app.isFinishing();
    }

    /** The user leaves the app: onPause (the game's pause() on its GL thread), onStop. */
    public void pause() throws InterruptedException {
        if (!paused) {
            withGLThread(() -> controller.pause().stop());
            paused = true;
        }
    }

    /** The app comes back: the game, unless an activity that it started is on top of it. */
    public void resume() throws InterruptedException {
        if (onTop.isEmpty()) {
            resume(() -> { });
        }
    }

    /** The app comes back: it restarts, gets what the returning step delivers, and resumes. */
    private void resume(Runnable returning) throws InterruptedException {
        if (paused) {
            controller.restart();
            returning.run();
            controller.resume();
            paused = false;
            frame();
        }
    }

    /** Ends the activity as Android does when it finishes: the game's pause() and dispose() run. */
    public void quit() throws InterruptedException {
        app.finish();
        withGLThread(() -> (paused ? controller : controller.pause().stop()).destroy());
        paused = true;
    }

    /**
     * Runs a lifecycle step that waits for a GL frame (libGDX's pause and destroy): a helper thread takes the GL
     * context and draws the frame it waits for.
     */
    private void withGLThread(Runnable step) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        soft.release();
        Thread glThread = new Thread(() -> {
            soft.acquire();
            try {
                while (!done.get()) {
                    if (flag("pause") || flag("destroy")) {
                        graphics.onDrawFrame(soft.gl10);
                    }
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                soft.release();
            }
        }, "GLThread (host)");
        glThread.start();
        try {
            step.run();
        } finally {
            done.set(true);
            glThread.join();
            soft.acquire();
        }
    }

    private boolean flag(String name) {
        try {
            Field field = AndroidGraphics.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getBoolean(graphics);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The alarm due first goes off (its broadcast reaches the receiver); false if none is set. */
    public boolean alarm() throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            return false;
        }
        alarms.fireAlarm(next);
        frame();
        return true;
    }

    /** The messaging service of the app's manifest, created as Firebase Messaging has it created for an event. */
    private FirebaseMessagingService messagingService() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        try {
            return Robolectric.buildService(Class.forName(app.getPackageManager().queryIntentServices(event, 0).get(0)
                    .serviceInfo.name).asSubclass(FirebaseMessagingService.class), event).create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A push message with the given data reaches the app's messaging service. */
    public void push(Map<String, String> data) throws Exception {
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        messagingService().onMessageReceived(new RemoteMessage(bundle));
        frame();
    }

    /** The user taps the newest notification: its intent starts the activity anew (the old one ends). */
    public boolean notification() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        StatusBarNotification newest = null;
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            if (newest == null || posted.getPostTime() >= newest.getPostTime()) {
                newest = posted;
            }
        }
        if (newest == null) {
            return false;
        }
        Notification notification = newest.getNotification();
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(newest.getTag(), newest.getId());
        }
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        quit();
        launch(intents[intents.length - 1]);
        return true;
    }

    private static Dialog dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void views(View view, List<TextView> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<TextView> dialogViews() {
        List<TextView> found = new ArrayList<>();
        Dialog dialog = dialogShown();
        if (dialog != null) {
            views(dialog.getWindow().getDecorView(), found);
        }
        return found;
    }

    /** The Android dialog shown (title, message, fields, buttons), one line each; null if none is. */
    public String dialog() {
        if (dialogShown() == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (TextView view : dialogViews()) {
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            if (view.getText().length() > 0 || view instanceof EditText) {
                text.append(kind).append(": ").append(view.getText()).append('\n');
            }
        }
        return text.toString();
    }

    /** Fills the text field of the dialog shown. */
    public boolean type(String text) {
        for (TextView view : dialogViews()) {
            if (view instanceof EditText) {
                view.setText(text);
                return true;
            }
        }
        return false;
    }

    /** Presses the dialog's button with the given label. */
    public boolean press(String label) throws InterruptedException {
        for (TextView view : dialogViews()) {
            if (view instanceof Button && view.getText().toString().equalsIgnoreCase(label)) {
                view.performClick();
                frame();
                return true;
            }
        }
        return false;
    }

    /** Saves what the game draws in the next frame as a PNG. */
    public void shot(String file) throws InterruptedException {
        frame();
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
        for (int i = 3; i < pixels.length; i += 4) {
            pixels[i] = (byte) 255;
        }
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        PixmapIO.writePNG(new FileHandle(new File(file)), pixmap);
        pixmap.dispose();
    }

    /** Reads commands (README: Start the game), one a line, until quit or the end of input; frames run meanwhile. */
    public void serve(BufferedReader in, PrintStream out) throws Exception {
        this.out = out;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("quit");
        }, "commands");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                frame();
                continue;
            }
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "tap":
                    case "drag":
                        drag(numbers(rest));
                        break;
                    case "back":
                        back();
                        break;
                    case "wait":
                        run(Float.parseFloat(rest));
                        break;
                    case "shot":
                        shot(rest);
                        break;
                    case "pause":
                        pause();
                        break;
                    case "resume":
                        resume();
                        break;
                    case "alarm":
                        report(out, alarm(), "no alarm is set");
                        break;
                    case "push":
                        Map<String, String> data = new LinkedHashMap<>();
                        for (String pair : rest.split("\\s+")) {
                            String[] kv = pair.split("=", 2);
                            data.put(kv[0], kv.length > 1 ? kv[1] : "");
                        }
                        push(data);
                        break;
                    case "notification":
                        report(out, notification(), "no notification");
                        break;
                    case "dialog":
                        String dialog = dialog();
                        out.print(dialog == null ? "no dialog\n" : dialog);
                        break;
                    case "type":
                        report(out, type(rest), "no text field");
                        break;
                    case "press":
                        report(out, press(rest), "no button " + rest);
                        break;
                    case "screenshots":
                    case "video":
                        Session.startTool(this, line.trim().split("\\s+"));
                        break;
                    case "quit":
                        quit();
                        return;
                    default:
                        out.println("unknown command: " + words[0]);
                }
            } catch (Exception e) {
                out.println("failed: " + line + ": " + e);
                e.printStackTrace();
            }
            out.flush();
            if (isFinishing()) {
                out.println("the activity finished");
                quit();
                return;
            }
        }
    }

    private static void report(PrintStream out, boolean done, String otherwise) {
        if (!done) {
            out.println(otherwise);
        }
    }

    private static float[] numbers(String text) {
        String[] words = text.split("\\s+");
        float[] numbers = new float[words.length];
        for (int i = 0; i < words.length; i++) {
            numbers[i] = Float.parseFloat(words[i]);
        }
        return numbers;
    }
}
