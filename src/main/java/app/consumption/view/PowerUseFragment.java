/*
 * Fetches two days of power-use data for one unit and draws it as a graph. loadData builds the
 * request and gives a FetchRunnable to a new single-thread executor. That thread sends the request
 * and waits on the latch, then posts the graph update to the main thread. Error results open
 * dialogs along the way.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.RequestDispatcher;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.w.schedule.ScheduleSettings;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.util.AppUtils;

import java.util.concurrent.CountDownLatch;

import us.peldarel.remoapp.MainActivity;

public class PowerUseFragment extends ConsumptionGraphFragment
{
    /**
     * Set by the caller before the fragment is swapped in; it is read for the title, the request
     * and the registry lookup.
     */
    public DeviceNode unitData;

    @Override
    public void loadData()
    {
        loading = true;
        activity.updateActionBar(AppUtils.getUnitName(unitData), 2);

        activity.showLoadingBar(true);

        LoadTask task = new LoadTask();
        // The latch starts at 3 and each response counts down once, so await returns after the
        // three responses to this request.
        task.latch = new CountDownLatch(3);
        // The request carries two kinds: RequestType on the request and ApiRequestKind on its
        // body; the same ApiRequestKind later keys the registry lookup.
        task.request = new PropertyRequest();
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("days", "2");
        ApiRequestBody body = new ApiRequestBody();
        body.map = params;
        task.request.kind = RequestType.DKPowerUseEx;
        body.type = ApiRequestKind.DKPowerUseEX;
        task.request.info = body;

        java.util.concurrent.ExecutorService executor =
                java.util.concurrent.Executors.newSingleThreadExecutor();
        executor.submit(task.new FetchRunnable());
    }

    /**
     * Holds the request and latch shared by loadData, the response listener and the fetch thread;
     * FetchRunnable is an inner class, so it reads the fields of the task that created it.
     */
    public class LoadTask
    {
        public PropertyRequest request;
        public CountDownLatch latch;

        public class FetchRunnable implements Runnable
        {
            @Override
            public void run()
            {
                // An interrupt during await ends the run without posting the graph update.
                try
                {
                    request.listener = new ResponseListener()
                    {
                        @Override
                        public void handleUpdate(final ApiClient client, Response2 response2)
                        {
                            final ResultCode result = response2.result;
                            final String message = "onGetFinished --- Result : " + result;
                            // The count-down comes before the result check, so error results also
                            // release the waiting thread.
                            latch.countDown();

                            // Auth failure shows a lockout or authentication dialog on the main
                            // thread.
                            if (result == ResultCode.AUTH_NG)
                            {
                                MainActivity.mainHandler.post(new ResultRunnable(client));
                                return;
                            }

                            // TRUST_NG posts ErrorRunnable, while EXPIRE and ACCOUNT_NG call the
                            // dialog manager directly on the thread that delivers the response;
                            // other results only count down.
                            if (result == ResultCode.TRUST_NG)
                            { MainActivity.mainHandler.post(new ErrorRunnable());
                                return; }
                            if ((result == ResultCode.EXPIRE) || (result == ResultCode.ACCOUNT_NG))
                            { ErrorDialogManager.getInstance().showServerTimeoutError();
                                return; }
                        }

                        @Override
                        public void handleRefresh(final ApiClient client, Response2 response2) {}
                    };

                    RequestDispatcher connection = AppSession.connection;
                    connection.processGet(unitData, request);
                    // Blocks until the latch reaches zero.
                    latch.await();

                    // The graph update runs whatever the results were; a NullPointerException
                    // while reading or drawing the data falls back to registerConsumptionListener.
                    MainActivity.mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // The registry entry for this unit under DKPowerUseEX is cast to
                                // ScheduleSettings and kept in dataModel before the graph receives
                                // it.
                                final ScheduleSettings schedule = (ScheduleSettings)AppSession.deviceRegistry.lookup(unitData, ApiRequestKind.DKPowerUseEX);
                                dataModel = schedule;
                                graphView.setDatas(dataModel);
                                activity.showLoadingBar(false);
                            }
                            catch (NullPointerException e)
                            { registerConsumptionListener(); }
                        }
                    });
                }
                catch (InterruptedException localInterruptedException) {}
            }
        }

    }
}
