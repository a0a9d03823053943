/*
 * Links entities to system nodes through their path names and records parent-child relations so
 * that invalidation can cascade. Lookup goes in two steps, entity to path and then path to node.
 * Re-registering a path therefore replaces the node seen by every entity mapped to that path.
 * Entity-keyed maps are WeakHashMaps, so their entries can disappear once an entity is no longer
 * referenced elsewhere. The path-to-node map holds its nodes until they are replaced or
 * invalidated.
 */
package de.melvelor.connectivity.impl.system.configurator;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class EntityToSystemNodeRegistry {
    
    private final Map<Entity, String> entityToPathMap = new WeakHashMap<Entity, String>();
    
    private final Map<String, SystemNode> pathToSystemNodeMap = new HashMap<String, SystemNode>();
    
    /**
     * Each parent maps to the set of its registered children. The set is created on the first
     * registerEntityRelation call for that parent.
     */
    private final Map<Entity, Set<Entity>> parentChildrenRelationMap = new WeakHashMap<Entity, Set<Entity>>();
    
    public void registerEntityAndSystemNodeCombination(Entity entity,
                                                       SystemNode systemNode)
            throws InterruptedException, ConnectivityException {
        String pathName = systemNode.getPathName();
        // Registering an occupied path replaces the old node and destroys it first, unless it is
        // already destroyed. As a result, at most one node is held per path.
        if (this.pathToSystemNodeMap.containsKey(pathName)) {
            SystemNode oldSystemNode = this.pathToSystemNodeMap.remove(pathName);
            if (!oldSystemNode.isDestroyed()) {
                oldSystemNode.destroy();
            }
        }
        this.entityToPathMap.put(entity, pathName);
        this.pathToSystemNodeMap.put(pathName, systemNode);
    }
    
    public void registerEntityRelation(Entity parent,
                                       Entity child) {
        if (!this.parentChildrenRelationMap.containsKey(parent)) {
            this.parentChildrenRelationMap.put(parent, new HashSet<Entity>());
        }
        // The set ignores duplicates, so registering the same relation twice keeps one entry.
        this.parentChildrenRelationMap.get(parent).add(child);
    }
    
    public SystemNode getSystemNodeForEntity(Entity entity) {
        // An unregistered entity yields a null path, and the lookup with that null key returns
        // null.
        String pathName = this.entityToPathMap.get(entity);
        return this.pathToSystemNodeMap.get(pathName);
    }
    
    public boolean existsSystemNodeForEntity(Entity entity) {
        return this.entityToPathMap.containsKey(entity);
    }
    
    /**
     * Invalidates depth first: each child's subtree is invalidated before the entity itself.
     * Relation entries are removed on the way down, so repeated calls do not revisit the same
     * children.
     */
    public void invalidateEntityAndChildren(Entity entity)
            throws InterruptedException, ConnectivityException {
        Set<Entity> children = this.parentChildrenRelationMap.remove(entity);
        if (children != null) {
            for (Entity child : children) {
                this.invalidateEntityAndChildren(child);
            }
        }
        
        // The entity's path and node entries are removed, and the node is destroyed if it is not
        // already destroyed.
        String pathName = this.entityToPathMap.remove(entity);
        SystemNode systemNode = this.pathToSystemNodeMap.remove(pathName);
        if (!systemNode.isDestroyed()) {
            systemNode.destroy();
        }
    }
    
    /**
     * Precondition: the parent has registered children. Finds the first Box child whose path
     * equals the given box's path, then takes that child from the parent and invalidates it and
     * its subtree.
     */
    public void invalidateEntityChild(Entity entity, Box child)
            throws InterruptedException, ConnectivityException {
        Set<Entity> children = this.parentChildrenRelationMap.get(entity);
        // Boxes are matched by equal path, not by identity, so a different Box object with the
        // same path still matches.
        for (Entity childEntity : children) {
            if (!(childEntity instanceof Box)) {
                continue;
            } else {
                Box boxEntity = (Box) childEntity;
                if (boxEntity.getPath().equals(child.getPath())) {
                    // The break after this removal matters, because continuing the for-each over a
                    // set that has just been changed would throw ConcurrentModificationException.
                    children.remove(boxEntity);
                    this.invalidateEntityAndChildren(boxEntity);
                    break;
                }
            }
        }
    }
}
