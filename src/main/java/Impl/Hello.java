/*
 * Exported method that always returns "Hello World!".
 */
package Impl;

import CTL.Annotate.export;

public class Hello {
	@export
	public String sayHello() {
		return "Hello World!";
	}
}
