/*
 * Generic holder pairing two values of independent types, publicly settable.
 */
package com.Pelvefen.helperbeans;

public class TwoReturnValues<F,S> {
	
	 public F firstVal;
	 public S secondVal;
	 
	public F getFirstVal() {
		return firstVal;
	}

	public S getSecondVal() {
		return secondVal;
	}

}
