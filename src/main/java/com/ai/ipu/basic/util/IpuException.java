/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.ai.ipu.basic.util;

/**
 * 
 * 类说明 业务异常
 * 
 */
public class IpuException extends Exception {

	private static final long serialVersionUID = 1L;

	public IpuException(String message) {
		super(message);
	}
}
