// Stand-in for the Umeng community SDK's ShareContent: what the community hands to the registered Shareable.
package com.umeng.comm.core.beans;

public class ShareContent {

	public ImageItem mImageItem;
	public String mTitle;
	public String mText;
	public String mTargetUrl;
}
