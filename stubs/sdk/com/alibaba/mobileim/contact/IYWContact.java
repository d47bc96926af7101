// Stand-in for the Alibaba IM SDK's IYWContact: the user a message comes from.
package com.alibaba.mobileim.contact;

public interface IYWContact {

	String getUserId();
}
