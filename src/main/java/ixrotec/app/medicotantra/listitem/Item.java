/*
 * Common type for list rows, telling section rows from ordinary entries through isSection.
 */
package ixrotec.app.medicotantra.listitem;

public interface Item {
	public boolean isSection();
}
