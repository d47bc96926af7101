// Stand-in for the Umeng community SDK's Shareable: the app's share implementation, run by the community's share action.
package com.umeng.comm.core.share;

import android.app.Activity;

import com.umeng.comm.core.beans.ShareContent;

public interface Shareable {

	void share(Activity activity, ShareContent content);
}
