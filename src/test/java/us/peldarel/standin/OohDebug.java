package us.peldarel.standin;
public class OohDebug {
    public static void hook(AdapterStandIn u) {
        u.http.removeContext("/");
        u.http.createContext("/", ex -> { System.out.println("HDR " + ex.getRequestURI() + " uuid=" + ex.getRequestHeaders().getFirst("X-Peldarel-uuid")); u.serveHttp(ex); });
    }
}
