/*
 * Stand-in for the commons file library's DirDelete, written from this project's callers; the work
 * is handed on to commons-io.
 */
package de.melvelor.commons.file;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Deletes a directory with everything in it.
 */
public class DirDelete {

    public void delete(File directory) throws DirCopyException {
        try {
            FileUtils.deleteDirectory(directory);
        } catch (IOException e) {
            throw new DirCopyException("Can't delete " + directory, e);
        }
    }
}
