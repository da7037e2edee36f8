package ixrotec.app.medicotantra.patients;

import java.util.ArrayList;

/**
 * Callback of a screen that takes the records of a finished web service call.
 */
public interface WebServiceListener {
	void onActionComplete(ArrayList<?> arrayListObj);
}
