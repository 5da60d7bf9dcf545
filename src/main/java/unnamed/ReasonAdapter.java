/*
 * Row count comes from the monitor's reason string-id array, and each row's tick comes from the
 * monitor's checked list at the same index. The two must be at least as long as each other, or
 * getItem throws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.qihoo360.launcher.theme.ic.LauncherUninstallMonitor;

/** The monitor's uninstall reasons, each a row with its text and a check mark that follows the monitor. */
public class ReasonAdapter extends BaseAdapter {
	final LayoutInflater inflater;
	final LauncherUninstallMonitor monitor;

	public ReasonAdapter(Context context, LauncherUninstallMonitor monitor) {
		this.inflater = LayoutInflater.from(context);
		this.monitor = monitor;
	}

	@Override
	public int getCount() {
		return LauncherUninstallMonitor.getReasonStringIds(monitor).length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the Boolean tick state, not the reason text.
		return LauncherUninstallMonitor.getCheckedReasons(monitor).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row; the cast holds because the multiple-choice layout's root is a
		// CheckedTextView.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		row.setText(LauncherUninstallMonitor.getReasonStringIds(monitor)[position]);
		// The tick is read again on every bind, so notifyDataSetChanged after a toggle refreshes
		// it.
		row.setChecked((Boolean) getItem(position));
		return row;
	}
}
