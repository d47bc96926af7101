// Stand-in for the Umeng community SDK: logging in to or out of the community server always succeeds (code 0).
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;

public interface CommunitySDK {

	void initSDK(Context context);

	void loginToUmengServer(Context context, CommUser user, LoginListener listener);

	void logout(Context context, LoginListener listener);
}
