/*
 * Drives the status banner and the unit-error screen of the remote control view, using views and
 * state taken from a RemoControlFragment when it is built. refreshBanner picks the banner text and
 * icon from bannerState. shiftBannerDown and hideBanner move the sensor and circle layers down and
 * back so the banner has room. showUnitStatus decodes the first child's status into a short error
 * code and swaps out the main layers. The static currentState is shared by every instance and
 * tells hideBanner which screen to restore, and taps on the banner open an info dialog.
 */
package app.banner;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import java.util.HashMap;

import app.util.AppUtils;
import app.devicesync.UnitStatus;
import app.layout.LayerNames;
import app.thermostat.codec.DeviceNode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class BannerController implements View.OnClickListener{
    
    public MainActivity activity;
    public View bannerLayer;
    public FrameLayout unitErrorLayout;
    public TextView titleText;
    public TextView messageText;
    public TextView circleText;
    public Resources resources;
    /**
     * Scale for the 24 and 16 margin offsets, taken from the fragment's scrollRatio; at 2.0 the
     * sensor layer moves 48 px and each circle layer 32 px.
     */
    public float density;
    public View rootView;
    
    public HashMap<String, String> extras;
    /**
     * Chooses banner text, icon and dialog message by ordinal; it must be set before refreshBanner
     * runs or the banner is tapped, because both call ordinal on it.
     */
    public UnitStatus bannerState;
    /**
     * True while the margins carry the banner offset, so repeated shifts add it only once and
     * hideBanner removes it only once.
     */
    public Boolean layoutShifted = Boolean.FALSE;
    /**
     * Static, so every controller sees the same value; hideBanner reads it to decide whether
     * holiday or error views need restoring, then sets it back to NORMAL.
     */
    public static UnitStatus currentState = UnitStatus.NORMAL;
    public DeviceNode session;
    public String modeString;
    
    public RemoControlFragment viewModel;

    /**
     * Moves the sensor layer down by 24 and each circle layer down by 16 (times density). It acts
     * only while the banner is still GONE and no shift is in effect, then records the shift in
     * layoutShifted.
     */
    public final void shiftBannerDown() {
        
        if (bannerLayer.getVisibility() == View.GONE) {
            if (!layoutShifted) {
                
                View sensorInfo = rootView.findViewById(R.id.sensor_info_layer);
                
                ViewGroup.MarginLayoutParams sensorParams = (ViewGroup.MarginLayoutParams) sensorInfo.getLayoutParams();
                // The compound assignment truncates the float sum back to int: a 10 px margin at
                // density 1.33 becomes 41, not 41.92.
                sensorParams.topMargin += 24 * density;
                sensorInfo.requestLayout();
                
                View aView;
                ViewGroup.MarginLayoutParams aParams;
                for (String layerName : LayerNames.circleLayerNames) {
                    
                    // Every name in circleLayerNames must resolve to a view inside rootView,
                    // because that view's layout params are used without a null check.
                    int id = resources.getIdentifier(layerName, "id", activity.getPackageName());
                    aView = rootView.findViewById(id);
                    aParams = (ViewGroup.MarginLayoutParams) aView.getLayoutParams();
                    aParams.topMargin += 16 * density;
                    aView.requestLayout();
                }
                layoutShifted = true;
            }
        }
    }
    
    /**
     * Shows the banner and sets its text and icon for the current bannerState; a state without a
     * case hides the banner instead and leaves the text empty.
     */
    public final void refreshBanner() {
        
        String bannerString = "";
        ImageView bannerIcon = (ImageView) rootView.findViewById(R.id.banner_icon);
        bannerLayer.setVisibility(View.VISIBLE);
        
        // banner states are matched by their ordinal
        switch (bannerState.ordinal()) {
        // Reordering the UnitStatus constants changes which case each state reaches; only 7 and 8
        // make the banner clickable, and those are the two that onClick gives messages.
        case 8:
            bannerString = activity.getString(R.string.banner_saving_power);
            bannerIcon.setVisibility(View.VISIBLE);
            bannerIcon.setImageResource(R.drawable.icon_demand_2);

            bannerLayer.setOnClickListener(this);
            break;
        case 7:
            bannerString = activity.getString(R.string.banner_mode_confiliction);
            bannerIcon.setVisibility(View.GONE);
            bannerLayer.setOnClickListener(this);
            
            break;
        case 6:
            bannerString = activity.getString(R.string.banner_holiday);
            bannerIcon.setVisibility(View.VISIBLE);
            bannerIcon.setImageResource(R.drawable.icon_holiday_2);
            
            break;
        case 4:
        case 5:
            bannerString = activity.getString(R.string.banner_unit_error);
            bannerIcon.setVisibility(View.VISIBLE);
            bannerIcon.setImageResource(R.drawable.icon_error_2);
            
            break;
        // hideBanner also resets currentState to NORMAL and undoes any layout shift, so an
        // unhandled state clears the whole banner display.
        default:
            this.hideBanner();
        }
        
        ((TextView) this.rootView.findViewById(R.id.banner_info)).setText(bannerString);
    }
    
    /**
     * Decodes the first child node's status into a short code such as E5 and shows it in the
     * title. It then swaps the main layers for the unit error layout and refreshes the banner;
     * nodeState must have at least one child.
     */
    public final void showUnitStatus() {
        
        // Only the last four decimal digits are kept, so 10053 becomes 53; the round trip through
        // a string leaves the number unchanged.
        int code = Integer.parseInt(String.valueOf(viewModel.nodeState.children
                .get(0).kind.status % 10000));
        // 53 is 0x35, so the low nibble is 5 and the high part is 3, giving E5; 26 is 0x1A, giving
        // A with low value 10, so AA.
        int value_Low = code & 0xF; //000X
        int value_High = ((code & ~0xF) >> 4); //kind
        String kindLetter;
        switch (value_High) {
        case 1:
            kindLetter = "A";
            break;
        case 2:
            kindLetter = "C";
            break;
        case 3:
            kindLetter = "E";
            break;
        case 4:
            kindLetter = "H";
            break;
        case 5:
            kindLetter = "F";
            break;
        case 6:
            kindLetter = "J";
            break;
        case 7:
            kindLetter = "L";
            break;
        case 8:
            kindLetter = "P";
            break;
        case 9:
            kindLetter = "U";
            break;
        default:
            kindLetter = null;
        }
        
        String errorMsg;
        //display original-value if there are no match
        if (kindLetter == null) {
            errorMsg = String.valueOf(code);
        } else {
            switch (value_Low) {
            // Low values 10 to 15 become letters instead of hex digits, so 0x3C shows as EC.
            case 10:
                errorMsg = kindLetter+"A";
                break;
            case 11:
                errorMsg = kindLetter+"H";
                break;
            case 12:
                errorMsg = kindLetter+"C";
                break;
            case 13:
                errorMsg = kindLetter+"J";
                break;
            case 14:
                errorMsg = kindLetter+"E";
                break;
            case 15:
                errorMsg = kindLetter+"F";
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                errorMsg = kindLetter + value_Low;
                break;
            default:
                errorMsg = String.valueOf(code);
            }
        }
        this.titleText.setText(errorMsg);
        
        View aView;
        // These layers stay hidden until hideBanner shows them again while currentState is
        // UNIT_ERROR or COM_ERROR.
        for (String layerName : LayerNames.mainLayerNames) {
            
            int id = resources.getIdentifier(layerName, "id", activity.getPackageName());
            aView = rootView.findViewById(id);
            aView.setVisibility(View.GONE);
        }
        
        this.unitErrorLayout.setVisibility(View.VISIBLE);
        // shiftBannerDown only acts while the banner is GONE, so it has to run before
        // refreshBanner makes the banner visible.
        this.shiftBannerDown();
        this.refreshBanner();
    }
    
    /**
     * Hides the banner and removes the margin offset if it is applied. It then restores whichever
     * screen the static currentState says was replaced and resets that state to NORMAL.
     */
    public final void hideBanner() {
        
        bannerLayer.setVisibility(View.GONE);
        
        if (layoutShifted) {
            
            View sensorInfo = rootView.findViewById(R.id.sensor_info_layer);
            
            ViewGroup.MarginLayoutParams sensorParams = (ViewGroup.MarginLayoutParams) sensorInfo.getLayoutParams();
            sensorParams.topMargin -= 24 * density;
            sensorInfo.requestLayout();
            
            View aView;
            ViewGroup.MarginLayoutParams aParams;
            for (String layerName : LayerNames.circleLayerNames) {
                
                int id = resources.getIdentifier(layerName, "id", activity.getPackageName());
                aView = rootView.findViewById(id);
                aParams = (ViewGroup.MarginLayoutParams) aView.getLayoutParams();
                aParams.topMargin -= 16 * density;
                aView.requestLayout();
            }
            
            layoutShifted = Boolean.FALSE;
        }
        
        // Leaving holiday brings back the circles and the normal on/off buttons and removes the
        // holiday view and its buttons.
        if (currentState == UnitStatus.HOLIDAY) {
            
            View aView;
            
            // Show Circles
            for (String layerName : LayerNames.circleLayerNames) {
                int id = resources.getIdentifier(layerName, "id", activity.getPackageName());
                aView = rootView.findViewById(id);
                aView.setVisibility(View.VISIBLE);
            }
            
            (rootView.findViewById(R.id.holidayView)).setVisibility(View.GONE);
            (rootView.findViewById(R.id.button_ON)).setVisibility(View.VISIBLE);
            (rootView.findViewById(R.id.button_OFF)).setVisibility(View.VISIBLE);
            (rootView.findViewById(R.id.button_ON_holiday)).setVisibility(View.GONE);
            (rootView.findViewById(R.id.button_OFF_holiday)).setVisibility(View.GONE);
            
            // In operating modes 0, 1 and 2 the circle text stays hidden; operatingMode must be
            // non-null at this point.
            if (viewModel.operatingMode.equals("0")
                    || viewModel.operatingMode.equals("1")
                    || viewModel.operatingMode.equals("2")) {
                
                this.circleText.setVisibility(View.GONE);
            }
        }
        
        if (currentState == UnitStatus.UNIT_ERROR || currentState == UnitStatus.COM_ERROR) {
            
            this.unitErrorLayout.setVisibility(View.GONE);
            for (String layerName : LayerNames.mainLayerNames) {
                
                int id = resources.getIdentifier(layerName, "id", activity.getPackageName());
                View aView = rootView.findViewById(id);
                aView.setVisibility(View.VISIBLE);
            }
        }
        
        // Reset last, after the checks above have read the old value.
        currentState = UnitStatus.NORMAL;
    }
    
    /**
     * rootView must already be inflated, since every view is looked up once here and kept in
     * fields.
     */
    public BannerController(RemoControlFragment viewModel) {

        this.viewModel = viewModel;
        this.session = viewModel.nodeState;
        this.activity =  viewModel.activity;
        this.resources = viewModel.resources;
        this.density = viewModel.scrollRatio;
        this.rootView = viewModel.rootView;
        this.bannerLayer = rootView.findViewById(R.id.banner_info_layer);
        this.unitErrorLayout = (FrameLayout) rootView.findViewById(R.id.unit_error_layout);
        this.messageText = ((TextView) rootView.findViewById(R.id.message));
        this.titleText = ((TextView) rootView.findViewById(R.id.dialog_title));
        this.circleText = ((TextView) rootView.findViewById(R.id.circle_text_only));
        this.extras = viewModel.valueCache;
        // Computed once from the node and used in the mode-conflict dialog text.
        this.modeString = AppUtils.getUnitName(session);
    }

    /**
     * Only taps on the banner layer open a dialog. Its message is the mode-conflict text with the
     * unit name for ordinal 7, the saving-power text for 8, and Unknown for any other ordinal.
     */
    @Override
    public void onClick(View view) {
        String string = "Unknown";
        
        if (view.getId() == R.id.banner_info_layer) {
            switch (this.bannerState.ordinal()) {
            case 7:
                string = String.format(
                        activity.getString(R.string.banner_info_unit_mode_conflict),
                        this.modeString);
                break;
            case 8:
                string = activity.getString(R.string.banner_info_unit_saving_power);
                break;
            default:
                break;
            }
            
            // The string variable is reused: it holds the message up to here and the OK label
            // afterwards.
            a.b.a.d_2.a_2 builder = new a.b.a.d_2.a_2(activity);
            AlertController.b_2 alert = builder.a_4;
            alert.f = string;
            alert.k = false;
            // Returning true for every key means the dialog consumes all key presses, and only
            // back dismisses it.
            alert.l = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        
                        
                        // Dismissing with back also calls start(true) on the fragment's
                        // timerHandler; the OK button only dismisses.
                        viewModel.timerHandler.start(true);
                    }
                    return true;
                }
                
            };
            string = activity.getString(R.string.common_ok);
            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    
                    arg0.dismiss();
                }
            };
            alert.g = string;
            alert.h = dialogListener;
            
            builder.a().show();
        }
    }
}
