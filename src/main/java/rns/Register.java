/*
 * Pairs a BigInteger value with a name in package-private fields.
 */
package rns;

import java.math.BigInteger;

public class Register {
	BigInteger value;
	String name;
	public Register(BigInteger value, String name) {
		super();
		this.value = value;
		this.name = name;
	}
	
}
