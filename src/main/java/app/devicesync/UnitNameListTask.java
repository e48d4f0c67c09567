/*
 * Shows one error dialog listing the names of the given units, one per line. postUnitNames posts
 * it with the units still in the pending list.
 */
package app.devicesync;

import app.dialog.ErrorDialogManager;

import java.util.ArrayList;
import java.util.Iterator;

public class UnitNameListTask implements Runnable {
	public final ArrayList units;

	public UnitNameListTask(UnitGroupView group, ArrayList units) {
		this.units = units;
	}

	@Override
	public void run() {
		Iterator iter = units.iterator();
		StringBuilder buff = new StringBuilder();
		while (iter.hasNext()) {
			// Each element is cast to UnitView. Every name, including the last, is followed by a
			// newline.
			UnitView unit = (UnitView) iter.next();
			buff.append(unit.name);
			buff.append("\n");
		}

		String txtBuff = buff.toString();
		ErrorDialogManager.getInstance().showMultipleUnitsError(0, txtBuff);
	}

}
