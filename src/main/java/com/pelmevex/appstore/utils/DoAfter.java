/*
 * Callback with one method for a typed success result and one for failure.
 */
package com.pelmevex.appstore.utils;

public interface DoAfter<T> {

	public void afterSuccess(T data);

	public void afterFailed(String error,Exception e);
}
