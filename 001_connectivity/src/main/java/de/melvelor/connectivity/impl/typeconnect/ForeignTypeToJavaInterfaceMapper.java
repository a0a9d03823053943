/*
 * Checks a foreign type description, delivered through TypeHandler callbacks, against a tree of
 * Java interfaces and reports each match to a JavaInterfaceHandler. Composite and composite-array
 * callbacks push the matching interface onto cStack, and their exit callbacks pop it. While no
 * error is recorded, the stack top is therefore the interface whose getters describe the current
 * element's children. Elementary elements are matched through MethodFinder to a method on that top
 * interface, with the Java type chosen by TypeVisitor. The first mismatch is stored in Results,
 * and from then on every callback returns at once.
 */
package de.melvelor.connectivity.impl.typeconnect;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.api.twincat.types.Bool;
import de.melvelor.connectivity.api.twincat.types.DInt;
import de.melvelor.connectivity.api.twincat.types.ElementaryTypeVisitor;
import de.melvelor.connectivity.api.twincat.types.Int;
import de.melvelor.connectivity.api.twincat.types.LReal;
import de.melvelor.connectivity.api.twincat.types.SInt;
import de.melvelor.connectivity.api.twincat.types.StringType31;
import de.melvelor.connectivity.api.twincat.types.StringType40;
import de.melvelor.connectivity.api.twincat.types.UDInt;
import de.melvelor.connectivity.api.twincat.types.UInt;
import de.melvelor.connectivity.api.twincat.types.USInt;
import de.melvelor.connectivity.foreign.typeinfo.ArrayType;
import de.melvelor.connectivity.foreign.typeinfo.CompositeOffset;
import de.melvelor.connectivity.foreign.typeinfo.TypeHandler;
import de.melvelor.connectivity.twincat.nameconversion.Conversion;
import de.melvelor.connectivity.twincat.nameconversion.NameConversion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * cStack and results are instance state that nothing here resets, so each type walk needs a new
 * mapper.
 */
class ForeignTypeToJavaInterfaceMapper<T> implements TypeHandler {

    private final static Logger logger = Logger.getLogger(ForeignTypeToJavaInterfaceMapper.class);

    /**
     * Turns a foreign element name into the suffix that follows "get" in getter names.
     */
    private final static Conversion conversion = new NameConversion();

    private final Class<T> rootJavaInterface;

    private final MethodFinder methodFinder;

    private final JavaInterfaceHandler javaInterfaceHandler;

    /**
     * Holds the interfaces of the composites currently entered, innermost on top. While it is
     * empty, the next callback concerns the root element.
     */
    private final Stack<Class<?>> cStack = new Stack<Class<?>>();

    ForeignTypeToJavaInterfaceMapper(
            Class<T> rootJavaInterface, MethodFinder methodFinder, JavaInterfaceHandler handler) {
        this.rootJavaInterface = rootJavaInterface;
        this.methodFinder = methodFinder;
        javaInterfaceHandler = handler;
    }

    /**
     * Errors are only ever added, so once isCheckedOK turns false it stays false for the rest of
     * the walk.
     */
    private final Results results = new Results();

    Results getResults() {
        return results;
    }

    class Results {

        private List<String> errors = new ArrayList<String>();

        public boolean isCheckedOK() {
            return errors.isEmpty();
        }

        void addError(String err) {
            errors.add(err);
        }

        public List<String> getErrors() {
            // Returns the backing list itself, so the caller sees every error added afterwards.
            return errors;
        }

    }

    public void enteredComposite(String elementName) {
        // Skipping everything after a failure also keeps enters and exits paired: a composite that
        // failed was never pushed, so its exit callback must not pop.
        if (!results.isCheckedOK()) {
            logger.debug("Identified incompatibility before. Will not process enteredComposite() on " + elementName);
            return;
        }
        assertClassStackInvariant(elementName);

        Class<?> clazz;
        Class<?> parentClass;
        Method parentGetter;

        try {
            // The root composite maps directly to rootJavaInterface and has no parent class or
            // getter.
            if (cStack.isEmpty()) {
                clazz = rootJavaInterface;
                parentClass = null;
                parentGetter = null;
            } else {
                parentClass = cStack.peek();

                // For a child, the parent interface must have a public no-argument getter named
                // "get" plus the converted element name; passing null as the parameter types makes
                // getMethod look for exactly that. The getter's return type becomes the child's
                // interface.
                parentGetter = parentClass.getMethod("get" + conversion.convert(elementName), (Class[]) null);

                clazz = parentGetter.getReturnType();
            }
        } catch (NoSuchMethodException e) {
            String msg = "NoSuchMethodException: " + e.getMessage();
            results.addError(msg);
            logger.debug(msg);
            return;
        }

        // Composites must map to interfaces. A getter returning a class records an error instead
        // of descending into it.
        if (!clazz.isInterface()) {
            String msg = "class is not an interface: " + clazz;
            results.addError(msg);
            logger.debug(msg);
            return;
        }

        // The handler receives the parent class and getter, both null for the root, before the
        // child interface becomes the stack top.
        javaInterfaceHandler.enteredInterface(parentClass, parentGetter, clazz);

        // The push happens only on success, so that the later exit callback pops exactly this
        // interface.
        cStack.push(clazz);

        if (logger.isDebugEnabled()) {
            logger.debug("leaving enteredComposite( \"" + elementName
                    + "\" ): class:" + clazz.getName());
        }
    }

    // Only the root element comes without a name, and only while the stack is empty
    private void assertClassStackInvariant(String elementName) {
        // The assertion is checked only when the JVM runs with assertions enabled.
        assert cStack.isEmpty() == (elementName == null);
    }

    public void exitedComposite(CompositeOffset compositeOffset, String elementName) {
        if (!results.isCheckedOK()) {
            logger.debug("Identified incompatibility before. Will not process exitedComposite() on " + elementName);
            return;
        }
        // Pops the interface pushed by the matching enteredComposite, then hands the composite's
        // offset to the handler.
        Class<?> clazz = cStack.pop();
        javaInterfaceHandler.exitedInterface(compositeOffset);
        if (logger.isDebugEnabled()) {
            logger.debug("exitedComposite( \"" + elementName + "\" ): cStack.pop():" + clazz.getName());
        }
    }

    public void enteredCompositeArray(String elementName, ArrayType at) {
        if (!results.isCheckedOK()) {
            logger.debug("Identified incompatibility before. Will not process enteredComposite() on " + elementName);
            return;
        }
        assertClassStackInvariant(elementName);

        Class<?> clazz;
        Class<?> parentClass;
        Method parentGetter;

        try {
            if (cStack.isEmpty()) {
                clazz = rootJavaInterface;
                parentClass = null;
                parentGetter = null;
            } else {
                parentClass = cStack.peek();

                // Uses the same getter lookup as enteredComposite; the getter's return type is the
                // interface of each array element.
                parentGetter = parentClass.getMethod("get" + conversion.convert(elementName), (Class[]) null);

                clazz = parentGetter.getReturnType();
            }
        } catch (NoSuchMethodException e) {
            String msg = "NoSuchMethodException: " + e.getMessage();
            results.addError(msg);
            logger.debug(msg);
            return;
        }

        if (!clazz.isInterface()) {
            String msg = "class is not an interface: " + clazz;
            results.addError(msg);
            logger.debug(msg);
            return;
        }

        // Unlike enteredInterface, the handler also learns how many array elements the composite
        // array has.
        javaInterfaceHandler.enteredInterfaceArray(parentClass,
                parentGetter, clazz, at.getNumArrayElements());

        cStack.push(clazz);

        if (logger.isDebugEnabled()) {
            logger.debug("leaving enteredCompositeArray( \"" + elementName
                    + "\" ): class:" + clazz.getName());
        }
    }

    public void exitedCompositeArray(String elementName, ArrayType at) {
        if (!results.isCheckedOK()) {
            logger.debug("Identified incompatibility before. Will not process exitedComposite() on " + elementName);
            return;
        }
        Class<?> clazz = cStack.pop();
        // Unlike exitedComposite, no composite offset is passed to the handler here.
        javaInterfaceHandler.exitedInterfaceArray();
        if (logger.isDebugEnabled()) {
            logger.debug("exitedCompositeArray( \"" + elementName + "\" ): cStack.pop():" + clazz.getName());
        }
    }

    public void enteredElementaryArray(String elementName,
            ElementaryType elementaryType, CompositeOffset compositeOffset, ArrayType arrayType) {
        if (!results.isCheckedOK()) {
            logger.debug("Identified incompatibility before. Will not process enteredElementaryArray() on " + elementName);
            return;
        }
        assertClassStackInvariant(elementName);

        Class<?> clazz;
        String methodNamePostfix;

        // A root elementary array has no name, so the method is looked up on the root interface
        // with the fixed postfix "Value".
        if (cStack.isEmpty()) {
            clazz = rootJavaInterface;
            methodNamePostfix = "Value";
        } else {
            clazz = cStack.peek();
            methodNamePostfix = conversion.convert(elementName);
        }

        // Each call uses a fresh visitor; after accept, currentPrimitiveType holds the Java type
        // for this elementary type.
        TypeVisitor typeVisitor = new TypeVisitor();

        elementaryType.accept(typeVisitor);

        Method method;

        try {
            // The number of index pairs is passed as the array's dimension count, so MethodFinder
            // looks for an array method of that rank over the visitor's element type.
            method = methodFinder.findArrayMethod(clazz,
                    typeVisitor.currentPrimitiveType, arrayType.getIndexPairs().length,
                    methodNamePostfix);
        } catch (NoSuchMethodException e) {
            String msg = "NoSuchMethodException: " + e.getMessage();
            results.addError(msg);
            logger.debug(msg);
            return;
        }

        javaInterfaceHandler.enteredPrimitiveArray(clazz, method, elementaryType, compositeOffset, arrayType.getNumArrayElements());

        if (logger.isDebugEnabled()) {
            logger.debug("Leaving enteredElementaryArray( " + elementName + " )");
        }
    }

    public void enteredElementary(String elementName,
            ElementaryType elementaryType, CompositeOffset compositeOffset,
            int elementaryTypeSize) {
        if (!results.isCheckedOK()) {
            logger.debug("Identified incompatibility before. Will not process enteredElementary() on " + elementName);
            return;
        }
        assertClassStackInvariant(elementName);

        Class<?> clazz;
        String methodNamePostfix;

        // The root-or-child choice is made the same way as for elementary arrays, with "Value"
        // used for an unnamed root.
        if (cStack.isEmpty()) {
            clazz = rootJavaInterface;
            methodNamePostfix = "Value";
        } else {
            clazz = cStack.peek();
            methodNamePostfix = conversion.convert(elementName);
        }

        TypeVisitor typeVisitor = new TypeVisitor();

        elementaryType.accept(typeVisitor);

        Method method;

        try {
            // An error is recorded when the interface has no matching method for this postfix and
            // Java type.
            method = methodFinder.findMethod(clazz, typeVisitor.currentPrimitiveType, methodNamePostfix);
        } catch (NoSuchMethodException e) {
            String msg = "NoSuchMethodException: " + e.getMessage();
            results.addError(msg);
            logger.debug(msg);
            return;
        }

        // The handler gets the interface, the matched method, the offset, the element's size and
        // its foreign type, which is enough to read the value later.
        javaInterfaceHandler.enteredPrimitive(clazz, method, compositeOffset,
                elementaryTypeSize, elementaryType);

        if (logger.isDebugEnabled()) {
            logger.debug("Leaving enteredElementary( \"" + elementName + " )");
        }
    }

    /**
     * Maps each foreign elementary type to the Java type that MethodFinder uses when matching
     * interface methods.
     */
    private class TypeVisitor implements ElementaryTypeVisitor {

        Class<?> currentPrimitiveType;

        /**
         * Each unsigned type maps one size wider than its signed counterpart: UDInt to long
         * against DInt to int, UInt to int against Int to short, and USInt to short against SInt
         * to byte.
         */
        public void visit(UDInt type) {
            currentPrimitiveType = long.class;
        }

        public void visit(UInt type) {
            currentPrimitiveType = int.class;
        }

        public void visit(USInt type) {
            currentPrimitiveType = short.class;
        }

        public void visit(DInt type) {
            currentPrimitiveType = int.class;
        }

        public void visit(Int type) {
            currentPrimitiveType = short.class;
        }

        public void visit(SInt type) {
            currentPrimitiveType = byte.class;
        }

        public void visit(Bool type) {
            currentPrimitiveType = boolean.class;
        }

        public void visit(de.melvelor.connectivity.api.twincat.types.Byte type) {
            currentPrimitiveType = byte.class;
        }

        public void visit(LReal type) {
            currentPrimitiveType = double.class;
        }

        /**
         * Both string types map to String, so interface methods cannot tell them apart by type.
         */
        public void visit(StringType31 type) {
            currentPrimitiveType = String.class;
        }

        public void visit(StringType40 type) {
            currentPrimitiveType = String.class;
        }

    }

}
