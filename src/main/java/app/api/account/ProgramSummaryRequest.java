package app.api.account;

/**
 * The /common/get_progsum reply (the firmware checksum): the DKNetFixed body that UpdateRequest parses.
 */
public class ProgramSummaryRequest extends UpdateRequest {
}
