/*
 * Message2 of kind DKNetFixed that parses its csum entry into checksum, which stays -1 until a
 * numeric value arrives.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.Message2;

import java.util.HashMap;

public class ExtendedState extends ApiRequestBody {
    public int checksum = -1;
    public boolean flag = false;

    public void setMap(HashMap<String, String> map) {
        this.map = map;

        // Without a csum key, the replaced map leaves checksum at its previous value.
        if (this.map.containsKey("csum"))
            try {
                // A non-numeric csum is ignored; for example, "abc" arriving after "12" leaves
                // checksum at 12.
                checksum = Integer.parseInt(this.map.get("csum"));
            } catch (NumberFormatException e) {}
    }

    public ExtendedState() {
        type = ApiRequestKind.DKNetFixed;
    }

    @Override
    public void merge(Message2 other) {
        // The map is merged first so csum is read from the combined entries.
        super.merge(other);

        if (map.containsKey("csum"))
            try {
                checksum = Integer.parseInt(map.get("csum"));
            } catch (NumberFormatException e) {}
    }
}
