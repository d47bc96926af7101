// Replacement for the Alibaba media SDK's report log interface (a.i): a(post) logs one report entry.
package com.alibaba.sdk.android.media.a;

import java.util.Map;

interface i {

	void a(Map<String, String> post);
}
