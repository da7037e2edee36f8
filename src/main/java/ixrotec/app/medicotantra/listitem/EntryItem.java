package ixrotec.app.medicotantra.listitem;

public class EntryItem implements Item {
	public final int ScheduleID;
	public final int ClinicID;
	public final String title;
	public final String timings;
	public final String days;
	public final boolean IsPersonal;

	/**
	 * Parameters are assigned by position: subtitle goes to timings, descr to days and isdeletable
	 * to IsPersonal.
	 */
	public EntryItem(int scheduleid,int clinicid, String title, String subtitle,
			String descr, boolean isdeletable) {
		this.ScheduleID = scheduleid;
		this.ClinicID = clinicid;
		this.title = title;
		this.timings = subtitle;
		this.days =descr;
		this.IsPersonal = isdeletable;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
