/*
 * Finds public no-argument getters named "get" plus a postfix, and rejects them with
 * NoSuchMethodException unless their return type fits the expected value class.
 */
package de.melvelor.connectivity.impl.read;

import de.melvelor.connectivity.impl.typeconnect.MethodFinder;

import java.lang.reflect.Method;

final class GetterMethodFinder extends MethodFinder {
	private static final String GETTER_PREFIX = "get";

	@Override
	public Method findMethod(Class<?> clazz, Class<?> valueClass, String methodNamePostfix) throws NoSuchMethodException {
		String methodName = GETTER_PREFIX + methodNamePostfix;
		// A null parameter-type array counts as no parameters. getMethod also finds inherited
		// public methods and throws NoSuchMethodException when none matches.
		Method method = clazz.getMethod(methodName, (Class<?>[]) null);
		// The match is exact: a getter returning Integer does not satisfy int.class, and neither
		// does a subtype of valueClass.
		if (!method.getReturnType().equals(valueClass)) {
			throw new NoSuchMethodException("Method " + clazz.getName() + "::" + methodName + ": wrong return type: expected:" + valueClass.getName() + ", got:"
					+ method.getReturnType().getName());
		}
		return method;
	}

	@Override
	public Method findArrayMethod(Class<?> clazz, Class<?> valueClass, int dimension, String methodNamePostfix) throws NoSuchMethodException {
		String methodName = GETTER_PREFIX + methodNamePostfix;
		Method getter = clazz.getMethod(methodName, (Class<?>[]) null);
		Class<?> returnType = getter.getReturnType();
		try {
			// The inherited acceptArrayType checks the array shape and element class; its
			// IllegalArgumentException becomes NoSuchMethodException, so callers handle one
			// exception type.
			acceptArrayType(returnType, valueClass, dimension);
		} catch (IllegalArgumentException e) {
			throw new NoSuchMethodException("wrong return array type of method: \"" + methodName + "\" in " + clazz + ": " + e.getMessage());
		}
		return getter;
	}

}
