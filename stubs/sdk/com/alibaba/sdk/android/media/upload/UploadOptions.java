// Replacement for the Alibaba media SDK's UploadOptions: the folder an upload is stored in.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {

	String dir;

	public static class Builder {

		private String dir;

		public Builder dir(String dir) {
			this.dir = dir;
			return this;
		}

		public UploadOptions build() {
			UploadOptions options = new UploadOptions();
			options.dir = dir;
			return options;
		}
	}
}
