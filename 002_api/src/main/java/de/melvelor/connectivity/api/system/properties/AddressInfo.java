/*
 * Marks an address value that can render itself as a JDOM element.
 */
package de.melvelor.connectivity.api.system.properties;

public interface AddressInfo extends JDomRepresentable {

}
