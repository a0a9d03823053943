/*
 * Wraps one COM tree item so callers can create, delete and walk child items, read and set its
 * properties, and exchange its content as XML. Every COM access goes through three private
 * helpers, for method calls, indexed property reads and property writes, each turning ComException
 * into ConnectivityException. Child and newly created items come back as new SystemNode wrappers
 * around the returned COM objects. Reading parses the string from "ProduceXml" into a JDOM
 * element; writing serializes a JDOM element, wrapped in a TreeItem root when needed, and passes
 * the text to "ConsumeXml".
 */
package de.melvelor.connectivity.impl.system.twincatwrapper;

import de.melvelor.commons.comwrapper.ComException;
import de.melvelor.commons.comwrapper.ComObject;
import de.melvelor.connectivity.api.access.ConnectivityException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Unlike the other wrappers, this class does not extend ComObjectCommonWrapper; it keeps its own
 * copies of the COM helpers.
 */
public class SystemNode {

    private final ComObject comObject;

    /**
     * Each node has its own parser and outputter. The parser is configured once, in the
     * constructor.
     */
    private final SAXBuilder saxBuilder = new SAXBuilder();
    private final XMLOutputter xmlOutputter = new XMLOutputter();

    SystemNode(ComObject comObject) {
        this.comObject = comObject;
        // Do not resolve external entities in the XML delivered by the COM object
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * Asks the COM item to create a child with this name and sub type, and wraps the created item.
     */
    public SystemNode createChild(
            String name, int subType) throws InterruptedException, ConnectivityException {
        return new SystemNode(
                (ComObject) invokeOnComObject("CreateChild", name, subType));
    }

    /**
     * The before and vInfo arguments are passed to "CreateChild" unchanged, after the name and sub
     * type.
     */
    public SystemNode createChild(
            String name, int subType, String before, Object vInfo) throws InterruptedException, ConnectivityException {
        return new SystemNode(
                (ComObject) invokeOnComObject("CreateChild", name, subType, before, vInfo));
    }

    public void deleteChild(String name) throws InterruptedException, ConnectivityException {
        invokeOnComObject("DeleteChild", name);
    }

    public Element getAsJDomElement() throws InterruptedException, ConnectivityException {
        // The XML string is encoded to UTF-8 bytes and read back through a UTF-8 reader, so the
        // parser sees the same characters. Parse and read failures become ConnectivityException,
        // and only the document's root element is returned.
        String xmlRepresentation = (String) invokeOnComObject("ProduceXml");
        Element result;
        try {
            result = saxBuilder.build(
                    new InputStreamReader(new ByteArrayInputStream(xmlRepresentation.getBytes("utf-8")), "utf-8"),
                    "utf-8").getRootElement();
        } catch (JDOMException e) {
            throw new ConnectivityException(e);
        } catch (IOException e) {
            throw new ConnectivityException(e);
        }
        return result;
    }

    public void consumeJDomElement(Element element) throws InterruptedException, ConnectivityException {
        Element treeItem;
        // If the element is already a TreeItem, it is sent as is. Any other element, for example
        // <Foo/>, is sent as <TreeItem><Foo/></TreeItem>.
        if (element.getName().equals("TreeItem")) {
            treeItem = element;
        } else {
            treeItem = new Element("TreeItem");
            // A clone is attached because JDOM refuses to add an element that already has a
            // parent. Cloning also leaves the caller's element where it was.
            Element cloned = (Element) element.clone();
            treeItem.addContent(cloned);
        }
        StringWriter sw = new StringWriter();
        try {
            // The element is serialized with the outputter's default format, and the resulting
            // text is the only argument passed to "ConsumeXml".
            xmlOutputter.output(treeItem, sw);
            invokeOnComObject("ConsumeXml", sw.toString());
            sw.close();
        } catch (IOException e) {
            throw new ConnectivityException(e);
        }
    }

    public SystemNode getChild(int index) throws InterruptedException, ConnectivityException {
        // Valid caller indices therefore run from 0 to getChildCount() minus 1.
        return new SystemNode((ComObject) getFromComObject("Child", index + 1)); // Indices are starting with 1 on COM-Interface
    }

    public int getChildCount() throws InterruptedException, ConnectivityException {
        // The COM value is cast to Integer and unboxed, so a value of another type throws
        // ClassCastException; the other int getters behave the same way.
        return (Integer) getFromComObject("ChildCount");
    }

    public String getComment() throws InterruptedException, ConnectivityException {
        return (String) getFromComObject("Comment");
    }

    public int getItemSubType() throws InterruptedException, ConnectivityException {
        return (Integer) getFromComObject("ItemSubType");
    }

    public String getItemSubTypeName() throws InterruptedException, ConnectivityException {
        return (String) getFromComObject("ItemSubTypeName");
    }

    public int getItemType() throws InterruptedException, ConnectivityException {
        return (Integer) getFromComObject("ItemType");
    }

    public int getObjectId() throws InterruptedException, ConnectivityException {
        return (Integer) getFromComObject("ObjectId");
    }

    public void setName(String name) throws InterruptedException, ConnectivityException {
        // Writes the property through put, rather than through a COM method call.
        putToComObject("Name", name);
    }

    public String getName() throws InterruptedException, ConnectivityException {
        return (String) getFromComObject("Name");
    }

    public String getPathName() throws InterruptedException, ConnectivityException {
        return (String) getFromComObject("PathName");
    }

    public boolean isDestroyed() {
        // Only reads the wrapper's state, so no ComException handling is needed here, unlike in
        // destroy.
        return comObject.isDestroyed();
    }

    public void destroy() throws InterruptedException, ConnectivityException {
        try {
            comObject.destroy();
        } catch (ComException e) {
            throw new ConnectivityException(e);
        }
    }

    private Object invokeOnComObject(String methodName, Object... params) throws InterruptedException, ConnectivityException {
        try {
            return comObject.invoke(methodName, params);
        } catch (ComException e) {
            throw new ConnectivityException(e);
        }
    }

    /**
     * The indices follow the property name. They are empty for plain properties and hold one value
     * for indexed ones such as "Child".
     */
    private Object getFromComObject(String parameterName, Object... indices) throws InterruptedException, ConnectivityException {
        try {
            return comObject.get(parameterName, indices);
        } catch (ComException e) {
            throw new ConnectivityException(e);
        }
    }

    private void putToComObject(String parameterName, Object value) throws InterruptedException, ConnectivityException {
        try {
            comObject.put(parameterName, value);
        } catch (ComException e) {
            throw new ConnectivityException(e);
        }
    }

}
