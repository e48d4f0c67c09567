package c.a.a.a.j.device;

/**
 * Fields default to empty strings. The type is fixed to DKNetOutOfHomeInfo.
 */
public class DeviceInfo extends ApiRequestBody {
    public String id = "";
    public String spw = "";
    public String password = "";
    public String port = "";

    public DeviceInfo() {
        type = ApiRequestKind.DKNetOutOfHomeInfo;
    }
}
