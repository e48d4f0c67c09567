/*
 * Picks a local IPv4 interface and works out the broadcast address that discovery queries are sent
 * to. Interfaces are gathered into InterfaceInfo records. The first one whose name contains "wlan"
 * is chosen, otherwise the first record. The address is computed from address and mask when a mask
 * is known; otherwise the broadcast address the interface reports is used. A system property can
 * replace the whole lookup.
 */
package app.adapter.discovery;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves the broadcast address of the local network interface.
 */
public class LocalNetworkResolver {

    public String findBroadcastAddress() {
        // Setting "remoapp.broadcast" gives the address outright (tests and the launcher point it at loopback).
        String setting = System.getProperty("remoapp.broadcast");
        if (setting != null) return setting;
        ArrayList<InterfaceInfo> list = null;
        try {
            list = new ArrayList<>();
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface e = en.nextElement();
                InterfaceInfo ifinfo = toInterfaceInfo(e.getDisplayName(), e);
                if (ifinfo != null)
                    list.add(ifinfo);
            }
        } catch (SocketException e) {
            // If listing interfaces fails before any was added, a single fallback record is used,
            // with every field set to 255.255.255.255.
            if (list.isEmpty()) {
                list.clear();
                list.add(new InterfaceInfo("wlan", "255.255.255.255",
                        "255.255.255.255", "255.255.255.255"));
            }
        }
        InterfaceInfo info = null;
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                InterfaceInfo e = list.get(i);
                if (e.name.contains("wlan")) {
                    info = e;
                    break;
                }
            }
            // last resort
            if (info == null)
                info = list.get(0);
        }
        if (info == null) {
            return null;
        }
        String addr;
        if (info.mask != null) {
            int ip = ipToInt(info.address);
            int nm = ipToInt(info.mask);
            int bc = ip | ~nm;
            addr = String.format("%d.%d.%d.%d", bc >> 24 & 255, bc >> 16 & 255, bc >> 8 & 255, bc & 255);
        } else {
            addr = info.broadcast;
        }
        return addr;
    }

    public final InterfaceInfo toInterfaceInfo(String name, NetworkInterface e) {
        List<InterfaceAddress> ic = e.getInterfaceAddresses();
        if (ic == null || ic.isEmpty())
            return null;
        Iterator<InterfaceAddress> a = ic.iterator();
        InterfaceAddress target = null;

        String bcstaddr = "255.255.255.255";
        while (a.hasNext()) {
            InterfaceAddress addr = a.next();
            InetAddress ipc = addr.getAddress();
            if (ipc instanceof Inet6Address || ipc.isLoopbackAddress())
                continue;
            try {
                target = addr;
                bcstaddr = addr.getBroadcast().getHostAddress();
            } catch (NullPointerException npe) {
            }
            break;
        }
        // With no IPv4 non-loopback address, the interface's first address is used, which may be
        // IPv6 or loopback, and the broadcast stays 255.255.255.255.
        if (target == null) {
            target = ic.get(0);
        }
        // The mask is always null here, so findBroadcastAddress uses bcstaddr for these records.
        return new InterfaceInfo(name, target.getAddress().getHostAddress(), null, bcstaddr);
    }

    public final int ipToInt(String ip) {
        Pattern p = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");
        Matcher m = p.matcher(ip);
        m.find();
        int a1 = Integer.parseInt(m.group(1)) & 255;
        int a2 = Integer.parseInt(m.group(2)) & 255;
        int a3 = Integer.parseInt(m.group(3)) & 255;
        int a4 = Integer.parseInt(m.group(4)) & 255;
        return (int) (a1 << 24 & 4278190080L | a2 << 16 & 16711680 | a3 << 8 & 65280 | a4 & 255);
    }

    public static class InterfaceInfo {
        public String name;
        public String address;
        public String mask;
        public String broadcast;

        public InterfaceInfo(String name, String address, String mask, String broadcast) {
            this.name = name;
            this.address = address;
            this.mask = mask;
            this.broadcast = broadcast;
        }
    }
}
