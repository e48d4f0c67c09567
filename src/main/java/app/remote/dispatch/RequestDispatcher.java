/*
 * Sends get and set requests for a device to per-endpoint sender objects, but first checks whether
 * the logged-in session's access token is close to expiry. processGet and processSet follow the
 * same pattern. When a refresh is due, the request is queued under the shared lock, and only the
 * caller that flips tokenRefreshing starts refreshToken. The refresh listener then clears the
 * flag, drains the queue, and replays each request through processGet or processSet, or hands it
 * the failed reply. Otherwise the request kind's ordinal selects a sender class and path, and the
 * caller's listener is wrapped in a CachingHandler backed by the static connectionMonitor.
 */
package app.remote.dispatch;

import android.content.Context;
import android.net.Uri;

import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.InfoConverter;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.Vendor;
import app.thermostat.codec.ServerEndpoint;
import app.thermostat.codec.LoginRecord;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.ResponseParser;
import app.thermostat.codec.DkSetting;
import app.core.codec.parser.ThermostatCodec;
import app.thermostat.codec.TokenParser;
import app.api.account.PushNoticeRequest;
import app.api.account.MessageExistRequest;
import app.api.account.NotifySettingRequest;
import app.api.account.NotifyDateTimeRequest;
import app.api.account.CreateOneTimeKeyListener;
import app.api.account.NoticeCallback;
import app.api.account.DeviceSession;
import app.api.account.RemoteMethodRequest;
import app.api.account.OutOfHomeSettingHandler;
import app.api.account.RebootHandler;
import app.api.account.TokenResponseHandler;
import app.api.account.SensorSettingHandler;
import app.api.account.ProfileHandler;
import app.api.account.WifiPermitHandler;
import app.api.account.WifiSettingRequest;
import app.api.account.ModeSettingHandler;
import app.api.account.OperationSettingHandler;
import app.api.account.InfoHandler;
import app.api.account.MessageReadRequest;
import app.api.account.TerminalRegistrationRequest;
import app.api.account.LedRequest;
import app.api.account.BasicInfoRequest;
import app.api.account.UpdateRequest;
import app.api.account.NetFluidCall;
import app.api.account.IconRequest;
import app.api.account.NameRequest;
import app.api.account.ProgramSummaryRequest;
import app.api.account.TaskCallback;
import app.api.account.DeviceContext;
import app.api.account.FirmwareUpdater;
import app.api.account.GroupRequest;
import app.api.account.SettingsSubmitHandler;
import app.api.account.LocationRequest;
import app.api.account.AdvancedSettingHandler;
import app.api.account.AdapterLockRequest;
import app.api.account.SessionCallback;
import app.api.account.WifiSetupSession;
import app.api.device.ControlExtRequest;
import app.api.device.DayPowerExRequest;
import app.api.device.DemandControlRequest;
import app.api.device.ModelInfoRequest;
import app.api.device.PriceRequest;
import app.api.device.ProgramRequest;
import app.api.device.ScheduleTimerBodyRequest;
import app.api.device.ScheduleTimerRequest;
import app.api.device.ScheduleTimerInfoRequest;
import app.api.device.SensorInfoRequest;
import app.api.device.ControlRequest;
import app.api.device.TargetRequest;
import app.api.device.TimerRequest;
import app.api.device.WeekPowerRequest;
import app.api.device.WeekPowerExRequest;
import app.api.device.YearPowerRequest;
import app.api.device.YearPowerExRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Static fields are shared by every instance, while the queue, the refresh flag and the
 * environment belong to one instance but are guarded by the same static lock.
 */
public class RequestDispatcher {

    /**
     * Replaced each time a RequestDispatcher is constructed. It is read only by the
     * firmware-update set branch, which requires it to be non-null.
     */
    public static DeviceContext connector;
    /**
     * Handed as the cache to every CachingHandler built in processGet and processSet. Nothing in
     * this class assigns it, so those handlers get whatever value another part of the program has
     * stored.
     */
    public static DeviceInfoStore connectionMonitor;
    /**
     * Static, so queue and flag access are serialized across all dispatcher instances, together
     * with the constructor's writes to connector and environment.
     */
    public static final Object lock = new Object();
    /**
     * True from the moment the first caller needing a refresh claims it until the refresh listener
     * runs. While it is true, later callers only queue their request and return.
     */
    public boolean tokenRefreshing=false;
    /**
     * Requests parked while a token refresh is in flight. It is only touched under lock, and the
     * refresh listener copies it and then clears it.
     */
    public List<PendingRequest> pendingRequests =new ArrayList<>();
    /**
     * Target for the device-list get, and the argument to every DeviceSession built here. It is
     * set once by the constructor.
     */
    public ServerEndpoint environment;
    /**
     * Keeps the original client next to the request so that a replay after the refresh goes to the
     * same connection it was first sent on.
     */
    public class PendingRequest{
        public ApiClient request;
        public ApiRequest task;
        public PendingRequest(ApiClient c, ApiRequest r){
            this.request=c;
            this.task =r;
        }
    }
    /**
     * Stamps the operation onto the request itself, which is why the argument must be a
     * PropertyRequest; any other ApiRequest subtype throws ClassCastException here. The refresh
     * listener later reads this stamp to choose between handleUpdate and handleRefresh, or between
     * processGet and processSet.
     */
    public final void enqueue(ApiClient connection, ApiRequest request, PropertyRequest.Operation type){
        synchronized (lock){
            ((PropertyRequest)request).operation=type;
            pendingRequests.add(new PendingRequest(connection,request));
            return;
        }
    }
    /**
     * For a get request, either defers it behind a token refresh or builds the matching sender and
     * fires it asynchronously. Results reach the caller only through the listener on the request,
     * never through a return value.
     */
    public void processGet(ApiClient connection, ApiRequest data) {
        isTokenValid(connection,data.kind);
        // Enqueueing happens before the flag check, so a request that arrives while a refresh is
        // already running is still in the list the refresh listener drains.
        if(isTokenValid(connection,data.kind)){
            enqueue(connection,data,PropertyRequest.Operation.GET);
            synchronized (lock) {
                // Someone else already started the refresh, and its listener will replay this
                // queued request.
                if(tokenRefreshing ==true){
                    return;
                }else{
                    // Claims the refresh inside the lock, so two concurrent callers cannot both
                    // start one.
                    tokenRefreshing=true;
                }
            }
            // Called outside the synchronized block, so building and dispatching the refresh
            // request does not hold the static lock.
            refreshToken(connection);
            return;
        }
        // Only a protocol_type attribute that maps to the Vendor constant with ordinal 1 gets any
        // further. For every other vendor nothing is sent and the listener is never called.
        Vendor device= Vendor.fromString(connection.getAttributes().get("protocol_type").toString());
        if (device.ordinal() == 1) {
                RequestType rt =data.kind;
                // Within this branch createResponseFor always yields a ThermostatCodec, because it
                // tests the same protocol_type condition.
                InfoConverter response = (InfoConverter) createResponseFor(connection);
                ResponseListener callback = data.listener;
                // The wrapper takes the caller's original listener, the converter and the
                // request's info. It then replaces task.listener, so each sender below reports
                // through the cache-aware handler instead of straight to the caller.
                HandlerBase context = new CachingHandler(callback,response,data.info);
                context.cache=connectionMonitor;
                PropertyRequest task=(PropertyRequest) data;
                // task and data are the same object, so the caller's request now carries the
                // wrapped listener. A later replay of this request would wrap the wrapper.
                task.listener=context;
                // Dispatch is by the enum ordinal of the request kind, so reordering RequestType
                // constants silently reroutes requests. Ordinals with no case fall to default,
                // where nothing is sent and no callback fires.
                switch(rt.ordinal()) {
                    case 0:
                        BasicInfoRequest basic = new BasicInfoRequest();
                        basic.settings = task.listener;
                        basic.session = connection;
                        basic.send(connection, "/common/basic_info", task, basic);
                        break;
                    case 34:
                        NetFluidCall time = new NetFluidCall();
                        time.settings = task.listener;
                        time.session = connection;
                        time.send(connection, "/common/get_datetime", task, time);
                        break;
                    case 41:
                        // This one case restores the caller's unwrapped callback and sends to the
                        // environment endpoint instead of the device connection, so its reply
                        // skips the CachingHandler.
                        OutOfHomeSettingHandler oh = new OutOfHomeSettingHandler();
                        task.listener=callback;
                        ServerEndpoint env=environment;
                        oh.settings=callback;
                        oh.connection=env;
                        oh.send(env, "/common/device_list", task, oh);
                        break;
                    case 3:
                        ModelInfoRequest mi=new ModelInfoRequest();
                        mi.settings=task.listener;
                        mi.session=connection;
                        mi.send(connection, "/aircon/get_model_info",  task,mi);
                        break;
                    case 4:
                        SensorInfoRequest sensor=new SensorInfoRequest();
                        sensor.settings=task.listener;
                        sensor.session=connection;
                        sensor.send(connection,"/aircon/get_sensor_info",task,sensor);
                        break;
                    case 1:
                        ControlExtRequest controlExt=new ControlExtRequest();
                        controlExt.withExtras=false;
                        controlExt.settings=task.listener;
                        controlExt.session=connection;
                        controlExt.send(connection,"/aircon/get_control_info", task, controlExt);
                        break;
                    case 6:
                        ProgramRequest program=new ProgramRequest();
                        program.withExtras=false;
                        program.settings=task.listener;
                        program.session=connection;
                        program.send(connection,"/aircon/get_program",task,program);
                        break;
                    case 5:
                        NotifySettingRequest notify=new NotifySettingRequest();
                        notify.withExtras=false;
                        notify.settings=task.listener;
                        notify.session=connection;
                        notify.send(connection,"/common/get_notify",task,notify);
                        break;
                    case 7:
                        TimerRequest timer=new TimerRequest();
                        timer.withExtras=false;
                        timer.settings=task.listener;
                        timer.session=connection;
                        timer.send(connection,"/aircon/get_timer",task,timer);
                        break;
                    case 11:
                        InfoHandler message=new InfoHandler();
                        message.settings=task.listener;
                        message.connection=connection;
                        message.send(connection,"/common/get_message",task,message);
                        break;
                    case 14:
                        MessageExistRequest check=new MessageExistRequest();
                        check.settings=task.listener;
                        check.session=connection;
                        check.send(connection,"/common/get_message_exist",task,check);
                        break;
                    case 19:
                        OperationSettingHandler lpw=new OperationSettingHandler();
                        lpw.useSavedParams=false;
                        lpw.settings=task.listener;
                        lpw.connection=connection;
                        lpw.send(connection,"/common/get_network_setting", task, lpw);
                        break;
                    case 8:
                        ScheduleTimerRequest schedule=new ScheduleTimerRequest();
                        schedule.withExtras=false;
                        schedule.settings=task.listener;
                        schedule.session=connection;
                        schedule.send(connection, "/aircon/get_scdltimer",task,schedule);
                        break;
                    case 9:
                        ScheduleTimerInfoRequest scheInfo=new ScheduleTimerInfoRequest();
                        scheInfo.withExtras=false;
                        scheInfo.settings=task.listener;
                        scheInfo.session=connection;
                        scheInfo.send(connection, "/aircon/get_scdltimer_info",task,scheInfo);
                        break;
                    case 10:
                        ScheduleTimerBodyRequest body=new ScheduleTimerBodyRequest();
                        body.withExtras=false;
                        body.settings=task.listener;
                        body.session=connection;
                        body.send(connection,"/aircon/get_scdltimer_body",task,body);
                        break;
                    case 27:
                        DemandControlRequest demand=new DemandControlRequest();
                        demand.withExtras=false;
                        demand.settings=task.listener;
                        demand.session=connection;
                        demand.send(connection,"/aircon/get_demand_control", task, demand);
                        break;
                    case 16:
                        TargetRequest target=new TargetRequest();
                        target.withExtras=false;
                        target.settings=task.listener;
                        target.session=connection;
                        target.send(connection, "/aircon/get_target",task,target);
                        break;
                    case 28:
                        SettingsSubmitHandler holiday = new SettingsSubmitHandler();
                        holiday.useSavedParams=false;
                        holiday.settings=task.listener;
                        holiday.connection=connection;
                        holiday.send(connection, "/common/get_holiday",task,holiday);
                        break;
                    case 43:
                        // The constructed DeviceSession is not kept. Further down, the connection
                        // is swapped for the static DeviceSession.sharedTransport, so this request
                        // goes out on that transport rather than on the caller's client.
                        new DeviceSession(environment);
                        SensorSettingHandler en = new SensorSettingHandler();
                        // When the connection has no params, an empty map is merged into the
                        // request info, so id and apw are simply absent from the request.
                        HashMap credentials=(HashMap)connection.getParams();
                        HashMap params = new HashMap<>();
                        if(credentials!=null){
                            params.put("id", credentials.get("id"));
                            params.put("apw", credentials.get("apw"));
                        }
                        data.info.putParams(params);
                        connection=DeviceSession.sharedTransport;
                        en.useSavedParams=false;
                        en.settings=task.listener;
                        en.connection=connection;
                        en.send(connection, "/common/get_spw", task,en);
                        break;
                    case 15:
                        PriceRequest price=new PriceRequest();
                        price.withExtras=false;
                        price.settings=task.listener;
                        price.session=connection;
                        price.send(connection, "/aircon/get_price",task,price);
                        break;
                    case 38:
                        ProgramSummaryRequest summary=new ProgramSummaryRequest();
                        summary.settings=task.listener;
                        summary.transport=connection;
                        summary.send(connection, "/common/get_progsum", task, summary);
                        break;
                    case 20:
                        WifiSettingRequest wifiSetting=new WifiSettingRequest();
                        wifiSetting.settings=task.listener;
                        wifiSetting.connection=connection;
                        wifiSetting.send(connection, "/common/get_wifi_setting", task, wifiSetting);
                        break;
                    case 21:
                        ModeSettingHandler setting = new ModeSettingHandler();
                        setting.useSavedParams=false;
                        setting.settings=task.listener;
                        setting.connection=connection;
                        setting.send(connection,"/common/get_wifi_scan_result",task,setting);
                        break;
                    case 13:
                        PushNoticeRequest push=new PushNoticeRequest();
                        push.withExtras=false;
                        push.settings=task.listener;
                        push.session=connection;
                        push.send(connection,"/common/get_push_notice",task,push);
                        break;
                    case 17:
                        WeekPowerRequest week=new WeekPowerRequest();
                        week.settings=task.listener;
                        week.session=connection;
                        week.send(connection, "/aircon/get_week_power",task,week);
                        // Both sends share one task and one wrapped listener, so the caller
                        // receives two separate replies for a single request, one for week power
                        // and one for year power.
                        YearPowerRequest year=new YearPowerRequest();
                        year.settings=task.listener;
                        year.session=connection;
                        year.send(connection,"/aircon/get_year_power", task, year);
                        break;
                    case 18:
                        DayPowerExRequest day=new DayPowerExRequest();
                        day.settings=task.listener;
                        day.session=connection;
                        day.send(connection,"/aircon/get_day_power_ex", task, day);
                        // The day reply uses the caller's task. The week and year extended reads
                        // use this fresh PropertyRequest, which carries none of the caller's info
                        // or kind but shares the same CachingHandler, so three replies arrive on
                        // one listener.
                        PropertyRequest servers=new PropertyRequest();
                        servers.listener=context;

                        WeekPowerExRequest week2=new WeekPowerExRequest();
                        week2.settings=servers.listener;
                        week2.session=connection;
                        week2.send(connection,"/aircon/get_week_power_ex", servers, week2);
                        YearPowerExRequest year2=new YearPowerExRequest();
                        year2.settings=servers.listener;
                        year2.session=connection;
                        year2.send(connection, "/aircon/get_year_power_ex", servers, year2);
                        break;
                    case 26:
                        GroupRequest group=new GroupRequest();
                        group.useFixedParams=false;
                        group.settings=task.listener;
                        group.transport=connection;
                        group.send(connection, "/common/get_group", task, group);
                        break;
                    default:
                        break;
                }
        }
    }
    // Returns true when the access token expires within the next 60 seconds and has to be refreshed first.
    public boolean isTokenValid(ApiClient session, RequestType type){
        // Sessions that are DeviceNodes with info.useNodeIdName false, and the login and logout
        // requests themselves, skip the expiry check entirely and always report false.
        boolean isDevice = session instanceof DeviceNode;
        boolean val = false;
        boolean localDevice = isDevice && !((DeviceNode)session).info.useNodeIdName;
        boolean authRequest = type==RequestType.DKLogin || type==RequestType.DKLogout;
        if(!localDevice && !authRequest) {
            AppSession sessionManager=AppSession.getInstance();
            // With no session manager there is no token to inspect, so the request proceeds
            // without a refresh.
            if(sessionManager==null){
                return false;
            }
            // getCurrent() and its loginRecord are dereferenced without a null check; only a
            // missing timestamp or an expiry count of -1 short-circuits the test.
            LoginRecord token=sessionManager.getCurrent().loginRecord;
            if(token.timestamp != null) {
                // The primary entry's count is treated as the token lifetime in seconds, added to
                // the login timestamp below. A value of -1 turns the check off.
                int exp = token.primaryEntry.count;
                if(exp != -1) {
                    Date startDate = new Date();
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(startDate); //Current Time

                    // Both instants are truncated to whole epoch seconds before subtracting.
                    long currentTimeStamp = calendarStart.getTime().getTime() / 1000;
                    Calendar calendarEnd;
                    calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(token.timestamp);
                    calendarEnd.add(Calendar.SECOND, exp);

                    long expireTimeStamp = calendarEnd.getTime().getTime() / 1000;
                    //Convert to expire time.
                    long difference = expireTimeStamp - currentTimeStamp;
                    // Example: timestamp 10:00:00 with count 3600 expires at 11:00:00. At 10:59:30
                    // the difference is 30 and the method returns true; at 10:58:00 it is 120 and
                    // returns false. An already expired token gives a negative difference and also
                    // returns true.
                    if((difference) <= 60) {
                        val = true;
                    } else {
                        val = false;
                    }
                }
            }
        }
        return val;
    }
    /**
     * Issues one DKTokenRefresh request for the given client. Its inline listener owns the whole
     * end of the refresh cycle: it stores the new login record, clears tokenRefreshing and
     * releases the queued requests.
     */
    public final void refreshToken(ApiClient val){
        PropertyRequest task = new PropertyRequest();
        task.kind=RequestType.DKTokenRefresh;
        ResponseListener listener=new ResponseListener() {
            @Override
            public void handleUpdate(ApiClient connection, Response2 response){
                ResultCode code=response.result;
                String msg="--- Request Token Refresh Result : "+code;
                // On a non-OK status the old login record is kept, and queued requests receive the
                // failed response instead of being replayed.
                if(code==ResultCode.OK) {
                    HashMap<String, String> params = response.info.getMap();
                    AppSession sessionManager=AppSession.getInstance();
                    // The reply map is parsed into a complete new LoginRecord that replaces the
                    // current one. The later expiry checks in the replays then use its timestamp
                    // and count.
                    LoginRecord record=TokenParser.parseToken(params);
                    sessionManager.getCurrent().loginRecord=record;
                }
                List<PendingRequest> tmpList;
                synchronized (lock) {
                    // The flag is cleared before the replay, so a replayed request that still
                    // finds the token near expiry can start a fresh refresh instead of waiting
                    // forever.
                    tokenRefreshing = false;
                    if(pendingRequests==null || pendingRequests.size()==0) return;
                    // The queue is copied and emptied under the lock and then iterated outside it.
                    // Requests queued during the replay go into the emptied list, not the one
                    // being walked.
                    tmpList = new ArrayList<PendingRequest>(pendingRequests);
                    pendingRequests.clear();
                }
                for(PendingRequest req:tmpList){
                    ApiRequest pendingTask = req.task;
                    PropertyRequest.Operation type=((PropertyRequest) pendingTask).operation;
                    // After a failed refresh no request is re-sent. Each listener gets the refresh
                    // response itself, so its result code is the refresh result, not a reply to
                    // the original request.
                    if(code!=ResultCode.OK) {
                        // Set replies reach their listeners through handleRefresh, get replies
                        // through handleUpdate.
                        if(pendingTask.listener!=null) {
                            if(type == PropertyRequest.Operation.SET) {
                                pendingTask.listener.handleRefresh(req.request, response);
                            } else {
                                pendingTask.listener.handleUpdate(req.request, response);
                            }
                        }
                        continue;
                    }
                    // On success the request goes back through the normal entry point, which
                    // re-runs the token check against the newly stored record before sending.
                    if (type == PropertyRequest.Operation.GET) {
                        processGet(req.request, pendingTask);
                        continue;
                    }
                    if (type == PropertyRequest.Operation.SET) {
                        processSet(req.request, pendingTask);
                    }
                }
            }
            @Override
            public void handleRefresh(ApiClient client, Response2 response){

            }
        };
        task.listener=listener;
        // The refresh token is read from the current login record's secondary entry. It is placed
        // in the task's DkSetting and also sent again in the form body further down.
        LoginRecord currentToken=AppSession.getInstance().getCurrent().loginRecord;
        HashMap refreshParams=new HashMap<String, String>(){
            {
                put("refresh_token",currentToken.secondaryEntry.value);
            }
        };
        DkSetting setting=new DkSetting();
        setting.putParams(refreshParams);
        task.info=setting;
        TokenResponseHandler handler = new TokenResponseHandler(val,task);
        // The URL is built by the handler that also receives the async reply, so that handler ties
        // the response back to this task.
        Uri.Builder builder = handler.buildUri("/common/token_refresh");
        Map<String, String> headers = TokenResponseHandler.getHeaders();
        HashMap<String, String> map = new HashMap<String, String>();
        // The form body uses the OAuth-style refresh grant: grant_type=refresh_token plus the
        // stored refresh token.
        map.put("grant_type", "refresh_token");
        AppSession manager = AppSession.getInstance();
        if(manager == null){
            // Without a session manager no network call is made; a synthetic response built from
            // the text ret=EXCEPTION is handed to the handler's settings listener, if it has one.
            ResponseParser response = handler.parseResponse("ret=EXCEPTION");
            ResponseListener callback = handler.settings;
            if(callback != null) {
                callback.handleUpdate(handler.connection, response);
            }
        }else{
            map.put("refresh_token",manager.getCurrent().loginRecord.secondaryEntry.value);
            // The request runs asynchronously, so refreshToken returns at once and the listener
            // above runs when the reply arrives.
            handler.apiClient.requestAsync(builder.toString(),handler,headers,map);
        }
    }
    /**
     * The write-side counterpart of processGet, with the same deferral behind a token refresh. It
     * also sends login and logout, and rewrites the request body through the codec before choosing
     * a sender by ordinal.
     */
    public void processSet(ApiClient connection, ApiRequest request) {
        isTokenValid(connection,request.kind);
        if(isTokenValid(connection,request.kind)){
            enqueue(connection,request,PropertyRequest.Operation.SET);
            synchronized (lock) {
                if(tokenRefreshing ==true){
                    return;
                }else{
                    tokenRefreshing=true;
                }
            }
            refreshToken(connection);
            return;
        }
        Vendor body= Vendor.fromString(connection.getAttributes().get("protocol_type").toString());
        // As in processGet, only the Vendor constant with ordinal 1 proceeds; other vendors return
        // without sending or calling back.
        if (body.ordinal() == 1) {
                RequestType type = request.kind;
                // Login and logout go straight to TokenResponseHandler, bypassing the codec, the
                // CachingHandler and the ordinal switch, and they return early.
                if(type==RequestType.DKLogin || type==RequestType.DKLogout){
                    TokenResponseHandler service;
                    switch (type){
                        case DKLogin:
                            PropertyRequest smart=(PropertyRequest)request;
                            service = new TokenResponseHandler(connection,smart);
                            Uri.Builder ubd = service.buildUri("/common/login");
                            Map<String, String> headersLogin = TokenResponseHandler.getHeaders();
                            Map params = smart.info.getMap();
                            HashMap<String, String> deliveryMap = new HashMap<String, String>();
                            // A password grant with the smart_app scope. Username comes from id
                            // and password from spw; any value that is not a String is sent as an
                            // empty string. For example, an Integer id of 5 becomes username="".
                            deliveryMap.put("grant_type", "password");
                            deliveryMap.put("scope", "smart_app");
                            Object id = params.get("id");
                            deliveryMap.put("username", id instanceof String ? id.toString():"");
                            id = params.get("spw");
                            deliveryMap.put("password", id instanceof String ? id.toString():"");
                            // demoreg is forwarded only when its key is present, and whatever
                            // value it holds is sent as its toString form.
                            if(params.containsKey("demoreg")){
                                deliveryMap.put("demoreg", params.get("demoreg").toString());
                            }
                            service.apiClient.requestAsync(ubd.toString(), service, headersLogin, deliveryMap);
                            break;
                        case DKLogout:
                            service = new TokenResponseHandler(connection,(PropertyRequest) request);
                            Uri.Builder vb = service.buildUri("/common/revoke");
                            Map<String, String> headersParam = TokenResponseHandler.getHeaders();
                            // Revoke sends the standard headers with an empty form body.
                            service.apiClient.requestAsync(vb.toString(),service,headersParam, new HashMap<String, String>());
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Also always a ThermostatCodec here, for the same protocol_type reason as in
                // processGet.
                InfoConverter response = (InfoConverter) createResponseFor(connection);
                HandlerBase context = new CachingHandler(request.listener,response,request.info);
                context.cache=connectionMonitor;
                PropertyRequest smart=(PropertyRequest)request;
                smart.listener=context;
                // The caller's body is replaced by the codec's reverse conversion, so it must be
                // an ApiRequestBody. Because smart and request are the same object, every later
                // read of request.info or smart.info sees the converted map.
                smart.info=response.reverse((ApiRequestBody) request.info);
                // As in processGet, routing is by ordinal, and unknown ordinals send nothing. The
                // ((PropertyRequest)request).listener reads below are the same CachingHandler as
                // smart.listener, since both names refer to one object.
                switch(type.ordinal()) {
                    case 5:
                        NotifySettingRequest notifySetting=new NotifySettingRequest();
                        notifySetting.withExtras=true;
                        notifySetting.settings=smart.listener;
                        notifySetting.session=connection;
                        notifySetting.extraParams=smart.info.getMap();
                        notifySetting.sendWithHeaders(connection,"/common/set_notify",smart,notifySetting);
                        break;
                    case 27:
                        DemandControlRequest dc = new DemandControlRequest();
                        dc.withExtras=true;
                        dc.settings=smart.listener;
                        dc.session=connection;
                        dc.extraParams = request.info.getMap();
                        dc.sendWithHeaders(connection,"/aircon/set_demand_control",smart,dc);
                        break;
                    case 7:
                        TimerRequest timer=new TimerRequest();
                        timer.withExtras=true;
                        timer.settings=smart.listener;
                        timer.session=connection;
                        timer.sendWithHeaders(connection,"/aircon/set_timer",smart,timer);
                        break;
                    case 12:
                        MessageReadRequest read=new MessageReadRequest();
                        read.settings=smart.listener;
                        read.connection=connection;
                        read.params=smart.info.getMap();
                        read.sendWithHeaders(connection,"/common/set_message_read",smart,read);
                        break;
                    case 29:
                        AdvancedSettingHandler lpw=new AdvancedSettingHandler();
                        lpw.settings=((PropertyRequest)request).listener;
                        lpw.connection=connection;
                        lpw.params=smart.info.getMap();
                        lpw.sendWithHeaders(connection,"/common/set_lpw",smart,lpw);
                        break;
                    case 28:
                        SettingsSubmitHandler holiday=new SettingsSubmitHandler();
                        holiday.useSavedParams=true;
                        holiday.settings=((PropertyRequest)request).listener;
                        holiday.connection=connection;
                        holiday.savedParams=smart.info.getMap();
                        holiday.sendWithHeaders(connection,"/common/set_holiday",smart,holiday);
                        break;
                    case 35:
                        NotifyDateTimeRequest delivery=new NotifyDateTimeRequest();
                        delivery.settings=smart.listener;
                        delivery.session=connection;
                        delivery.sendWithHeaders(connection,"/common/notify_date_time",smart,delivery);
                        break;
                    case 30:
                        ProfileHandler timezone=new ProfileHandler();
                        timezone.settings=((PropertyRequest)request).listener;
                        timezone.connection=connection;
                        timezone.params=smart.info.getMap();
                        timezone.sendWithHeaders(connection,"/common/set_timezone",smart,timezone);
                        break;
                    case 16:
                        TargetRequest rl=new TargetRequest();
                        rl.withExtras=true;
                        rl.settings=((PropertyRequest)request).listener;
                        rl.session=connection;
                        rl.sendWithHeaders(connection,"/aircon/set_target",smart,rl);
                        break;
                    case 19:
                        // Wi-Fi setup does not use the CachingHandler. The session takes the mode
                        // from the idx parameter, and start_wifi_connection is sent with a fresh
                        // task carrying only the key, whose replies go to a SessionCallback
                        // wrapping that session.
                        WifiSetupSession wifiSetup=new WifiSetupSession(connection,request);
                        wifiSetup.sender=new WifiPermitHandler();
                        wifiSetup.mode=wifiSetup.params.get("idx");
                        PropertyRequest task=new PropertyRequest();
                        task.listener=new SessionCallback(wifiSetup);
                        ApiRequestBody body1 = new ApiRequestBody();
                        HashMap map = new HashMap<>();
                        map.put("key",wifiSetup.params.get("key"));
                        task.properties.add("key");
                        body1.map=map;
                        task.info=body1;
                        WifiPermitHandler wifiPermit=wifiSetup.sender;
                        ApiClient server=wifiSetup.connection;
                        wifiPermit.useSavedParams=false;
                        wifiPermit.settings=task.listener;
                        wifiPermit.connection=server;
                        wifiPermit.send(server,"/common/start_wifi_connection",task,wifiPermit);
                        break;
                    case 13:
                        PushNoticeRequest push=new PushNoticeRequest();
                        push.withExtras=true;
                        push.settings=smart.listener;
                        push.session=connection;
                        push.extraParams=smart.info.getMap();
                        push.sendWithHeaders(connection,"/common/set_push_notice",smart,push);
                        break;
                    case 1:
                        ControlExtRequest controlExt=new ControlExtRequest();
                        controlExt.withExtras=true;
                        controlExt.settings=smart.listener;
                        controlExt.session=connection;
                        controlExt.extraParams=smart.info.getMap();
                        controlExt.sendWithHeaders(connection,"/aircon/set_control_info", smart, controlExt);
                        break;
                    case 6:
                        ProgramRequest program=new ProgramRequest();
                        program.withExtras=true;
                        program.settings=smart.listener;
                        program.session=connection;
                        program.sendWithHeaders(connection,"/aircon/set_program",smart,program);
                        break;
                    case 8:
                        ScheduleTimerRequest rh=new ScheduleTimerRequest();
                        rh.withExtras=true;
                        rh.settings=smart.listener;
                        rh.session=connection;
                        rh.sendWithHeaders(connection,"/aircon/set_scdltimer",smart,rh);
                        break;
                    case 10:
                        ScheduleTimerBodyRequest rg = new ScheduleTimerBodyRequest();
                        rg.withExtras=true;
                        rg.settings=smart.listener;
                        rg.session=connection;
                        rg.extraParams=smart.info.getMap();
                        rg.sendWithHeaders(connection,"/aircon/set_scdltimer_body",smart,rg);
                        break;
                    case 15:
                        PriceRequest price=new PriceRequest();
                        price.withExtras=true;
                        price.settings=smart.listener;
                        price.session=connection;
                        price.sendWithHeaders(connection,"/aircon/set_price",smart,price);
                        break;
                    case 20:
                        ModeSettingHandler wifiScan=new ModeSettingHandler();
                        wifiScan.useSavedParams=true;
                        wifiScan.settings=smart.listener;
                        wifiScan.connection=connection;
                        wifiScan.sendWithHeaders(connection,"/common/start_wifi_scan",smart,wifiScan);
                        break;
                    case 22:
                        LedRequest led=new LedRequest();
                        led.settings=smart.listener;
                        led.session=connection;
                        led.extraParams=smart.info.getMap();
                        led.sendWithHeaders(connection,"/common/set_led",smart,led);
                        break;
                    case 24:
                        NameRequest name=new NameRequest();
                        name.settings=smart.listener;
                        name.session=connection;
                        name.extraParams=smart.info.getMap();
                        name.sendWithHeaders(connection,"/common/set_name",smart,name);
                        break;
                    case 25:
                        LocationRequest location=new LocationRequest();
                        location.settings=smart.listener;
                        location.connection=connection;
                        location.params=smart.info.getMap();
                        location.sendWithHeaders(connection,"/common/set_location",smart,location);
                        break;
                    case 26:
                        GroupRequest group=new GroupRequest();
                        group.useFixedParams=true;
                        group.settings=smart.listener;
                        group.transport=connection;
                        group.fixedParams=smart.info.getMap();
                        group.sendWithHeaders(connection,"/common/set_group",smart,group);
                        break;
                    case 31:
                        AdapterLockRequest adapterLock=new AdapterLockRequest();
                        // The converted map's isLock value selects the path: exactly "1" sends
                        // look_adapter, and any other value sends stop_look_adapter. A missing
                        // isLock key makes get return null and the equals call throw
                        // NullPointerException. Both paths use a fresh task whose listener is the
                        // CachingHandler.
                        if(request.info.getMap().get("isLock").equals("1")){
                            PropertyRequest lockTask=new PropertyRequest();
                            lockTask.listener=context;
                            adapterLock.settings=context;
                            adapterLock.connection=connection;
                            adapterLock.sendWithHeaders(connection,"/common/look_adapter",lockTask,adapterLock);
                            break;
                        }
                        PropertyRequest unlockTask=new PropertyRequest();
                        unlockTask.listener=context;
                        adapterLock.settings=context;
                        adapterLock.connection=connection;
                        adapterLock.sendWithHeaders(connection,"/common/stop_look_adapter",unlockTask,adapterLock);
                        break;
                    case 32:
                        TerminalRegistrationRequest register=new TerminalRegistrationRequest();
                        register.settings=smart.listener;
                        register.session=connection;
                        register.sendWithHeaders(connection,"/common/register_terminal",smart,register);
                        break;
                    case 33:
                        TerminalRegistrationRequest unregister=new TerminalRegistrationRequest();
                        unregister.settings=smart.listener;
                        unregister.session=connection;
                        unregister.sendWithHeaders(connection,"/common/unregister_terminal",smart,unregister);
                        break;
                    case 2:
                        ControlRequest spmode=new ControlRequest();
                        spmode.settings=smart.listener;
                        spmode.session=connection;
                        spmode.sendWithHeaders(connection,"/aircon/set_special_mode",smart,spmode);
                        break;
                    case 9:
                        ScheduleTimerInfoRequest ri=new ScheduleTimerInfoRequest();
                        ri.withExtras=true;
                        ri.settings=smart.listener;
                        ri.session=connection;
                        ri.sendWithHeaders(connection,"/aircon/set_scdltimer_info",smart,ri);
                        break;
                    case 36:
                        // Reboot builds and sends its own request from the connection and the
                        // converted task.
                        new RebootHandler().sendReboot(connection, smart);
                        break;
                    case 37:
                        DeviceContext deviceContext=connector;
                        // Fails with NullPointerException if no dispatcher has been constructed,
                        // since only the constructor assigns the static connector.
                        Objects.requireNonNull(deviceContext);
                        try {
                            // The caller's listener is stored on the shared static connector as
                            // its progress listener, and the request's listener is replaced with a
                            // TaskCallback. A second firmware update started before the first
                            // finishes therefore overwrites the first one's progress listener.
                            deviceContext.listener=(ProgressListener) request.listener;
                            TaskCallback taskCallback=new TaskCallback(deviceContext, request);
                            ((PropertyRequest) request).listener=taskCallback;
                            new FirmwareUpdater(deviceContext.context).startUpdate(connection, (PropertyRequest) request);
                        } catch (ClassCastException ignored) {
                            // The listener is not an update progress listener; nothing is sent.
                        }
                        break;
                    case 23:
                        IconRequest icon=new IconRequest();
                        icon.settings=smart.listener;
                        icon.session=connection;
                        icon.extraParams=smart.info.getMap();
                        icon.sendWithHeaders(connection, "/common/set_icon",smart,icon);
                        break;
                    case 41:
                        // Fetches the remote method first, using a fresh task; everything after
                        // that reply happens inside CreateOneTimeKeyListener, which holds the
                        // DeviceSession populated here.
                        DeviceSession wifi = new DeviceSession(environment);
                        wifi.transport=connection;
                        wifi.task=request;
                        wifi.params=request.info.getMap();
                        // The device info fields start as empty strings, so an absent apw or spw
                        // stays "" while id is always taken from the map.
                        wifi.deviceInfo.id="";
                        wifi.deviceInfo.spw="";
                        wifi.deviceInfo.password="";
                        wifi.deviceInfo.port="";
                        wifi.deviceInfo.id=(String)(wifi.params.get("id"));
                        if(wifi.params.containsKey("apw"))
                            wifi.deviceInfo.password=wifi.params.get("apw");
                        if(wifi.params.containsKey("spw"))
                            wifi.deviceInfo.spw=wifi.params.get("spw");
                        RemoteMethodRequest remote=new RemoteMethodRequest();
                        PropertyRequest aesKey=new PropertyRequest();
                        CreateOneTimeKeyListener keyListener=new CreateOneTimeKeyListener(wifi);
                        aesKey.listener=keyListener;
                        remote.useFixedParams=false;
                        remote.settings=keyListener;
                        remote.transport=wifi.transport;
                        remote.send(wifi.transport,"/common/get_remote_method",aesKey,remote);
                        break;
                    case 44:
                        wifi = new DeviceSession(environment);
                        SensorSettingHandler en = new SensorSettingHandler();
                        // Builds the change-password body from the connection's id and the
                        // converted map's spw and new_pw. When either map is null, an empty map is
                        // merged and those keys are simply not added.
                        HashMap credentials=(HashMap)connection.getParams();
                        HashMap model=request.info.getMap();
                        HashMap passwordParams = new HashMap<>();
                        if (credentials != null && model != null) {
                            passwordParams.put("id", credentials.get("id"));
                            passwordParams.put("spw", model.get("spw"));
                            passwordParams.put("new_pw", model.get("new_pw"));
                        }

                        request.info.putParams(passwordParams);
                        connection=DeviceSession.sharedTransport;
                        en.useSavedParams=true;
                        en.settings=smart.listener;
                        en.connection=connection;
                        // savedParams is read after the merge above, and the request goes out on
                        // DeviceSession.sharedTransport rather than on the caller's connection.
                        en.savedParams = smart.info.getMap();
                        en.sendWithHeaders(connection,"/common/change_password_pp",smart,en);
                        break;
                    case 42:
                        wifi = new DeviceSession(environment);
                        wifi.transport=connection;
                        wifi.task=request;
                        wifi.params=request.info.getMap();
                        wifi.deviceInfo.id="";
                        wifi.deviceInfo.spw="";
                        wifi.deviceInfo.password="";
                        wifi.deviceInfo.port="";
                        wifi.deviceInfo.id=(String)(wifi.params.get("id"));
                        // Unlike the branch above, apw and port are read without a containsKey
                        // test, so a missing key stores null instead of the empty string set just
                        // before.
                        wifi.deviceInfo.password=wifi.params.get("apw");
                        wifi.deviceInfo.port=(String)(wifi.params.get("port"));
                        remote=new RemoteMethodRequest();
                        aesKey=new PropertyRequest();
                        // Same remote-method-first flow as the earlier branch, but the
                        // continuation is a NoticeCallback instead of a one-time-key listener.
                        NoticeCallback handler=new NoticeCallback(wifi);
                        aesKey.listener=handler;
                        remote.useFixedParams=false;
                        remote.settings=handler;
                        remote.transport=wifi.transport;
                        remote.send(wifi.transport,"/common/get_remote_method",aesKey,remote);
                        break;
                    default:
                        break;
                }
        }
    }
    /**
     * Each construction replaces the static connector used by every instance, under the static
     * lock.
     */
    public RequestDispatcher(Context context, ServerEndpoint endpoint) {
        synchronized(lock) {
            connector = new DeviceContext(context);
            this.environment =endpoint;
        }
    }
    /**
     * Returns a ThermostatCodec only for the Vendor constant with ordinal 1, and a plain
     * InfoConverter otherwise. The plain converter is allocated on every call even when it is not
     * returned.
     */
    public InfoConverter createResponseFor(ApiClient val){
        InfoConverter codec = new InfoConverter();
        return Vendor.fromString(val.getAttributes().get("protocol_type").toString()).ordinal() == 1 ? new ThermostatCodec() : codec;
    }
}
