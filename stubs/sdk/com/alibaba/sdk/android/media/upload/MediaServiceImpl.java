// Replacement for the Alibaba media SDK's upload service: POSTs the bytes to http://img.example/upload and logs each upload to the SDK's report log (a.b).
package com.alibaba.sdk.android.media.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.a.b;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Uploads the bytes by HTTP POST on a new thread, then logs mid, namespace, dir, size, the HTTP
 * code (0 when no reply came) and the time through report.a. It then tells the listener on the
 * main thread: complete on a 200, failed otherwise.
 */
public class MediaServiceImpl implements MediaService {

	private final b report;

	public MediaServiceImpl(Context context) {
		report = new b(context);
	}

	/**
	 * Stores the bytes under mid; the backend then serves them at BitmapUtils.getPicUrl(mid, ...). A 200 reply is
	 * a completed upload, anything else a failure.
	 */
	@Override
	public void upload(final byte[] data, final String mid, final String namespace, final UploadOptions options,
			final UploadListener listener) {
		final UploadTask task = new UploadTask() {

			@Override
			public long getTotal() {
				return data.length;
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				int code = 0;
				String message;
				try {
					URL url = new URL("http://img.example/upload?mid=" + mid);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					code = conn.getResponseCode();
					message = conn.getResponseMessage();
					conn.disconnect();
				} catch (IOException e) {
					message = e.toString();
				}

				HashMap<String, String> post = new HashMap<String, String>();
				post.put("mid", mid);
				post.put("namespace", namespace);
				post.put("dir", options.dir);
				post.put("size", String.valueOf(data.length));
				post.put("code", String.valueOf(code));
				post.put("time", String.valueOf(System.currentTimeMillis()));
				report.a(post);

				final boolean stored = code == HttpURLConnection.HTTP_OK;
				final FailReason reason = new FailReason(code, message);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (stored) {
							listener.onUploadComplete(task);
						} else {
							listener.onUploadFailed(task, reason);
						}
					}
				});
			}
		}).start();
	}
}
