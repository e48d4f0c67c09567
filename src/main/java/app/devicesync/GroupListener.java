/*
 * Callback that UnitGroupView implements to count unit changes in onUnitChanged.
 */
package app.devicesync;

public interface GroupListener {
	void onUnitChanged();
}
