/*
 * Builds one row of the consumption unit list from a DeviceNode. The constructor inflates the
 * layout and takes the icon and name from the first child's basic info. It then resolves a status:
 * some statuses get a state icon and a click listener that opens an error dialog, detail, settings
 * or info screen. Every other status goes to bindClickable, which either links the row to the
 * power-use graph or grays it out. The caller takes the finished row from itemView.
 */
package app.consumption.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.devicesync.IconResolver;
import app.devicesync.UnitStatus;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResultHolder;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceType;
import camera.settings.parser.CameraSettings;
import app.thermostat.codec.DeviceInfo;
import app.thermostat.codec.DeviceNode;
import app.util.AppUtils;

import java.util.HashMap;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class UnitItemView
{
    public LinearLayout itemView;
    public ImageView iconView;
    public ImageView stateView;
    public ImageView lockView;
    public TextView nameView;
    public LinearLayout root;
    public MainActivity activity;
    public IconResolver iconProvider;
    public HashMap<String, String> info;
    /**
     * Set true whenever the status gives the row a state icon, meaning any switch case other than
     * default.
     */
    public boolean hasStatus = false;
    /**
     * Set true only when bindClickable links the row to the power-use screen.
     */
    public boolean clickable = false;
    public DeviceNode unit;

    public UnitItemView(final MainActivity activity, LayoutInflater inflater, final DeviceNode unit)
    {
        super();
        this.activity = activity;
        iconProvider = new IconResolver();
        this.unit = unit;

        root = (LinearLayout)inflater.inflate(R.layout.consumption_unit_layout, null);

        // A NullPointerException, IllegalStateException or NumberFormatException anywhere here,
        // including from bindClickable, stops binding at that point; itemView is still set, with
        // whatever was bound before the failure.
        try
        {
            hasStatus = false;

            // Basic info of the first child; its "icon" value selects the unit icon.
            info = AppSession.deviceRegistry
                    .lookup(unit.children.get(0), ApiRequestKind.DKBasicInfo)
                    .getMap();

            iconView = (ImageView)root.findViewById(R.id.unitIcon);
            // The "icon" value must parse as an integer; a missing or non-numeric value throws
            // NumberFormatException, which the catch below takes.
            iconView.setImageResource(iconProvider.getIcon(Integer.parseInt(info.get("icon")), this.unit));

            nameView = (TextView)root.findViewById(R.id.name);
            nameView.setText(AppUtils.getUnitName(unit));

            stateView = (ImageView)root.findViewById(R.id.state_right);
            lockView = (ImageView)root.findViewById(R.id.authorized);

            final DeviceInfo deviceInfo = this.unit.info;
            // Air conditioners use the detailed status check with the node-id-name flag; every
            // other device type uses the plain one.
            final UnitStatus status = (deviceInfo.identity.deviceType == DeviceType.Aircon)
                    ? UnitStatus.resolveStatusDetailed(this.activity, this.unit, deviceInfo.useNodeIdName)
                    : UnitStatus.resolveStatus(this.activity, this.unit);
            // Ordinals 0, 4, 5 and 10 show the error icon; 1 to 3 open their own screens.
            switch (status.ordinal())
            {
                case 0:
                case 4:
                case 5:
                case 10:{
                    hasStatus = true;
                    // Passing false leaves touch events unconsumed, so the click listener set
                    // below still fires while the highlight is drawn.
                    setTapHighlight(root, false);

                    iconView.setImageResource(iconProvider.getGrayIcon(Integer.parseInt(info.get("icon")), this.unit));
                    nameView.setTextColor(activity.getColor(R.color.gray_base_text1_a1));

                    stateView.setImageResource(R.drawable.icon_error);
                    stateView.setVisibility(View.VISIBLE);
                    root.setOnClickListener(new ErrorClickListener(this,status,unit));
                    break;
                }
                // Cases 1 to 3 differ only in state icon and target screen; the unit icon and name
                // keep their normal colors.
                case 1:{
                    hasStatus = true;
                    stateView.setImageResource(R.drawable.icon_unauthorization);
                    stateView.setVisibility(View.VISIBLE);
                    setTapHighlight(root, false);

                    root.setOnClickListener(new OpenDetailClickListener(this,unit));
                    break;
                }
                case 2:{
                    hasStatus = true;
                    stateView.setImageResource(R.drawable.icon_lock);
                    stateView.setVisibility(View.VISIBLE);
                    setTapHighlight(root, false);

                    root.setOnClickListener(new OpenSettingsClickListener(this,unit));
                    break;
                }
                case 3:{
                    hasStatus = true;
                    stateView.setImageResource(R.drawable.icon_info);
                    stateView.setVisibility(View.VISIBLE);
                    setTapHighlight(root, false);

                    root.setOnClickListener(new OpenInfoClickListener(this,unit));
                    break;
                }
                default:{
                    bindClickable();
                    break;
                }
            }
        }
        catch (NullPointerException e)
        {
            e.toString();
        }
        catch (IllegalStateException e)
        {
            e.toString();
        }
        catch (NumberFormatException e)
        {
            e.toString();
        }

        itemView = root;
    }

    /**
     * Decides from the first child's adapter values whether the row opens the power-use graph;
     * otherwise the row is grayed and its touch listener consumes every event. It needs iconView,
     * nameView and lockView already bound, as the constructor does before calling it.
     */
    public final void bindClickable()
    {
        final ResultHolder adapterInfo = (CameraSettings)AppSession.sharedHolder.buildInfo(this.unit.children.get(0));
        // Becomes 1 or 0. For example, adp_kind "2", cpv "3", cpv_minor "01" and en_ipw_sep "1"
        // give 1. A cpv_minor of "00" gives 0, and a missing key among the last three throws into
        // the catch, which also gives 0.
        int result;
        try
        {
            final String kind = adapterInfo.values.get("adp_kind");
            int adapterKind = -1;
            // Switching on a null kind throws NullPointerException, which the catch turns into
            // result 0, the same as an unknown kind left at -1.
            switch (kind)
            {
                case "0":
                    adapterKind = 0;
                    break;
                case "1":
                    adapterKind = 1;
                    break;
                case "2":
                    adapterKind = 2;
                    break;
                case "3":
                    adapterKind = 3;
                    break;
                default:
                    break;
            }
            // Adapter kinds 1 to 3 on cpv 3 (minor not 00) with en_ipw_sep set open the power-use screen.
            if ((adapterKind == 1 || adapterKind == 2 || adapterKind == 3) && adapterInfo.values.get("cpv").equals("3")
                    && !adapterInfo.values.get("cpv_minor").equals("00") && adapterInfo.values.get("en_ipw_sep").equals("1"))
            { result = 1; }
            else { result = 0; }
        }
        catch (NullPointerException e)
        {
            result = 0;
        }

        if (result != 0)
        {
            this.setTapHighlight(this.root, false);
            this.root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UnitItemView x = UnitItemView.this;
                    // Polling on the shared client stops before the power-use fragment replaces
                    // this screen.
                    AppSession.client.stopPolling();
                    PowerUseFragment power = new PowerUseFragment();
                    power.unitData = x.unit;
                    x.activity.replaceFragment(power, true);
                }
            });
            clickable = true;
        }
        else
        {
            // Passing true makes the touch listener consume every event, so the row shows the
            // press highlight but no click is performed.
            setTapHighlight(root, true);
            // A missing or non-numeric icon value throws NumberFormatException, which reaches the
            // constructor's catch.
            iconView.setImageResource(iconProvider.getGrayIcon(Integer.parseInt(info.get("icon")), unit));
            nameView.setTextColor(activity.getColor(R.color.gray_base_text1_a1));
        }

        // Runs in both branches: the lock icon appears only when the unit's lpw parameter is
        // present and holds a non-empty string.
        if ((unit.getParams().containsKey("lpw")) && (unit.getParams().get("lpw") != null) && (!((String)unit.getParams().get("lpw")).equals("")))
        {
            lockView.setImageResource(R.drawable.icon_lock_2);
            lockView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * consume is the touch listener's return value; true stops events from reaching the view's own
     * click handling, and false lets click listeners fire.
     */
    public final void setTapHighlight(final LinearLayout target, final boolean consume)
    {
        target.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Highlight on press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) { target.setBackgroundColor(activity.getColor(R.color.unit_tap_backgroundColor)); }

                // Clear the highlight once the finger leaves the view bounds.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // Coordinates are relative to the view, so on a 300-pixel-wide row an x of -5
                    // or 310 means the finger has left it, and the highlight clears.
                    if ((event.getX() < 0) || (event.getX() > v.getWidth()) || (event.getY() < 0) || (event.getY() > v.getHeight())) {
                        target.setBackgroundColor(0);
                    }
                }

                // Up and cancel both clear the highlight, so an ended or aborted touch leaves no
                // color behind.
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) { target.setBackgroundColor(0); }

                return consume;
            }
        });
    }
}
