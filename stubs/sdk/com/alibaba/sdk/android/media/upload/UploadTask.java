// Replacement for the Alibaba media SDK's UploadTask: one upload, as handed to the UploadListener.
package com.alibaba.sdk.android.media.upload;

public interface UploadTask {

	/**
	 * Size of the uploaded data in bytes.
	 */
	long getTotal();
}
