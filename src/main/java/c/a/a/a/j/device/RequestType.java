/*
 * Operations a request can ask for, held in ApiRequest.kind. This list differs from
 * ApiRequestKind. It adds actions such as special mode, wifi scan, reboot, out-of-home on/off and
 * password calls, authentication register and unregister, login, logout and token refresh.
 */
package c.a.a.a.j.device;

public enum RequestType {
    DKBasicInfo,
    DKControlInfo,
    DKSpecialMode,
    DKModelInfo,
    DKSensorInfo,
    DKNotifyInfo,
    DKProgramSetting,
    DKTimerSetting,
    DKScheduleTimerSetting,
    DKScheduleTimerInfoSetting,
    DKScheduleTimerBodySetting,
    DKNotificationList,
    DKNotificationRead,
    DKNotificationSetting,
    /**
     * Spelled DKNotificationUnRead here but DKNotificationUnread in ApiRequestKind, so valueOf
     * with one enum's name fails on the other.
     */
    DKNotificationUnRead,
    DKPowerUnit,
    DKPowerTarget,
    DKPowerUse,
    /**
     * DKPowerUseEx here against DKPowerUseEX in ApiRequestKind, another name that cannot be
     * matched by text.
     */
    DKPowerUseEx,

    DKNetworkSetting,
    DKWifiSetting,
    DKWifiScanResult,
    DKLedSetting,
    DKIconSetting,
    DKNameSetting,
    DKLocationSetting,
    DKGroupSetting,
    DKDemandSetting,
    DKHolidaySetting,
    DKLockPasswordSetting,
    DKTimezoneSetting,
    DKLookAdapterSetting,
    DKAdapterAuthenticationRegist,
    DKAdapterAuthenticationUnregist,
    DKDateTimeInfo,
    DKDateTimeSetting,
    DKRebootSetting,
    DKFirmwareUpdate,
    DKFWCheckSum,

    DKCustomInfo,
    EnlCustomInfo,

    DKNetOutOfHomeOn,
    DKNetOutOfHomeOff,
    DKNetOutOfHomeGetPassword,
    DKNetOutOfHomeChangePassword,

    DKLogin, //ログイン
    DKLogout, //ログアウト
    DKTokenRefresh, //トークンリフレッシュ
}
