// Stand-in for the Umeng community SDK's Pushable: the app's push implementation (registered with PushSDKManager, never called: nothing is pushed).
package com.umeng.comm.core.push;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;

public interface Pushable {

	void enable(Context context);

	void disable();

	boolean isEnabled();

	void setUserAlias(CommUser user);
}
