package ixrotec.app.medicotantra.patients;

import android.content.Context;

import ixrotec.app.medicotantra.objects.Doctor;

import java.util.ArrayList;

/**
 * Doctors suggested in the booking screen's doctor field, matched by name.
 */
public class DoctorAdapter extends NameSuggestionAdapter<Doctor> {

	public DoctorAdapter(Context context, int layout, ArrayList<Doctor> doctors) {
		super(context, layout, doctors);
	}

	@Override
	String getName(Doctor doctor) {
		return doctor.getName();
	}
}
