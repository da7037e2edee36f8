package ixrotec.app.medicotantra.listitem;

/**
 * A header row that groups the entry rows after it.
 */
public class SectionItem implements Item {

	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
