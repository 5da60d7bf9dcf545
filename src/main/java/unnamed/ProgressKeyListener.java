package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the Search key from a dialog; Back still cancels it. */
class ProgressKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// True consumes Search. Every other key, Back included, goes on to the dialog.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
