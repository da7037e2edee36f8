/*
 * Callback that receives the source and target positions when a drop completes.
 */
package ixrotec.app.medicotantra.dragndroplist;

public interface DropListener {
	void onDrop(int from, int to);
}
