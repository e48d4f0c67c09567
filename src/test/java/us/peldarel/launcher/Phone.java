/*
 * Stand-in for the phone's screen and fingers (run by Start): opens MainActivity under Robolectric
 * and carries out the user's actions (see Start). Also usable from tests: Phone.open() and the
 * action methods.
 */
package us.peldarel.launcher;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapter.discovery.AdapterDiscovery;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.DeviceInfoStore;

import us.peldarel.remoapp.MainActivity;
import us.peldarel.standin.AndroidKeyStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric at SDK 35 on a 360x640 dp xhdpi screen, with native graphics so that shot
 * draws real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /**
     * Loaded by name in open().
     */
    public static final String ACTIVITY = "us.peldarel.remoapp.MainActivity";

    /**
     * The current activity; act replaces it on restart so that later actions reach the new one.
     */
    public Activity activity;

    @Test
    public void run() throws Exception {
        Phone phone = open();
        // Actions come from the system property named by Start.ACTIONS, split on semicolons, or
        // else from standard input one per line; both stop at quit.
        String script = System.getProperty(Start.ACTIONS);
        if (script != null) {
            for (String line : script.split(";")) {
                if (!phone.act(line.trim())) return;
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                if (!phone.act(line.trim())) return;
            }
        }
    }

    /** Registers the keystore stand-in and starts MainActivity the way a phone would. */
    @SuppressWarnings("unchecked")
    public static Phone open() throws ClassNotFoundException {
        AndroidKeyStoreProvider.register();
        Phone p = new Phone();
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(ACTIVITY);
        // setup() takes the activity through create, start and resume; idle then runs what it
        // posted to the main looper.
        p.activity = Robolectric.buildActivity(c).setup().get();
        p.idle();
        return p;
    }

    /**
     * As a new app process: ends the last app's searches and polling, drops the session, device
     * cache and search state it keeps in static fields and waits until its search lets go of the app's fixed UDP port.
     */
    public static void newProcess() throws InterruptedException {
        // client is null when no session was ever made, so stopping is skipped.
        if (AppSession.client != null) {
            AppSession.client.stopPolling();
            AppSession.client.cancelSession();
        }
        // Nulling these statics makes the next open build them again, as a fresh process would.
        AppSession.instance = null;
        MainActivity.appState = null;
        DeviceInfoStore.entries.clear();
        AdapterDiscovery.instance = null;
        // Polls every 100 ms for at most 200 tries, about 20 s, then returns whether or not the
        // port is free.
        for (int i = 0; i < 200 && !searchEnded(); i++) Thread.sleep(100);
    }

    /** The app's search (up to three rounds of about 5 s) has let go of its fixed UDP port. */
    public static boolean searchEnded() {
        // Binding succeeds only when no other socket holds the port; try-with-resources closes it
        // at once so the app can bind it again.
        try (DatagramSocket port = new DatagramSocket(30000)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    /** The user leaves the app (it saves its settings on pause), the process ends, and the app is started again. */
    public Phone restart() throws Exception {
        // The pause comes before the window is removed so the app can save its settings; the decor
        // view is removed only while still attached.
        new Instrumentation().callActivityOnPause(activity);
        if (activity.getWindow().getDecorView().isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        }
        newProcess();
        return open();
    }

    /** Starts the app, accepts the terms if it asks, and shows what it shows after a second. */
    public static Phone openAccepted() throws Exception {
        Phone phone = open();
        phone.waitSeconds(1);
        // Accepts only when the button shows, so the same call works when the terms were already
        // accepted.
        if (phone.screen().contains("#accept")) phone.tap("accept", 1);
        return phone;
    }

    /** Runs the app until done holds, at most that many seconds; else fails with the screen. */
    public void until(double seconds, BooleanSupplier done) throws InterruptedException {
        // Checks every quarter second, so 20 seconds allow 80 checks. done is evaluated once more
        // after the loop, and a failure throws AssertionError carrying the screen dump.
        for (int i = 0; i < seconds * 4 && !done.getAsBoolean(); i++) waitSeconds(0.25);
        if (!done.getAsBoolean()) throw new AssertionError(screen());
    }

    /** Runs the app until the screen shows the text, at most that many seconds. */
    public void shows(String text, double seconds) throws InterruptedException {
        until(seconds, () -> screen().contains(text));
    }

    /** Runs the app until its load (search or list) has ended, no progress shows and the screen shows each text. */
    public void loaded(double seconds, String... texts) throws InterruptedException {
        until(seconds, () -> {
            String screen = screen();
            // Every text must appear; "#progress" matches any shown id name that starts with
            // progress, such as progressBar.
            for (String text : texts) if (!screen.contains(text)) return false;
            return !AppSession.client.isBusy() && !screen.contains("#progress");
        });
    }

    /** Carries out one action line; false at quit. */
    public boolean act(String line) throws Exception {
        // Blank lines and lines starting with # are skipped and count as success.
        if (line.isEmpty() || line.startsWith("#")) return true;
        // At most three words: the action, one argument and the rest, so type keeps spaces in its
        // text.
        String[] w = line.split("\\s+", 3);
        System.out.println("> " + line);
        switch (w[0]) {
            // An id name with an optional index from 1, defaulting to 1.
            case "tap": tap(w[1], w.length > 2 ? Integer.parseInt(w[2].trim()) : 1); break;
            case "touch": touch(Float.parseFloat(w[1]), Float.parseFloat(w[2].trim())); break;
            case "type": {
                // The field is given as id or id#n, so "type ssid_pw#2 new key" types "new key"
                // into the second ssid_pw field.
                String[] id = w[1].split("#", 2);
                type(id[0], id.length > 1 ? Integer.parseInt(id[1]) : 1, w.length > 2 ? w[2] : "");
                break;
            }
            case "restart": activity = restart().activity; break;
            case "away": {
                // Runs whatever Runnable is stored under Start.AWAY in the system properties; any
                // other value is ignored.
                Object away = System.getProperties().get(Start.AWAY);
                if (away instanceof Runnable) ((Runnable) away).run();
                break;
            }
            case "back": back(); break;
            case "wait": waitSeconds(Double.parseDouble(w[1])); break;
            // The file name is the rest of the line after the word shot.
            case "shot": shot(line.substring(4).trim()); break;
            case "print": System.out.print(screen()); break;
            case "quit": return false;
            // An unknown action prints a notice and does not stop the script.
            default: System.out.println("! unknown action: " + w[0]);
        }
        return true;
    }

    public void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for that long (clock and real time), letting the network threads work. */
    public void waitSeconds(double seconds) throws InterruptedException {
        // Real time and the looper clock advance together in 50 ms steps, so the app's network
        // threads get real time while delayed main-thread work falls due; the final idle runs what
        // the last step released.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        idle();
    }

    /** The window root views, the activity's first, dialogs and pop-ups after it (topmost last). */
    public static List<View> roots() {
        try {
            // Reads the private mViews list of WindowManagerGlobal by reflection, since no public
            // call lists every window's root view.
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            // The framework's list is copied before hidden roots are dropped, so the removal never
            // touches it.
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            views.removeIf(v -> !v.isShown());
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String idName(View v) {
        // A view with no id, or with an id missing from the resources, gives null and so never
        // matches a name.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The n-th (from 1) shown view with that id name, looking in the topmost window first. */
    public View find(String name, int n) {
        List<View> roots = roots();
        List<View> found = new ArrayList<>();
        // Roots are searched from the topmost down, so when a dialog is open n=1 is its view even
        // if the activity has one with the same id; within a window the order is depth first.
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), name, found);
        // n counts from 1; asking past the number found throws with the id and index.
        if (found.size() < n) throw new IllegalArgumentException("no shown view with id " + name + (n > 1 ? " #" + n : ""));
        return found.get(n - 1);
    }

    static void collect(View v, String name, List<View> found) {
        // A hidden view is skipped together with all its children.
        if (!v.isShown()) return;
        if (name.equals(idName(v))) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), name, found);
        }
    }

    /**
     * A real touch: down and up at the view's centre, dispatched through its window (the activity for
     * its own). A view outside the visible part of a scrolling parent is first scrolled into view.
     */
    public void tap(String name, int n) {
        tap(find(name, n));
    }

    /** The same touch on a shown view (for views with no id name). */
    public void tap(View v) {
        // Scrolls the view into any scrolling parent before its position is read; idle lets the
        // scroll take effect.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre in window coordinates: a 200x50 view at 40,100 is pressed at 140,125.
        press(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** A touch down and up at that point of the screen (as in shot), to the topmost window there. */
    public void touch(float x, float y) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // The activity's window is addressed from its own origin, so its screen offset is
            // zeroed; other windows are hit-tested at their screen position and get coordinates
            // relative to it.
            if (root == activity.getWindow().getDecorView()) at = new int[2];
            if (x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight()) {
                press(root, x - at[0], y - at[1]);
                return;
            }
        }
        // Thrown when no shown window covers the point.
        throw new IllegalArgumentException("no window at " + x + "," + y);
    }

    /** A touch down and up at x, y of the root's window, dispatched through the activity for its own window. */
    void press(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the same down time, and the up is stamped 50 ms later so the pair
        // reads as a short tap.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        // The activity's own window goes through Activity.dispatchTouchEvent so the activity sees
        // the touch first; idle between down and up runs what the down posted.
        if (root == activity.getWindow().getDecorView()) {
            activity.dispatchTouchEvent(down);
            idle();
            activity.dispatchTouchEvent(up);
        } else {
            root.dispatchTouchEvent(down);
            idle();
            root.dispatchTouchEvent(up);
        }
        // The events are returned to the pool once both have been dispatched.
        down.recycle();
        up.recycle();
        idle();
    }

    public void type(String name, String text) {
        type(name, 1, text);
    }

    /** Puts the text into the n-th (from 1) shown field with that id name. */
    public void type(String name, int n, String text) {
        View v = find(name, n);
        if (!(v instanceof TextView)) throw new IllegalArgumentException(name + " is not a text field");
        // Focus comes first so focus listeners run before the text is set; no key events are sent,
        // only setText.
        v.requestFocus();
        ((TextView) v).setText(text);
        idle();
    }

    /** The back key, down and up, to the topmost window. */
    public void back() {
        List<View> roots = roots();
        // With no shown window, the key goes to the activity's decor view.
        View top = roots.isEmpty() ? activity.getWindow().getDecorView() : roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Draws the activity's window and, over it, each shown dialog or pop-up, into a PNG file. */
    public void shot(String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The size is kept at least 1 so createBitmap does not fail when the decor view has not
        // been laid out.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View root : roots()) {
            if (root == decor) continue;
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // A translucent dark wash is drawn over everything so far before each dialog or
            // pop-up, dimming what lies under it.
            canvas.drawColor(0x66000000);
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File f = new File(file);
        // Parent directories are created through the absolute file, so relative paths get them
        // too.
        if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + f.getPath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /** The texts and id names shown on the screen, one view a line, indented by depth, window by window. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        for (View root : roots()) {
            // Each window starts with [activity] or [window], which lets tests see whether a
            // dialog is open.
            b.append(root == activity.getWindow().getDecorView() ? "[activity]\n" : "[window]\n");
            dump(root, 0, b);
        }
        return b.toString();
    }

    static void dump(View v, int depth, StringBuilder b) {
        if (!v.isShown()) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        // An empty field is shown by its hint, marked "(hint)".
        if (text != null && text.isEmpty() && v instanceof TextView && ((TextView) v).getHint() != null) {
            text = "(hint) " + ((TextView) v).getHint();
        }
        // A view gets a line only when it has an id name or text; its children are indented one
        // step when it has an id or is a TextView, otherwise they stay at its depth.
        if (id != null || (text != null && !text.isEmpty())) {
            for (int i = 0; i < depth; i++) b.append("  ");
            if (id != null) b.append('#').append(id).append(' ');
            b.append(v.getClass().getSimpleName());
            // Newlines in the text are escaped so each view stays on one line and tests can match
            // forms such as #id TextView "text".
            if (text != null && !text.isEmpty()) b.append(" \"").append(text.replace("\n", "\\n")).append('"');
            b.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), id != null || text != null ? depth + 1 : depth, b);
        }
    }
}
