/*
 * Stand-in for the phone: the launcher. It starts the stand-ins (adapters and cloud, unless told
 * not to), then runs us.peldarel.remoapp.MainActivity in Robolectric with the app's resources and
 * assets, and passes a user's actions to it, given as arguments (separated by ';') or, with no
 * arguments, as lines on standard input:
 *   tap ID [N]        a touch down and up at the centre of the N-th (default 1st) shown view with id name ID
 *   touch X Y         a touch down and up at that point of the screen (the shot's pixels), to the topmost window there
 *   type ID[#N] TEXT  puts TEXT into the N-th (default 1st) shown field with id name ID
 *   back              presses the back key
 *   wait SECONDS      runs the main looper for that long while the app's network threads work
 *   shot FILE.png     saves a screenshot of the window (and any dialog) as PNG
 *   restart           the app's process ends and MainActivity opens again (same saved settings and stand-ins)
 *   away              the phone leaves home: the units no longer answer its search (the cloud still reaches them)
 *   print             prints the texts and id names shown on the screen
 *   quit              ends (so does the end of the input)
 * Options before the actions: --no-standins (the settings still point at loopback: the cloud at
 * 127.0.0.1:P given by --cloud-port, default 8443), --units=N (default 2), --ap-unit (the last unit is in
 * access-point mode), --unit=N:KEY=VALUE,KEY=VALUE (puts those values into the N-th unit's state
 * before the app starts; units are numbered from 1), --cloud-port=P, --actions-file=FILE (the actions,
 * one a line), --log (print each request the stand-ins get).
 */
package us.peldarel.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.util.ArrayList;
import java.util.List;

import us.peldarel.standin.StandIns;

public class Start {
    /**
     * Holds every action joined by ';'; main sets it only when some were given, and an unset
     * property goes with reading standard input.
     */
    public static final String ACTIONS = "launcher.actions";
    /** A Runnable (java.lang, shared with Robolectric's class loader) that stops the units' answers to the search. */
    public static final String AWAY = "launcher.away";

    public static void main(String[] args) throws Exception {
        boolean standIns = true, apUnit = false;
        int units = 2, cloudPort = 0;
        List<String> actions = new ArrayList<>(), unitStates = new ArrayList<>();
        // Joining before splitting makes one argument "tap ok;back" the same as two arguments "tap
        // ok" and "back". Options and actions may come in any order, and blank pieces are dropped.
        for (String a : String.join(";", args).split(";")) {
            a = a.trim();
            // Each substring skips exactly its option's prefix, so "--units=3" yields 3; a number
            // that does not parse throws from main before anything starts.
            if (a.equals("--no-standins")) standIns = false;
            else if (a.equals("--ap-unit")) apUnit = true;
            else if (a.equals("--log")) StandIns.verbose = true;
            else if (a.startsWith("--units=")) units = Integer.parseInt(a.substring(8));
            else if (a.startsWith("--unit=")) unitStates.add(a.substring(7));
            else if (a.startsWith("--cloud-port=")) cloudPort = Integer.parseInt(a.substring(13));
            else if (a.startsWith("--actions-file=")) actions.add(String.join(";", java.nio.file.Files.readAllLines(java.nio.file.Path.of(a.substring(15)))));
            else if (!a.isBlank()) actions.add(a);
        }
        // Set before JUnitCore starts the Robolectric runner, which reads it then.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // androidx.test's monitor comes as an AAR: the build unpacks its classes.jar into target/aar;
        // Robolectric's sandbox takes its class path from java.class.path.
        String monitor = new java.io.File(System.getProperty("build.dir", "target"), "aar/classes.jar").getAbsolutePath();
        String cp = System.getProperty("java.class.path");
        // Appended only if the jar exists and is not already listed, so it is never listed twice;
        // with no jar the path stays as it was.
        if (new java.io.File(monitor).exists() && !cp.contains(monitor)) {
            System.setProperty("java.class.path", cp + java.io.File.pathSeparator + monitor);
        }
        StandIns world = null;
        if (standIns) {
            world = StandIns.start(units, apUnit, cloudPort);
            for (String u : unitStates) {
                // Splits at the first ':' and each pair at the first '=', so values may hold those
                // signs. "2:mode=ap,led" puts mode=ap and an empty led into units.get(1); a
                // missing ':' or a unit number outside 1..N throws.
                String[] n = u.split(":", 2);
                for (String kv : n[1].split(",")) {
                    String[] v = kv.split("=", 2);
                    world.units.get(Integer.parseInt(n[0]) - 1).state.put(v[0], v.length > 1 ? v[1] : "");
                }
            }
            // world is assigned twice, so the lambda needs this final copy.
            StandIns started = world;
            // Goes through the Properties map because setProperty takes only strings.
            System.getProperties().put(AWAY, (Runnable) () -> started.discovery.stop());
            System.out.println("# stand-ins: " + world.units.size() + " units, cloud " + world.cloud.hostPort());
        } else {
            // Stand-ins run elsewhere on this machine (StandIns main with the same cloud port): still loopback only.
            String cloud = "127.0.0.1:" + (cloudPort == 0 ? 8443 : cloudPort);
            System.setProperty(StandIns.BROADCAST, StandIns.LOOPBACK_BROADCAST);
            System.setProperty(StandIns.SERVER_HOST, cloud);
            System.setProperty(StandIns.TOKEN_HOST, cloud);
            us.peldarel.standin.CloudStandIn.trustStandInCa();
        }
        if (!actions.isEmpty()) System.setProperty(ACTIONS, String.join(";", actions));
        Result r = JUnitCore.runClasses(Phone.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        if (world != null) world.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
