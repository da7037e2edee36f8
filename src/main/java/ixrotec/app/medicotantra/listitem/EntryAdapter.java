/*
 * Turns a list of Item objects into list rows, choosing per position between a section header
 * layout and an entry layout by asking each item isSection().
 */
package ixrotec.app.medicotantra.listitem;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ixrotec.app.medicotantra.patients.R;

import java.util.ArrayList;

/**
 * List adapter over section and entry rows. A SectionItem shows its title in a header row that
 * cannot be clicked; an EntryItem shows its title, timings and days.
 */
public class EntryAdapter extends ArrayAdapter<Item> {

	private ArrayList<Item> items;
	private LayoutInflater vi;

	public EntryAdapter(Context context, ArrayList<Item> items, DisplayMetrics metrics) {
		// Resource 0 is passed because getView inflates its own layouts and never uses the
		// superclass's one.
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		final Item i = items.get(position);
		if (i.isSection()) {
			// A fresh view is inflated on every call and convertView is not reused, so a row never
			// carries parts of the other layout type.
			v = vi.inflate(R.layout.list_item_section, null);
			// Clearing the listeners and the long-click flag keeps a header row from reacting to
			// touches as an entry row would.
			v.setOnClickListener(null);
			v.setOnLongClickListener(null);
			v.setLongClickable(false);
			((TextView) v.findViewById(R.id.list_item_section_text)).setText(((SectionItem) i).getTitle());
		} else {
			// The cast holds only while every Item whose isSection() is false is an EntryItem.
			EntryItem ei = (EntryItem) i;
			v = vi.inflate(R.layout.list_item_entry, null);
			((TextView) v.findViewById(R.id.list_item_entry_title)).setText(ei.title);
			((TextView) v.findViewById(R.id.list_item_entry_timings)).setText(ei.timings);
			((TextView) v.findViewById(R.id.list_item_entry_days)).setText(ei.days);
		}
		return v;
	}
}
