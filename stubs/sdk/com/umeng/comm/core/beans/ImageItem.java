// Stand-in for the Umeng community SDK's ImageItem: a picture of shared content.
package com.umeng.comm.core.beans;

public class ImageItem {

	public String middleImageUrl;
}
