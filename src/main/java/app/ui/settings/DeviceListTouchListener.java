/*
 * Drives the rows of a popup list of up to ten saved logins: the constructor finds each row's
 * layout, text and icon views in the popup's root view and registers itself as the touch listener
 * of every row layout. onTouch routes each event by row id through handleTouch, which paints press
 * feedback and reports true only when the finger lifts inside the row. A completed tap then turns
 * the row's text into a SavedDevice for the listener, recolors the row text, records the row in
 * selectedIds and dismisses the popup. selectedIds and selectedText carry the current selection
 * from one tap to the next.
 */
package app.ui.settings;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.thermostat.codec.SavedDevice;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * ログインID一覧のポップアップで、各行のタッチを処理する
 */
public class DeviceListTouchListener implements View.OnTouchListener {

	/**
	 * Ten matches the ten row ids bound in the constructor, and the three view arrays are sized by
	 * it, so adding rows needs both new layout ids and a larger value here.
	 */
	private final int MAX_DEVICE = 10;
	public ArrayList<SavedDevice> items;
	public MainActivity activity;
	public PopupWindow popup;
	public View rootView;
	public EditText inputField;

	/**
	 * Maps a row layout id to true for the selected row; markSelected keeps at most one entry, and
	 * onTouch treats a non-null lookup as "this row is selected" when choosing the resting
	 * background.
	 */
	public HashMap<Integer, Boolean> selectedIds = new HashMap<Integer, Boolean>();

	/**
	 * Index i holds the views of row i+1 (id_1 at index 0), so rowTexts[i] is the text read when
	 * rowLayouts[i] is tapped.
	 */
	public LinearLayout[] rowLayouts = new LinearLayout[MAX_DEVICE];
	public TextView[] rowTexts = new TextView[MAX_DEVICE];
	public ImageView[] rowIcons = new ImageView[MAX_DEVICE];

	public TextView selectedText;
	public LoginFragment.ComboListener listener;

	public void selectItem(String name) {
		// The position in the store's history is used directly as an index into items, so both
		// must list devices in the same order, and items.get needs that index to be in range.
		int index = activity.appState.accountStore.findHistoryIndex(name);
		SavedDevice device = items.get(index);

		// With no listener set, the lookup still runs but the choice is not passed on.
		if (listener != null) {
			listener.select(device);
		}
	}

	/**
	 * Moves the highlight: the tapped row text gets the selected color, the previously highlighted
	 * text, if any, goes back to the base text color, and the tapped row becomes selectedText for
	 * the next call.
	 */
	public final void highlightText(TextView row) {
		row.setTextColor(activity.getColor(R.color.selected_login_id));
		if (selectedText != null) {
			selectedText.setTextColor(activity.getColor(R.color.gray_base_text1_100));
		}
		selectedText = row;
	}

	/**
	 * Returns true only for ACTION_UP inside v, which marks a completed tap; every other case
	 * returns false after setting the background. isSelected picks the resting color to restore:
	 * the selected color for the current row, the surface color for any other row.
	 */
	public boolean handleTouch(View v, MotionEvent event, boolean isSelected) {
		// Computed for every event but read only on ACTION_UP, so dragging out of the row and
		// lifting there does not select it.
		boolean moveOnMe = app.util.AppUtils.isInsideOfView(event, v);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(activity.getColor(R.color.id_list_hold_color));
		}

		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (isSelected) {
				v.setBackgroundColor(activity.getColor(R.color.id_list_selected_color));
			} else {
				v.setBackgroundColor(activity.getColor(R.color.gray_lighten6_surface1_100));
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tap that ends inside keeps the hold color, since onTouch dismisses the popup right
			// after.
			if (moveOnMe) {
				return true;
			}
			// Lifting outside the row restores the resting color, the same as a cancel, without
			// selecting anything.
			if (isSelected) {
				v.setBackgroundColor(activity.getColor(R.color.id_list_selected_color));
			} else {
				v.setBackgroundColor(activity.getColor(R.color.gray_lighten6_surface1_100));
			}
		}
		return false;
	}

	public DeviceListTouchListener(MainActivity activity, PopupWindow popup, View v, ArrayList<SavedDevice> items, EditText inputField) {
		this.activity = activity;
		this.popup = popup;
		this.rootView = v;
		this.items = items;
		this.inputField = inputField;

		// Each row layout gets this instance as its touch listener, so onTouch sees events from
		// all ten rows and tells them apart by view id.
		rowLayouts[0] = (LinearLayout) v.findViewById(R.id.id_1);
		rowLayouts[0].setOnTouchListener(this);

		rowLayouts[1] = (LinearLayout) v.findViewById(R.id.id_2);
		rowLayouts[1].setOnTouchListener(this);

		rowLayouts[2] = (LinearLayout) v.findViewById(R.id.id_3);
		rowLayouts[2].setOnTouchListener(this);

		rowLayouts[3] = (LinearLayout) v.findViewById(R.id.id_4);
		rowLayouts[3].setOnTouchListener(this);

		rowLayouts[4] = (LinearLayout) v.findViewById(R.id.id_5);
		rowLayouts[4].setOnTouchListener(this);

		rowLayouts[5] = (LinearLayout) v.findViewById(R.id.id_6);
		rowLayouts[5].setOnTouchListener(this);

		rowLayouts[6] = (LinearLayout) v.findViewById(R.id.id_7);
		rowLayouts[6].setOnTouchListener(this);

		rowLayouts[7] = (LinearLayout) v.findViewById(R.id.id_8);
		rowLayouts[7].setOnTouchListener(this);

		rowLayouts[8] = (LinearLayout) v.findViewById(R.id.id_9);
		rowLayouts[8].setOnTouchListener(this);

		rowLayouts[9] = (LinearLayout) v.findViewById(R.id.id_10);
		rowLayouts[9].setOnTouchListener(this);

		rowTexts[0] = (TextView) v.findViewById(R.id.id_1_text);
		rowTexts[1] = (TextView) v.findViewById(R.id.id_2_text);
		rowTexts[2] = (TextView) v.findViewById(R.id.id_3_text);
		rowTexts[3] = (TextView) v.findViewById(R.id.id_4_text);
		rowTexts[4] = (TextView) v.findViewById(R.id.id_5_text);
		rowTexts[5] = (TextView) v.findViewById(R.id.id_6_text);
		rowTexts[6] = (TextView) v.findViewById(R.id.id_7_text);
		rowTexts[7] = (TextView) v.findViewById(R.id.id_8_text);
		rowTexts[8] = (TextView) v.findViewById(R.id.id_9_text);
		rowTexts[9] = (TextView) v.findViewById(R.id.id_10_text);

		rowIcons[0] = (ImageView) v.findViewById(R.id.information_1);
		rowIcons[1] = (ImageView) v.findViewById(R.id.information_2);
		rowIcons[2] = (ImageView) v.findViewById(R.id.information_3);
		rowIcons[3] = (ImageView) v.findViewById(R.id.information_4);
		rowIcons[4] = (ImageView) v.findViewById(R.id.information_5);
		rowIcons[5] = (ImageView) v.findViewById(R.id.information_6);
		rowIcons[6] = (ImageView) v.findViewById(R.id.information_7);
		rowIcons[7] = (ImageView) v.findViewById(R.id.information_8);
		rowIcons[8] = (ImageView) v.findViewById(R.id.information_9);
		rowIcons[9] = (ImageView) v.findViewById(R.id.information_10);

	}

	/**
	 * Clears first so only the latest row is marked; for example, tapping id_3 after id_1 leaves
	 * the map as {id_3: true}.
	 */
	public void markSelected(int id) {
		selectedIds.clear();
		selectedIds.put(id, true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView selected = null;
		int selectedId = 0;

		switch (v.getId()) {
			case R.id.id_1:
				// Every row case follows this pattern: a false from handleTouch (down, move,
				// cancel or up outside) ends here, and returning true still consumes the event so
				// the row keeps receiving the rest of the gesture after ACTION_DOWN.
				if(handleTouch(v, event, selectedIds.get(R.id.id_1) != null) == false) {
					return true;
				}
				// The row's displayed text is the name used to look up the saved device.
				selectItem(rowTexts[0].getText().toString());
				selected = rowTexts[0];
				selectedId =  R.id.id_1;
				break;
			case R.id.id_2:
				if(handleTouch(v, event, selectedIds.get(R.id.id_2) != null) == false) {
					return true;
				}
				selectItem(rowTexts[1].getText().toString());
				selected = rowTexts[1];
				selectedId =  R.id.id_2;
				break;
			case R.id.id_3:
				if(handleTouch(v, event, selectedIds.get(R.id.id_3) != null) == false) {
					return true;
				}
				selectItem(rowTexts[2].getText().toString());
				selected = rowTexts[2];
				selectedId =  R.id.id_3;
				break;
			case R.id.id_4:
				if(handleTouch(v, event, selectedIds.get(R.id.id_4) != null) == false) {
					return true;
				}
				selectItem(rowTexts[3].getText().toString());
				selected = rowTexts[3];
				selectedId =  R.id.id_4;
				break;
			case R.id.id_5:
				if(handleTouch(v, event, selectedIds.get(R.id.id_5) != null) == false) {
					return true;
				}
				selectItem(rowTexts[4].getText().toString());
				selected = rowTexts[4];
				selectedId =  R.id.id_5;
				break;
			case R.id.id_6:
				if(handleTouch(v, event, selectedIds.get(R.id.id_6) != null) == false) {
					return true;
				}
				selectItem(rowTexts[5].getText().toString());
				selected = rowTexts[5];
				selectedId =  R.id.id_6;
				break;
			case R.id.id_7:
				if(handleTouch(v, event, selectedIds.get(R.id.id_7) != null) == false) {
					return true;
				}
				selectItem(rowTexts[6].getText().toString());
				selected = rowTexts[6];
				selectedId =  R.id.id_7;
				break;
			case R.id.id_8:
				if(handleTouch(v, event, selectedIds.get(R.id.id_8) != null) == false) {
					return true;
				}
				selectItem(rowTexts[7].getText().toString());
				selected = rowTexts[7];
				selectedId =  R.id.id_8;
				break;
			case R.id.id_9:
				if(handleTouch(v, event, selectedIds.get(R.id.id_9) != null) == false) {
					return true;
				}
				selectItem(rowTexts[8].getText().toString());
				selected = rowTexts[8];
				selectedId =  R.id.id_9;
				break;
			case R.id.id_10:
				if(handleTouch(v, event, selectedIds.get(R.id.id_10) != null) == false) {
					return true;
				}
				selectItem(rowTexts[9].getText().toString());
				selected = rowTexts[9];
				selectedId =  R.id.id_10;
				break;
			// Views other than the ten rows are consumed without changing the selection.
			default:
				return true;
		}
		// Reached only after a completed tap, so selected and selectedId have been set by the
		// matching case.
		highlightText(selected);
		markSelected(selectedId);
		// The popup closes on every completed tap, after the selection state has been updated.
		popup.dismiss();
		return true;
	}
}
