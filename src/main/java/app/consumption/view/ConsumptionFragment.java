/*
 * Shows the device list for the power consumption screen and drives the per-device information
 * requests behind it. onCreateView, the reload button and the repeating RefreshTimerTask reset the
 * same flags and call client.startLoad with this fragment as its ResultListener. onFinished posts
 * UpdateListRunnable and arms the 60-second timer, and onSynced posts ShowUnitsRunnable, which
 * runs loadUnitInfo for each device. loadUnitInfo and the model and sensor listeners call back
 * into it, stepping through control, model, sensor and basic info requests. unitMap,
 * selectedUnits, hasWarning and basicRequested are shared with the runnables posted to
 * MainActivity.mainHandler.
 */
package app.consumption.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ResultListener;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.SavedDevice;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.DeviceInfoStore;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;
import app.dialog.ErrorDialogManager;
import app.dialog.SystemDialogReceiver;
import app.dialog.UnitNoneView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * 消費電力画面
 *
 */
public class ConsumptionFragment extends Fragment implements ResultListener {

	public final String logTag = ConsumptionFragment.class.getName();

	public MainActivity activity;

    public LayoutInflater inflater;

    /** ユニット無し表示 */
    public UnitNoneView unitListView;

	public ScrollView scrollView;

	public LinearLayout unitsContainer;

	public FrameLayout allUnitsLayout;

	public TextView nameText;

	public ImageView stateIcon;

	/** 端末スリープ画面検出フィルター */
    public IntentFilter screenFilter;

	/**
	 * Set by ConsumptionListUpdater when an item view reports a status; only a reload, a timer
	 * refresh or onCreateView clears it, so the warning icon stays until the next full load.
	 */
	public boolean hasWarning = false;

	/**
	 * Kept for the whole fragment, not per device: once loadUnitInfo sets it for one unit, any
	 * later unit whose model info has at most one entry goes straight to the basic info request
	 * until a reload resets it.
	 */
	public boolean basicRequested = false;

	/** 機器ID,ユニットView */
	public HashMap<String, UnitItemView> unitMap = new HashMap<String, UnitItemView>();

	/** 選択可能ユニット */
	public ArrayList<DeviceNode> selectedUnits = new ArrayList<DeviceNode>();

	// 自動更新タイマー
	public Timer refreshTimer = null;
	/**
	 * Both timer fields are non-null only while a timer is scheduled; onFinished treats a null
	 * refreshTimer as permission to create a new one.
	 */
	public TimerTask refreshTask = null;

	// 現在ユニット情報読込
	public SavedDevice currentUnit = null;

	// 画面表示フラグ
	public boolean active = false;

	// 画面再開フラグ
	public boolean resumePending = false;

	/** 端末スリープ画面検出レシーバー */
    public SystemDialogReceiver screenReceiver = null;

	// 機器一覧取得後コール
    public void onFinished(Response3 result) {

        // EXPIRE and ACCOUNT_NG count as a lost session; every other status, failures included,
        // goes on to update the list.
        ResultCode status = result.status;
        if (status != ResultCode.EXPIRE && status != ResultCode.ACCOUNT_NG) {
        	// UpdateListRunnable touches views, so it is posted to the main handler instead of
        	// running inside this callback.
        	MainActivity.mainHandler.post(new UpdateListRunnable(this, result));

        	// 自動更新処理。メイン画面表示、自動更新タイマーが無い場合のみ
        	if (MainActivity.isResumed && this.refreshTimer == null && active) {
        		// タイマー生成
        		this.refreshTimer = new Timer();
        		this.refreshTask = new RefreshTimerTask(this);
        		// The first run comes after 60 s (TimeUnit.SECONDS.toMillis(60) = 60000 ms), then
        		// one every 60000 ms; each run stops this timer before reloading, so the next
        		// onFinished schedules a fresh one.
        		this.refreshTimer.schedule(this.refreshTask, TimeUnit.SECONDS.toMillis(60), 60 * 1000);
        	}
        	return;
        }
        // セッションタイムアウト
        ErrorDialogManager.getInstance().showServerTimeoutError();
    }

	public void stopRefreshTimer() {
		// Both fields are cleared so the next onFinished can create a fresh timer.
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
		this.refreshTask = null;
	}

	/**
	 * unitMap lives on the fragment and outlives the view, so items already in it are redrawn at
	 * once while a new full load runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fragmentと紐づいたActivityを取得
		activity = (MainActivity) o();

        this.inflater = inflater;

        unitListView = new UnitNoneView(activity, inflater, container);

        // View 取得
		View view = inflater.inflate(R.layout.consumption_layout , container, false);

	    scrollView = (ScrollView) view.findViewById(R.id.consumption_list);
		// The container is built in code rather than inflated; ConsumptionListUpdater puts it back
		// into scrollView on every redraw.
		unitsContainer = new LinearLayout(activity);
		unitsContainer.setOrientation(LinearLayout.VERTICAL);
		allUnitsLayout = (FrameLayout) view.findViewById(R.id.all_units);

		// The active flag gates the refresh timer in onFinished and is cleared in X.
		active = true;

	    // Cleared here and before each reload because ConsumptionListUpdater only appends
	    // clickable units that are not already in the list.
	    selectedUnits.clear();


		// Touch only gives press feedback on the row: tinted on down, cleared on up, on cancel or
		// when a move leaves the row bounds. Returning false lets the view's own handling,
		// including the click listener, still run.
		allUnitsLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		    	allUnitsLayout.setBackgroundColor(activity.getColor(R.color.unit_tap_backgroundColor));
                }

    	      	if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		    	if (event.getX() < 0 || event.getX() > v.getWidth() ||
                		event.getY() < 0 || event.getY() > v.getHeight()) {
                    		allUnitsLayout.setBackgroundColor(Color.TRANSPARENT);
    		 	}
    		}

	      	if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
            	allUnitsLayout.setBackgroundColor(Color.TRANSPARENT);
                }

    		return false;
                }
        	});


		allUnitsLayout.setOnClickListener(new View.OnClickListener() {
	        @Override public void onClick(View view) {
	        	// Opening the detail page needs an idle client and at least one clickable unit;
	        	// the page receives this fragment's selectedUnits list object itself, not a copy.
	        	if (!MainActivity.appState.client.isBusy() &&  selectedUnits.size() > 0) {
				PowerUsagePage page = new PowerUsagePage();
				page.devices = selectedUnits;
				activity.replaceFragment(page, true);
	        	}
        	}
	  	});

        nameText = (TextView) allUnitsLayout.findViewById(R.id.name);
		stateIcon = (ImageView) view.findViewById(R.id.state_right);

		// 現在ユニット取得
        currentUnit = null;
        // currentUnit stays null when appState is not unlocked, and that null is passed to every
        // later startLoad call.
        if (MainActivity.appState.isUnlocked()) {
        	currentUnit = MainActivity.appState.getCurrent();
        }

        activity.showLoadingBar(true);

	    // Both flags are reset before the load so the warning icon and the model/basic info order
	    // start over.
	    hasWarning = false;

	    basicRequested = false;

	    MainActivity.appState.client.startLoad(this, currentUnit);

	    // The null unit makes the updater redraw only the items already held.
	    if (unitMap.size() != 0) {
	    	MainActivity.mainHandler.post(new ConsumptionListUpdater(this, null));
	    }

	    activity.updateActionBar(getString(R.string.consumption_title), 1);

	    u0(true);

	    return view;
    }

	/**
	 * Releases the screen receiver, clears active so onFinished arms no new timer, hides the
	 * loading bar and stops the timer; exceptions from these steps are caught here and not passed
	 * on.
	 */
	@Override
    public void X() {

		if(activity != null) {
			activity.clearCachedState();
		}

        try {
            if (this.screenReceiver != null) {
                this.activity.unregisterReceiver(this.screenReceiver);
                this.screenReceiver = null;
            }
            D = true;

    		active = false;

    		activity.showLoadingBar(false);

    		stopRefreshTimer();
    	} catch (Exception e) {
    	}
    }

    /**
     * Stops the auto refresh but keeps the receiver registered and active set, so a later
     * onFinished can arm the timer again.
     */
    @Override
    public void e0() {
		D = true;
		stopRefreshTimer();
    }

    /**
     * Registers the receiver for closing system dialogs and screen off, then restarts the load if
     * resumePending is set.
     */
    @Override
    public void j0() {
		D = true;
		// Registered on the first resume and kept while paused; X unregisters it.
		if (this.screenReceiver == null) {
			this.screenReceiver = SystemDialogReceiver.withMode(3);

			this.screenFilter = new IntentFilter();
			this.screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			// スリープ検出
			this.screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
			this.activity.registerReceiver(this.screenReceiver, this.screenFilter);
		}

		// 再読込待ちの場合
        if (resumePending) {

        activity.showLoadingBar(true);

        MainActivity.appState.client.startLoad(this, currentUnit);

            resumePending = false;
        }
    }

	@Override
	public void onSynced(Response3 result) {
		// ShowUnitsRunnable starts loadUnitInfo for each returned device from the main thread.
		MainActivity.mainHandler.post(new ShowUnitsRunnable(this, result));
	}

    @Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_consumption, menu);

			final ImageButton reloadButton = (ImageButton) menu.findItem(R.id.reload).getActionView();

			reloadButton.setImageResource(R.drawable.icon_reload);
			reloadButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

			// Swaps in the pressed icon on down and back on up; every path returns false, so the
			// click listener still receives the tap.
			reloadButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						reloadButton.setImageResource(R.drawable.icon_reload_hld);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						reloadButton.setImageResource(R.drawable.icon_reload);
					} else {
						return false;
					}
					return false;
				}
			});

			reloadButton.setOnClickListener(
					new View.OnClickListener() {
						@Override public void onClick(View view) {

							// The same guard as the refresh timer applies: no reload while the
							// client reports busy.
							if(MainActivity.appState.client.isBusy()) {
								return;
							}

							// Stopping the timer first leaves refreshTimer null, so the onFinished
							// of this reload can schedule a new one.
							stopRefreshTimer();

	                	    hasWarning = false;

	                	    basicRequested = false;

							activity.showLoadingBar(true);

	                	    selectedUnits.clear();

        					MainActivity.appState.client.startLoad(ConsumptionFragment.this, currentUnit);
	                	}
		  	});    }

	/** 機種情報取得 */
    public final void requestModelInfo(final DeviceNode unit) {
		// A TRUST_NG reply shows the trust error, EXPIRE or ACCOUNT_NG shows the session timeout
		// dialog, and any other reply re-enters loadUnitInfo for the same unit.
		PropertyRequest request = new PropertyRequest();
		// サーバからの機種情報を取得する
		request.kind = RequestType.DKModelInfo;
        request.listener = new ResponseListener() {

            public void handleUpdate(ApiClient client, Response2 result) {
                ResultCode code = result.result;
                // 信頼性なし
                if (code == ResultCode.TRUST_NG) {
                	showTrustError(ConsumptionFragment.this);
                	return;
                }
                if (code != ResultCode.EXPIRE && code != ResultCode.ACCOUNT_NG) {
                	loadUnitInfo(ConsumptionFragment.this, unit);
                	return;
                }
                // セッションタイムアウト
                ErrorDialogManager.getInstance().showServerTimeoutError();
            }

            public void handleRefresh(ApiClient client, Response2 result) {

            }
        };
        // The request is sent only while the fragment holds an activity reference; otherwise the
        // chain for this unit stops here.
        if(this.activity != null) {
        	MainActivity.appState.connection.processGet(unit, request);
        }
    }

    public static void showTrustError(ConsumptionFragment fragment) {
    	MainActivity.mainHandler.post(new TrustFailureRunnable(fragment));
	}

	// ユニット情報取得
    public static void loadUnitInfo(ConsumptionFragment fragment, DeviceNode unit) {

    	// Each call sends at most one request: control info goes to RefreshListener, and model and
    	// sensor info are requested only while the registry lacks them. Their listeners call back
    	// here, so the steps run one after another until basic info is requested.
    	if (MainActivity.appState.deviceRegistry.lookup(unit, ApiRequestKind.DKControlInfo) == null) {
    		PropertyRequest request = new PropertyRequest();
    		request.kind = RequestType.DKControlInfo;
        	request.listener = new RefreshListener(fragment, unit);
        	if(fragment.activity != null)
        		MainActivity.appState.connection.processGet(unit, request);
    	} else {
    		DeviceInfoStore registry = MainActivity.appState.deviceRegistry;
    		ApiRequestKind modelKind = ApiRequestKind.DKModelInfo;
    		if (registry.lookup(unit, modelKind) != null) {
        		// センサー情報取得
            	if (MainActivity.appState.deviceRegistry.lookup(unit, ApiRequestKind.DKSensorInfo) == null) {
            		PropertyRequest request = new PropertyRequest();
            		request.kind = RequestType.DKSensorInfo;
                	request.listener = new SensorInfoCallback(fragment, unit);
                	if(fragment.activity != null)
                		MainActivity.appState.connection.processGet(unit, request);
                	return;
            	}
                // Example: model info with one entry and basicRequested false sets the flag and
                // asks for model info again; on the next pass, with the other lookups still found,
                // the flag sends the basic info request.
                if(MainActivity.appState.deviceRegistry.lookup(unit, modelKind).getMap().size() > 1 || fragment.basicRequested) {
        			PropertyRequest request = new PropertyRequest();
        			request.kind = RequestType.DKBasicInfo;
                	request.listener = new PostRefreshListener(fragment, unit);
                	if(fragment.activity != null)
                		MainActivity.appState.connection.processGet(unit, request);
                	return;
                }
                fragment.basicRequested = true;
    		}
    		// Reached both when model info is missing and when it held a single entry on the first
    		// pass.
    		fragment.requestModelInfo(unit);
    	}
    }
}
