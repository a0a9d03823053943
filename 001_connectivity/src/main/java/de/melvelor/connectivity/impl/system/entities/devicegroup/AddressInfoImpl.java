/*
 * Wraps a JDOM address element and returns it unchanged, while its string form is rendered once,
 * at construction, from the element's XML.
 */
package de.melvelor.connectivity.impl.system.entities.devicegroup;

import de.melvelor.connectivity.api.system.properties.AddressInfo;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

class AddressInfoImpl implements AddressInfo {

    private final Element jDomElement;
    private final String stringRep;

    AddressInfoImpl(Element jDomElement) {
        this.jDomElement = jDomElement;

        // Built eagerly, so later changes to the element do not show up in toString.
        stringRep = "[AddressInfoImpl(address=" + new XMLOutputter().outputString(jDomElement) + " )]";
    }

    @Override
    public Element toJDomElement() {
        return jDomElement;
    }

    @Override
    public String toString() {
        return stringRep;
    }

}
