/*
 * Visitor with one visit overload per TwinCAT elementary type. Each constant in
 * ElementaryTypeConstants casts its abstract visitor to this interface and calls the overload for
 * its own type, so an implementation handles all eleven.
 */
package de.melvelor.connectivity.api.twincat.types;

import de.melvelor.connectivity.api.foreign.typeinfo.AbstractElementaryTypeVisitor;

public interface ElementaryTypeVisitor extends AbstractElementaryTypeVisitor {

	public void visit(UDInt type);
	
	public void visit(UInt type);
	
	public void visit(USInt type);
	
	public void visit(DInt type);
	
	public void visit(Int type);
	
	public void visit(SInt type);
	
	public void visit(Bool type);
	
	public void visit(Byte type);
	
	public void visit(LReal type);
	
	public void visit(StringType31 type);
	
	public void visit(StringType40 type);
}
