/*
 * Fetches power-use data for every device in devices and shows their element-wise sum in the
 * graph. loadData builds one shared DKPowerUseEx request with days=2 and a latch, then starts
 * FetchTask on a single-thread executor. FetchTask calls processGet for each device and waits on
 * the latch, which handleUpdate counts down as replies arrive. It then posts a runnable to
 * MainActivity.mainHandler. That runnable looks up each device's result in deviceRegistry and adds
 * it into a zeroed ScheduleSettings from buildEmptyUsage. It hands the total to dataModel and
 * graphView.
 */
package app.consumption.view;

import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.w.schedule.Period;
import c.a.a.a.j.w.schedule.PeriodData;
import c.a.a.a.j.w.schedule.PeriodPair;
import c.a.a.a.j.w.schedule.ScheduleSettings;
import c.a.a.a.j.w.schedule.ValueSeries;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import app.dialog.ErrorDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class PowerUsagePage extends ConsumptionGraphFragment {
    /**
     * Devices whose usage is fetched and summed; must be set before loadData, which reads its
     * size.
     */
    public ArrayList<DeviceNode> devices;

    /**
     * Adds from into sum element by element, in place, over sum's indices: sum [1, 2] with from
     * [3, 4] becomes [4, 6]. from must be at least as long as sum or get(i) throws; extra entries
     * in from are ignored, and a null element fails on unboxing. page is only checked for null.
     */
    public static void addUsageValues(PowerUsagePage page, ArrayList sum, ArrayList from) {
        Objects.requireNonNull(page);
        for (int i = 0; i < sum.size(); ++i)
            sum.set(i, (Integer) sum.get(i) + (Integer) from.get(i));
    }

    /**
     * Returns a fresh all-zero ScheduleSettings shaped like a fetched result: Day, Week and Year
     * periods of 24, 7 and 12 values, each with two entries whose pair holds a cooling and a
     * heating series. Each call builds new lists, so totals from an earlier load never carry into
     * the next.
     */
    public static ScheduleSettings buildEmptyUsage(PowerUsagePage page) {
        Objects.requireNonNull(page);

        ScheduleSettings newUsage = new ScheduleSettings();
        ArrayList<Integer> daily_cooling_usage = new ArrayList<Integer>(24);
        ArrayList<Integer> daily_heating_usage = new ArrayList<Integer>(24);
        ArrayList<Integer> daily_cooling_stream_usage = new ArrayList<Integer>(24);
        ArrayList<Integer> daily_heating_stream_usage = new ArrayList<Integer>(24);
        for (int i = 0; i < 24; ++i) {
            // add(i, 0) on an empty list appends, since i always equals the current size; the
            // capacity passed to the constructor alone would leave size 0 and make the later set
            // calls in addUsageValues fail.
            daily_cooling_usage.add(i, 0);
            daily_heating_usage.add(i, 0);
            daily_cooling_stream_usage.add(i, 0);
            daily_heating_stream_usage.add(i, 0);
        }
        ArrayList<Integer> weekly_cooling_usage = new ArrayList<Integer>(7);
        ArrayList<Integer> weekly_heating_usage = new ArrayList<Integer>(7);
        ArrayList<Integer> weekly_cooling_stream_usage = new ArrayList<Integer>(7);
        ArrayList<Integer> weekly_heating_stream_usage = new ArrayList<Integer>(7);
        for (int i = 0; i < 7; ++i) {
            weekly_cooling_usage.add(i, 0);
            weekly_heating_usage.add(i, 0);
            weekly_cooling_stream_usage.add(i, 0);
            weekly_heating_stream_usage.add(i, 0);
        }
        ArrayList<Integer> yearly_cooling_usage = new ArrayList<Integer>(12);
        ArrayList<Integer> yearly_heating_usage = new ArrayList<Integer>(12);
        ArrayList<Integer> yearly_cooling_stream_usage = new ArrayList<Integer>(12);
        ArrayList<Integer> yearly_heating_stream_usage = new ArrayList<Integer>(12);
        for (int i = 0; i < 12; ++i) {
            yearly_cooling_usage.add(i, 0);
            yearly_heating_usage.add(i, 0);
            yearly_cooling_stream_usage.add(i, 0);
            yearly_heating_stream_usage.add(i, 0);
        }

        PeriodData newDay = new PeriodData(Period.Day);
        // Entry 0 pairs the cooling and heating series, entry 1 the stream series of each.
        newDay.setEntry(0, new PeriodPair(Period.Day, new ValueSeries(daily_cooling_usage), new ValueSeries(daily_heating_usage)));
        newDay.setEntry(1, new PeriodPair(Period.Day, new ValueSeries(daily_cooling_stream_usage), new ValueSeries(daily_heating_stream_usage)));
        newUsage.setPeriod(Period.Day, newDay);
        PeriodData newWeek = new PeriodData(Period.Week);
        newWeek.setEntry(0, new PeriodPair(Period.Week, new ValueSeries(weekly_cooling_usage), new ValueSeries(weekly_heating_usage)));
        newWeek.setEntry(1, new PeriodPair(Period.Week, new ValueSeries(weekly_cooling_stream_usage), new ValueSeries(weekly_heating_stream_usage)));
        newUsage.setPeriod(Period.Week, newWeek);
        PeriodData newYear = new PeriodData(Period.Year);
        newYear.setEntry(0, new PeriodPair(Period.Year, new ValueSeries(yearly_cooling_usage), new ValueSeries(yearly_heating_usage)));
        newYear.setEntry(1, new PeriodPair(Period.Year, new ValueSeries(yearly_cooling_stream_usage), new ValueSeries(yearly_heating_stream_usage)));
        newUsage.setPeriod(Period.Year, newYear);
        return newUsage;
    }

    @Override
    public void loadData() {
        D = true;
        activity.updateActionBar(this.G(R.string.common_all_units), 2);

        // The loading bar stays up until the posted aggregation finishes without an exception.
        activity.showLoadingBar(true);

        RequestBatch powerUsageBatch = new RequestBatch();
        // await in FetchTask returns only after devices.size() * 3 countdowns; with no devices the
        // count starts at zero, so the wait passes at once and an all-zero total is shown.
        powerUsageBatch.pending = new CountDownLatch(devices.size() * 3);
        powerUsageBatch.result = new PropertyRequest();

        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The days=2 parameter goes in the body's map, and that one body is attached to the single
        // request reused for every device.
        requestParams.put("days", "2");

        ApiRequestBody requestBody = new ApiRequestBody();
        requestBody.map = requestParams;
        powerUsageBatch.result.kind = RequestType.DKPowerUseEx;
        requestBody.type = ApiRequestKind.DKPowerUseEX;

        powerUsageBatch.result.info = requestBody;

        // The fetch loop and the latch wait run on a new single-thread executor, so await blocks
        // that thread rather than the caller of loadData.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(powerUsageBatch.new FetchTask());
    }

    /**
     * Holds the request and latch shared by one load; FetchTask, an inner class of it, reads both
     * plus the page's devices.
     */
    public class RequestBatch {
        public PropertyRequest result;
        public CountDownLatch pending;

        final PowerUsagePage outerPage() {
            return PowerUsagePage.this;
        }

        public class FetchTask implements Runnable {
            @Override
            public void run() {
                try {
                    for (DeviceNode target : devices) {
                        // A fresh listener is set on the shared request before each processGet
                        // call, replacing the one set for the previous device.
                        result.listener = new ResponseListener() {
                            // handleRefresh leaves the latch untouched; only handleUpdate counts
                            // it down.
                            @Override
                            public void handleRefresh(ApiClient client, Response2 response2) {
                                String tag = logTag;
                            }

                            // The EXPIRE and ACCOUNT_NG dialog is shown directly on the calling
                            // thread, while the auth and trust actions are posted to
                            // MainActivity.mainHandler.
                            @Override
                            public void handleUpdate(ApiClient client, Response2 response2) {
                                String tag = logTag;
                                String message = "onGetFinished --- Result : " + response2.result;
                                // AUTH_NG, TRUST_NG, EXPIRE and ACCOUNT_NG show an error dialog;
                                // every reply counts the latch down.
                                if (response2.result == ResultCode.AUTH_NG)
                                    MainActivity.mainHandler.post(new AuthErrorAction(this));
                                else if (response2.result == ResultCode.TRUST_NG)
                                    MainActivity.mainHandler.post(new TrustErrorAction(this));
                                else if (response2.result == ResultCode.EXPIRE || response2.result == ResultCode.ACCOUNT_NG)
                                    ErrorDialogManager.getInstance().showServerTimeoutError();
                                pending.countDown();
                            }
                        };
                        // A null activity or appState throws here, before processGet, and run
                        // catches only InterruptedException, so the wait and aggregation are
                        // skipped.
                        Objects.requireNonNull(outerPage().activity);
                        Objects.requireNonNull(MainActivity.appState);
                        AppSession.connection.processGet(target, RequestBatch.this.result);
                    }
                    // Blocks this executor thread until the latch reaches zero; an interrupt lands
                    // in the empty catch below, so nothing is posted and the loading bar stays.
                    pending.await();
                    // Aggregation and view updates are posted to MainActivity.mainHandler so they
                    // run on that handler's thread, not on the executor.
                    MainActivity.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Starts from zeros so adding each device gives the total; with
                                // two devices whose first day cooling values are 5 and 7, that
                                // slot ends at 12.
                                ScheduleSettings usage = buildEmptyUsage(PowerUsagePage.this);
                                for (DeviceNode target : devices) {
                                    Objects.requireNonNull(activity);
                                    Objects.requireNonNull(MainActivity.appState);
                                    // This device's result from deviceRegistry, cast to
                                    // ScheduleSettings; a null result makes the next
                                    // addUsageValues call throw NullPointerException, which is
                                    // handled below.
                                    ScheduleSettings retrieved = (ScheduleSettings) AppSession.deviceRegistry.lookup(target, ApiRequestKind.DKPowerUseEX);
                                    // Twelve series are summed: three periods, two entries each,
                                    // first and second series of each pair. Each retrieved series
                                    // must be at least as long as the zeroed one, that is 24, 7 or
                                    // 12.
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.day.getFirst().first.values, retrieved.day.getFirst().first.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.day.getFirst().second.values, retrieved.day.getFirst().second.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.day.getEntry(1).first.values, retrieved.day.getEntry(1).first.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.day.getEntry(1).second.values, retrieved.day.getEntry(1).second.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.week.getFirst().first.values, retrieved.week.getFirst().first.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.week.getFirst().second.values, retrieved.week.getFirst().second.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.week.getEntry(1).first.values, retrieved.week.getEntry(1).first.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.week.getEntry(1).second.values, retrieved.week.getEntry(1).second.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.year.getFirst().first.values, retrieved.year.getFirst().first.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.year.getFirst().second.values, retrieved.year.getFirst().second.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.year.getEntry(1).first.values, retrieved.year.getEntry(1).first.values);
                                    PowerUsagePage.addUsageValues(PowerUsagePage.this, usage.year.getEntry(1).second.values, retrieved.year.getEntry(1).second.values);
                                }
                                // dataModel and the graph get the total only after every device
                                // has been added, so a failure partway leaves both unchanged.
                                dataModel = usage;
                                graphView.setDatas(usage);
                                activity.showLoadingBar(false);
                            } catch (NullPointerException e) {
                                // Any NullPointerException in the aggregation, such as a null
                                // activity or a null lookup result, skips the update and calls
                                // registerConsumptionListener instead.
                                registerConsumptionListener();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
