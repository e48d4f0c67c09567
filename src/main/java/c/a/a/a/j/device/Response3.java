package c.a.a.a.j.device;

import java.util.ArrayList;

/**
 * Holds a result status plus an untyped list of results that starts empty.
 */
public class Response3 {
    public ResultCode status;
    public ArrayList results;

    public Response3() {
        results = new ArrayList();
    }
}
