/*
 * Schedule format versions; ScheduleList.parseEntry picks Version1 only for format "v1".
 */
package appliance.schedule;

public enum FormatVersion {
	Version0,
	Version1
}
