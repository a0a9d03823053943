/*
 * Supplies the File locations the connectivity code uses inside a TwinCAT installation. These are
 * the base folder named by %TWINCAT%, its RegisterControl, RTControl and Tmp subfolders, solution
 * template files, a project file and the default root from %TWINCAT_ROOT_DEF%, plus a properties
 * file. A returned File is only a path; it does not by itself mean the file exists.
 */
package de.melvelor.connectivity.api.twincat;

import java.io.File;

public interface ConnectivityFileSystem {

	public File getTwinCATPropertiesFile();

	/**
	 * @return %TWINCAT%
	 */
	public File getTwincat();

	/**
	 * @return %TWINCAT%\RegisterControl
	 */
	public File getTwincatRegisterControl();

	/**
	 * @return %TWINCAT%\TWINCAT.SLN.TCTmplate
	 */
	public File getTwincatSolutionFile();

	/**
	 * @return %TWINCAT%\TWINCAT.SLN.TCTmplate.user2
	 */
	public File getTwincatSolutionUserOptionsFile();

	/**
	 * @return %TWINCAT%\RegisterControl\RTControl
	 */
	public File getTwincatRegistercontrolRTControl();

	/**
	 * @return %TWINCAT%\RegisterControl\RTControl\SDldrOnly.tsmb.tpy
	 */
	public File getTwincatRTControlProjectFile();

	/**
	 * @return %TWINCAT_ROOT_DEF%
	 */
	public File getTwincatRootDefault();

	/**
	 * @return %TWINCAT_ROOT_DEF%\RegisterControl
	 */
	public File getTwincatRootDefaultRTControlProjectFile();

	/**
	 * @return %TWINCAT%\Tmp
	 */
	public File getTwincatTmp();
}
