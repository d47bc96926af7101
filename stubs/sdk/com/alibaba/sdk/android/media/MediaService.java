// Replacement for the Alibaba media SDK's MediaService: upload(...) sends the picture to the backend replacement (see MediaServiceImpl).
package com.alibaba.sdk.android.media;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;

public interface MediaService {

	void upload(byte[] data, String mid, String namespace, UploadOptions options, UploadListener listener);
}
