/*
 * Builds the fixed directory and file layout that the TwinCAT connectivity code works against.
 * Every path sits under the process working directory, which is read once when the object is
 * created. Each getter hands back the same File instance on every call. Creating a File does not
 * touch the disk, so nothing here checks that a path exists or creates it.
 */
package de.melvelor.connectivity.twincat;

import de.melvelor.connectivity.api.twincat.ConnectivityFileSystem;

import java.io.File;

/**
 * Implementation of the {@link ConnectivityFileSystem}.
 * 
 */
class ConnectivityFileSystemImpl implements ConnectivityFileSystem {

    /**
     * Taken from the user.dir system property at construction, so later changes to that property
     * move none of these paths. With user.dir C:\app, the project file below resolves to
     * C:\app\twincat\register-control\RTControl\RTControl.tsproj.
     */
    private final File applicationRoot = new File(System.getProperty("user.dir")); //$NON-NLS-1$
    private final File applicationConfig = new File(applicationRoot, "config"); //$NON-NLS-1$
    private final File twincatPropertiesFile = new File(applicationConfig, "twincat.properties"); //$NON-NLS-1$
    private final File twincat = new File(applicationRoot, "twincat"); //$NON-NLS-1$
    private final File twincatRegisterControl = new File(twincat, "register-control"); //$NON-NLS-1$
    private final File twincatSolutionFile = new File(twincatRegisterControl, "RegisterControl.sln"); //$NON-NLS-1$
    private final File twincatUserOptionsFile = new File(twincatRegisterControl, "RegisterControl.v12.suo"); //$NON-NLS-1$
    private final File twincatRTControl = new File(twincatRegisterControl, "RTControl"); //$NON-NLS-1$
    private final File twincatRTProjectFile = new File(twincatRTControl, "RTControl.tsproj"); //$NON-NLS-1$
    /**
     * A second project tree beside register-control, with the same RTControl/RTControl.tsproj
     * shape, kept apart from the working tree that the solution paths above point to.
     */
    private final File twincatRootDefault = new File(twincat, "register-control-default"); //$NON-NLS-1$
    private final File twincatRootDefaultRTProject = new File(twincatRootDefault, "RTControl"); //$NON-NLS-1$
    private final File twincatRootDefaultRTProjectFile = new File(twincatRootDefaultRTProject, "RTControl.tsproj"); //$NON-NLS-1$
    private final File twincatTmp = new File(twincat, "tmp"); //$NON-NLS-1$
    
    public File getTwinCATPropertiesFile() {
        return twincatPropertiesFile;
    }
    
    public File getTwincat() {
        return twincat;
    }
    
    public File getTwincatRegistercontrolRTControl() {
        return twincatRTControl;
    }

    @Override
    public File getTwincatRegisterControl() {
        return twincatRegisterControl;
    }

    @Override
    public File getTwincatSolutionFile() {
        return twincatSolutionFile;
    }

    @Override
    public File getTwincatSolutionUserOptionsFile() {
        return twincatUserOptionsFile; 
    }

    @Override
    public File getTwincatRTControlProjectFile() {
        return twincatRTProjectFile;
    }

    @Override
    public File getTwincatRootDefault() {
        return twincatRootDefault;
    }

    public File getTwincatRootDefaultRTControlProjectFile() {
        return twincatRootDefaultRTProjectFile;
    }

    @Override
    public File getTwincatTmp() {
        return twincatTmp;
    }

}
