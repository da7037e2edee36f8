/*
 * Filters a fixed list of items by name for an AutoCompleteTextView. The filter runs on a worker
 * thread over the untouched full list. It then swaps the adapter's displayed items for the matches
 * on the UI thread. Subclasses supply only getName.
 */
package ixrotec.app.medicotantra.patients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions of a booking field: the items whose name holds the typed text, ignoring case, each
 * shown by name (tvName) in a row of the given layout. A picked item puts its name in the field.
 */
abstract class NameSuggestionAdapter<T> extends ArrayAdapter<T> {
	/**
	 * The caller's full list. The filter reads it and never changes it.
	 */
	private final ArrayList<T> allItems;
	private final int layout;

	private final Filter nameFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint becomes "", which every name contains, so every item matches. For
			// example, "meh" matches "Anil Kumar Mehta".
			String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
			ArrayList<T> found = new ArrayList<T>();
			for (T item : allItems) {
				if (getName(item).toLowerCase(Locale.getDefault()).contains(text)) {
					found.add(item);
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// This empties only the displayed copy handed to super, never allItems.
			clear();
			addAll((ArrayList<T>) results.values);
			notifyDataSetChanged();
		}

		@SuppressWarnings("unchecked")
		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// The returned name is the text the field shows once an item is picked.
			return getName((T) resultValue);
		}
	};

	NameSuggestionAdapter(Context context, int layout, ArrayList<T> items) {
		// super gets a copy because clear() in publishResults would otherwise empty the very list
		// the next filter pass searches.
		super(context, layout, new ArrayList<T>(items));
		this.layout = layout;
		this.allItems = items;
	}

	abstract String getName(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused; only its name text is reset.
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(getName(getItem(position)));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}
}
