// Stand-in for the Umeng community SDK's LoginListener: hears how a login or logout went.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {

	void onStart();

	void onComplete(int stCode, CommUser user);
}
