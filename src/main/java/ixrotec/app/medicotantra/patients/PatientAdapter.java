package ixrotec.app.medicotantra.patients;

import android.content.Context;

import ixrotec.app.medicotantra.objects.Patient;

import java.util.ArrayList;

/**
 * Family members suggested in the booking screen's member field, matched by name.
 */
public class PatientAdapter extends NameSuggestionAdapter<Patient> {

	public PatientAdapter(Context context, int layout, ArrayList<Patient> patients) {
		super(context, layout, patients);
	}

	@Override
	String getName(Patient patient) {
		return patient.getName();
	}
}
