/*
 * Drives the TwinCAT XAE shell over COM to build, reopen and save a solution that wraps the RT
 * control project. createConfigurationContext, newConfiguration and reopenSolution all end in
 * createSolution, which fills the shared solution, rtcontrolProject and systemManager fields and
 * returns the system manager. saveConfigurationSnapshot, activateConfiguration and
 * setSystemToRunState then work on those fields, so one of the create or reopen methods must run
 * first. destroy drops the fields and closes the solution.
 */
package de.melvelor.connectivity.impl.system.systemcontrol;

import de.melvelor.commons.comwrapper.ComException;
import de.melvelor.commons.comwrapper.ComObject;
import de.melvelor.commons.comwrapper.ComObjectRepository;
import de.melvelor.commons.file.DirCopy;
import de.melvelor.commons.file.DirCopyException;
import de.melvelor.commons.file.DirDelete;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.twincat.ConnectivityFileSystem;
import de.melvelor.connectivity.impl.system.states.ConfigurableStrategy;
import de.melvelor.connectivity.impl.system.twincatwrapper.DTEProject;
import de.melvelor.connectivity.impl.system.twincatwrapper.DTESolution;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;
import de.melvelor.connectivity.impl.system.twincatwrapper.VisualStudioDTE;

import java.io.File;
import java.io.FileFilter;

/**
 * Default {@link ConfigurableStrategy}: creates, reopens and saves the TwinCAT solution via the XAE shell.
 */
class ConfigurableStrategyImpl implements ConfigurableStrategy {
    private final ConnectivityFileSystem connectivityFileSystem;
    private final String tcXaeShellName;
    private DTESolution solution;
    private DTEProject rtcontrolProject;
    private SystemManager systemManager;
    
    ConfigurableStrategyImpl(ConnectivityFileSystem connectivityFileSystem,
            String tcXaeShellName) {
        this.connectivityFileSystem = connectivityFileSystem;
        this.tcXaeShellName = tcXaeShellName;
    }
    
    /**
     * A missing file counts as success. A file that exists but cannot be removed, such as a
     * non-empty directory, raises a plain Exception naming its absolute path.
     */
    private void deleteFile(File fileToDelete) throws Exception {
        if (fileToDelete.exists() && !fileToDelete.delete()) {
            throw new Exception("Can't delete " + (fileToDelete.isDirectory() ? "directory" : "file") + ": "
                    + fileToDelete.getAbsolutePath());
        }
    }
    
    /**
     * Each call creates a new shell COM object and overwrites all three fields. The solution is
     * created in the solution file's parent directory under its file name, and the project is
     * added by absolute path. The result is then saved at the solution's absolute path.
     */
    private void createSolution(ComObjectRepository comObjectRepository, File solutionFile, File projectFile) throws InterruptedException,
            ComException, ConnectivityException {
        ComObject dteComObject = comObjectRepository.createComObject(tcXaeShellName);
        VisualStudioDTE visualStudioDTE = new VisualStudioDTE(dteComObject);
        solution = visualStudioDTE.getSolution();
        solution.createDTESolution(solutionFile.getParent(), solutionFile.getName());
        rtcontrolProject = solution.addExistingProject(projectFile.getAbsolutePath());
        
        systemManager = rtcontrolProject.getSystemManager();
        solution.saveAs(solutionFile.getAbsolutePath());
    }
    
    /**
     * Removes the current solution and project files, copies the default TwinCAT tree into the
     * target directory, then builds the solution from those files.
     */
    private void createSolutionFromDefault(ComObjectRepository comObjectRepository, File targetDirectory,
            File solutionFile, File projectFile) throws Exception {
        deleteFile(solutionFile);
        deleteFile(projectFile);
        
        DirCopy dirCopy = new DirCopy(true, true);
        dirCopy.copy(connectivityFileSystem.getTwincatRootDefault(), targetDirectory, null);
        
        createSolution(comObjectRepository, solutionFile, projectFile);
    }
    
    @Override
    public SystemManager createConfigurationContext(ComObjectRepository comObjectRepository) throws ConnectivityException {
        try {
            // The register-control directory receives the default tree, while the solution and
            // project files are the configured ones.
            createSolutionFromDefault(comObjectRepository, connectivityFileSystem.getTwincatRegisterControl(),
                connectivityFileSystem.getTwincatSolutionFile(), connectivityFileSystem.getTwincatRTControlProjectFile());
            
        } catch (Exception e) {
            // Any failure, including an interrupt, is reported as a ConnectivityException with
            // this message.
            throw new ConnectivityException("Error on creating 'ConfigurationContext'.", e);
        }
        
        return this.systemManager;
    }
    
    @Override
    public SystemManager newConfiguration(ComObjectRepository comObjectRepository) throws ConnectivityException {
        // Mirrors the configured layout inside the tmp directory. For a project file .../A/P/p.x
        // and a solution .../A/s.y, this gives tmp/s.y, tmp/P and tmp/P/p.x.
        File solutionFile = new File(connectivityFileSystem.getTwincatTmp(),
                connectivityFileSystem.getTwincatSolutionFile().getName());
        File projektPath = new File(connectivityFileSystem.getTwincatTmp(),
                connectivityFileSystem.getTwincatRTControlProjectFile().getParentFile().getName());
        File projectFile = new File(projektPath, connectivityFileSystem.getTwincatRTControlProjectFile().getName());
        
        // A leftover project directory in tmp is removed first; its DirCopyException is wrapped
        // without a message.
        if (projektPath.exists()) {
            DirDelete tmpDelete = new DirDelete();
            
            try {
                tmpDelete.delete(projektPath);
            } catch (DirCopyException dirCopyException) {
                throw new ConnectivityException(dirCopyException);
            }
        }
        
        try {
            // Same flow as createConfigurationContext, but tmp is the target for both the copy and
            // the new solution, so this method touches none of the configured files.
            createSolutionFromDefault(comObjectRepository, connectivityFileSystem.getTwincatTmp(), solutionFile,
                    projectFile);
            
        } catch (Exception e) {
            throw new ConnectivityException("Error on creating 'ConfigurationContext'.", e);
        }
        
        return this.systemManager;
    }
    
    @Override
    public SystemManager reopenSolution(ComObjectRepository comObjectRepository) throws ConnectivityException {
        // Rebuilds only the solution. The solution file is deleted and recreated, while the
        // existing project file is kept and added again, and no defaults are copied.
        File solutionFile = connectivityFileSystem.getTwincatSolutionFile();
        File projectFile = connectivityFileSystem.getTwincatRTControlProjectFile();
        
        try {
            deleteFile(solutionFile);
            
            createSolution(comObjectRepository, solutionFile, projectFile);
        } catch (Exception e) {
            throw new ConnectivityException("Error on reopen solution.", e);
        }
        
        return this.systemManager;
    }
    
    @Override
    public void saveConfigurationSnapshot(boolean isBackup) throws InterruptedException, ConnectivityException {
        try {
            rtcontrolProject.save();
            this.solution.saveAs(connectivityFileSystem.getTwincatSolutionFile().getAbsolutePath());
            
            if (isBackup) {
                File targetBackupPath = new File(connectivityFileSystem.getTwincatSolutionFile().getParentFile().getAbsolutePath()
                        + "-backup");
                
                boolean exist = targetBackupPath.exists();
                
                // An existing backup directory is handed to DirDelete before the copy; a missing
                // one is created first.
                if (exist) {
                    DirDelete dirDelete = new DirDelete();
                    
                    dirDelete.delete(targetBackupPath);
                } else {
                    targetBackupPath.mkdir();
                }
                
                DirCopy dirCopy = new DirCopy(true, true);
                FileFilter fileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // The solution user options file is not copied into the backup.
                        return !file.equals(connectivityFileSystem.getTwincatSolutionUserOptionsFile());
                    }
                };
                // Copies the solution directory into the backup, skipping only the user options
                // file via the filter above.
                dirCopy.copy(connectivityFileSystem.getTwincatSolutionFile().getParentFile(), targetBackupPath, fileFilter);
            }
        } catch (Exception exception) {
            // Every failure here, including an InterruptedException from the saves, reaches the
            // caller wrapped in a ConnectivityException.
            throw new ConnectivityException(exception);
        }
    }
    
    @Override
    public void activateConfiguration() throws InterruptedException, ConnectivityException {
        // systemManager is set only by the create and reopen methods, so one of them must have run
        // first.
        systemManager.activateConfiguration();
    }
    
    @Override
    public void setSystemToRunState() throws InterruptedException, ConnectivityException {
        systemManager.startRestartTwinCAT();
    }
    
    @Override
    public void destroy() {
        // The project and system manager are only dropped, not closed; only the solution gets a
        // close call.
        if (systemManager != null) {
            systemManager = null;
        }
        
        if (rtcontrolProject != null) {
            rtcontrolProject = null;
        }
        
        if (solution != null) {
            try {
                // Close errors are ignored so destroy never throws and always clears the solution;
                // an interrupt is kept for the caller.
                this.solution.close();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ConnectivityException e) {
            }
            
            solution = null;
        }
    }
}
