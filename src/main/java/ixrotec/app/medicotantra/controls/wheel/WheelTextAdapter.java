package ixrotec.app.medicotantra.controls.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * The common base of the text adapters that feed a WheelView. Each item is a TextView showing
 * getItemText(index).
 */
public abstract class WheelTextAdapter implements WheelViewAdapter {

	// Colour and size (sp) of the item text unless changed
	private static final int TEXT_COLOR = 0xFF101010;
	private static final int TEXT_SIZE = 24;

	protected Context context;
	private LayoutInflater inflater;

	// Layout whose root is a TextView; 0 means a plain TextView is made instead
	private int itemResourceId = 0;
	private int textSize = TEXT_SIZE;

	private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

	protected WheelTextAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sets the layout inflated for each item. Its root must be a TextView.
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/**
	 * Sets the item text size in sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Returns the text shown for the item at index, which is always in range.
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Styles an item view. getItem calls this for the item it is building, after the text is set.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setSingleLine();
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view;
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else if (itemResourceId != 0) {
			view = (TextView) inflater.inflate(itemResourceId, parent, false);
		} else {
			view = new TextView(context);
		}
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	/**
	 * No view for the rows past the ends; the wheel leaves them blank.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}
