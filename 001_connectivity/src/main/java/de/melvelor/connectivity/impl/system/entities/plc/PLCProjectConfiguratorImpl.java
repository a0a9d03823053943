/*
 * Configures one PLC project by sending small PlcDef JDOM elements to the project's system node.
 */
package de.melvelor.connectivity.impl.system.entities.plc;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.plc.PLCProjectConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.io.File;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Text;

class PLCProjectConfiguratorImpl implements PLCProjectConfigurator {
	private final static Logger log = Logger.getLogger(PLCProjectConfiguratorImpl.class);
	private final SystemNode node;

	PLCProjectConfiguratorImpl(final SystemNode plcProjectNode) {
		this.node = plcProjectNode;
	}

	@Override
	public void rescanTpyFile() throws InterruptedException, ConnectivityException {
		log.debug("Rescan PLC project start");
		// Two writes in this order: ReScan set to 1, then a second element setting it back to 0.
		node.consumeJDomElement(new Element("PlcDef").addContent(new Element("ReScan").addContent(new Text("1"))));
		node.consumeJDomElement(new Element("PlcDef").addContent(new Element("ReScan").addContent(new Text("0"))));
		log.debug("Rescan PLC Project done");
	}

	@Override
	public void setPathToTpyFile(final File pathToTpyFile) throws InterruptedException, ConnectivityException {
		log.debug("Set path of PLC project to " + pathToTpyFile);
		// RelativePath is 0 for an absolute file and 1 otherwise, and the element text is the path
		// as given; for example new File("app.tpy") yields RelativePath 1 with text app.tpy.
		node.consumeJDomElement(
				new Element("PlcDef").addContent(new Element("ProjectPath").setAttribute("RelativePath", pathToTpyFile.isAbsolute() ? "0" : "1")
						.addContent(new Text(pathToTpyFile.getPath()))));
	}

}
