package ixrotec.app.medicotantra.controls.wheel;

import android.content.Context;

/**
 * A wheel adapter
 * showing the toString() of each array element.
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
