package us.peldarel.jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlTest {
    StandIns world;

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
        StandIns.verbose = true;
        for (us.peldarel.standin.AdapterStandIn a : world.units) { a.state.put("cpv", "3"); a.state.put("cpv_minor", "01"); a.state.put("s_humd", "2"); }
    }

    @After
    public void stop() {
        for (java.util.Map.Entry<String, java.util.Map<c.a.a.a.j.device.ApiRequestKind, app.remote.dispatch.Message2>> e : app.remote.dispatch.DeviceInfoStore.entries.entrySet()) System.out.println("AFTER " + e.getKey() + " " + e.getValue().keySet());
        world.stop();
    }

    /** A touch on the shown text view with that text, topmost window first. */
    static void tapText(Phone phone, String text) {
        java.util.List<android.view.View> roots = Phone.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.view.View v = findText(roots.get(i), text);
            if (v == null) continue;
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            phone.idle();
            return;
        }
        throw new IllegalArgumentException("no shown text " + text);
    }

    static android.view.View findText(android.view.View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        Phone phone = Phone.open();
        phone.waitSeconds(2);
        phone.tap("accept", 1);
        phone.waitSeconds(6);
        us.peldarel.remoapp.MainActivity.appState.demoState.demoEnabled = true;
        for (java.util.Map.Entry<String, java.util.Map<c.a.a.a.j.device.ApiRequestKind, app.remote.dispatch.Message2>> e : app.remote.dispatch.DeviceInfoStore.entries.entrySet()) System.out.println("BEFORE " + e.getKey() + " " + e.getValue().keySet());
        phone.tap("main_frame", 1);
        us.peldarel.remoapp.MainActivity.appState.demoState.demoEnabled = false;
        phone.waitSeconds(3);
        for (us.peldarel.standin.AdapterStandIn a : world.units) System.out.println("UNIT " + a.ip + " " + a.state.get("name"));
        System.out.println(phone.screen());
        phone.tap("button_ON", 1); phone.waitSeconds(2);
        phone.tap("optional_button_special_function_eu", 1); phone.waitSeconds(1);
        System.out.println(phone.screen());
        phone.tap("special_function_powerful", 1); phone.waitSeconds(2);
        System.out.println(phone.screen());
        phone.tap("popup_item_special_function_close_layer", 1); phone.waitSeconds(1);
        System.out.println("AFTERCLOSE " + app.banner.PopupBase.isShowing + phone.screen());
        ((android.widget.HorizontalScrollView) phone.find("horizontal_scrollView", 1)).scrollTo(10000, 0); phone.waitSeconds(0.5);
        { int[] at = new int[2]; android.view.View b = phone.find("optional_button_streamer_function_eu", 1); b.getLocationInWindow(at); System.out.println("STREAMER AT " + at[0] + "," + at[1] + " " + b.getWidth() + "x" + b.getHeight()); }
        phone.tap("optional_button_streamer_function_eu", 1); phone.waitSeconds(1);
        System.out.println(phone.screen());
        phone.tap("streamer_function_on", 1); phone.waitSeconds(2);
        phone.tap("popup_item_streamer_function_close_layer", 1); phone.waitSeconds(1);
        ((android.widget.HorizontalScrollView) phone.find("horizontal_scrollView", 1)).scrollTo(0, 0); phone.waitSeconds(0.5);
        phone.tap("optional_button_humid_eu", 1); phone.waitSeconds(1);
        System.out.println(phone.screen());
        phone.shot("/tmp/control-5.png");
        tapText(phone, "Auto");
        phone.waitSeconds(2);
        System.out.println(phone.screen());
        for (us.peldarel.standin.AdapterStandIn a : world.units) for (String l : a.log) if (l.contains("set_")) System.out.println("LOG " + a.ip + " " + l);
    }
}
