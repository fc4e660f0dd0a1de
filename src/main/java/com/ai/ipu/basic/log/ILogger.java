/*
 * With one abstract method, a lambda can implement this interface; the short form logs with no
 * cause.
 */
package com.ai.ipu.basic.log;

/**
 * 
 * 类说明 日志接口
 * 
 */
public interface ILogger {

	void error(String message, Throwable e);

	default void error(String message) {
		error(message, null);
	}
}
