/*
 * Defines one shared instance for each of eleven TwinCAT elementary types and indexes them by name
 * in elementaryTypeMap. Each instance reports a type name and a byte size. Each instance's accept
 * casts the visitor to ElementaryTypeVisitor and calls the visit overload for its own interface,
 * so double dispatch picks the handler by type. Callers look a type up by its name string, then
 * read its size or hand it a visitor.
 */
package de.melvelor.connectivity.api.twincat.types;

import de.melvelor.connectivity.api.foreign.typeinfo.AbstractElementaryTypeVisitor;
import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

import java.util.HashMap;
import java.util.Map;

public class ElementaryTypeConstants {

	/**
	 * Any visitor passed to accept must implement ElementaryTypeVisitor, or the cast throws
	 * ClassCastException.
	 */
	public static final Bool boolType = new Bool() {

		// Inside this anonymous Bool, passing this selects visit(Bool) at compile time, and the
		// cast makes that overload reachable from the abstract visitor type.
		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);			
		}
		
		@Override
		public String getTypeName() {
			return "BOOL";
		}

		@Override
		public int getSize() {
			return 1;
		}		
	};
	
	/**
	 * Sizes are in bytes: INT and UINT take 2, SINT, USINT and BYTE take 1, DINT and UDINT take 4,
	 * and LREAL takes 8.
	 */
	public static final Int intType = new Int() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);
			
		}

		@Override
		public String getTypeName() {
			return "INT";
		}

		@Override
		public int getSize() {
			return 2; 
		}		
	};
	
	public static final SInt sintType = new SInt() {
		
		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);			
		}

		@Override
		public String getTypeName() {
			return "SINT";			
		}

		@Override
		public int getSize() {
			return 1;
		}		
	};
	
	public static final DInt dintType= new DInt() {
		
		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);
		}
		
		@Override
		public String getTypeName() {
			return "DINT";
		}

		@Override
		public int getSize() {
			return 4;
		}		
	};
	
	public static final USInt usintType = new USInt() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);
		}

		@Override
		public String getTypeName() {
			return "USINT";
		}

		@Override
		public int getSize() {
			return 1;
		}	
	};
	
	public static final UInt uintType = new UInt() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);
		}

		@Override
		public String getTypeName() {
			return "UINT";
		}

		@Override
		public int getSize() {
			return 2;
		}

	};

	public static final UDInt udintType = new UDInt() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);	
		}

		@Override
		public String getTypeName() {
			return "UDINT";
		}

		@Override
		public int getSize() {
			return 4;
		}

	};
	
	public static final Byte byteType = new Byte() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);		
		}

		@Override
		public String getTypeName() {
			return "BYTE";
		}

		@Override
		public int getSize() {
			return 1;
		}	
		
	};
	
	public static final LReal lrealType = new LReal() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);
		}

		@Override
		public String getTypeName() {
			return "LREAL";
		}

		@Override
		public int getSize() {
			return 8;
		}		
	};
	
	/**
	 * The size is one byte more than the declared length, so 31 characters give 32 bytes.
	 */
	public static final StringType31 stringType31 = new StringType31() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);
		}

		@Override
		public String getTypeName() {
			return "STRING(31)";
		}

		@Override
		public int getSize() {
			return 32;
		}		
	};
	
	/**
	 * The same rule as STRING(31) applies here: 40 characters give 41 bytes.
	 */
	public static final StringType40 stringType40 = new StringType40() {

		@Override
		public void accept(AbstractElementaryTypeVisitor v) {
			((ElementaryTypeVisitor)v).visit(this);
		}

		@Override
		public String getTypeName() {
			return "STRING(40)";
		}

		@Override
		public int getSize() {
			return 41;
		}		
	};
	
	
	/**
	 * Keys are the exact getTypeName strings, such as "STRING(31)". A lookup with any other
	 * spelling, case or spacing returns null.
	 */
	public static final Map<String, ElementaryType> elementaryTypeMap;
	
	static {
		elementaryTypeMap = new HashMap<String, ElementaryType>();
		
		// All eleven names are distinct, so no put replaces another and the map ends with eleven
		// entries; a new constant needs its own line here to be found by name.
		elementaryTypeMap.put(ElementaryTypeConstants.boolType.getTypeName(), ElementaryTypeConstants.boolType);
		elementaryTypeMap.put(ElementaryTypeConstants.sintType.getTypeName(), ElementaryTypeConstants.sintType);
		elementaryTypeMap.put(ElementaryTypeConstants.intType.getTypeName(), ElementaryTypeConstants.intType);
		elementaryTypeMap.put(ElementaryTypeConstants.dintType.getTypeName(), ElementaryTypeConstants.dintType);
		elementaryTypeMap.put(ElementaryTypeConstants.usintType.getTypeName(), ElementaryTypeConstants.usintType);
		elementaryTypeMap.put(ElementaryTypeConstants.uintType.getTypeName(), ElementaryTypeConstants.uintType);
		elementaryTypeMap.put(ElementaryTypeConstants.udintType.getTypeName(), ElementaryTypeConstants.udintType);
		elementaryTypeMap.put(ElementaryTypeConstants.byteType.getTypeName(), ElementaryTypeConstants.byteType);
		elementaryTypeMap.put(ElementaryTypeConstants.lrealType.getTypeName(), ElementaryTypeConstants.lrealType);
		elementaryTypeMap.put(ElementaryTypeConstants.stringType31.getTypeName(), ElementaryTypeConstants.stringType31);
		elementaryTypeMap.put(ElementaryTypeConstants.stringType40.getTypeName(), ElementaryTypeConstants.stringType40);
	}
	
}
