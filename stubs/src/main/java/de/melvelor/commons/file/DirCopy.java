/*
 * Stand-in for the commons file library's DirCopy, written from this project's callers; the work is
 * handed on to commons-io.
 */
package de.melvelor.commons.file;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies the content of one directory into another.
 */
public class DirCopy {

    private final boolean overwrite;

    private final boolean preserveFileDate;

    /**
     * @param overwrite        whether files that exist in the target are replaced
     * @param preserveFileDate whether the copies keep the dates of the originals
     */
    public DirCopy(boolean overwrite, boolean preserveFileDate) {
        this.overwrite = overwrite;
        this.preserveFileDate = preserveFileDate;
    }

    /**
     * @param filter the files and directories to copy, or null for all
     */
    public void copy(File source, File target, FileFilter filter) throws DirCopyException {
        try {
            FileFilter chosen = filter;
            if (!overwrite) {
                chosen = file -> (filter == null || filter.accept(file))
                        && !new File(target, source.toPath().relativize(file.toPath()).toString()).isFile();
            }
            FileUtils.copyDirectory(source, target, chosen, preserveFileDate);
        } catch (IOException e) {
            throw new DirCopyException("Can't copy " + source + " to " + target, e);
        }
    }
}
