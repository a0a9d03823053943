package de.melvelor.connectivity.impl.system.entities;

import de.melvelor.connectivity.api.system.configuration.UniqueEntity;

/**
 * Factory interface for creating {@link UniqueEntity} instances from
 * system nodes.
 *
 * @param <T> Entity type this factory can handle
 */
public interface UniqueEntityType<T extends UniqueEntity> extends EntityType<T> {

    /**
     * Returns the path in System Manager to the system node for creating the
     * entity
     */
    String getPathInSystemManager();

    /**
     * Returns true, if it should be tolerated that the path given
     * by {@link #getPathInSystemManager()} does not exist. Must be false, if the
     * path is absolutely required for the entity.
     */
    boolean isIgnorePathInSystemManagerDoesnotExist();
}
