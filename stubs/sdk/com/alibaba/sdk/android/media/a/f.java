// Replacement for the Alibaba media SDK's report log writer (a.f): appends one entry, as a JSON line, to the current log file.
package com.alibaba.sdk.android.media.a;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

final class f implements Runnable {

	private final b logger;
	private final Map<String, String> post;

	f(b logger, Map<String, String> post) {
		this.logger = logger;
		this.post = post;
	}

	@Override
	public void run() {
		// b.a() swaps and closes the writer under the same lock
		synchronized (b.class) {
			if (logger.currentWriter == null) {
				return;
			}
			try {
				logger.currentWriter.write(new JSONObject(post).toString() + "\n");
				logger.currentWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
