/*
 * Configurator that accepts a JDOM Element to apply to its target, and declares
 * InterruptedException and ConnectivityException for callers.
 */
package de.melvelor.connectivity.api.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

import org.jdom.Element;

public interface JDomConsumer extends Configurator {
	public void consumeJDomElement(Element element) throws InterruptedException, ConnectivityException;
}
