package unnamed;

import android.os.Handler;

import com.qihoo360.launcher.theme.ic.ThemesActivity;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * Asks the update server (meta-data "updateServer") for the launcher's package, as JSON with its
 * "url", "md5" and "name", and hands it to the activity (UI message 1). Any failure sends UI
 * message 2 and leaves the activity not downloading.
 */
public class DownloadThread extends Thread {
	final ThemesActivity activity;

	public DownloadThread(ThemesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler uiHandler = ThemesActivity.getUiHandler(activity);
		// Message 4 goes out before any network work.
		uiHandler.sendEmptyMessage(4);
		InputStream stream = null;

		try {
			// The address is the updateServer meta-data with a "package" query of the
			// requiredLauncher meta-data.
			String url = Utils.appendQueryParam(Utils.getMetaDataString(activity, "updateServer"),
					"package", Utils.getMetaDataString(activity, "requiredLauncher"));
			HttpUriRequest request = (HttpUriRequest) Utils.openHttpRequest(activity, url, true, true);
			HttpResponse response = Utils.newHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				// A status other than 200 is thrown, so it takes the same failure path as every
				// other error.
				throw new IllegalStateException("status " + response.getStatusLine());
			}
			stream = Utils.getResponseStream(response);
			JSONObject json = new JSONObject(IoUtils.readString(stream));
			// A missing key throws, so an incomplete reply counts as a failure.
			ThemeItem item = new ThemeItem(json.getString("url"), json.getString("md5"),
					json.getString("name"));
			// The package is stored before message 1, so the handler finds it.
			ThemesActivity.setThemePackage(activity, item);
			uiHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			// The flag is cleared on the UI thread. It is posted ahead of message 2, so the flag
			// is already clear when message 2 is handled.
			uiHandler.post(new Runnable() {
				public void run() {
					ThemesActivity.updateDownloading(activity, false);
				}
			});
			uiHandler.sendEmptyMessage(2);
		} finally {
			IoUtils.closeQuietly(stream);
		}
	}
}
