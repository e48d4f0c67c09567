package c.a.a.a.j.device;

/**
 * Contact fields default to empty strings. The type is fixed to DKNetOutOfHomeInfo.
 */
public class DeviceInfo extends ApiRequestBody {
    public String contactName = "";
    public String contactPhone = "";
    public String contactEmail = "";
    public String contactAddress = "";

    public DeviceInfo() {
        type = ApiRequestKind.DKNetOutOfHomeInfo;
    }
}
