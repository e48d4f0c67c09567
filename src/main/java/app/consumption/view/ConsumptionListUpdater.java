/*
 * Redraws the consumption device list on the main thread from the fragment's unitMap. Given a
 * unit, it first builds a UnitItemView, stores it under the node id and adds the unit to
 * selectedUnits when the item is clickable; given null, it only redraws. The redraw sorts items by
 * AppUtils.getUnitName, moves each item view into the fragment's container, sets the warning icon
 * from hasWarning and puts the container back into the scroll view.
 */
package app.consumption.view;

import android.view.View;
import android.view.ViewGroup;

import app.thermostat.codec.DeviceNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import us.peldarel.comfortcontrols.R;

// 一覧更新
public class ConsumptionListUpdater implements Runnable {

	public final ConsumptionFragment fragment;

	public final DeviceNode unit;

	public void run() {

		if(!this.fragment.J()) {
			// 表示画面が終了した場合
			return;
		}

		if (unit != null) {
			UnitItemView item = new UnitItemView(this.fragment.activity, this.fragment.inflater, unit);
			// Replaces any earlier view stored for the same node id.
			this.fragment.unitMap.put(unit.nodeId, item);

			if (item.clickable && !this.fragment.selectedUnits.contains(unit)) {
				this.fragment.selectedUnits.add(unit);
			}
		}

		// A ScrollView holds only one direct child, so it is emptied here and the container is
		// added back at the end.
		this.fragment.scrollView.removeAllViews();

		this.fragment.nameText.setTextColor(this.fragment.activity.getColor(R.color.gray_base_text1_100));

		// ユニット一覧
		/** 一覧画面リストビュー。ユニット情報毎に、MapのEntry<String(KEY),Object(VALUE)>クラス */
		this.fragment.unitsContainer.removeAllViews();

		// A HashMap has no order, so the entries are copied and sorted by unit name to keep the
		// list order stable between redraws.
		ArrayList<Map.Entry<String, UnitItemView>> list = new ArrayList<Map.Entry<String, UnitItemView>>(this.fragment.unitMap.entrySet());
		// ソート
		Collections.sort(list, new Comparator<Map.Entry<String, UnitItemView>>() {

			@Override
			public int compare(Map.Entry<String, UnitItemView> obj1, Map.Entry<String, UnitItemView> obj2) {
				return app.util.AppUtils.getUnitName(obj1.getValue().unit).compareTo(app.util.AppUtils.getUnitName(obj2.getValue().unit));
			}
		});

		Iterator<Map.Entry<String, UnitItemView>> listIterator = list.iterator();
		while(listIterator.hasNext()) {
			Map.Entry<String, UnitItemView> element = listIterator.next();

			// A view kept from an earlier redraw can still be attached, and Android throws when a
			// view with a parent is added again, so it is detached first.
			ViewGroup parent = (ViewGroup) element.getValue().itemView.getParent();
			if (parent != null) {
				parent.removeView(element.getValue().itemView);
			}
			// hasWarning is only set here, never cleared, so one item with a status keeps the icon
			// until the fragment resets the flag.
			if (element.getValue().hasStatus) {
				this.fragment.hasWarning = true;
			}

			this.fragment.unitsContainer.addView(element.getValue().itemView);
		}

		// 警告表示
		if (this.fragment.hasWarning) {
			this.fragment.stateIcon.setImageResource(R.drawable.icon_warning);
			this.fragment.stateIcon.setVisibility(View.VISIBLE);
		} else {
			this.fragment.stateIcon.setVisibility(View.GONE);
		}

		if (this.fragment.selectedUnits.size() > 0) {
			this.fragment.nameText.setTextColor(this.fragment.activity.getColor(R.color.gray_base_text1_100));
		}

		this.fragment.scrollView.addView(this.fragment.unitsContainer);

	}

	public ConsumptionListUpdater(ConsumptionFragment fragment, DeviceNode unit) {
		this.fragment = fragment;
		this.unit = unit;
	}

}
