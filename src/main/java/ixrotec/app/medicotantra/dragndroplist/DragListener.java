/*
 * Callbacks for a list drag: its start and stop with the item view, and each pointer move within
 * the list.
 */
package ixrotec.app.medicotantra.dragndroplist;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	void onDrag(int x, int y, ListView listView);
	void onStartDrag(View itemView);
	void onStopDrag(View itemView);
}
