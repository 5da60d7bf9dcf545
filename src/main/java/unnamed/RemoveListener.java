package unnamed;

import android.content.DialogInterface;

import com.qihoo360.launcher.theme.ic.ThemesActivity;

/** The buttons of the remove dialog: OK opens the system's uninstall for this theme. */
public class RemoveListener implements DialogInterface.OnClickListener {
	final ThemesActivity activity;

	public RemoveListener(ThemesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button just closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Utils.uninstallPackageForResult(activity, activity.getPackageName(), 1);
		}
	}
}
