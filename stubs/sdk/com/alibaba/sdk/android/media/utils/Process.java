// Replacement for the Alibaba media SDK's Process callback: perform(item) is run for each item handed over.
package com.alibaba.sdk.android.media.utils;

public interface Process<T> {

	void perform(T item);
}
