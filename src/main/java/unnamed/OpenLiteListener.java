/*
 * The lite page is requested through the monitor's static helper while the monitor is still
 * running, and finish follows; the button pressed is not checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.qihoo360.launcher.theme.ic.LauncherUninstallMonitor;

/** Opens the lite version's page and closes the survey. */
public class OpenLiteListener implements DialogInterface.OnClickListener {
	final LauncherUninstallMonitor monitor;

	public OpenLiteListener(LauncherUninstallMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LauncherUninstallMonitor.showLiteDownloadPage(monitor);
		monitor.finish();
	}
}
