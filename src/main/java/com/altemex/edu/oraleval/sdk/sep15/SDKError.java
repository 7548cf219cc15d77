/*
 * An immutable error value: category tells which stage failed, errno holds a numeric code, and
 * exception holds the cause.
 */
package com.altemex.edu.oraleval.sdk.sep15;

/** 评测错误：类别、错误码与原因 */
public class SDKError {

	public enum Category {
		Device, Network, Server
	}

	public final Category category;
	public final int errno;
	public final Throwable exception;

	public SDKError(Category category, int errno, Throwable exception) {
		this.category = category;
		this.errno = errno;
		this.exception = exception;
	}
}
