/*
 * Performs one HTTP request through Utils on its own thread and streams the body into the
 * session's file while counting bytes. When the body is complete, it checks the file through the
 * callback and then posts one result message. Message 1 is sent only after a 200 response and a
 * successfully opened file, so errors 2, 3 and 1 arrive without it. The session's volatile
 * counters let getProgress be read from another thread while run writes them.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Downloads an address to a file on its own thread and tells the handler: 1 started, 3 finished,
 * 4 failed with "errorNo" 1 (file can't be made), 2 (connection), 3 (bad HTTP status),
 * 5 (file can't be written) or 7 (the file fails the callback's check).
 */
public class DownloadTask extends Thread {
	private final Context context;
	private final String name;
	private final Handler handler;
	private final DownloadCallback2 callback;
	private final DownloadSession session;

	public DownloadTask(Context context, File file, String url, String name, Handler handler,
			DownloadCallback2 callback) {
		this.context = context;
		this.name = name;
		this.handler = handler;
		this.callback = callback;
		this.session = new DownloadSession(url, file);
	}

	public DownloadSession getSession() {
		return session;
	}

	public int getProgress() {
		long total = session.totalBytes;
		// Percent done in long arithmetic, so large files do not overflow: 2048 of 8192 gives 25.
		// It stays 0 while the total is unknown (-1) or zero.
		return total > 0 ? (int) (session.bytesDone * 100 / total) : 0;
	}

	@Override
	public void run() {
		int errorNo = download();
		// The callback's check runs only on a download that completed without error.
		if (errorNo == 0 && !callback.isValid(session.file)) {
			errorNo = 7;
		}
		if (errorNo == 0) {
			handler.sendEmptyMessage(3);
		} else {
			Bundle data = new Bundle();
			data.putInt("errorNo", errorNo);
			handler.sendMessage(Utils.obtainMessage(handler, 4, data, name));
		}
	}

	private int download() {
		HttpEntity entity;
		InputStream in;
		try {
			HttpUriRequest request = (HttpUriRequest) Utils.openHttpRequest(context, session.url, true, false);
			HttpResponse response = Utils.newHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				return 3;
			}
			entity = response.getEntity();
			in = entity.getContent();
		} catch (Exception e) {
			return 2;
		}

		OutputStream out = null;
		try {
			// Creates missing parent folders first; if the file still cannot be opened, the result
			// is 1 after the response stream is closed.
			session.file.getParentFile().mkdirs();
			out = new FileOutputStream(session.file);
		} catch (IOException e) {
			IoUtils.closeQuietly(in);
			return 1;
		}

		// getContentLength is -1 when the server sends no length, which keeps getProgress at 0.
		session.totalBytes = entity.getContentLength();
		handler.sendEmptyMessage(1);
		try {
			byte[] buffer = new byte[8192];
			while (true) {
				int count;
				try {
					count = in.read(buffer);
				} catch (IOException e) {
					return 2;
				}
				if (count < 0) {
					// End of stream is success; the finally block still closes both streams.
					return 0;
				}
				try {
					out.write(buffer, 0, count);
				} catch (IOException e) {
					return 5;
				}
				session.bytesDone += count;
			}
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
	}
}
