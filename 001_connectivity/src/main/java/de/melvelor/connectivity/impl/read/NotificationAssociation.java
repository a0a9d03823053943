/*
 * Identifies one change-handler registration by its handler, variable name and array indices. It
 * serves as the key of the listener map, so equality and hashing cover exactly those three values.
 */
package de.melvelor.connectivity.impl.read;

import de.melvelor.connectivity.api.access.ChangedHandler;

import java.util.Arrays;

class NotificationAssociation<T> {
	private final ChangedHandler<T> handler;
	private final String foreignVariableName;
	private final int[] arrayIndices;

	NotificationAssociation(ChangedHandler<T> handler, String foreignVariableName, int arrayIndices[]) {
		this.handler = handler;
		this.foreignVariableName = foreignVariableName;
		// Copied so later changes to the caller's array cannot alter this key's hash; a null array
		// throws NullPointerException.
		this.arrayIndices = new int[arrayIndices.length];
		System.arraycopy(arrayIndices, 0, this.arrayIndices, 0, arrayIndices.length);
	}

	String getForeignVariableName() {
		return foreignVariableName;
	}

	@Override
	public boolean equals(Object otherObject) {	
		if (otherObject == null) {
			return false;
		}
		
		// Exact class match, so a subclass instance never equals this one.
		if (!otherObject.getClass().equals(this.getClass())) {
			return false;
		}
		NotificationAssociation<?> other = (NotificationAssociation<?>) otherObject;
		// Indices are compared by content: [1,2] equals [1,2] but not [2,1]. Names are compared as
		// given, so "speed" and "SPEED" are different keys.
		return other.foreignVariableName.equals(this.foreignVariableName) && other.handler.equals(this.handler) && Arrays.equals(other.arrayIndices, this.arrayIndices);
	}

	@Override
	public int hashCode() {
		// Built from the same three values that equals uses, so equal associations hash alike.
		int hash = 7;
		hash = 31 * hash + this.handler.hashCode();
		hash = 31 * hash + this.foreignVariableName.hashCode();
		hash = 31 * hash + Arrays.hashCode(this.arrayIndices);
		return hash;
	}

	@Override
	public String toString() {
		return NotificationAssociation.class.getSimpleName() + "[" + foreignVariableName + "]";
	}
}
