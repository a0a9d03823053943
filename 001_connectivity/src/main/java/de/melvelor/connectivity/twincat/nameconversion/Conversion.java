/*
 * Contract for turning one string into another, such as a name conversion.
 */
package de.melvelor.connectivity.twincat.nameconversion;

public interface Conversion {

    String convert(String s);
}
