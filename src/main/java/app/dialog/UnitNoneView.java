/*
 * Inflates R.layout.unit_none and wires its four buttons to MainActivity actions: login or logout,
 * demo toggle, add adapter, and a troubleshooting URL. Texts and visibility follow
 * appState.isUnlocked(); when unlocked, the login button reads logout and the other three buttons
 * are hidden. This object handles both touch and click for each button; touch only swaps border
 * drawables and returns false, so the click still fires.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import c.a.a.a.j.device.ErrorCode;
import app.firmware.events.UnitListFragment;
import app.ui.settings.LoginFragment;
import app.wifi.setup.AddAdapterFragment;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class UnitNoneView implements View.OnClickListener, View.OnTouchListener{
	
	public LinearLayout root;
	public Button loginButton;
	public Button demoButton;
	public Button addUnitButton;
	public Button troubleshootingButton;
	public TextView detailMessage;

	public MainActivity activity;

	public UnitNoneView(MainActivity activity, LayoutInflater inflater, ViewGroup container){
		
		this.activity = activity;
		
		// attachToRoot is false, so root comes back unattached and container only supplies layout
		// params; refreshView hands this same root to callers.
		this.root = (LinearLayout)inflater.inflate(R.layout.unit_none, container, false);
		
		this.loginButton = (Button)root.findViewById(R.id.loginButton);
		this.loginButton.setOnTouchListener(this);
		this.loginButton.setOnClickListener(this);
		
		this.demoButton = (Button)root.findViewById(R.id.start_demo);
		this.demoButton.setOnTouchListener(this);
		this.demoButton.setOnClickListener(this);
		
		this.addUnitButton = (Button)root.findViewById(R.id.add_unit);
		this.addUnitButton.setOnTouchListener(this);
		this.addUnitButton.setOnClickListener(this);
		
		this.troubleshootingButton = (Button)root.findViewById(R.id.troubleshooting);
		this.troubleshootingButton.setOnTouchListener(this);
		this.troubleshootingButton.setOnClickListener(this);
		
		this.detailMessage = (TextView)root.findViewById(R.id.units_none_detail_msg);
		
		// The constructor sets only the texts; button visibility stays as inflated until
		// refreshView runs.
		if(MainActivity.appState.isUnlocked()) {
			
			detailMessage.setText(R.string.unitsnone_detail_1);
			loginButton.setText(R.string.common_logout);
		} else {
			
			detailMessage.setText(R.string.unitsnone_detail_0);
			loginButton.setText(R.string.mainmenu_items_login);
		}
	}
	
	/**
	 * Re-applies texts and visibility, then detaches root from any earlier parent, because a View
	 * that still has a parent cannot be added to another one.
	 */
	public LinearLayout refreshView() {
		
		if(MainActivity.appState.isUnlocked()) {
			// INVISIBLE hides these buttons but keeps their space in the layout, unlike GONE.
			demoButton.setVisibility(LinearLayout.INVISIBLE);
			addUnitButton.setVisibility(LinearLayout.INVISIBLE);
			troubleshootingButton.setVisibility(LinearLayout.INVISIBLE);
			
			detailMessage.setText(R.string.unitsnone_detail_1);
			loginButton.setText(R.string.common_logout);
		} else {
			demoButton.setVisibility(LinearLayout.VISIBLE);
			addUnitButton.setVisibility(LinearLayout.VISIBLE);
			troubleshootingButton.setVisibility(LinearLayout.VISIBLE);
			
			detailMessage.setText(R.string.unitsnone_detail_0);
			loginButton.setText(R.string.mainmenu_items_login);
		}
		
		ViewGroup parent = (ViewGroup)root.getParent();
		if(parent != null) {
			parent.removeView(root);
		}
		return root;
	}
	
	@Override
	public void onClick(View v) {
		
		// Buttons are matched by reference; the checks are separate ifs, but a view matches at
		// most one of them.
		if(v == this.loginButton) {
			if(activity.appState.isUnlocked()) {
				activity.confirmLogout();
			} else {
				activity.replaceFragment(new LoginFragment(), true);
			}
		}
		
		if(v == this.demoButton) {
			// The demo fragment is read before popToRootFragment. Demo mode is then flipped from
			// its current demoEnabled value, and that fragment is shown.
			UnitListFragment tFrag = MainActivity.demoRemoteFragment;
			activity.popToRootFragment();
			activity.setDemoMode(!activity.appState.demoState.demoEnabled);
			activity.showFragment(tFrag);
		}
		
		if(v == this.addUnitButton) {
            AddAdapterFragment frag = new AddAdapterFragment();
            activity.replaceFragment(frag, true);
		}
		
		if(v == this.troubleshootingButton) {
			activity.openUrl(ErrorCode.getFaqUrl());
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Moving outside the view restores the normal border, so dragging off a pressed button
		// un-highlights it. DOWN sets the tap border, and UP and CANCEL restore it.
		if (!AppUtils.isInsideOfView(event, v)) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.button_tap_border);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap.
		return false;
	}
}
