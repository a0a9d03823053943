/*
 * Range-checks an int before narrowing it to a PLC integer or boolean type, returning the value
 * when it fits and otherwise logging a fatal message and throwing IllegalArgumentException.
 */
package de.melvelor.connectivity.api.access;

import org.apache.log4j.Logger;

public class ConvertInt {

	private static final Logger log = Logger.getLogger(ConvertInt.class);

	public static short toINT16(int value) {
		if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
			return (short) value;
		}
		String msg = "cannot convert int to INT16 (out of domain): " + value;
		log.fatal(msg);
		throw new IllegalArgumentException(msg);
	}
	
	/**
	 * UINT16 stays an int because Java's short cannot hold 32768 to 65535; for example 40000
	 * passes through unchanged, while 65536 or -1 throws.
	 */
	public static int toUINT16(int value) {
		if (value >= 0 && value < 65536) {
			return value;
		}
		String msg = "cannot convert int to UINT16 (out of domain): " + value;
		log.fatal(msg);
		throw new IllegalArgumentException(msg);
	}

	public static boolean toBOOL(int value) {
		if (value >= 0 && value <= 1) {
			return value > 0;
		}
		String msg = "cannot convert int to BOOL, 0 or 1 expected, got: " + value;
		log.fatal(msg);
		throw new IllegalArgumentException(msg);
	}
}
