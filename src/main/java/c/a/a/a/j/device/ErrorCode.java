/*
 * Picks the FAQ link from the static region, which starts as Unknown. Only us and th have a link;
 * every other region gives an empty string.
 */
package c.a.a.a.j.device;

import app.thermostat.codec.Region;

public class ErrorCode {
    public static Region region = Region.Unknown;

    public static String getFaqUrl() {
        String url = "";
        switch (region) {
            case us :
                url = "https://support-us.example/ductlesswirelessfaq";
                break;
            case th :
                url = "http://support-th.example/mobile/faq.html";
                break;
        }
        return url;
    }
}
