/*
 * Consumes only the Back key; every other key returns false and goes on to the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the survey's dialog closes the dialog and the survey. */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
	final Activity monitor;

	public DialogKeyListener(Activity monitor) {
		this.monitor = monitor;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			monitor.finish();
		}
		// True for both down and up, so the dialog's own Back handling never runs and closing
		// happens once, on up.
		return true;
	}
}
