/*
 * Looks up public setter methods by putting "set" in front of a name postfix. Scalar setters are
 * matched by their exact parameter type. For array setters it scans for a one-argument method
 * whose type acceptArrayType accepts. Failures are logged and raised as NoSuchMethodException.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.impl.typeconnect.MethodFinder;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

final class SetterMethodFinder extends MethodFinder {
  private static final String SETTER_PREFIX = "set";
  private static final Logger log = Logger.getLogger(SetterMethodFinder.class);

  @Override
  public Method findMethod(Class<?> clazz, Class<?> valueClass, String methodNamePostfix) throws NoSuchMethodException {
    Class<?>[] params = { valueClass };
    String methodName = SETTER_PREFIX + methodNamePostfix;
    // getMethod needs the exact parameter type, so a setter that takes a supertype or boxed type
    // is not found; it throws NoSuchMethodException itself when the method is absent.
    Method m = clazz.getMethod(methodName, params);
    if (m == null) {
      String errMsg = "No such method: " + clazz + "." + methodName + "(" + valueClass + ")";
      log.error(errMsg);
      throw new NoSuchMethodException(errMsg);
    }
    return m;
  }

  @Override
  public Method findArrayMethod(Class<?> clazz, Class<?> valueClass, int dimension, String methodNamePostfix)
      throws NoSuchMethodException {
    String methodName = SETTER_PREFIX + methodNamePostfix;
    // getMethods includes inherited public methods; the first match in the order it returns is
    // used.
    Method[] methods = clazz.getMethods();
    for (Method m : methods) {
      if (m.getName().equals(methodName)) {
        Class<?>[] arguments = m.getParameterTypes();
        if (arguments.length == 1) {
          try {
            // A mismatch comes back as an IllegalArgumentException, which the empty catch swallows
            // so the scan tries the next method.
            acceptArrayType(arguments[0], valueClass, dimension);
            return m;
          } catch (IllegalArgumentException e) {
          }
        }
      }
    }
    String arrayBrackets = "";
    // Builds the bracket suffix for the message, e.g. dimension 2 gives "[][]".
    for (int i = 0; i < dimension; i++) {
      arrayBrackets += "[]";
    }
    String errMsg = "No such method: " + clazz + "." + methodName + "(" + valueClass + arrayBrackets + ")";
    log.error(errMsg);
    throw new NoSuchMethodException(errMsg);
  }
}
