/*
 * A Motherboard Diagnosis entity that holds only the name and path it is given, passed on to the
 * shared device base.
 */
package de.melvelor.connectivity.impl.system.entities.devices.motherboarddiag;

import de.melvelor.connectivity.api.system.entities.devices.MotherboardDiagnosis;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractDevice;

class MotherboardDiagnosisDevice extends AbstractDevice implements MotherboardDiagnosis {
	MotherboardDiagnosisDevice(String name, String path) {
		super(name, path);
	}
}
