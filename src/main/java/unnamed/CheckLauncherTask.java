package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

/** Watches, for ten minutes at most, for the launcher to be installed, and closes the screen when it is. */
public class CheckLauncherTask extends AsyncTask<Void, Void, Boolean> {
	final Context context;
	final Activity monitor;

	public CheckLauncherTask(Context context, Activity monitor) {
		this.context = context;
		this.monitor = monitor;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 600 checks one second apart, about ten minutes.
		for (int i = 0; i < 600; ++i) {
			if (Utils.isPackageInstalled(context, "com.qihoo360.launcher")) {
				return true;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the watch without closing the screen.
				return false;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean installed) {
		// After a timeout the screen stays open.
		if (installed) {
			monitor.finish();
		}
	}
}
