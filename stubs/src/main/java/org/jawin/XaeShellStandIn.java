/*
 * Stand-in for the TwinCAT XAE shell, a host program that is not rebuilt: the COM server of its
 * DTE, kept in memory. The DTE has one Solution; AddFromFile loads a project from a .tsproj file
 * in the stand-in's own plain XML (nested <Item Name SubType SubTypeName> elements, each with the
 * item's XML in a <TreeItem> and its child items; variable links as <Link> elements), and Save /
 * SaveAs write it back. The project's system manager looks tree items up by path; activating and
 * restarting act on the system service stand-in.
 */
package org.jawin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A COM object of the shell; a member it does not serve is refused.
 */
abstract class XaeShellStandIn implements Dispatch {

    @Override
    public Object invoke(String name, Object[] args) throws COMException {
        throw new COMException("Unknown name: " + name);
    }

    @Override
    public Object get(String name, Object[] indices) throws COMException {
        throw new COMException("Unknown name: " + name);
    }

    @Override
    public void put(String name, Object value) throws COMException {
        throw new COMException("Unknown name: " + name);
    }

    /**
     * The DTE, created for the shell's progId: get Solution.
     */
    static final class Dte extends XaeShellStandIn {

        private final Solution solution = new Solution();

        @Override
        public Object get(String name, Object[] indices) throws COMException {
            return name.equals("Solution") ? new DispatchPtr(solution) : super.get(name, indices);
        }
    }

    /**
     * Create, AddFromFile, SaveAs (the .sln and every project), Close.
     */
    private static final class Solution extends XaeShellStandIn {

        private final List<Project> projects = new ArrayList<Project>();

        @Override
        public Object invoke(String name, Object[] args) throws COMException {
            // Create and Close only empty the project list and ignore their arguments, so Create
            // writes no solution at a destination and Close never saves first, unlike the DTE's
            // Solution.Create(Destination, Name) and Close(SaveFirst).
            if (name.equals("Create") || name.equals("Close")) {
                projects.clear();
            } else if (name.equals("AddFromFile")) {
                // The Exclusive argument is ignored and the project always joins the current
                // solution, while the DTE's AddFromFile with Exclusive true closes the current
                // solution and opens the project in a new one.
                Project project = new Project(new File((String) args[0]));
                projects.add(project);
                return new DispatchPtr(project);
            } else if (name.equals("SaveAs")) {
                Element solution = new Element("Solution");
                for (Project project : projects) {
                    project.invoke("Save", args);
                    solution.addContent(new Element("Project").setAttribute("File", project.file.getAbsolutePath()));
                }
                write(new Document(solution), new File((String) args[0]));
            } else {
                return super.invoke(name, args);
            }
            return null;
        }
    }

    /**
     * A project loaded from its .tsproj: get Object (its system manager), Save.
     */
    private static final class Project extends XaeShellStandIn {

        private final File file;

        private final Document document;

        Project(File file) throws COMException {
            this.file = file;
            this.document = parse(file, null);
        }

        @Override
        public Object invoke(String name, Object[] args) throws COMException {
            if (!name.equals("Save")) {
                return super.invoke(name, args);
            }
            // A file name passed to Save is ignored and the project is always written back to the
            // file it was loaded from, unlike the DTE's Project.Save, which saves under a given
            // name.
            write(document, file);
            return null;
        }

        @Override
        public Object get(String name, Object[] indices) throws COMException {
            return name.equals("Object") ? new DispatchPtr(new SystemManager(document.getRootElement()))
                    : super.get(name, indices);
        }
    }

    /**
     * LookupTreeItem (path of names joined by '^'), LinkVariables, ActivateConfiguration (the
     * runtime takes the configuration and restarts in config mode), StartRestartTwinCAT (restarts
     * in run mode).
     */
    private static final class SystemManager extends XaeShellStandIn {

        private final Element root;

        SystemManager(Element root) {
            this.root = root;
        }

        @Override
        public Object invoke(String name, Object[] args) throws COMException {
            if (name.equals("LookupTreeItem")) {
                Element item = root;
                for (String itemName : ((String) args[0]).split("\\^")) {
                    item = child(item, itemName);
                    if (item == null) {
                        throw new COMException("No tree item " + args[0]);
                    }
                }
                return new DispatchPtr(new TreeItem(item));
            } else if (name.equals("LinkVariables")) {
                root.addContent(new Element("Link").setAttribute("VariableA", (String) args[0])
                        .setAttribute("VariableB", (String) args[1]).setAttribute("OffsetA", args[2].toString())
                        .setAttribute("OffsetB", args[3].toString()).setAttribute("Size", args[4].toString()));
            } else if (name.equals("ActivateConfiguration")) {
                TcSystemServerStandIn.setState(TcSystemServerStandIn.CONFIG);
            } else if (name.equals("StartRestartTwinCAT")) {
                TcSystemServerStandIn.setState(TcSystemServerStandIn.RUN);
            } else {
                return super.invoke(name, args);
            }
            return null;
        }
    }

    /**
     * An item of the system manager's tree.
     */
    private static final class TreeItem extends XaeShellStandIn {

        private final Element item;

        TreeItem(Element item) {
            this.item = item;
        }

        @Override
        public Object invoke(String name, Object[] args) throws COMException {
            if (name.equals("CreateChild")) {
                // a name already used below this item gets a number, as the shell's own names do
                String childName = (String) args[0];
                for (int number = 2; child(item, childName) != null; number++) {
                    childName = args[0] + " " + number;
                }
                // Only the name and subtype arguments are used, so the child always goes last and
                // the before and info arguments are ignored, whereas TwinCAT's CreateChild inserts
                // the child before a named sibling when one is given.
                Element child = new Element("Item").setAttribute("Name", childName)
                        .setAttribute("SubType", args[1].toString());
                item.addContent(child);
                return new DispatchPtr(new TreeItem(child));
            } else if (name.equals("DeleteChild")) {
                Element child = child(item, (String) args[0]);
                if (child == null) {
                    throw new COMException("No child " + args[0] + " below " + pathName());
                }
                item.removeContent(child);
            } else if (name.equals("ProduceXml")) {
                // The recursive flag TwinCAT's ProduceXml takes is ignored, and the result never
                // holds the XML of child items, only the item's stored TreeItem with its name and
                // path.
                Element xml = item.getChild("TreeItem") == null ? new Element("TreeItem")
                        : (Element) item.getChild("TreeItem").clone();
                xml.addContent(0, new Element("ItemName").setText(item.getAttributeValue("Name")));
                xml.addContent(1, new Element("PathName").setText(pathName()));
                return new XMLOutputter().outputString(xml);
            } else if (name.equals("ConsumeXml")) {
                Element sent = parse(null, (String) args[0]).getRootElement();
                sent.removeChildren("ItemName");
                sent.removeChildren("PathName");
                if (item.getChild("TreeItem") == null) {
                    item.addContent(new Element("TreeItem"));
                }
                merge(item.getChild("TreeItem"), sent);
            } else {
                return super.invoke(name, args);
            }
            return null;
        }

        @Override
        public Object get(String name, Object[] indices) throws COMException {
            if (name.equals("Child")) {
                List<?> children = item.getChildren("Item");
                int index = (Integer) indices[0];
                if (index < 1 || index > children.size()) {
                    throw new COMException("No child " + index + " below " + pathName());
                }
                return new DispatchPtr(new TreeItem((Element) children.get(index - 1)));
            } else if (name.equals("ChildCount")) {
                return item.getChildren("Item").size();
            } else if (name.equals("ItemSubType")) {
                return Integer.valueOf(item.getAttributeValue("SubType", "0"));
            } else if (name.equals("ItemSubTypeName")) {
                // Items made by CreateChild carry no SubTypeName attribute, so they answer an
                // empty string here, while TwinCAT gives the name of the item's subtype.
                return item.getAttributeValue("SubTypeName", "");
            } else if (name.equals("Name")) {
                return item.getAttributeValue("Name");
            } else if (name.equals("PathName")) {
                return pathName();
            }
            return super.get(name, indices);
        }

        @Override
        public void put(String name, Object value) throws COMException {
            if (!name.equals("Name")) {
                super.put(name, value);
            } else {
                item.setAttribute("Name", (String) value);
            }
        }

        private String pathName() {
            String pathName = item.getAttributeValue("Name");
            for (Element parent = item.getParentElement(); parent.getName().equals("Item");
                    parent = parent.getParentElement()) {
                pathName = parent.getAttributeValue("Name") + "^" + pathName;
            }
            return pathName;
        }
    }

    private static Element child(Element item, String name) {
        for (Object child : item.getChildren("Item")) {
            if (name.equals(((Element) child).getAttributeValue("Name"))) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * Merges what is sent into an item's XML: a child named once on both sides that brings
     * children of its own is merged the same way; the sent children of any other name replace
     * those of that name. Sent attributes are set.
     */
    private static void merge(Element target, Element sent) {
        for (Object attribute : sent.getAttributes()) {
            target.setAttribute(((Attribute) attribute).getName(), ((Attribute) attribute).getValue());
        }
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (Object child : sent.getChildren()) {
            names.add(((Element) child).getName());
        }
        for (String name : names) {
            List<?> sentChildren = sent.getChildren(name);
            List<?> targetChildren = target.getChildren(name);
            Element first = (Element) sentChildren.get(0);
            if (sentChildren.size() == 1 && targetChildren.size() == 1 && !first.getChildren().isEmpty()) {
                merge((Element) targetChildren.get(0), first);
            } else {
                target.removeChildren(name);
                for (Object child : sentChildren) {
                    target.addContent((Element) ((Element) child).clone());
                }
            }
        }
    }

    private static Document parse(File file, String xml) throws COMException {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            return file != null ? builder.build(file) : builder.build(new StringReader(xml));
        } catch (JDOMException | IOException e) {
            throw new COMException("Can't read " + (file != null ? file : "the XML") + ": " + e.getMessage());
        }
    }

    private static void write(Document document, File file) throws COMException {
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        } catch (IOException e) {
            throw new COMException("Can't write " + file + ": " + e.getMessage());
        }
    }
}
