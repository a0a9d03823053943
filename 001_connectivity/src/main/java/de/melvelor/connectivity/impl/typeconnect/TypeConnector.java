/*
 * Connects a Java interface to a named foreign type by walking the foreign type's structure with a
 * traverser and letting a mapper match it against the interface's getters through the
 * MethodFinder. The mapper is given an InvocationHandlerBuilderFactory, and the root builder is
 * read from that factory once traversal is done. Incompatible pairs are rejected before any
 * builder is returned.
 */
package de.melvelor.connectivity.impl.typeconnect;

import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.typeinfo.TypeTraverser;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class TypeConnector {
    private static final Logger logger = Logger.getLogger(TypeConnector.class);
    
    private final TypeInfo typeInfo;
    private final MethodFinder methodFinder;
    private final ElementaryTypeByteProcessorFactory byteProcessorFactory;
    
    public TypeConnector(TypeInfo typeInfo, MethodFinder methodFinder, ElementaryTypeByteProcessorFactory byteProcessorFactory) {
        this.typeInfo = typeInfo;
        this.methodFinder = methodFinder;
        this.byteProcessorFactory = byteProcessorFactory;
    }
    
    public <T> InvocationHandlerBuilder<T> connect(Class<T> javaInterface, String typeName)
    {
        TypeTraverser traverser = typeInfo.newTraverser(typeName);
        // An unknown type name yields no traverser and ends in an IllegalArgumentException.
        if (traverser == null) {
            String msg = "could not create a traverser for type: \"" + typeName + "\"";
            logger.fatal(msg);
            throw new IllegalArgumentException(msg);
        }
        InvocationHandlerBuilderFactory<T> ihbf = new InvocationHandlerBuilderFactory<>(byteProcessorFactory);
        ForeignTypeToJavaInterfaceMapper<T> mapper = new ForeignTypeToJavaInterfaceMapper<>(javaInterface, methodFinder, ihbf);
        traverser.traverse(mapper);
        // All collected errors are appended, one per indented line, to a single
        // IllegalArgumentException message.
        if (mapper.getResults().isCheckedOK() == false) {
            String msg = "The Java interface \"" + javaInterface.getName() + "\" and the foreign system type \"" + typeName + "\" are incompatible ...";
            for (Iterator<String> iter = mapper.getResults().getErrors().iterator(); iter.hasNext(); ) {
                msg += "\n  " + iter.next();
            }
            logger.fatal(msg);
            throw new IllegalArgumentException(msg);
        }
    
        // The factory is new for each call, so builders from separate connect calls share no
        // state.
        return ihbf.getBuilder();
    }
}
