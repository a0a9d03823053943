package de.melvelor.connectivity.api.system.properties;

/**
 * Station numbers are needed by Fieldbus slaves
 *
 */
public interface StationNumber extends JDomRepresentable {

}
