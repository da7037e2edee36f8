/*
 * Callback that receives the position of the item being removed.
 */
package ixrotec.app.medicotantra.dragndroplist;

public interface RemoveListener {
	void onRemove(int which);
}
