// Replacement for the Alibaba media SDK's report log upload (a.g): POSTs each waiting log file's text to http://img.example/report, deleting the sent ones.
package com.alibaba.sdk.android.media.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the queued files one by one and deletes each one answered 200. A failure ends the run when
 * b.decrementRetries returns false. The uploading flag is reset on every exit.
 */
final class g implements Runnable {

	private final b logger;

	g(b logger) {
		this.logger = logger;
	}

	@Override
	public void run() {
		try {
			while (true) {
				File file;
				// b.a() adds to uploadFiles under the same lock
				synchronized (b.class) {
					if (logger.uploadFiles.isEmpty()) {
						return;
					}
					file = logger.uploadFiles.get(0);
				}
				if (send(file)) {
					file.delete();
					synchronized (b.class) {
						logger.uploadFiles.remove(file);
					}
				} else if (!b.decrementRetries(logger)) {
					return;
				}
			}
		} finally {
			logger.uploading.set(false);
		}
	}

	private static boolean send(File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://img.example/report").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
