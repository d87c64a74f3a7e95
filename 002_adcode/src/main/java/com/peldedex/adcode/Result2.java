/*
 * Holds a server result: the data constructor sets SUCCESS, and the other sets the given status
 * with an error code and message.
 */
package com.peldedex.adcode;

/**
 * 服务器数据封装类
 */
public class Result2<T> {
	public enum Status {
		SUCCESS, // 成功
		SERVERERROR,// 服务端错误
		FAIL,
		THROWABLE
	}

	public int code;
	public String message;
	public T data;
	public Status status;

	public Result2(T data) {
		this.status = Status.SUCCESS;
		this.data = data;
	}

	public Result2(Status status, int code, String message) {
		this.status = status;
		this.code = code;
		this.message = message;
	}
}
