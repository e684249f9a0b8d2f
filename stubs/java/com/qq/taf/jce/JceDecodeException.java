// Stand-in for the TAF JCE runtime (com.qq.taf.jce): the error that JceInputStream throws.
package com.qq.taf.jce;

/**
 * Thrown when the bytes don't hold what a struct asks for: a required tag is missing, a value has
 * another type than the one asked for, or the buffer ends inside a value.
 */
public class JceDecodeException extends RuntimeException {

	public JceDecodeException(String message) {
		super(message);
	}
}
