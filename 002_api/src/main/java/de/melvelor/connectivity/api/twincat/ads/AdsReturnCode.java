/*
 * Translates numeric ADS return codes into readable text. A static HashMap, filled once when the
 * class initializes, holds code-to-text pairs. They fall into general and AMS codes from 0 to 27,
 * router codes from 0x500, device codes from 0x700, client codes from 0x740 and a few decimal
 * socket codes above 10000. getDescription looks a code up and falls back to a generic message for
 * any code not in the table.
 */
package de.melvelor.connectivity.api.twincat.ads;

import java.util.HashMap;
import java.util.Map;

public class AdsReturnCode {

	/**
	 * Named so callers can test for this code directly; the static block registers its text under
	 * this same constant, so the two stay in step.
	 */
	public static final int SYNTAX_ERROR_IN_COMMAND_OR_FILE = 0x70d;

	/**
	 * The long is narrowed to int before the lookup, so only its low 32 bits count: 0x100000701L
	 * finds the 0x701 entry, while 42 gives "unknown return code: 42" with the original long
	 * value.
	 */
	public static String getDescription(long returnCode) {
		String text = map.get((int) returnCode);
		return (text == null ? "unknown return code: " + returnCode : text);
	}

	/**
	 * Must stay above the static block: Java forbids the block from reading a static field
	 * declared later, and static initializers run in text order.
	 */
	private static final Map<Integer, String> map = new HashMap<Integer, String>();

	static {
		// Codes 0 to 27 are the general and AMS-level codes, and 0 is success.
		map.put(0, "no error");
		map.put(1, "Internal error");
		map.put(2, "No Rtime");
		map.put(3, "Allocation locked memory error");
		map.put(4, "Insert mailbox error");
		map.put(5, "Wrong receive HMSG");
		map.put(6, "target port not found");
		map.put(7, "target machine not found");
		map.put(8, "Unknown command ID");
		map.put(9, "Bad task ID");
		map.put(10, "No IO");
		map.put(11, "Unknown AMS command");
		map.put(12, "Win 32 error");
		map.put(13, "Port not connected");
		map.put(14, "Invalid AMS length");
		map.put(15, "Invalid AMS Net ID");
		map.put(16, "Low Installation level");
		map.put(17, "No debug available");
		map.put(18, "Port disabled");
		map.put(19, "Port already connected");
		map.put(20, "AMS Sync Win32 error");
		map.put(21, "AMS Sync Timeout");
		map.put(22, "AMS Sync AMS error");
		map.put(23, "AMS Sync no index map");
		map.put(24, "Invalid AMS port");
		map.put(25, "No memory");
		map.put(26, "TCP send error");
		map.put(27, "Host unreachable");
		map.put(0x500, "Router: no locked memory");
		map.put(0x502, "Router: mailbox full");
		map.put(0x700, "error class <device error>");
		map.put(0x701, "Service is not supported by server");
		map.put(0x702, "invalid index group");
		map.put(0x703, "invalid index offset");
		map.put(0x704, "reading/writing not permitted");
		map.put(0x705, " parameter size not correct");
		map.put(0x706, "invalid parameter value(s)");
		map.put(0x707, "device is not in a ready state");
		map.put(0x708, "device is busy");
		map.put(0x709, "invalid context (must be in Windows)");
		map.put(0x70a, "out of memory");
		map.put(0x70b, "invalid parameter value(s)");
		map.put(0x70c, "not found (files, ...)");
		map.put(SYNTAX_ERROR_IN_COMMAND_OR_FILE, "syntax error in command or file");
		map.put(0x70e, "objects do not match");
		map.put(0x70f, "object already exists");
		map.put(0x710, "symbol not found");
		map.put(0x711, "symbol version invalid");
		map.put(0x712, "server is in invalid state");
		map.put(0x713, "AdsTransMode not supported");
		map.put(0x714, "Notification handle is invalid");
		map.put(0x715, "Notification client not registered");
		map.put(0x716, "no more notification handles");
		map.put(0x717, "size for watch too big");
		map.put(0x718, "device not initialized");
		map.put(0x719, "device has a timeout");
		map.put(0x71a, "query interface failed");
		map.put(0x71b, "wrong interface required");
		map.put(0x71c, "class ID is invalid");
		map.put(0x71d, "object ID is invalid");
		map.put(0x71e, "request is pending");
		map.put(0x71f, "request is aborted");
		map.put(0x720, "signal warning");
		map.put(0x721, "invalid array index");
		map.put(0x722, "symbol not active -> release handle and try again");
		map.put(0x723, "access denied");
		// 0x740 starts the client-error range, separate from the device range at 0x700; a lookup
		// needs the exact code, not just its range.
		map.put(0x740, "Error class <client error>");
		map.put(0x741, "invalid parameter at service");
		map.put(0x742, "polling list is empty");
		map.put(0x743, "var connection already in use");
		map.put(0x744, "invoke ID in use");
		map.put(0x745, "timeout elapsed");
		map.put(0x746, "error in win32 subsystem");
		map.put(0x748, "ads port not opened");
		map.put(0x750, "internal error in ads sync");
		map.put(0x751, "hash table overflow");
		map.put(0x752, "key not found in hash");
		map.put(0x753, "no more symbols in cache");
		map.put(0x754, "1876: ???");
		map.put(
				0x755,
				"Sync port locke - ADS-Client tries to send a ADS msg but another thread is still waiting for an ADS-response. This error occurs only if no ADS-router is installed (please install royalty free TwinCAT-CP) or the router does not know the remote ADS device (define the remote ADS partner )");
		// Decimal socket error codes are kept in the same table, so getDescription handles them
		// like the ADS codes.
		map.put(10060, "A socket operation was attempted to an unreachable host");
		map.put(10061,
				"A connection attempt failed because the connected party did not properly respond after a period of time, or established connection failed because connected host has failed to respond.");
		map.put(10065, "No connection could be made because the target machine actively refused it");
	}
}
