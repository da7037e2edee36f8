package ixrotec.app.medicotantra.controls.wheel;

import android.content.Context;

/**
 * A wheel adapter showing the numbers from
 * minValue to maxValue, both included. Index 0 is minValue.
 */
public class NumericWheelAdapter extends WheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}
}
