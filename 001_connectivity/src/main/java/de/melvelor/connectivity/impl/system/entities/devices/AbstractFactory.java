package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.access.ConnectivityException;

import org.jdom.Element;

/**
 * Helper class for device type specific factores. This class helps with processing of JDom structures. 
 */
public abstract class AbstractFactory {

	/**
	 * Get the descendant with specified names from parameter list and throwing an exception if value not found
	 * For example if namePathToDescendant has three elements "one", "two", "three" we look for a descendant
	 * named "three" with direct parent "two" which itself has a direct parent named "one".
	 * @param namePathToDescendant
	 * @return requested child descendant
	 * @throws ConnectivityException 
	 */
	protected Element getMandatoryDescendant(Element jDomRepresentation,
			String... namePathToDescendant) throws ConnectivityException {
		// With an empty path the loop does not run and the given element itself is returned.
		// Otherwise each name must be a direct child of the previous match, and the first missing
		// step throws.
		Element result = jDomRepresentation;
		for(String childName: namePathToDescendant) {
			result = getMandatoryChild(result, childName);
		}
		return result;
	}
	
	/**
	 * Get mandatory child from parent throwing an exception if it not exists
	 * @param parent
	 * @param childName
	 * @return Child
	 * @throws ConnectivityException
	 */
	private Element getMandatoryChild(Element parent, String childName) throws ConnectivityException {
		// JDOM's getChild returns only the first direct child with this name, so deeper or later
		// namesakes are ignored.
		Element child = parent.getChild(childName);
		// The message names the parent reached so far, which shows at which step of a longer path
		// the lookup stopped.
		if(child == null) throw new ConnectivityException("Parent "+parent.getName()+" has no child named "+childName);
		return child;
	}
	
	/**
	 * @return name from ItemName tag as descendant of jDomRepresentation
	 */
	protected String getName(Element jDomRepresentation) throws ConnectivityException {
		// ItemName must be a direct child; its absence throws instead of yielding null.
		return getMandatoryDescendant(jDomRepresentation, "ItemName").getText();
	}
		
	/**
	 * @return path from PathName tag as descendant of jDomRepresentation
	 */
	protected String getPath(Element jDomRepresentation) throws ConnectivityException {
		return getMandatoryDescendant(jDomRepresentation, "PathName").getText();
	}
	
	/**
	 * @return object id from ObjectId tag as child of jDomRepresentation, or null if there is none
	 */
	protected String getObjectId(Element jDomRepresentation) {
		// Unlike name and path, ObjectId is optional, so a missing child gives null rather than an
		// exception.
		Element child = jDomRepresentation.getChild("ObjectId");
		return child == null ? null : child.getText();
	}	
	
}
