/*
 * Shared base for the banner popups. The constructor copies host state (activity, resources,
 * region, deviceId, value cache) and prepares a PopupWindow with a background, a bottom-to-top
 * animation and itself as dismiss listener. Subclasses fill container and then call showAt, which
 * centres the popup horizontally over the anchor and places it against a parent row. The static
 * isShowing and currentPopup are shared by every instance: showAt sets them and onDismiss clears
 * them.
 */
package app.banner;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.HashMap;

import app.thermostat.codec.Region;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class PopupBase implements View.OnTouchListener, PopupWindow.OnDismissListener {
	public static boolean isShowing;
	public static PopupWindow currentPopup;
	public PopupWindow popup;
	public MainActivity activity;
	public Resources resources;
	public DisplayMetrics metrics;
	public LayoutInflater inflater;
	public LinearLayout container;
	public RemoControlFragment host;
	public String deviceId;
	public Region menuSettings;
	public HashMap<String, String> options;
	public HashMap<String, String> info;

	public PopupBase(RemoControlFragment parent) {
		host = parent;
		activity = host.activity;
		resources = activity.getResources();
		metrics = activity.getResources().getDisplayMetrics();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuSettings = host.remoteSession;
		deviceId = host.operatingMode;
		info = host.valueCache;
		popup = new PopupWindow(activity);
		popup.setBackgroundDrawable(activity.getDrawable(R.drawable.popup_window));
		popup.setOnDismissListener(this);
		popup.setAnimationStyle(R.style.PopupWindowAnimationFromBottomToUp);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Feedback for items that close the popup. A press shows the hold colour, and dragging out or
	 * cancelling restores the stroke. Releasing inside restores it and dismisses.
	 */
	public void highlightItem(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(activity.getColor(R.color.popupItem_background_hold));
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				if (!AppUtils.isInsideOfView(event, v)) {
					v.setBackgroundResource(R.drawable.popup_item_stroke05dp);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (AppUtils.isInsideOfView(event, v)) {
					v.setBackgroundResource(R.drawable.popup_item_stroke05dp);
					popup.dismiss();
				}
				break;
		}
	}

	/**
	 * Lighter feedback for selectable rows: hold colour on press, stroke on release wherever the
	 * finger lifts, and no dismissal.
	 */
	public void resetItem(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(activity.getColor(R.color.popupItem_background_hold));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.popup_item_stroke05dp);
				break;
		}
	}

	public void showAt(View anchor) {
		if (anchor == null) {
			return;
		}
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Measured before showing because the offsets below read the measured width and height.
		container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setContentView(container);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		if (anchor.getId() == R.id.optional_button_info_up_jp || anchor.getId() == R.id.optional_button_info_bottom_jp) {
			RelativeLayout parent = (RelativeLayout) anchor.getParent();
			LinearLayout ancestor = (LinearLayout) parent.getParent();
			int[] parentLoc = new int[2];
			ancestor.getLocationOnScreen(parentLoc);
			// Example: an anchor at x 100 that is 80 wide, with a popup 200 wide, gives 100 + 40 -
			// 100 = 40, centring the popup over the anchor.
			int xOffset = location[0] + anchor.getWidth() / 2 - container.getMeasuredWidth() / 2;
			// This reduces to ancestor top minus popup height plus ancestor height, which puts the
			// popup's bottom on the ancestor's bottom edge. For example, top 1000, height 150 and
			// popup 300 give y 850.
			int yOffset = location[1] - container.getMeasuredHeight() - (location[1] - parentLoc[1]);
			yOffset += ancestor.getHeight();
			popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset);
		} else {
			// Anchors other than the two info buttons must sit directly inside a LinearLayout, or
			// this cast fails.
			LinearLayout parent = (LinearLayout) anchor.getParent();
			int abc[] = new int[2];
			parent.getLocationOnScreen(abc);
			int xOffset = location[0] + anchor.getWidth() / 2 - container.getMeasuredWidth() / 2;
			int yOffset;
			// Below 360 dp of width, the anchor's offset within its parent is added rather than
			// subtracted, placing the popup lower by twice that offset.
			if (metrics.widthPixels / metrics.density < 360) {
				yOffset = location[1] - container.getMeasuredHeight();
				yOffset = yOffset + location[1] - abc[1];
				yOffset += parent.getHeight();
			} else {
				yOffset = location[1] - container.getMeasuredHeight() - (location[1] - abc[1]);
				yOffset += parent.getHeight();
			}
			popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset);
		}
		isShowing = true;
		currentPopup = popup;
	}

	@Override
	public void onDismiss() {
		// Restores full window opacity on every dismissal.
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1f;
		window.setAttributes(lp);
		isShowing = false;
		currentPopup = null;
	}
}
