/*
 * Draws a stacked bar chart of energy use on a custom View, and fills in the axis labels and
 * totals of an attached fragment. Each constructor creates twelve lists, four series each for day,
 * week and year. readAttributes then sizes the drawing from styled attributes and zero-fills those
 * lists. setDatas replaces the lists from ScheduleSettings and calls invalidate. onDraw then reads
 * the series for consumptionUnit through the get* accessors, scales each positive segment against
 * getMaxValue, and draws the gray pair offset to the right of the heating and cooling pair; when a
 * listener is set, it also rebuilds the fragment's x-axis labels and writes its totals.
 */
package jp.co.peldarel.wwapp.view.consumption;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import c.a.a.a.j.w.schedule.ScheduleSettings;
import app.consumption.view.ConsumptionGraphFragment;
import us.peldarel.remoapp.R;

public class GraphMaker extends View {

	/**
	 * Set once in readAttributes; every dp size there is multiplied by it, so the int sizes in
	 * this class are pixels.
	 */
	public float density;
	/**
	 * Bar pitch used when itemCount is 7 or less, 44 dp by default, so fewer bars spread wider.
	 */
	public int compactSpacing;
	/**
	 * Bar pitch used when itemCount is above 7, 24 dp by default.
	 */
	public int barSpacing;
	public int barWidth;
	/**
	 * Shared by every draw call; each segment sets its own color, and stroke width set here
	 * persists until the next onDraw resets it.
	 */
	public Paint paint;
	/**
	 * height is both the y of the baseline and the base of every bar; width is the baseline's
	 * length.
	 */
	public int width, height, strokeWidth;
	/**
	 * Index is the bar position. The day and year lists need at least 12 entries and the week
	 * lists at least 7, because getMaxValue and the getters read that far.
	 */
	public ArrayList<Integer> dayHeating, dayCooling, dayOther, dayStandby,
			weekHeating, weekCooling, weekOther, weekStandby, yearHeating,
			yearCooling, yearOther, yearStandby;
	/**
	 * Number of bars both draw loops visit, and the switch between compact and normal spacing. It
	 * is compared with no series length, so it must not exceed the current unit's list size (7 for
	 * WEEK).
	 */
	public int itemCount = 12;
	/**
	 * Picks which series the getters and getMaxValue read.
	 */
	public ConsumptionUnit consumptionUnit = ConsumptionUnit.DAY;
	public ConsumptionListener consumptionListener;

	/**
	 * With no attributes and no default style, every size falls back to its default. The lists
	 * must exist before readAttributes, because it appends the zeros to them.
	 */
	public GraphMaker(Context context) {
		super(context);
		this.paint = new Paint();
		this.dayHeating = new ArrayList<Integer>();
		this.dayCooling = new ArrayList<Integer>();
		this.dayOther = new ArrayList<Integer>();
		this.dayStandby = new ArrayList<Integer>();
		this.weekHeating = new ArrayList<Integer>();
		this.weekCooling = new ArrayList<Integer>();
		this.weekOther = new ArrayList<Integer>();
		this.weekStandby = new ArrayList<Integer>();
		this.yearHeating = new ArrayList<Integer>();
		this.yearCooling = new ArrayList<Integer>();
		this.yearOther = new ArrayList<Integer>();
		this.yearStandby = new ArrayList<Integer>();
		this.readAttributes(context, null, 0);
	}

	/**
	 * Inflation path; the theme's graphMakerStyle supplies default attribute values.
	 */
	public GraphMaker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		this.dayHeating = new ArrayList<Integer>();
		this.dayCooling = new ArrayList<Integer>();
		this.dayOther = new ArrayList<Integer>();
		this.dayStandby = new ArrayList<Integer>();
		this.weekHeating = new ArrayList<Integer>();
		this.weekCooling = new ArrayList<Integer>();
		this.weekOther = new ArrayList<Integer>();
		this.weekStandby = new ArrayList<Integer>();
		this.yearHeating = new ArrayList<Integer>();
		this.yearCooling = new ArrayList<Integer>();
		this.yearOther = new ArrayList<Integer>();
		this.yearStandby = new ArrayList<Integer>();
		this.readAttributes(context, attrs,
				us.peldarel.comfortcontrols.R.attr.graphMakerStyle);
	}

	public GraphMaker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint();
		this.dayHeating = new ArrayList<Integer>();
		this.dayCooling = new ArrayList<Integer>();
		this.dayOther = new ArrayList<Integer>();
		this.dayStandby = new ArrayList<Integer>();
		this.weekHeating = new ArrayList<Integer>();
		this.weekCooling = new ArrayList<Integer>();
		this.weekOther = new ArrayList<Integer>();
		this.weekStandby = new ArrayList<Integer>();
		this.yearHeating = new ArrayList<Integer>();
		this.yearCooling = new ArrayList<Integer>();
		this.yearOther = new ArrayList<Integer>();
		this.yearStandby = new ArrayList<Integer>();
		this.readAttributes(context, attrs, defStyle);
	}

	/**
	 * Appends rather than replaces: each call adds 12, 7 and 12 zeros, so it relies on running
	 * once per constructor on empty lists. The zeros keep onDraw and getMaxValue in range before
	 * setDatas runs.
	 */
	public final void readAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.Styleable.attrsFiveIds, defStyle, 0);
		this.density = context.getResources().getDisplayMetrics().density;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The attribute indices follow the order of R.Styleable.attrsFiveIds. Defaults are in dp and
		// scaled by density, so with density 2 the default width 304 becomes 608 px.
		this.strokeWidth = (int) (this.density * array.getInteger(0, 2));
		this.width = (int) (this.density * array.getInteger(2, 304));
		this.height = (int) (this.density * array.getInteger(1, 146));
		this.compactSpacing = (int) (this.density * array.getInteger(3, 44));
		this.barSpacing = (int) (this.density * array.getInteger(4, 24));
		// Not styleable: always 12 dp, 24 px at density 2.
		this.barWidth = (int) (this.density * 12);
		Integer zero = Integer.valueOf(0);
		for (int i = 0; i < 12; i++) {
			this.dayHeating.add(i, zero);
			this.dayCooling.add(i, zero);
			this.dayOther.add(i, zero);
			this.dayStandby.add(i, zero);
		}
		for (int i = 0; i < 7; i++) {
			this.weekHeating.add(i, zero);
			this.weekCooling.add(i, zero);
			this.weekOther.add(i, zero);
			this.weekStandby.add(i, zero);
		}
		for (int i = 0; i < 12; i++) {
			this.yearHeating.add(i, zero);
			this.yearCooling.add(i, zero);
			this.yearOther.add(i, zero);
			this.yearStandby.add(i, zero);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At density 2 with 12 items this is 48 px; with 7 items it is 88 px.
		int spacing = (this.itemCount > 7 ? this.barSpacing
				: this.compactSpacing);
		// A stack equal to maxValue reaches 80% of height, leaving headroom above. With height 292
		// px this is 233.6 px.
		double percentage = this.height * 0.8;
		// One scale serves both pairs, so their bars stay comparable.
		final int maxValue = this.getMaxValue();
		// Height of the darker cap on each heating and cooling segment, 8 px at density 2.
		final int maxHeight = (int) (this.density * 4);
		int cumulativeOtherValue = 0;
		int cumulativeStandbyValue = 0;
		int cumulativeHeatingValue = 0;
		int cumulativeCoolingValue = 0;
		// At density 2 with 48 px spacing this gives 24 - 18 + 12 = 18, so heating bar i starts at
		// 18 + 48i and its gray bar at 30 + 48i.
		int offsetX = 0 + spacing / 2 - (int) (9.0 * this.density) + this.barWidth
				/ 2;
		// background bars, shifted right by half a bar width
		for (int i = 0; i < this.itemCount; i++) {
			int currentXOffset = offsetX + i * spacing + this.barWidth / 2;
			int left = currentXOffset;
			int right = left + this.barWidth;
			// Both edges start on the baseline. Each drawn segment raises top, and the next
			// segment's bottom is set to the old top, so segments stack.
			int top = this.height;
			int bottom = this.height;
			int value = this.getOther(i);
			// Values of zero or below draw nothing and add nothing to the totals. When all values
			// are zero, maxValue is 0 and no division runs.
			if (value > 0) {
				cumulativeOtherValue += this.getOther(i);
				this.paint.setColor(getContext().getColor(
						us.peldarel.comfortcontrols.R.color.gray_lighten2_surface1_100));
				// Example: other 25, maxValue 50 and percentage 233.6 give (int) 116.8 = 116, so
				// top moves from 292 to 176.
				top -= (int) (this.getOther(i) * percentage / maxValue);
				canvas.drawRect(left, top, right, bottom, this.paint);
			}
			value = this.getStandby(i);
			if (value > 0) {
				cumulativeStandbyValue += this.getStandby(i);
				this.paint.setColor(getContext().getColor(
						us.peldarel.comfortcontrols.R.color.gray_lighten3_surface2_100));
				// If other was skipped, top is still height, so standby starts on the baseline.
				bottom = top;
				top -= (int) (this.getStandby(i) * percentage / maxValue);
				canvas.drawRect(left, top, right, bottom, this.paint);
			}
		}
		{
			this.paint.setColor(Color.RED);
		}
		for (int i = 0; i < this.itemCount; i++) {
			// Same pitch as the gray bars but without the half-bar shift, so this pair sits to
			// their left.
			int currentXOffset = offsetX + i * spacing;
			int left = currentXOffset;
			int right = left + this.barWidth;
			int top = this.height;
			int bottom = this.height;
			int value = this.getHeating(i);
			if (value > 0) {
				cumulativeHeatingValue += this.getHeating(i);
				this.paint.setColor(getContext().getColor(
						us.peldarel.comfortcontrols.R.color.consumption_heating));
				top -= (int) (this.getHeating(i) * percentage / maxValue);
				canvas.drawRect(left, top, right, bottom, this.paint);
				this.paint.setColor(getContext().getColor(
						us.peldarel.comfortcontrols.R.color.consumption_heating_top));
				// The cap runs from top down by maxHeight. A segment shorter than the cap shows
				// only the cap color, and a cooling cap overlaps the top of the heating segment
				// below it.
				canvas.drawRect(left, top, right, top + maxHeight, this.paint);
			}
			value = this.getCooling(i);
			if (value > 0) {
				cumulativeCoolingValue += this.getCooling(i);
				this.paint.setColor(getContext().getColor(
						us.peldarel.comfortcontrols.R.color.consumption_cooling));
				bottom = top;
				top -= (int) (this.getCooling(i) * percentage / maxValue);
				canvas.drawRect(left, top, right, bottom, this.paint);
				this.paint.setColor(getContext().getColor(
						us.peldarel.comfortcontrols.R.color.consumption_cooling_top));
				canvas.drawRect(left, top, right, top + maxHeight, this.paint);
			}
		}

		this.paint
				.setColor(getContext().getColor(
						us.peldarel.comfortcontrols.R.color.gray_base_line1_100));
		this.paint.setStrokeWidth(this.strokeWidth);
		// The baseline uses the styled stroke width.
		canvas.drawLine(0, this.height, this.width, this.height, this.paint);

		// A stroke width of 1 or less is raised to 2 for the vertical axis at x = 0. The paint
		// keeps 2 until the next draw resets it.
		if (this.strokeWidth <= 1) {
			this.paint.setStrokeWidth(2f);
		}
		{
			canvas.drawLine(0, 0, 0, this.height, this.paint);
		}
		if (this.consumptionListener != null) {
			// Values are multiplied by 100 before display. For maxValue 25, val is 2500 and the
			// label shows 2.5. Once scaledValue reaches 1000 it is divided by 1000 again, and
			// unitFor gets the unscaled val.
			final int val = maxValue * 100;
			// The listener must be a ConsumptionGraphFragment, or this cast throws
			// ClassCastException. Each draw rewrites the fragment's labels and totals from the
			// data just drawn.
			ConsumptionGraphFragment fragment = (ConsumptionGraphFragment) this.consumptionListener;
			float scaledValue = val / 1000.0F;
			// %n puts the unit on its own line under the number.
			fragment.yAxisUnitText.setText(String.format("%1$.1f%n%2$s",
					!(scaledValue < 1000.0F) ? scaledValue / 1000.0F
							: scaledValue, fragment.unitFor(val)));
			LinearLayout.LayoutParams params;
			// The labels follow the unit the fragment's graphView reports; the bars above follow
			// this view's consumptionUnit.
			switch (fragment.graphView.getConsumptionUnit()) {
			case DAY:
				// Clearing first keeps repeated draws from stacking duplicate labels. The spacer
				// goes back in front, and each label is one bar pitch wide.
				fragment.xAxisLayout.removeAllViews();
				fragment.xAxisLayout.addView(fragment.spacerView,
						fragment.barLayoutParams);
				params = new LinearLayout.LayoutParams(spacing,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < 12; i++) {
					TextView label = new TextView(fragment.activity);
					// Gives 0, 2, ..., 22, because setDatas merges two source entries into each
					// day bar.
					label.setText(String.valueOf(i * 2));
					label.setGravity(Gravity.CENTER);
					label.setTextSize(fragment.minBarWidth);
					label.setIncludeFontPadding(false);
					label.setTextColor(fragment.activity.getColor(
							us.peldarel.comfortcontrols.R.color.gray_base_text1_100));
					fragment.xAxisLayout.addView(label, params);
				}
				fragment.currentText.setText(fragment.getString(
						us.peldarel.comfortcontrols.R.string.consumption_today));
				fragment.previousText.setText(fragment.getString(
						us.peldarel.comfortcontrols.R.string.consumption_yesterday));
				break;
			case WEEK:
				fragment.xAxisLayout.removeAllViews();
				fragment.xAxisLayout.addView(fragment.spacerView,
						fragment.barLayoutParams);
				params = new LinearLayout.LayoutParams(spacing,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < 7; i++) {
					TextView label = new TextView(fragment.activity);
					String dayKey;
					// when the week starts on Monday, Sunday moves to the end
					if (fragment.mondayFirst) {
						// For i 0 to 5 this takes dayNames[1] to dayNames[6]; i 6 wraps to
						// dayNames[0].
						if (i == 6) {
							dayKey = fragment.dayNames[0];
						} else {
							dayKey = fragment.dayNames[i + 1];
						}
					} else {
						dayKey = fragment.dayNames[i];
					}
					// dayNames holds string resource names, looked up by name in the app package.
					// A name with no resource gives id 0, and getString then throws.
					label.setText(fragment.getString(fragment.resources
							.getIdentifier(dayKey, "string",
									fragment.activity.getPackageName())));
					label.setGravity(Gravity.CENTER);
					label.setTextSize(fragment.minBarWidth);
					label.setIncludeFontPadding(false);
					fragment.xAxisLayout.addView(label, params);
				}
				fragment.currentText.setText(fragment.getString(
						us.peldarel.comfortcontrols.R.string.consumption_this_week));
				fragment.previousText.setText(fragment.getString(
						us.peldarel.comfortcontrols.R.string.consumption_previous_week));
				break;
			case YEAR:
				fragment.xAxisLayout.removeAllViews();
				fragment.xAxisLayout.addView(fragment.spacerView,
						fragment.barLayoutParams);
				params = new LinearLayout.LayoutParams(spacing,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Months are labelled from 1, unlike the day labels, which start at 0.
				for (int i = 1; i <= 12; i++) {
					TextView label = new TextView(fragment.activity);
					label.setText(String.valueOf(i));
					label.setGravity(Gravity.CENTER);
					label.setTextSize(fragment.minBarWidth);
					label.setIncludeFontPadding(false);
					fragment.xAxisLayout.addView(label, params);
				}
				fragment.currentText.setText(fragment.getString(
						us.peldarel.comfortcontrols.R.string.consumption_this_year));
				fragment.previousText.setText(fragment.getString(
						us.peldarel.comfortcontrols.R.string.consumption_previous_year));
				break;
			}
			// Cooling plus heating feeds the current figures, and standby plus other the previous
			// ones. Each sum is scaled by 100, like the axis value, before setValueText and
			// unitFor.
			int currentTotal = (cumulativeCoolingValue + cumulativeHeatingValue) * 100;
			fragment.setValueText(fragment.currentTotal, currentTotal);
			int previousTotal = (cumulativeStandbyValue + cumulativeOtherValue) * 100;
			fragment.setValueText(fragment.previousTotal, previousTotal);
			int currentCooling = cumulativeCoolingValue * 100;
			fragment.setValueText(fragment.currentCool, currentCooling);
			int previousStandby = cumulativeStandbyValue * 100;
			// In the previous-period fields, standby takes the cooling slot and other the heating
			// slot.
			fragment.setValueText(fragment.previousCool, previousStandby);
			int currentHeating = cumulativeHeatingValue * 100;
			fragment.setValueText(fragment.currentHeat, currentHeating);
			int previousOther = cumulativeOtherValue * 100;
			fragment.setValueText(fragment.previousHeat, previousOther);
			fragment.currentTotalUnit.setText(fragment.unitFor(currentTotal));
			fragment.previousTotalUnit.setText(fragment.unitFor(previousTotal));
			fragment.currentCoolUnit.setText(fragment.unitFor(currentCooling));
			fragment.previousCoolUnit.setText(fragment.unitFor(previousStandby));
			fragment.currentHeatUnit.setText(fragment.unitFor(currentHeating));
			fragment.previousHeatUnit.setText(fragment.unitFor(previousOther));
		}
	}

	/**
	 * Compares cooling+heating and standby+other at each index and keeps the largest. For example,
	 * pairs (10, 15) and (20, 8) give 25 and 28, so the result is 28. Returns 0 when no sum is
	 * above 0.
	 */
	private int getMaxValue() {
		int maxValue = 0;
		switch (consumptionUnit) {
		case DAY:
			for (int i = 0; i < 12; i++) {
				if (maxValue < this.dayCooling.get(i)
						+ this.dayHeating.get(i))
					maxValue = this.dayCooling.get(i)
							+ this.dayHeating.get(i);
				if (maxValue < this.dayStandby.get(i)
						+ this.dayOther.get(i))
					maxValue = this.dayStandby.get(i)
							+ this.dayOther.get(i);
			}
			break;
		case WEEK:
			for (int i = 0; i < 7; i++) {
				if (maxValue < this.weekCooling.get(i)
						+ this.weekHeating.get(i))
					maxValue = this.weekCooling.get(i)
							+ this.weekHeating.get(i);
				if (maxValue < this.weekStandby.get(i)
						+ this.weekOther.get(i))
					maxValue = this.weekStandby.get(i)
							+ this.weekOther.get(i);
			}
			break;
		case YEAR:
			for (int i = 0; i < 12; i++) {
				if (maxValue < this.yearCooling.get(i)
						+ this.yearHeating.get(i))
					maxValue = this.yearCooling.get(i)
							+ this.yearHeating.get(i);
				if (maxValue < this.yearStandby.get(i)
						+ this.yearOther.get(i))
					maxValue = this.yearStandby.get(i)
							+ this.yearOther.get(i);
			}
			break;
		}
		return maxValue;
	}

	/**
	 * Picks the standby list for consumptionUnit. default only keeps list definitely assigned,
	 * since the three cases cover the enum. An id outside the list throws
	 * IndexOutOfBoundsException, and a null element throws on unboxing.
	 */
	public final int getStandby(int id) {
		ArrayList<Integer> list;
		switch (this.consumptionUnit) {
		case DAY:
			list = this.dayStandby;
			break;
		case WEEK:
			list = this.weekStandby;
			break;
		case YEAR:
			list = this.yearStandby;
			break;
		default:
			list = this.dayStandby;
			break;
		}
		return list.get(id);
	}

	/**
	 * Same selection and failure cases as getStandby, for the cooling series.
	 */
	public final int getCooling(int id) {
		ArrayList<Integer> list;
		switch (this.consumptionUnit) {
		case DAY:
			list = this.dayCooling;
			break;
		case WEEK:
			list = this.weekCooling;
			break;
		case YEAR:
			list = this.yearCooling;
			break;
		default:
			list = this.dayCooling;
			break;
		}
		return list.get(id);
	}

	/**
	 * Same selection and failure cases as getStandby, for the other series.
	 */
	public final int getOther(int id) {
		ArrayList<Integer> list;
		switch (this.consumptionUnit) {
		case DAY:
			list = this.dayOther;
			break;
		case WEEK:
			list = this.weekOther;
			break;
		case YEAR:
			list = this.yearOther;
			break;
		default:
			list = this.dayOther;
			break;
		}
		return list.get(id);
	}

	/**
	 * Same selection and failure cases as getStandby, for the heating series.
	 */
	public final int getHeating(int id) {
		ArrayList<Integer> list;
		switch (this.consumptionUnit) {
		case DAY:
			list = this.dayHeating;
			break;
		case WEEK:
			list = this.weekHeating;
			break;
		case YEAR:
			list = this.yearHeating;
			break;
		default:
			list = this.dayHeating;
			break;
		}
		return list.get(id);
	}

	public ConsumptionUnit getConsumptionUnit() {
		return consumptionUnit;
	}

	/**
	 * Reads each period's first entry as cooling (first) and heating (second), and entry 1 as
	 * standby and other. Week and year fields keep references to the settings' lists, so later
	 * changes to them show on the next draw. The day fields get new merged lists.
	 */
	public void setDatas(ScheduleSettings settings) {
		try {
			ArrayList<Integer> tempcooling = new ArrayList<Integer>();
			ArrayList<Integer> tempheating = new ArrayList<Integer>();
			ArrayList<Integer> tempstandby = new ArrayList<Integer>();
			ArrayList<Integer> tempother = new ArrayList<Integer>();

			// The day fields briefly hold the raw lists, which need at least 24 entries; if the
			// loop below fails, they keep them.
			this.dayCooling = settings.day.getFirst().first.values;
			this.dayHeating = settings.day.getFirst().second.values;
			this.dayStandby = settings.day.getEntry(1).first.values;
			this.dayOther = settings.day.getEntry(1).second.values;

			/* combine each pair of consecutive values into one bar */
			for (int i = 0; i < 12; i++) {
				// Example: entries 0 and 1 with values 3 and 4 give bar 0 = 7; bar 11 merges
				// entries 22 and 23.
				tempcooling.add(i, dayCooling.get(i * 2)
						+ dayCooling.get(i * 2 + 1));
				tempheating.add(i, dayHeating.get(i * 2)
						+ dayHeating.get(i * 2 + 1));
				tempstandby.add(i, dayStandby.get(i * 2)
						+ dayStandby.get(i * 2 + 1));
				tempother.add(i, dayOther.get(i * 2) + dayOther.get(i * 2 + 1));
			}
			dayCooling = tempcooling;
			dayHeating = tempheating;
			dayStandby = tempstandby;
			dayOther = tempother;

			this.weekCooling = settings.week.getFirst().first.values;
			this.weekHeating = settings.week.getFirst().second.values;
			this.weekStandby = settings.week.getEntry(1).first.values;
			this.weekOther = settings.week.getEntry(1).second.values;

			this.yearCooling = settings.year.getFirst().first.values;
			this.yearHeating = settings.year.getFirst().second.values;
			this.yearStandby = settings.year.getEntry(1).first.values;
			this.yearOther = settings.year.getEntry(1).second.values;

			// Schedules onDraw, which redraws the bars and refreshes the fragment's labels and
			// totals.
			invalidate();
		} catch (NullPointerException e) {
			// Only NullPointerException is caught, and it is rethrown as a new one carrying the
			// original's text. Other failures, such as an index out of range, pass through. Fields
			// assigned before the failure keep their new values.
			throw new NullPointerException(e.toString());
		}
	}

	/**
	 * Until set, onDraw draws only the bars and leaves the fragment untouched.
	 */
	public void setConsumptionListener(ConsumptionListener consumptionListener) {
		this.consumptionListener = consumptionListener;
	}

	// Marker for the fragment that shows the axis labels and totals.
	public static interface ConsumptionListener {
	}

	/**
	 * barCount matches the list sizes per unit: 12 merged day bars, 7 weekdays and 12 months.
	 */
	public static enum ConsumptionUnit {
		DAY(12), WEEK(7), YEAR(12);
		public int barCount;

		private ConsumptionUnit(int barCount) {
			this.barCount = barCount;
		}
	}
}
