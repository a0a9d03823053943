/*
 * Applies fixed system settings. Each method looks up a system node by a path string and hands it
 * a small JDOM element tree. The tree names the setting to change, and the node consumes it. Every
 * method does one node lookup followed by one consume call.
 */
package de.melvelor.connectivity.impl.system.configuration;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configuration.UtilityConfiguration;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import org.jdom.Element;

class UtilityConfigurationImpl implements UtilityConfiguration {

    private final SystemManager systemManager;

    UtilityConfigurationImpl(SystemManager systemManager) {
        this.systemManager = systemManager;
    }

    @Override
    public void configureAutoboot() throws ConnectivityException, InterruptedException {
        // Sets BootProjectAutostart to the text "true" under PlcProjectDef on the node at this
        // fixed path.
        final SystemNode systemNode = this.systemManager.getSystemNode("TIPC^RTControlApp");
        systemNode.consumeJDomElement(
                new Element("PlcProjectDef")
                    .addContent(new Element("BootProjectAutostart").setText(Boolean.TRUE.toString())));
    }

    @Override
    public void configureLicense(final String objectId) throws ConnectivityException, InterruptedException {
        // A child named "Unbound" with index 0 is created under the license node first, and the
        // object id is written to that new child rather than to the parent.
        final SystemNode systemNode = this.systemManager.getSystemNode("TIRC^License")
                .createChild("Unbound", 0);
        systemNode.consumeJDomElement(
                new Element("LicenseDeviceDef")
                    .addContent(new Element("ObjectID").setText(objectId)));
    }

    @Override
    public void configureBootAutorun() throws ConnectivityException, InterruptedException {
        // Sends AutoRun set to "true", nested inside System and BootSettings.
        final SystemNode systemNode = this.systemManager.getSystemNode("TIRC");
        systemNode.consumeJDomElement(
                new Element("System")
                    .addContent(new Element("BootSettings")
                        .addContent(new Element("AutoRun").setText(Boolean.TRUE.toString()))));
    }

    @Override
    public void configureBootAutologon(String userName, String password) throws ConnectivityException,
            InterruptedException {
        final SystemNode systemNode = this.systemManager.getSystemNode("TIRC");
        // All three settings go inside one BootSettings element, so a single consume call applies
        // the autologon flag, the user name and the password together.
        systemNode.consumeJDomElement(
                new Element("System")
                    .addContent(new Element("BootSettings")
                        .addContent(new Element("AutoLogon").setText(Boolean.TRUE.toString()))
                        .addContent(new Element("LogonUserName").setText(userName))
                        .addContent(new Element("LogonPassword").setText(password))));
    }

    @Override
    public void configureEjcProfibus(String pathEntityName) throws ConnectivityException, InterruptedException {
        // The node path is "TIID^" followed by the given name, so a name "Box1" gives "TIID^Box1".
        // MdpMapping is sent as the text "1" under EL6731.
        final SystemNode systemNode = this.systemManager.getSystemNode("TIID^" + pathEntityName);
        systemNode.consumeJDomElement(
                new Element("DeviceDef")
                    .addContent(new Element("EL6731")
                        .addContent(new Element("MdpMapping").setText("1"))));
    }
}
