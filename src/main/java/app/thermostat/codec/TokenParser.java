/*
 * Turns a token response map into a LoginRecord, putting a default in place of each field that is
 * missing or unreadable.
 */
package app.thermostat.codec;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;


public class TokenParser {
    public static LoginRecord parseToken(HashMap<String, String> response) {
        int expires_in = -1;
        String access_token = "";
        String status = "";

        // A null response yields empty token strings, -1 for both int arguments and a null date.
        if (response == null) {
            LoginRecord tokenInfo = new LoginRecord("", -1, "", -1, null);
            return tokenInfo;

        } else {
            if (response.containsKey("access_token")) {
                access_token = response.get("access_token");
            }
            try {

                if (response.containsKey("expires_in")) {
                    // A non-numeric value such as "abc" is caught below, so expires_in stays -1.
                    expires_in = Integer.parseInt(response.get("expires_in"));
                }
            } catch (NumberFormatException nfe) {
                String tag = TokenParser.class.getClass().getSimpleName();
                nfe.toString();
            }
            // The refresh_token value is held in the status variable and becomes the third
            // LoginRecord argument.
            if (response.containsKey("refresh_token")) {
                status = response.get("refresh_token");
            }

            // The date passed on is the current time; expires_in is never added to the calendar.
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            Date expired = cal.getTime();

            // The fourth argument is always -1.
            LoginRecord tokenInfo = new LoginRecord(access_token, expires_in, status, -1, expired);
            return tokenInfo;
        }
    }
}
