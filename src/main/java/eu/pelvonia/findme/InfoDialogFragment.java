package eu.pelvonia.findme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog with the read-me text, shown by the read-me entry.
 */
public class InfoDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener is enough for OK, because AlertDialog buttons dismiss the dialog on any
		// click.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.read_me)
				.setMessage(R.string.read_me_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
