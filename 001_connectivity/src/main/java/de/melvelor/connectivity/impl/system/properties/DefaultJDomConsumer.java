/*
 * Passes a JDOM element straight to the SystemNode given at construction, so the node itself
 * applies it; ConnectivityException or InterruptedException from the node reaches the caller
 * unchanged.
 */
package de.melvelor.connectivity.impl.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.properties.JDomConsumer;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import org.jdom.Element;

/**
 * Default implementation. Hands the JDOM element on to the wrapped
 * system node.
 */
public class DefaultJDomConsumer implements JDomConsumer {

    private final SystemNode node;

    public DefaultJDomConsumer(SystemNode node) {
        this.node = node;
    }

    @Override
    public void consumeJDomElement(Element element) throws InterruptedException, ConnectivityException {
        node.consumeJDomElement(element);
    }
}
