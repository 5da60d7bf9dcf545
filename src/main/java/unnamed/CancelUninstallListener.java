/*
 * Finishes the given activity for any button it is set on; the button pressed is not checked.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the survey. */
public class CancelUninstallListener implements DialogInterface.OnClickListener {
	final Activity monitor;

	public CancelUninstallListener(Activity monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		monitor.finish();
	}
}
