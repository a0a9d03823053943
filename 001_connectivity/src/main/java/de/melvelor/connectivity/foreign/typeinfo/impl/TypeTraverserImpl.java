/*
 * Walks a type depth-first and reports each member to a TypeHandler. Each member's type name is
 * looked up as elementary, then array, then composite. Nested composites and composite arrays push
 * the current base, add their member offset, recurse and pop, so sibling offsets stay relative to
 * the parent. One CompositeOffsetImpl per traverse call carries that state through every callback.
 */
package de.melvelor.connectivity.foreign.typeinfo.impl;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.foreign.typeinfo.TypeHandler;
import de.melvelor.connectivity.foreign.typeinfo.TypeTraverser;

import java.util.Map;

import org.apache.log4j.Logger;

class TypeTraverserImpl implements TypeTraverser {

	private static final Logger logger = Logger.getLogger(TypeTraverserImpl.class);

	/**
	 * Exactly one of the two roots is expected to be non-null; traverse picks the elementary root
	 * when both are set.
	 */
	private final CompositeTypeDefinition rootCompositeType;
	private final ElementaryType rootElementaryType;
	private final Map<String, CompositeTypeDefinition> compositeTypeMap;
	private final Map<String, ArrayTypeDefinition> arrayTypeMap;
	private final Map<String, ElementaryType> elementaryTypeMap;

	TypeTraverserImpl(
			CompositeTypeDefinition rootCompositeType,
			ElementaryType rootElementaryType,
			Map<String, CompositeTypeDefinition> compositeTypeMap,
			Map<String, ArrayTypeDefinition> arrayTypeMap,
			Map<String, ElementaryType> elementaryTypeMap) {
		this.rootCompositeType = rootCompositeType;
		this.rootElementaryType = rootElementaryType;
		this.compositeTypeMap = compositeTypeMap;
		this.arrayTypeMap = arrayTypeMap;
		this.elementaryTypeMap = elementaryTypeMap;
	}

	private void traverseElementary(
			TypeHandler handler,
			CompositeTypeElement typeProperties,
			ElementaryType elementaryType,
			CompositeOffsetImpl compositeOffset){
		// Sets the absolute offset before the callback so the handler reads base plus member
		// offset.
		compositeOffset.setElementaryTypeOffset(typeProperties.getOffset());
		handler.enteredElementary(
				typeProperties.getElementName(),
				elementaryType,
				compositeOffset,
				typeProperties.getSize());
	}

	private void traverseArray(
			TypeHandler handler,
			CompositeTypeElement arrayTypeProperties,
			ArrayTypeDefinition arrayType,
			CompositeOffsetImpl compositeOffset){
		// Elementary arrays get one callback with the array type. The handler must expand the
		// elements itself, and no base push is needed.
		ElementaryType elementaryType = elementaryTypeMap.get(arrayType.getBaseTypeName());
		if(elementaryType != null){ //array of elementary type
			compositeOffset.setElementaryTypeOffset(arrayTypeProperties.getOffset());
			handler.enteredElementaryArray(
					arrayTypeProperties.getElementName(),
					elementaryType,
					compositeOffset,
					arrayType);
			return;
		}
		CompositeTypeDefinition childCompositeType = compositeTypeMap.get(arrayType.getBaseTypeName());
		if(childCompositeType != null){
			//array of composites
			handler.enteredCompositeArray(arrayTypeProperties.getElementName(),
					arrayType);

			// Children are visited once, not once per element, at the offset of the array's first
			// element, which is popped again for later siblings.
			compositeOffset.pushCompositeOffset();
			compositeOffset.addToCompositeOffset(arrayTypeProperties.getOffset());
			traverseCompositeChildren(handler, childCompositeType, compositeOffset);
			compositeOffset.popCompositeOffset();

			handler.exitedCompositeArray(arrayTypeProperties.getElementName(),
					arrayType);
			return;
		}
		// A base type that is neither elementary nor composite, including another array type, is
		// rejected.
		String msg = "unknown type : " + arrayType.getBaseTypeName();
		logger.fatal(msg);
		throw new IllegalStateException(msg);
	}

	/**
	 * Members are visited in list order, so handler callbacks follow the declared member order.
	 */
	private void traverseCompositeChildren(
			TypeHandler handler,
			CompositeTypeDefinition compositeType,
			CompositeOffsetImpl compositeOffset){
		for(CompositeTypeElement child : compositeType.getCompositeTypeElements()){
			ElementaryType childElementaryType = elementaryTypeMap.get(child.getTypeName());
			if(childElementaryType != null){
				traverseElementary(handler, child, childElementaryType, compositeOffset);
				continue;
			}
			ArrayTypeDefinition childArrayType = arrayTypeMap.get(child.getTypeName());
			if(childArrayType != null){
				traverseArray(handler, child, childArrayType, compositeOffset);
				continue;
			}
			CompositeTypeDefinition childCompositeType = compositeTypeMap.get(child.getTypeName());
			if(childCompositeType != null){
				// Example: root base 0, and a child composite at offset 8 with a member at 4. The
				// base becomes 8, the member reports 12, and then the base is restored to 0 for
				// the next sibling.
				compositeOffset.pushCompositeOffset();
				compositeOffset.addToCompositeOffset(child.getOffset());
				traverseComposite(handler, child.getElementName(),
						childCompositeType, compositeOffset);
				compositeOffset.popCompositeOffset();
				continue;
			}
			// An unknown member type aborts the walk with IllegalStateException, after the earlier
			// members were already reported to the handler.
			String message = "unknown type : " + child.getTypeName();
			logger.fatal(message);
			throw new IllegalStateException(message);
		}
	}

	private void traverseComposite(
			TypeHandler handler,
			String elementName,
			CompositeTypeDefinition compositeType,
			CompositeOffsetImpl compositeOffset){

		handler.enteredComposite(elementName);

		traverseCompositeChildren(handler, compositeType, compositeOffset);

		// Called after the children have popped back, so the base equals this composite's own.
		// elementaryTypeOffset still holds the last elementary offset that was set.
		handler.exitedComposite(compositeOffset, elementName);
	}

	@Override
	public void traverse(TypeHandler typeHandler) {
		if(rootElementaryType != null){
			// A lone elementary root is wrapped as an element without a name (null) and offset 0, so
			// traverseElementary can be reused.
			CompositeTypeElement elementaryTypeElement
					= new CompositeTypeElement(null, rootElementaryType.getTypeName(), 0, rootElementaryType.getSize());
			// The entire offset is seeded with the root type's size, for both elementary and
			// composite roots.
			CompositeOffsetImpl compositeOffset
					= new CompositeOffsetImpl(rootElementaryType.getSize());
			traverseElementary(typeHandler, elementaryTypeElement,
					rootElementaryType, compositeOffset);
		}else if(rootCompositeType != null){
			CompositeOffsetImpl compositeOffset
					= new CompositeOffsetImpl(rootCompositeType.getSize());
			// The root composite gets a null name and base 0.
			traverseComposite(typeHandler, null, rootCompositeType, compositeOffset);
		}else{
			String errMsg = "Got neither a composite type nor an array type nor an elementary type to traverse";
			logger.fatal(errMsg);
			throw new IllegalStateException(errMsg);
		}
	}
}
