/*
 * Marks a fieldbus address value that can render itself as a JDOM element.
 */
package de.melvelor.connectivity.api.system.properties;

public interface FieldbusAddress extends JDomRepresentable {

}
