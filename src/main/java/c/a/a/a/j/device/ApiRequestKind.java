/*
 * Kinds of cached info and settings. DeviceInfoStore keys each label's entries by kind, ignores
 * Unknown, and on clearDevices keeps only basic, model, sensor and control info. The subclasses
 * fix their kind in the constructor: BasicState uses DKNetFluid, ExtendedState DKNetFixed,
 * FlagState DKNetStatus and DeviceInfo DKNetOutOfHomeInfo.
 */
package c.a.a.a.j.device;

public enum ApiRequestKind {
    Unknown,
    DKBasicInfo,
    DKControlInfo,
    DKModelInfo,
    DKSensorInfo,
    DKNotifyInfo,
    DKProgramSetting,
    DKTimerSetting,

    DKScheduleTimerSetting,
    DKNotificationList,
    DKNotificationRead,
    DKNotificationSetting,
    DKNotificationUnread,

    DKPowerUnit,
    DKPowerTarget,

    DKPowerUse,
    DKPowerUseEX,

    DKOutOfHomeSetting,
    DKDemandSetting,
    DKHolidaySetting,
    DKNetworkSetting,
    DKWifiSetting,
    DKLedSetting,
    DKIconSetting,
    DKNameSetting,
    DKLocationSetting,
    DKGroupSetting,
    DKLockPasswordSetting,
    DKTimezoneSetting,
    DKAdapterAuthentication,
    DKDateTimeInfo,
    DKDateTimeSetting,
    DKFirmwareUpdate,
    DKFWCheckSum,

    EnlWh,
    EnlFh,
    EnlNodeProfile,

    DKNetFixed,
    DKNetFluid,
    DKNetStatus,
    DKNetControlInfo,
    DKNetNetworkInfo,
    DKNetScheduleTimer,
    DKNetOutOfHomeInfo,
}
