package app.remote.dispatch;

import android.content.Context;
import android.net.Uri;

import app.remote.dispatch.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import app.remote.dispatch.device.ApiResponse;
import app.remote.dispatch.device.DefaultPacketCodec;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.Vendor;
import app.thermostat.codec.ServerEndpoint;
import app.thermostat.codec.LoginRecord;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.ResponseParser;
import app.thermostat.codec.DkSetting;
import app.thermostat.codec.ThermostatCodec;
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

public class RequestDispatcher {

    public static DeviceContext connector;
    public static ConnectionMonitor connectionMonitor;
    /**
     * The lock guards pendingRequests and tokenRefreshing, and the static connector assignment in
     * the constructor.
     */
    public static final Object lock = new Object();
    public boolean tokenRefreshing=false;
    public List<PendingRequest> pendingRequests =new ArrayList<>();
    public ServerEndpoint environment;
    public class PendingRequest{
        public ApiClient request;
        public ApiRequest task;
        public PendingRequest(ApiClient c, ApiRequest r){
            this.request=c;
            this.task =r;
        }
    }
    /**
     * The request must be a PropertyRequest, or the cast throws. The operation is stored on it so
     * that the token-refresh callback can replay it through processGet or processSet.
     */
    public final void enqueue(ApiClient connection, ApiRequest request, PropertyRequest.Operation type){
        synchronized (lock){
            ((PropertyRequest)request).operation=type;
            pendingRequests.add(new PendingRequest(connection,request));
            return;
        }
    }
    /**
     * A token near expiry causes the request to be queued, and only the first such caller starts a
     * refresh. Otherwise the request is dispatched only when the protocol vendor ordinal is 1; any
     * other vendor sends nothing.
     */
    public void processGet(ApiClient connection, ApiRequest data) {
        isTokenValid(connection,data.type);
        if(isTokenValid(connection,data.type)){
            enqueue(connection,data,PropertyRequest.Operation.GET);
            synchronized (lock) {
                // Only the caller that finds the flag false starts the refresh. Later callers
                // return after queuing and are replayed when the refresh finishes.
                if(tokenRefreshing ==true){
                    return;
                }else{
                    tokenRefreshing=true;
                }
            }
            refreshToken(connection);
            return;
        }
        // The settings must contain protocol_type, or toString() throws.
        Vendor device= Vendor.fromLabel(connection.getSettings().get("protocol_type").toString());
        if (device.ordinal() == 1) {
                RequestType rt =data.type;
                DefaultPacketCodec response = (DefaultPacketCodec) createResponseFor(connection);
                ResponseListener callback = data.listener;
                // Handlers receive this wrapping context, not the caller's listener directly. The
                // caller's listener is reached through the context.
                RequestContext context = new DefaultRequestContext(callback,response,data.message);
                context.connection=connectionMonitor;
                PropertyRequest task=(PropertyRequest) data;
                task.listener=context;
                // Case labels are RequestType ordinals, so reordering the enum constants changes
                // which endpoint is called. An unlisted ordinal sends nothing, and no listener is
                // called.
                switch(rt.ordinal()) {
                    case 0:
                        BasicInfoRequest basic = new BasicInfoRequest();
                        basic.listener = task.listener;
                        basic.session = connection;
                        basic.sendGet(connection, "/common/basic_info", task, basic);
                        break;
                    case 34:
                        UpdateRequest time = new UpdateRequest();
                        time.listener = task.listener;
                        time.session = connection;
                        time.sendGet(connection, "/common/get_datetime", task, time);
                        break;
                    case 41:
                        OutOfHomeSettingHandler oh = new OutOfHomeSettingHandler();
                        // This case puts back the caller's own listener and sends to the server
                        // environment rather than the device connection.
                        task.listener=callback;
                        ServerEndpoint env=environment;
                        oh.listener=callback;
                        oh.connection=env;
                        oh.sendGet(env, "/common/device_list", task, oh);
                        break;
                    case 3:
                        ModelInfoRequest mi=new ModelInfoRequest();
                        mi.listener=task.listener;
                        mi.session=connection;
                        mi.sendGet(connection, "/aircon/get_model_info",  task,mi);
                        break;
                    case 4:
                        SensorInfoRequest sensor=new SensorInfoRequest();
                        sensor.listener=task.listener;
                        sensor.session=connection;
                        sensor.sendGet(connection,"/aircon/get_sensor_info",task,sensor);
                        break;
                    case 1:
                        ControlExtRequest controlExt=new ControlExtRequest();
                        controlExt.withExtras=false;
                        controlExt.listener=task.listener;
                        controlExt.session=connection;
                        controlExt.sendGet(connection,"/aircon/get_control_info", task, controlExt);
                        break;
                    case 6:
                        ProgramRequest program=new ProgramRequest();
                        program.withExtras=false;
                        program.listener=task.listener;
                        program.session=connection;
                        program.sendGet(connection,"/aircon/get_program",task,program);
                        break;
                    case 5:
                        NotifySettingRequest notify=new NotifySettingRequest();
                        notify.withExtras=false;
                        notify.listener=task.listener;
                        notify.session=connection;
                        notify.sendGet(connection,"/common/get_notify",task,notify);
                        break;
                    case 7:
                        TimerRequest timer=new TimerRequest();
                        timer.withExtras=false;
                        timer.listener=task.listener;
                        timer.session=connection;
                        timer.sendGet(connection,"/aircon/get_timer",task,timer);
                        break;
                    case 11:
                        InfoHandler message=new InfoHandler();
                        message.listener=task.listener;
                        message.session=connection;
                        message.sendGet(connection,"/common/get_message",task,message);
                        break;
                    case 14:
                        MessageExistRequest check=new MessageExistRequest();
                        check.listener=task.listener;
                        check.session=connection;
                        check.sendGet(connection,"/common/get_message_exist",task,check);
                        break;
                    case 19:
                        OperationSettingHandler lpw=new OperationSettingHandler();
                        lpw.withExtras=false;
                        lpw.listener=task.listener;
                        lpw.session=connection;
                        lpw.sendGet(connection,"/common/get_network_setting", task, lpw);
                        break;
                    case 8:
                        ScheduleTimerRequest schedule=new ScheduleTimerRequest();
                        schedule.withExtras=false;
                        schedule.listener=task.listener;
                        schedule.session=connection;
                        schedule.sendGet(connection, "/aircon/get_scdltimer",task,schedule);
                        break;
                    case 9:
                        ScheduleTimerInfoRequest scheInfo=new ScheduleTimerInfoRequest();
                        scheInfo.withExtras=false;
                        scheInfo.listener=task.listener;
                        scheInfo.session=connection;
                        scheInfo.sendGet(connection, "/aircon/get_scdltimer_info",task,scheInfo);
                        break;
                    case 10:
                        ScheduleTimerBodyRequest body=new ScheduleTimerBodyRequest();
                        body.withExtras=false;
                        body.listener=task.listener;
                        body.session=connection;
                        body.sendGet(connection,"/aircon/get_scdltimer_body",task,body);
                        break;
                    case 27:
                        DemandControlRequest demand=new DemandControlRequest();
                        demand.withExtras=false;
                        demand.listener=task.listener;
                        demand.session=connection;
                        demand.sendGet(connection,"/aircon/get_demand_control", task, demand);
                        break;
                    case 16:
                        TargetRequest target=new TargetRequest();
                        target.withExtras=false;
                        target.listener=task.listener;
                        target.session=connection;
                        target.sendGet(connection, "/aircon/get_target",task,target);
                        break;
                    case 28:
                        SettingsSubmitHandler holiday = new SettingsSubmitHandler();
                        holiday.withExtras=false;
                        holiday.listener=task.listener;
                        holiday.session=connection;
                        holiday.sendGet(connection, "/common/get_holiday",task,holiday);
                        break;
                    case 43:
                        // The constructor is called only for its effect: the request below goes
                        // through DeviceSession.session instead of the caller's connection.
                        new DeviceSession(environment);
                        SensorSettingHandler en = new SensorSettingHandler();
                        HashMap credentials=(HashMap)connection.getCredentials();
                        HashMap params = new HashMap<>();
                        // With null credentials an empty map is merged, so no id or apw is added.
                        if(credentials!=null){
                            params.put("id", credentials.get("id"));
                            params.put("apw", credentials.get("apw"));
                        }
                        data.message.putParams(params);
                        connection=DeviceSession.session;
                        en.withExtras=false;
                        en.listener=task.listener;
                        en.session=connection;
                        en.sendGet(connection, "/common/get_spw", task,en);
                        break;
                    case 15:
                        PriceRequest price=new PriceRequest();
                        price.withExtras=false;
                        price.listener=task.listener;
                        price.session=connection;
                        price.sendGet(connection, "/aircon/get_price",task,price);
                        break;
                    case 38:
                        ProgramSummaryRequest summary=new ProgramSummaryRequest();
                        summary.listener=task.listener;
                        summary.session=connection;
                        summary.sendGet(connection, "/common/get_progsum", task, summary);
                        break;
                    case 20:
                        WifiSettingRequest wifiSetting=new WifiSettingRequest();
                        wifiSetting.listener=task.listener;
                        wifiSetting.session=connection;
                        wifiSetting.sendGet(connection, "/common/get_wifi_setting", task, wifiSetting);
                        break;
                    case 21:
                        ModeSettingHandler setting = new ModeSettingHandler();
                        setting.withExtras=false;
                        setting.listener=task.listener;
                        setting.session=connection;
                        setting.sendGet(connection,"/common/get_wifi_scan_result",task,setting);
                        break;
                    case 13:
                        PushNoticeRequest push=new PushNoticeRequest();
                        push.withExtras=false;
                        push.listener=task.listener;
                        push.session=connection;
                        push.sendGet(connection,"/common/get_push_notice",task,push);
                        break;
                    case 17:
                        WeekPowerRequest week=new WeekPowerRequest();
                        week.listener=task.listener;
                        week.session=connection;
                        week.sendGet(connection, "/aircon/get_week_power",task,week);
                        // Week and year requests share the same task and listener, so the listener
                        // can be called once per response.
                        YearPowerRequest year=new YearPowerRequest();
                        year.listener=task.listener;
                        year.session=connection;
                        year.sendGet(connection,"/aircon/get_year_power", task, year);
                        break;
                    case 18:
                        DayPowerExRequest day=new DayPowerExRequest();
                        day.listener=task.listener;
                        day.session=connection;
                        day.sendGet(connection,"/aircon/get_day_power_ex", task, day);
                        // The week and year "ex" requests use a separate task but the same context
                        // listener. Together with the day request, that makes three callbacks.
                        PropertyRequest servers=new PropertyRequest();
                        servers.listener=context;

                        WeekPowerExRequest week2=new WeekPowerExRequest();
                        week2.listener=servers.listener;
                        week2.session=connection;
                        week2.sendGet(connection,"/aircon/get_week_power_ex", servers, week2);
                        YearPowerExRequest year2=new YearPowerExRequest();
                        year2.listener=servers.listener;
                        year2.session=connection;
                        year2.sendGet(connection, "/aircon/get_year_power_ex", servers, year2);
                        break;
                    case 26:
                        GroupRequest group=new GroupRequest();
                        group.withExtras=false;
                        group.listener=task.listener;
                        group.session=connection;
                        group.sendGet(connection, "/common/get_group", task, group);
                        break;
                    default:
                        break;
                }
        }
    }
    // Returns true when the access token expires within the next 60 seconds and has to be refreshed first.
    public boolean isTokenValid(ApiClient session, RequestType type){
        boolean isDevice = session instanceof DeviceNode;
        boolean val = false;
        boolean localDevice = isDevice && !((DeviceNode)session).info.needsUpdate;
        boolean authRequest = type==RequestType.DKLogin || type==RequestType.DKLogout;
        if(!localDevice && !authRequest) {
            AppSession sessionManager=AppSession.getInstance();
            // With no session manager the request is sent straight away without any refresh.
            if(sessionManager==null){
                return false;
            }
            // Assumes getCurrent() is non-null once a session manager exists. A null timestamp
            // skips the check.
            LoginRecord token=sessionManager.getCurrent().loginRecord;
            if(token.timestamp != null) {
                int exp = token.primaryEntry.timeout;
                // A timeout of -1 means the token never expires here, so the result stays false.
                if(exp != -1) {
                    Date startDate = new Date();
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(startDate); //Current Time

                    // Worked example: a token stamped at 1000 s with a timeout of 3600 expires at
                    // 4600. At 4541 the difference is 59, so a refresh is needed. An already
                    // expired token gives a negative difference and is also reported as needing a
                    // refresh.
                    long currentTimeStamp = calendarStart.getTime().getTime() / 1000;
                    Calendar calendarEnd;
                    calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(token.timestamp);
                    calendarEnd.add(Calendar.SECOND, exp);

                    long expireTimeStamp = calendarEnd.getTime().getTime() / 1000;
                    //Convert to expire time.
                    long difference = expireTimeStamp - currentTimeStamp;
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
    public final void refreshToken(ApiClient val){
        PropertyRequest task = new PropertyRequest();
        task.type=RequestType.DKTokenRefresh;
        ResponseListener listener=new ResponseListener() {
            @Override
            public void onFinished(ApiClient connection, ApiResponse response){
                ResultCode code=response.status;
                String msg="--- Request Token Refresh Result : "+code;
                // On a non-OK status the old login record is kept, but queued requests are still
                // replayed. They may find the token near expiry again and start another refresh.
                if(code==ResultCode.OK) {
                    HashMap<String, String> params = response.request.getParams();
                    AppSession sessionManager=AppSession.getInstance();
                    LoginRecord record=TokenParser.parseToken(params);
                    sessionManager.getCurrent().loginRecord=record;
                }
                List<PendingRequest> tmpList;
                // The flag is cleared and the queue copied and emptied under the lock. The replay
                // then runs outside the lock, so replayed requests can queue again and start a new
                // refresh.
                synchronized (lock) {
                    tokenRefreshing = false;
                    if(pendingRequests==null || pendingRequests.size()==0) return;
                    tmpList = new ArrayList<PendingRequest>(pendingRequests);
                    pendingRequests.clear();
                }
                for(PendingRequest req:tmpList){
                    ApiRequest pendingTask = req.task;
                    PropertyRequest.Operation type=((PropertyRequest) pendingTask).operation;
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
            public void onError(ApiClient client, ApiResponse response){

            }
        };
        task.listener=listener;
        LoginRecord currentToken=AppSession.getInstance().getCurrent().loginRecord;
        HashMap refreshParams=new HashMap<String, String>(){
            {
                put("refresh_token",currentToken.secondaryEntry.refreshToken);
            }
        };
        DkSetting setting=new DkSetting();
        setting.putParams(refreshParams);
        task.message=setting;
        TokenResponseHandler handler = new TokenResponseHandler(val,task);
        Uri.Builder builder = handler.buildUri("/common/token_refresh");
        Map<String, String> headers = TokenResponseHandler.getHeaders();
        HashMap<String, String> map = new HashMap<String, String>();
        // The refresh is posted as a form with grant_type refresh_token and the current refresh
        // token.
        map.put("grant_type", "refresh_token");
        AppSession manager = AppSession.getInstance();
        if(manager == null){
            // With no session manager, a synthesized EXCEPTION response is delivered to the
            // handler's listener instead of posting.
            ResponseParser response = handler.parseResponse("ret=EXCEPTION");
            ResponseListener callback = handler.listener;
            if(callback != null) {
                callback.onFinished(handler.connection, response);
            }
        }else{
            map.put("refresh_token",manager.getCurrent().loginRecord.secondaryEntry.refreshToken);
            handler.httpClient.post(builder.toString(),handler,headers,map);
        }
    }
    /**
     * The token handling matches processGet. Login and logout are posted directly. Every other
     * type is parsed by the codec and routed by ordinal.
     */
    public void processSet(ApiClient connection, ApiRequest request) {
        isTokenValid(connection,request.type);
        if(isTokenValid(connection,request.type)){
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
        Vendor body= Vendor.fromLabel(connection.getSettings().get("protocol_type").toString());
        if (body.ordinal() == 1) {
                RequestType type = request.type;
                // Login and logout go straight to the token endpoints, with no codec parsing and
                // no request context.
                if(type==RequestType.DKLogin || type==RequestType.DKLogout){
                    TokenResponseHandler service;
                    switch (type){
                        case DKLogin:
                            PropertyRequest smart=(PropertyRequest)request;
                            service = new TokenResponseHandler(connection,smart);
                            Uri.Builder ubd = service.buildUri("/common/login");
                            Map<String, String> headersLogin = TokenResponseHandler.getHeaders();
                            Map params = smart.message.getParams();
                            HashMap<String, String> deliveryMap = new HashMap<String, String>();
                            deliveryMap.put("grant_type", "password");
                            deliveryMap.put("scope", "smart_app");
                            Object id = params.get("id");
                            // A missing or non-String id or spw is sent as an empty string.
                            deliveryMap.put("username", id instanceof String ? id.toString():"");
                            id = params.get("spw");
                            deliveryMap.put("password", id instanceof String ? id.toString():"");
                            // demoreg is forwarded only when the caller supplied it.
                            if(params.containsKey("demoreg")){
                                deliveryMap.put("demoreg", params.get("demoreg").toString());
                            }
                            service.httpClient.post(ubd.toString(), service, headersLogin, deliveryMap);
                            break;
                        case DKLogout:
                            service = new TokenResponseHandler(connection,(PropertyRequest) request);
                            Uri.Builder vb = service.buildUri("/common/revoke");
                            Map<String, String> headersParam = TokenResponseHandler.getHeaders();
                            // Revoke posts an empty form; only the headers identify the session.
                            service.httpClient.post(vb.toString(),service,headersParam, new HashMap<String, String>());
                            break;
                        default:
                            break;
                    }
                    return;
                }
                DefaultPacketCodec response = (DefaultPacketCodec) createResponseFor(connection);
                RequestContext context = new DefaultRequestContext(request.listener,response,request.message);
                context.connection=connectionMonitor;
                PropertyRequest smart=(PropertyRequest)request;
                smart.listener=context;
                // The message is replaced by the codec-parsed body before the switch, so the cases
                // read the parsed params.
                smart.message=response.parse((ApiRequestBody) request.message);
                switch(type.ordinal()) {
                    case 5:
                        NotifySettingRequest notifySetting=new NotifySettingRequest();
                        notifySetting.withExtras=true;
                        notifySetting.listener=smart.listener;
                        notifySetting.session=connection;
                        notifySetting.extraParams=smart.message.getParams();
                        notifySetting.sendSet(connection,"/common/set_notify",smart,notifySetting);
                        break;
                    case 27:
                        DemandControlRequest dc = new DemandControlRequest();
                        dc.withExtras=true;
                        dc.listener=smart.listener;
                        dc.session=connection;
                        dc.extraParams = request.message.getParams();
                        dc.sendSet(connection,"/aircon/set_demand_control",smart,dc);
                        break;
                    case 7:
                        TimerRequest timer=new TimerRequest();
                        timer.withExtras=true;
                        timer.listener=smart.listener;
                        timer.session=connection;
                        timer.sendSet(connection,"/aircon/set_timer",smart,timer);
                        break;
                    case 12:
                        MessageReadRequest read=new MessageReadRequest();
                        read.listener=smart.listener;
                        read.session=connection;
                        read.params=smart.message.getParams();
                        read.sendSet(connection,"/common/set_message_read",smart,read);
                        break;
                    case 29:
                        AdvancedSettingHandler lpw=new AdvancedSettingHandler();
                        lpw.listener=((PropertyRequest)request).listener;
                        lpw.session=connection;
                        lpw.params=smart.message.getParams();
                        lpw.sendSet(connection,"/common/set_lpw",smart,lpw);
                        break;
                    case 28:
                        SettingsSubmitHandler holiday=new SettingsSubmitHandler();
                        holiday.withExtras=true;
                        holiday.listener=((PropertyRequest)request).listener;
                        holiday.session=connection;
                        holiday.extraParams=smart.message.getParams();
                        holiday.sendSet(connection,"/common/set_holiday",smart,holiday);
                        break;
                    case 35:
                        NotifyDateTimeRequest delivery=new NotifyDateTimeRequest();
                        delivery.listener=smart.listener;
                        delivery.session=connection;
                        delivery.sendSet(connection,"/common/notify_date_time",smart,delivery);
                        break;
                    case 30:
                        ProfileHandler timezone=new ProfileHandler();
                        timezone.listener=((PropertyRequest)request).listener;
                        timezone.session=connection;
                        timezone.params=smart.message.getParams();
                        timezone.sendSet(connection,"/common/set_timezone",smart,timezone);
                        break;
                    case 16:
                        TargetRequest rl=new TargetRequest();
                        rl.withExtras=true;
                        rl.listener=((PropertyRequest)request).listener;
                        rl.session=connection;
                        rl.sendSet(connection,"/aircon/set_target",smart,rl);
                        break;
                    case 19:
                        // This case does not use the request's own endpoint. It sends a GET to
                        // start_wifi_connection through the wifi setup session, carrying only the
                        // key param.
                        WifiSetupSession wifiSetup=new WifiSetupSession(connection,request);
                        wifiSetup.sender=new WifiPermitHandler();
                        wifiSetup.mode=wifiSetup.params.get("idx");
                        PropertyRequest task=new PropertyRequest();
                        task.listener=new SessionCallback(wifiSetup);
                        ApiRequestBody body1 = new ApiRequestBody();
                        HashMap map = new HashMap<>();
                        map.put("key",wifiSetup.params.get("key"));
                        task.session.add("key");
                        body1.params=map;
                        task.message=body1;
                        WifiPermitHandler wifiPermit=wifiSetup.sender;
                        ApiClient server=wifiSetup.session;
                        wifiPermit.withExtras=false;
                        wifiPermit.listener=task.listener;
                        wifiPermit.session=server;
                        wifiPermit.sendGet(server,"/common/start_wifi_connection",task,wifiPermit);
                        break;
                    case 13:
                        PushNoticeRequest push=new PushNoticeRequest();
                        push.withExtras=true;
                        push.listener=smart.listener;
                        push.session=connection;
                        push.extraParams=smart.message.getParams();
                        push.sendSet(connection,"/common/set_push_notice",smart,push);
                        break;
                    case 1:
                        ControlExtRequest controlExt=new ControlExtRequest();
                        controlExt.withExtras=true;
                        controlExt.listener=smart.listener;
                        controlExt.session=connection;
                        controlExt.extraParams=smart.message.getParams();
                        controlExt.sendSet(connection,"/aircon/set_control_info", smart, controlExt);
                        break;
                    case 6:
                        ProgramRequest program=new ProgramRequest();
                        program.withExtras=true;
                        program.listener=smart.listener;
                        program.session=connection;
                        program.sendSet(connection,"/aircon/set_program",smart,program);
                        break;
                    case 8:
                        ScheduleTimerRequest rh=new ScheduleTimerRequest();
                        rh.withExtras=true;
                        rh.listener=smart.listener;
                        rh.session=connection;
                        rh.sendSet(connection,"/aircon/set_scdltimer",smart,rh);
                        break;
                    case 10:
                        ScheduleTimerBodyRequest rg = new ScheduleTimerBodyRequest();
                        rg.withExtras=true;
                        rg.listener=smart.listener;
                        rg.session=connection;
                        rg.extraParams=smart.message.getParams();
                        rg.sendSet(connection,"/aircon/set_scdltimer_body",smart,rg);
                        break;
                    case 15:
                        PriceRequest price=new PriceRequest();
                        price.withExtras=true;
                        price.listener=smart.listener;
                        price.session=connection;
                        price.sendSet(connection,"/aircon/set_price",smart,price);
                        break;
                    case 20:
                        ModeSettingHandler wifiScan=new ModeSettingHandler();
                        wifiScan.withExtras=true;
                        wifiScan.listener=smart.listener;
                        wifiScan.session=connection;
                        wifiScan.sendSet(connection,"/common/start_wifi_scan",smart,wifiScan);
                        break;
                    case 22:
                        LedRequest led=new LedRequest();
                        led.listener=smart.listener;
                        led.session=connection;
                        led.params=smart.message.getParams();
                        led.sendSet(connection,"/common/set_led",smart,led);
                        break;
                    case 24:
                        NameRequest name=new NameRequest();
                        name.listener=smart.listener;
                        name.session=connection;
                        name.params=smart.message.getParams();
                        name.sendSet(connection,"/common/set_name",smart,name);
                        break;
                    case 25:
                        LocationRequest location=new LocationRequest();
                        location.listener=smart.listener;
                        location.session=connection;
                        location.params=smart.message.getParams();
                        location.sendSet(connection,"/common/set_location",smart,location);
                        break;
                    case 26:
                        GroupRequest group=new GroupRequest();
                        group.withExtras=true;
                        group.listener=smart.listener;
                        group.session=connection;
                        group.extraParams=smart.message.getParams();
                        group.sendSet(connection,"/common/set_group",smart,group);
                        break;
                    case 31:
                        AdapterLockRequest adapterLock=new AdapterLockRequest();
                        // isLock must be present, or equals throws. Only "1" locks, and any other
                        // value unlocks. The new task carries no message.
                        if(request.message.getParams().get("isLock").equals("1")){
                            PropertyRequest lockTask=new PropertyRequest();
                            lockTask.listener=context;
                            adapterLock.listener=context;
                            adapterLock.session=connection;
                            adapterLock.sendSet(connection,"/common/look_adapter",lockTask,adapterLock);
                            break;
                        }
                        PropertyRequest unlockTask=new PropertyRequest();
                        unlockTask.listener=context;
                        adapterLock.listener=context;
                        adapterLock.session=connection;
                        adapterLock.sendSet(connection,"/common/stop_look_adapter",unlockTask,adapterLock);
                        break;
                    case 32:
                        TerminalRegistrationRequest register=new TerminalRegistrationRequest();
                        register.listener=smart.listener;
                        register.session=connection;
                        register.sendSet(connection,"/common/register_terminal",smart,register);
                        break;
                    case 33:
                        TerminalRegistrationRequest unregister=new TerminalRegistrationRequest();
                        unregister.listener=smart.listener;
                        unregister.session=connection;
                        unregister.sendSet(connection,"/common/unregister_terminal",smart,unregister);
                        break;
                    case 2:
                        ControlRequest spmode=new ControlRequest();
                        spmode.listener=smart.listener;
                        spmode.session=connection;
                        spmode.sendSet(connection,"/aircon/set_special_mode",smart,spmode);
                        break;
                    case 9:
                        ScheduleTimerInfoRequest ri=new ScheduleTimerInfoRequest();
                        ri.withExtras=true;
                        ri.listener=smart.listener;
                        ri.session=connection;
                        ri.sendSet(connection,"/aircon/set_scdltimer_info",smart,ri);
                        break;
                    case 36:
                        new RebootHandler().sendReboot(connection, smart);
                        break;
                    case 37:
                        DeviceContext deviceContext=connector;
                        // connector is set by the constructor, so it is non-null after any
                        // instance has been built.
                        Objects.requireNonNull(deviceContext);
                        try {
                            // The listener must be an UpdateProgressListener. Otherwise the catch
                            // below leaves the request unsent and its listener uncalled.
                            deviceContext.progressListener=(UpdateProgressListener) request.listener;
                            TaskCallback taskCallback=new TaskCallback(deviceContext, request);
                            ((PropertyRequest) request).listener=taskCallback;
                            new FirmwareUpdater(deviceContext.context).start(connection, (PropertyRequest) request);
                        } catch (ClassCastException ignored) {
                            // The listener is not an update progress listener; nothing is sent.
                        }
                        break;
                    case 23:
                        IconRequest icon=new IconRequest();
                        icon.listener=smart.listener;
                        icon.session=connection;
                        icon.params=smart.message.getParams();
                        icon.sendSet(connection, "/common/set_icon",smart,icon);
                        break;
                    case 41:
                        DeviceSession wifi = new DeviceSession(environment);
                        wifi.transport=connection;
                        wifi.task=request;
                        wifi.params=request.message.getParams();
                        // The fields are reset to "" first, so an absent apw or spw stays empty
                        // rather than keeping an older value.
                        wifi.deviceInfo.id="";
                        wifi.deviceInfo.spw="";
                        wifi.deviceInfo.apw="";
                        wifi.deviceInfo.port="";
                        wifi.deviceInfo.id=(String)(wifi.params.get("id"));
                        if(wifi.params.containsKey("apw"))
                            wifi.deviceInfo.apw=wifi.params.get("apw");
                        if(wifi.params.containsKey("spw"))
                            wifi.deviceInfo.spw=wifi.params.get("spw");
                        // The remote method is fetched first. CreateOneTimeKeyListener then
                        // continues the flow with the wifi session.
                        RemoteMethodRequest remote=new RemoteMethodRequest();
                        PropertyRequest aesKey=new PropertyRequest();
                        CreateOneTimeKeyListener keyListener=new CreateOneTimeKeyListener(wifi);
                        aesKey.listener=keyListener;
                        remote.withExtras=false;
                        remote.listener=keyListener;
                        remote.session=wifi.transport;
                        remote.sendGet(wifi.transport,"/common/get_remote_method",aesKey,remote);
                        break;
                    case 44:
                        wifi = new DeviceSession(environment);
                        SensorSettingHandler en = new SensorSettingHandler();
                        HashMap credentials=(HashMap)connection.getCredentials();
                        HashMap model=request.message.getParams();
                        HashMap passwordParams = new HashMap<>();
                        if (credentials != null && model != null) {
                            passwordParams.put("id", credentials.get("id"));
                            passwordParams.put("spw", model.get("spw"));
                            passwordParams.put("new_pw", model.get("new_pw"));
                        }

                        request.message.putParams(passwordParams);
                        // The change is routed through DeviceSession.session, not the caller's
                        // connection. With null credentials or params, nothing is merged.
                        connection=DeviceSession.session;
                        en.withExtras=true;
                        en.listener=smart.listener;
                        en.session=connection;
                        en.extraParams = smart.message.getParams();
                        en.sendSet(connection,"/common/change_password_pp",smart,en);
                        break;
                    case 42:
                        wifi = new DeviceSession(environment);
                        wifi.transport=connection;
                        wifi.task=request;
                        wifi.params=request.message.getParams();
                        wifi.deviceInfo.id="";
                        wifi.deviceInfo.spw="";
                        wifi.deviceInfo.apw="";
                        wifi.deviceInfo.port="";
                        wifi.deviceInfo.id=(String)(wifi.params.get("id"));
                        // Here apw and port are read unconditionally, so a missing key leaves the
                        // field null.
                        wifi.deviceInfo.apw=wifi.params.get("apw");
                        wifi.deviceInfo.port=(String)(wifi.params.get("port"));
                        remote=new RemoteMethodRequest();
                        aesKey=new PropertyRequest();
                        NoticeCallback handler=new NoticeCallback(wifi);
                        aesKey.listener=handler;
                        remote.withExtras=false;
                        remote.listener=handler;
                        remote.session=wifi.transport;
                        remote.sendGet(wifi.transport,"/common/get_remote_method",aesKey,remote);
                        break;
                    default:
                        break;
                }
        }
    }
    /**
     * connector is static, so each new dispatcher replaces the DeviceContext for all instances.
     */
    public RequestDispatcher(Context context, ServerEndpoint endpoint) {
        synchronized(lock) {
            connector = new DeviceContext(context);
            this.environment =endpoint;
        }
    }
    public Packet createResponseFor(ApiClient val){
        DefaultPacketCodec codec = new DefaultPacketCodec();
        // Vendor ordinal 1 gets a ThermostatCodec, and every other vendor gets the default codec.
        return Vendor.fromLabel(val.getSettings().get("protocol_type").toString()).ordinal() == 1 ? new ThermostatCodec() : codec;
    }
}
