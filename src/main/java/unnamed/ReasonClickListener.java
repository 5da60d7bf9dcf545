package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.launcher.theme.ic.LauncherUninstallMonitor;

/** A tap on a reason ticks or unticks it and makes it the selected one. */
public class ReasonClickListener implements AdapterView.OnItemClickListener {
	final LauncherUninstallMonitor monitor;

	public ReasonClickListener(LauncherUninstallMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		java.util.ArrayList checked = LauncherUninstallMonitor.getCheckedReasons(monitor);
		// Flips the flag in the monitor's own list. A second tap unticks the reason but still
		// selects it.
		checked.set(position, !(Boolean) checked.get(position));
		LauncherUninstallMonitor.setSelectedReason(monitor, position);
		// Redraws, so the check marks follow the list.
		LauncherUninstallMonitor.getReasonAdapter(monitor).notifyDataSetChanged();
	}
}
