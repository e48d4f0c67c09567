/*
 * Message2 of kind DKNetFluid that also parses its dst, cur and zone entries into fields; both
 * setMap and merge refresh them.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.Message2;

import java.util.HashMap;

public class BasicState extends ApiRequestBody {
    public boolean dst = false;
    public String current = "";
    public int timeZone = 0;

    @Override
    public void setMap(HashMap<String, String> map) {
        this.map = map;
        if (this.map.containsKey("dst")) {
            // dst is true only for exactly "1"; any other value gives false.
            dst = this.map.get("dst").equals("1");
        }
        if (this.map.containsKey("cur"))
            current = this.map.get("cur");

        if (this.map.containsKey("zone"))
            timeZone = Integer.parseInt(this.map.get("zone"));
    }

    public BasicState() {
        type = ApiRequestKind.DKNetFluid;
    }

    @Override
    public void merge(Message2 other) {
        // super.merge runs first so the fields read the combined map, and it also adopts the
        // other's kind. A key absent from both maps leaves its field unchanged.
        super.merge(other);

        if (map.containsKey("dst"))
            dst = map.get("dst").equals("1");
        if (map.containsKey("cur"))
            current = map.get("cur");

        if (map.containsKey("zone"))
            timeZone = Integer.parseInt(map.get("zone"));
    }
}
