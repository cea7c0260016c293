/*
 * Gives subclasses the NObject they belong to, fixed at construction.
 */
package com.pelnenor.lang;

public abstract class NAbstractObjectPart {

	protected final NObject owner;

	protected NAbstractObjectPart(NObject owner) {
		this.owner = owner;
	}

	public final NObject getOwner() {
		return owner;
	}

}
