/*
 * Registry of InvocationHandlerBuilders keyed by the pair of Java interface and foreign type name,
 * so one type name can be connected to several interfaces and one interface to several type names.
 */
package de.melvelor.connectivity.impl.typeconnect;

import java.util.HashMap;
import java.util.Map;

public class TypeConnections {
    
    /**
     * Map key for the pair; two keys are equal only when both class and type name are equal, and
     * hashing by the type name alone agrees with that because equal keys share the name.
     */
    private static class ClassAndTypeName<T> {
        private final Class<T> clazz;
        private final String typeName;
        ClassAndTypeName(Class<T> clazz, String typeName) {
            this.clazz = clazz;
            this.typeName = typeName;
        }
        @Override
        public int hashCode() {
            return typeName.hashCode();
        }
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject == this) {
                return true;
            }
            if (otherObject == null || otherObject.getClass() != this.getClass()) {
                return false;
            }
            @SuppressWarnings("unchecked")
            ClassAndTypeName<T> other = (ClassAndTypeName<T>)otherObject;
            return other.clazz.equals(this.clazz) && other.typeName.equals(this.typeName);
        }
    }
    
    private final Map<ClassAndTypeName<?>, InvocationHandlerBuilder<?>> typeConnections = new HashMap<>();
    
    public <T> void addTypeConnection(String foreignSystemTypeName, Class<T> clazz, InvocationHandlerBuilder<T> invocationHandlerBuilder) {
        // Adding the same pair again replaces the stored builder.
        typeConnections.put(new ClassAndTypeName<T>(clazz, foreignSystemTypeName), invocationHandlerBuilder);
    }
    
    public <T> boolean containsTypeConnection(String foreignSystemTypeName, Class<T> clazz) {
        return typeConnections.containsKey(new ClassAndTypeName<T>(clazz, foreignSystemTypeName));
    }
    
    @SuppressWarnings("unchecked")
    public <T> InvocationHandlerBuilder<T> getInvocationHandlerBuilder(String foreignSystemTypeName, Class<T> clazz) {
        // Returns null when the pair was never added.
        return (InvocationHandlerBuilder<T>)typeConnections.get(new ClassAndTypeName<T>(clazz, foreignSystemTypeName));
    }
}
