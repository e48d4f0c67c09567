/*
 * Turns a flat map of string parameters into basic, IP, proxy and saved-network settings, and
 * writes them back under the same keys for a DKNetNetworkInfo request. setMap and merge store or
 * update the inherited map and then reparse all four sections from it. getMap writes the typed
 * fields back into that same map and returns it. Saved networks travel as a "cnt" key plus 1-based
 * ssidN, secN and radioN keys. isValid checks the IP fields.
 */
package c.a.a.a.j.device.wifi;

import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WifiConfig extends ApiRequestBody {

    public BasicConfig basic;
    public IpSettings ip;
    public ProxySettings proxy;

    public ArrayList<SavedNetwork> networks;

    public WifiConfig() {
        basic = new BasicConfig();
        ip = new IpSettings();
        proxy = new ProxySettings();
        networks = new ArrayList<SavedNetwork>();

        type = ApiRequestKind.DKNetNetworkInfo;
    }

    @Override
    public void setMap(HashMap<String, String> p) {
        // The caller's map object itself is kept, so later getMap calls write into it.
        map = p;

        // Each section is parsed in its own try, so a NullPointerException in one, such as a
        // missing secN key, still lets the other sections be parsed. Other exceptions are not
        // caught: a NumberFormatException from a bad proxy_port or radioN value ends setMap there.
        try {
            parseBasic(map);
        } catch (NullPointerException e) {

        }

        try {
            parseIp(map);
        } catch (NullPointerException e) {

        }

        try {
            parseProxy(map);
        } catch (NullPointerException e) {

        }

        try {
            parseNetworks(map);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void merge(Message2 r) {
        // Entries from another WifiConfig replace equal keys in this map. Any other message adds
        // nothing, but all sections are still parsed again from the current map.
        if (r instanceof WifiConfig) {
            WifiConfig other = (WifiConfig) r;
            for (Map.Entry e : other.map.entrySet()) {
                map.put((String)e.getKey(), (String)e.getValue());
            }
        }

        try {
            parseBasic(map);
        } catch (NullPointerException e) {

        }

        try {
            parseIp(map);
        } catch (NullPointerException e) {

        }

        try {
            parseProxy(map);
        } catch (NullPointerException e) {

        }

        try {
            parseNetworks(map);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public HashMap<String, String> getMap() {
        // Fields are written over the map's entries in the order basic, IP, proxy, networks.
        // Nothing is removed, so keys not rewritten here keep their old values.
        HashMap<String, String> basic = new HashMap<String, String>();
        basic.put("ssid", this.basic.ssid);
        basic.put("key", this.basic.key);
        basic.put("security", this.basic.security.toString());
        for (Map.Entry e: basic.entrySet()) {
            map.put((String)e.getKey(), (String)e.getValue());
        }

        for (Map.Entry e: ipToMap().entrySet()) {
            map.put((String)e.getKey(), (String)e.getValue());
        }

        // proxy values are always sent as disabled
        HashMap<String, String> proxy = new HashMap<String, String>();
        proxy.put("use_proxy", "0");
        proxy.put("proxy", "");
        proxy.put("proxy_port", "");
        for (Map.Entry e: proxy.entrySet()) {
            map.put((String)e.getKey(), (String)e.getValue());
        }

        // For example, two saved networks give cnt "2" and keys ssid1, sec1, radio1, ssid2, sec2
        // and radio2. An ssid3 left in the map from an earlier, larger list stays there.
        HashMap<String, String> networks = new HashMap<String, String>();
        int max_count = this.networks.size();
        networks.put("cnt", String.valueOf(max_count));
        for (int i = 0; i < max_count; ++i) {
            SavedNetwork n = this.networks.get(i);
            networks.put("ssid" + String.valueOf(i + 1), n.ssid);
            networks.put("sec" + String.valueOf(i + 1), n.secured ? "1" : "0");
            networks.put("radio" + String.valueOf(i + 1), String.valueOf(n.radio));
        }
        for (Map.Entry e : networks.entrySet()) {
            map.put((String)e.getKey(), (String)e.getValue());
        }

        return map;
    }

    /**
     * ip.auto reflects auto_ip (ipToMap sends it for auto_dns as well). Missing or empty fields
     * become "".
     */
    public void parseIp(HashMap<String, String> params) {
        String auto_ip = params.get("auto_ip");
        // An empty setAuto argument turns automatic addressing off.
        if (auto_ip != null && !auto_ip.isEmpty()) {
            this.ip.setAuto(auto_ip);
        } else {
            this.ip.setAuto("");
        }

        String ipaddr = params.get("ipaddr");
        if (ipaddr != null && !ipaddr.isEmpty()) {
            this.ip.ipAddress.address = ipaddr;
        } else {
            this.ip.ipAddress.address = "";
        }

        String gateway = params.get("gateway");
        if (gateway != null && !gateway.isEmpty()) {
            this.ip.gateway.address = gateway;
        } else {
            this.ip.gateway.address = "";
        }

        String netmask = params.get("netmask");
        if (netmask != null && !netmask.isEmpty()) {
            this.ip.netmask.value = netmask;
        } else {
            this.ip.netmask.value = "";
        }

        String dns1 = params.get("dns1");
        if (dns1 != null && !dns1.isEmpty()) {
            this.ip.dns1.address = dns1;
        } else {
            this.ip.dns1.address = "";
        }

        String dns2 = params.get("dns2");
        if (dns2 != null && !dns2.isEmpty()) {
            this.ip.dns2.address = dns2;
        } else {
            this.ip.dns2.address = "";
        }
    }

    public HashMap<String, String> ipToMap() {
        HashMap<String, String> retval = new HashMap<String, String>();
        retval.put("auto_ip", ip.auto ? "1" : "0");
        retval.put("auto_dns", ip.auto ? "1" : "0");
        // Values are copied as stored, so cleared fields go out as empty strings.
        retval.put("ipaddr", ip.ipAddress.address);
        retval.put("gateway", ip.gateway.address);
        retval.put("netmask", ip.netmask.value);
        retval.put("dns1", ip.dns1.address);
        retval.put("dns2", ip.dns2.address);
        return retval;
    }

    public void parseProxy(HashMap<String, String> p) {
        // proxy values are read but not kept; a malformed port still fails
        String use_proxy = p.get("use_proxy");
        if (use_proxy == null || use_proxy.isEmpty()) {
            use_proxy = "";
        }
        use_proxy.equals("1");

        // A missing or empty port becomes "0", so only text that is present but not a number
        // throws.
        String proxy_port = p.get("proxy_port");
        if (proxy_port == null || proxy_port.isEmpty()) {
            proxy_port = "0";
        }
        Integer.parseInt(proxy_port);
    }

    public void parseNetworks(HashMap<String, String> p) {
        // The list is cleared first, so if an exception is thrown midway it holds only the
        // networks read before the failing index.
        networks.clear();
        int count = 0;
        try {
            // A missing or non-numeric cnt gives zero networks, and a negative count runs no loop
            // passes.
            if (p.containsKey("cnt")) {
                count = Integer.parseInt(p.get("cnt"));
            }
        } catch (NumberFormatException e) {
            count = 0;
        }

        for (int i = 0; i < count; ++i) {
            // A missing ssidN stays null, a missing secN throws NullPointerException, and a
            // missing or non-numeric radioN throws NumberFormatException.
            String ssid = p.get("ssid" + String.valueOf(i + 1));
            boolean secured = p.get("sec" + String.valueOf(i + 1)).equals("1");
            int radio = Integer.parseInt(p.get("radio" + String.valueOf(i + 1)));

            SavedNetwork n = new SavedNetwork(ssid, secured, radio);
            networks.add(n);
        }
    }

    /**
     * Missing or empty ssid and key become "". A missing security is treated as "none" and gives
     * SecurityType.None, while unrecognised text gives Unknown.
     */
    public void parseBasic(HashMap<String, String> params) {
        String ssid = params.get("ssid");
        if (ssid != null && !ssid.isEmpty()) {
            this.basic.ssid = ssid;
        } else {
            this.basic.ssid = "";
        }

        String key = params.get("key");
        if (key != null && !key.isEmpty()) {
            this.basic.key = key;
        } else {
            this.basic.key = "";
        }

        String security = params.get("security");
        if (security != null && !security.isEmpty()) {
            this.basic.setSecurity(security);
        } else {
            this.basic.setSecurity("none");
        }
    }

    /**
     * Address, gateway, netmask and dns1 must each be four dot-separated numbers from 0 to 255;
     * dns2 may also be empty.
     */
    public boolean isValid() {
        // if not appropriate format, return false
        if (!ip.ipAddress.isValid()) {
            return false;
        } else if (!ip.gateway.isValid()) {
            return false;
        } else {
            String delimiter = "\\.";
            // The netmask is an Address, which has no isValid, so the same four-part check is
            // repeated here.
            String[] addressParts = ip.netmask.value.split(delimiter);
            if (addressParts.length != 4) return false;
            for (int i = 0; i < 4; ++i) {
                try {
                    int v = Integer.parseInt(addressParts[i]);
                    if (v < 0 || 255 < v) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        if (!ip.dns1.isValid()) {
            return false;
        } else if(!(ip.dns2.address.isEmpty() || ip.dns2.isValid())) {
            return false;
        }
        return true;
    }
}
