/*
 * Immutable list row for a schedule entry: schedule and clinic ids, title, timing and day texts,
 * and a personal flag, all fixed at construction; isSection always returns false for it.
 */
package ixrotec.app.medicotantra.listitem;

public class EntryItem implements Item {
	public final int ScheduleID;
	public final int ClinicID;
	public final String title;
	public final String timings;
	public final String days;
	public final boolean IsPersonal;

	public EntryItem(int scheduleid,int clinicid, String title, String timings,
			String days, boolean isPersonal) {
		this.ScheduleID = scheduleid;
		this.ClinicID = clinicid;
		this.title = title;
		this.timings = timings;
		this.days =days;
		this.IsPersonal = isPersonal;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
