/*
 * Replaces the fieldbus address stored in a node's XML tree. It removes the existing element with
 * the same name as the new address, appends a copy of the new one under the BoxDef child and
 * passes the tree back to the node.
 */
package de.melvelor.connectivity.impl.system.entities.devices.filedbuscommon;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.properties.FieldbusAddress;
import de.melvelor.connectivity.api.system.properties.FieldbusAddressConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import org.jdom.Element;

/**
 * Provides functionality to configure an address of a node on the fieldbus.
 */
public class FieldbusAddressConfiguratorImpl implements FieldbusAddressConfigurator {

    private final SystemNode node;

    public FieldbusAddressConfiguratorImpl(SystemNode node) {
        this.node = node;
    }

    /**
     * Depth-first search that removes only the first matching direct child at the first level
     * where one exists. Once a level has a match, nothing below that level is searched.
     */
    private void removeChildrenRecursively(Element element, String elementName) {
        Element childElement = element.getChild(elementName);

        if (childElement != null) {
            element.removeChild(elementName);
        } else {
            for (Object child : element.getChildren()) {
                removeChildrenRecursively((Element) child, elementName);
            }
        }
    }

    @Override
    public void setFieldbusAddress(final FieldbusAddress fieldbusAddress)
            throws ConnectivityException, InterruptedException {
        // A null address leaves the node unchanged and is not written back.
        if (fieldbusAddress == null) {
            return;
        }

        Element nodeAsJDom = this.node.getAsJDomElement();

        // Remove existing address elements
        removeChildrenRecursively(nodeAsJDom, fieldbusAddress.toJDomElement().getName());

        // Add the new address to the "BoxDef" element
        Element boxDefElement = nodeAsJDom.getChild("BoxDef");
        // Without a direct BoxDef child the old address is still removed, but no new one is added.
        if (boxDefElement != null) {
            // JDOM clone gives a detached copy, which addContent requires.
            boxDefElement.addContent((Element) fieldbusAddress.toJDomElement().clone());
        }

        // Pass back the modified element tree to the node
        this.node.consumeJDomElement(nodeAsJDom);
    }
}
