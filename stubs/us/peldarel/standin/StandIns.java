/*
 * Starts the stand-ins of the app's world on loopback, in this JVM: two or more adapter
 * stand-ins (127.0.0.2, 127.0.0.3, ...) with discovery on the loopback broadcast address, and the
 * cloud stand-in on 127.0.0.1; and points the app's three settings at them (system properties
 * read by LocalNetworkResolver, ServerAddress and TokenResponseHandler). Run alone (main), it keeps
 * them up until its standard input closes.
 */
package us.peldarel.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * start builds the units, then discovery, then the cloud, which needs the finished list to give
 * out demo ports, and stops whatever started if any step throws. apply runs last because hostPort
 * reads the bound front socket.
 */
public class StandIns {
    /** The app's settings (system properties), each read in one place in the app. */
    public static final String BROADCAST = "remoapp.broadcast";
    public static final String SERVER_HOST = "remoapp.serverHost";
    public static final String TOKEN_HOST = "remoapp.tokenHost";
    public static final String LOOPBACK_BROADCAST = "127.255.255.255";
    static final String[] NAMES = {"Living Room", "Bedroom", "Office", "Kitchen", "Den", "Attic"};

    /** Prints each request the stand-ins get to standard error. */
    public static volatile boolean verbose;

    public final List<AdapterStandIn> units = new ArrayList<>();
    public CloudStandIn cloud;
    public AdapterStandIn.Discovery discovery;

    /**
     * Starts count units (the last one in access-point mode when apUnit) and the cloud on the
     * given port (0 = any free port), then sets the app's settings to them.
     */
    public static StandIns start(int count, boolean apUnit, int cloudPort) throws Exception {
        StandIns s = new StandIns();
        try {
            for (int i = 0; i < count; i++) {
                AdapterStandIn u = new AdapterStandIn("127.0.0." + (i + 2), i + 1, NAMES[i % NAMES.length]);
                if (apUnit && i == count - 1) u.state.put("adp_mode", "ap");
                s.units.add(u.start());
            }
            s.discovery = new AdapterStandIn.Discovery().start(LOOPBACK_BROADCAST, s.units);
            s.cloud = new CloudStandIn(s.units).start("127.0.0.1", cloudPort);
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        s.apply();
        return s;
    }

    /** Points the app's settings at these stand-ins and makes the JVM trust the stand-in CA. */
    public void apply() {
        System.setProperty(BROADCAST, LOOPBACK_BROADCAST);
        System.setProperty(SERVER_HOST, cloud.hostPort());
        System.setProperty(TOKEN_HOST, cloud.hostPort());
        CloudStandIn.trustStandInCa();
    }

    public void stop() {
        if (cloud != null) cloud.stop();
        if (discovery != null) discovery.stop();
        for (AdapterStandIn u : units) u.stop();
    }

    public static void main(String[] args) throws Exception {
        int count = args.length > 0 ? Integer.parseInt(args[0]) : 2;
        StandIns s = start(count, args.length > 1 && args[1].equals("ap"), args.length > 2 ? Integer.parseInt(args[2]) : 0);
        for (AdapterStandIn u : s.units) System.out.println("unit " + u.ip + " http port " + u.httpPort() + " cloud port " + u.demoPort);
        System.out.println("cloud " + s.cloud.hostPort() + " (HTTPS and HTTP)");
        System.out.println("-D" + BROADCAST + "=" + System.getProperty(BROADCAST) + " -D" + SERVER_HOST + "=" + System.getProperty(SERVER_HOST)
                + " -D" + TOKEN_HOST + "=" + System.getProperty(TOKEN_HOST));
        while (System.in.read() >= 0) { }
        s.stop();
    }
}
