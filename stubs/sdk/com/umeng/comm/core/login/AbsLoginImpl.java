// Stand-in for the Umeng community SDK's AbsLoginImpl: the app's own login, run by login(...) when the community asks for one.
package com.umeng.comm.core.login;

import android.content.Context;

public abstract class AbsLoginImpl {

	public final void login(Context context, LoginListener listener) {
		onLogin(context, listener);
	}

	protected abstract void onLogin(Context context, LoginListener listener);
}
