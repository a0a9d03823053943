/*
 * Rewrites a device node's XML tree to move process data objects between sync managers, then hands
 * the tree back to the node. changePdoToSyncManagerAssignments runs three recursive passes over
 * one JDOM element taken from the SystemNode. The first removes the listed bookkeeping elements
 * and the Pdo entries of deactivated assignments. The second adds Pdo entries under the matching
 * Sm elements, and the third sets or removes the Sm attribute on TxPdo/RxPdo elements. Pdo entries
 * hold the PDO id as decimal text, while Index children are compared as "#x" plus hex, so id 6656
 * appears as "6656" and "#x1a00".
 */
package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.properties.PdoAddressable;
import de.melvelor.connectivity.api.system.properties.PdoToSyncManagerAssignment;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

/** Provides PDO addressing functionality for devices. */
public class PdoAddressableImpl implements PdoAddressable {

    /** Collection of filters for elements not to be passed back to TwinCAT. */
    private static final Collection<Filter> FILTERS_FOR_ELEMENTS_NOT_TO_PASS_BACK;

    /**
     * Joined with the decimal sync manager id to form element names, for example id 2 gives "Sm2".
     */
    private static final String SYNC_MANAGER_ELEMENT_PREFIX = "Sm";

    /**
     * Attribute on TxPdo/RxPdo elements whose value is the sync manager id as decimal text, such
     * as Sm="2".
     */
    private static final String SYNC_MANAGER_REFERENCE_ATTRIBUTE = "Sm";

    private static final String PDO_ELEMENT = "Pdo";

    private static final String TX_PDO_ELEMENT = "TxPdo";

    private static final String RX_PDO_ELEMENT = "RxPdo";

    private static final String INDEX_ELEMENT = "Index";

    static {
        // These elements are stripped at every depth of the tree before it is passed back,
        // whenever any assignment changes.
        List<Filter> filterList = new ArrayList<>();
        filterList.add(new ElementFilter("AdsInfo"));
        filterList.add(new ElementFilter("Send"));
        filterList.add(new ElementFilter("Recv"));
        FILTERS_FOR_ELEMENTS_NOT_TO_PASS_BACK = Collections.unmodifiableCollection(filterList);
    }

    private final SystemNode node;

    public PdoAddressableImpl(SystemNode node) {
        this.node = node;
    }

    @Override
    public void changePdoToSyncManagerAssignments(Collection<PdoToSyncManagerAssignment> assignmentsToDeactivate,
            Collection<PdoToSyncManagerAssignment> assignmentsToActivate)
            throws InterruptedException, ConnectivityException {
        // With nothing to change the node is left untouched: even AdsInfo, Send and Recv stay, and
        // consumeJDomElement is not called.
        if (assignmentsToActivate.isEmpty() && assignmentsToDeactivate.isEmpty()) {
            // Do not pass back anything if not required
            return;
        }

        Element nodeAsJDom = this.node.getAsJDomElement();
        Collection<Filter> filters = buildFiltersForElementRemoval(assignmentsToDeactivate);

        // Filter out "AdsInfo", "Send", "Recv" and the "Pdo" elements to be removed
        // due to their deactivated assignments
        removeChildrenRecursively(nodeAsJDom, filters);

        // Add "Pdo" elements for activated assignments
        addPdoChildElementsToSyncManagerElements(nodeAsJDom, assignmentsToActivate);

        // Refer the elements for activated assignments to the correct elements
        // for the sync managers and remove the references for the assignments to
        // deactivate
        setReferencesToSyncManagersInPdoElements(nodeAsJDom, assignmentsToActivate,
                assignmentsToDeactivate);

        // Pass back the modified element tree to the node
        this.node.consumeJDomElement(nodeAsJDom);
    }

    /**
     * Returns the static filters plus one filter per deactivated assignment, each matching exactly
     * one Pdo/sync manager pairing.
     */
    private Collection<Filter> buildFiltersForElementRemoval(
            Collection<PdoToSyncManagerAssignment> assignmentsToDeactivate) {
        // A mutable copy, because the static collection is unmodifiable and shared by all
        // instances.
        Collection<Filter> result = new ArrayList<>(FILTERS_FOR_ELEMENTS_NOT_TO_PASS_BACK);
        for (final PdoToSyncManagerAssignment assignment : assignmentsToDeactivate) {
            result.add(new Filter() {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean matches(Object o) {
                    if (!(o instanceof Element)) {
                        return false;
                    }
                    Element e = (Element) o;
                    // Decimal form, matching the text that
                    // addPdoChildElementsToSyncManagerElements writes.
                    String pdoIdAsString = Integer.toString(assignment.getPdoId());

                    if (e.getName().equals(PDO_ELEMENT) && e.getValue().equals(pdoIdAsString)) {
                        String syncManagerElementName =
                                SYNC_MANAGER_ELEMENT_PREFIX + Integer.toString(assignment.getSyncManagerId());

                        // The parent check limits removal to the named sync manager, so for id
                        // 6656 and sync manager 2 only <Pdo>6656</Pdo> under <Sm2> goes, and the
                        // same PDO under Sm3 stays.
                        if (e.getParentElement() != null && e.getParentElement().getName().equals(
                                syncManagerElementName)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
        }
        return result;
    }

    /**
     * Each filter removes only direct children; matches are removed before descending, so removed
     * subtrees are never visited.
     */
    private void removeChildrenRecursively(Element element, Collection<Filter> filters) {
        for (Filter filter : filters) {
            element.removeContent(filter);
        }

        for (Object childAsObject : element.getChildren()) {
            removeChildrenRecursively((Element) childAsObject, filters);
        }
    }

    private void addPdoChildElementsToSyncManagerElements(Element element,
            Collection<PdoToSyncManagerAssignment> assignmentsToActivate) {
        // The prefix test is a cheap pre-check; isMatchingElementForSyncManager still requires the
        // exact name, so Sm2 does not match sync manager 20.
        if (element.getName().startsWith(SYNC_MANAGER_ELEMENT_PREFIX)) {
            assignment_loop:
            for (PdoToSyncManagerAssignment assignmentToActivate : assignmentsToActivate) {
                if (!isMatchingElementForSyncManager(element, assignmentToActivate)) {
                    continue;
                }

                String pdoIdAsString = Integer.toString(assignmentToActivate.getPdoId());

                // If the Pdo entry is already present, the labeled continue skips to the next
                // assignment, so activation never creates duplicates.
                for (Object childAsObject : element.getChildren()) {
                    Element child = (Element) childAsObject;

                    if (child.getName().equals(PDO_ELEMENT) && child.getValue().equals(pdoIdAsString)) {
                        continue assignment_loop;
                    }
                }

                // The new entry is appended after the existing children and holds the PDO id as
                // decimal text.
                Element pdoElementToActivate = new Element(PDO_ELEMENT);
                pdoElementToActivate.addContent(pdoIdAsString);
                element.addContent(pdoElementToActivate);
            }
        }

        for (Object childAsObject : element.getChildren()) {
            addPdoChildElementsToSyncManagerElements((Element) childAsObject, assignmentsToActivate);
        }
    }

    private boolean isMatchingElementForSyncManager(Element element, PdoToSyncManagerAssignment assignment) {
        return element.getName().equals(SYNC_MANAGER_ELEMENT_PREFIX + assignment.getSyncManagerId());
    }

    /**
     * Activations are applied before deactivations, so an assignment listed in both collections
     * ends with its Sm attribute removed.
     */
    private void setReferencesToSyncManagersInPdoElements(Element element,
            Collection<PdoToSyncManagerAssignment> assignmentsToActivate,
            Collection<PdoToSyncManagerAssignment> assignmentsToDeactivate) {
        for (PdoToSyncManagerAssignment assignmentToActivate : assignmentsToActivate) {
            if (isMatching(element, assignmentToActivate)) {
                element.setAttribute(SYNC_MANAGER_REFERENCE_ATTRIBUTE,
                        Integer.toString(assignmentToActivate.getSyncManagerId()));
            }
        }

        for (PdoToSyncManagerAssignment assignmentToDeactivate : assignmentsToDeactivate) {
            if (isMatching(element, assignmentToDeactivate)) {
                element.removeAttribute(SYNC_MANAGER_REFERENCE_ATTRIBUTE);
            }
        }

        for (Object childAsObject : element.getChildren()) {
            setReferencesToSyncManagersInPdoElements((Element) childAsObject, assignmentsToActivate,
                    assignmentsToDeactivate);
        }
    }

    private boolean isMatching(Element element, PdoToSyncManagerAssignment assignment) {
        String elementName;

        // Direction selects the element name, RECEIVE giving RxPdo and TRANSMIT giving TxPdo; any
        // other direction aborts the whole change with an IllegalArgumentException.
        switch (assignment.getDirection()) {
            case RECEIVE:
                elementName = RX_PDO_ELEMENT;
                break;

            case TRANSMIT:
                elementName = TX_PDO_ELEMENT;
                break;

            default:
                throw new IllegalArgumentException("Unknown direction in assignment: " + assignment);
        }

        if (!element.getName().equals(elementName)) {
            return false;
        }

        // Only a direct Index child is checked; an element without one never matches.
        Element index = element.getChild(INDEX_ELEMENT);

        if (index == null) {
            return false;
        }

        // Integer.toHexString yields lowercase hex without leading zeros, so id 6656 matches only
        // "#x1a00".
        if (!index.getValue().equals("#x" + Integer.toHexString(assignment.getPdoId()))) {
            return false;
        }

        return true;
    }
}
