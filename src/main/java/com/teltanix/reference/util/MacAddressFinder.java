package com.teltanix.reference.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class MacAddressFinder {
	private static String commandOverride=null;
	private static String adapterName=null;

	// length of a MAC address written as six pairs of hex digits separated by ':'
	private static final int MAC_LENGTH = "00:00:5E:00:53:01".length();

	public static String getMacAddress() {
		String output = null;

		try {
			if ((null != commandOverride)) {
				// command set in place of the platform default
				output = runCommand(commandOverride);
			} else if (File.separatorChar == '/') {
				output = runCommand("/sbin/ifconfig");
			} else {
				output = runCommand("ipconfig /all");
			}

			if ((adapterName == null)) {
				adapterName = "Ethernet";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return (output == null)?null:extractMac(output.toUpperCase());
	}

	/**
	 * Extracts the MAC address from the result of an ifconfig (ip config /all) system call.
	 *
	 * @param resultString uppercased version of the system call results
	 * @return the MAC address or null if not found
	 */
	static String extractMac(String resultString) {
		String result = null;

		if (resultString != null) {
			int offset = resultString.indexOf(adapterName.toUpperCase());
			int start = offset;

			if (start == -1) {
				start = 0;
			}

			// ifconfig of today names the adapter type after the address: then the whole output is searched
			boolean again = start > 0;
			for (int i = start; i + MAC_LENGTH < resultString.length(); i++) {
				String candidate = resultString.substring(i, i + MAC_LENGTH);
				if (candidate.length() < MAC_LENGTH) {
					result = null;
					break;
				} else if (isMacAddress(candidate)) {
					result = candidate;
					break;
				} else if (again && i + 1 + MAC_LENGTH >= resultString.length()) {
					again = false;
					i = -1;
				}
			}
		}

		if ((result != null)) {
			// replace dashes with colons
			result = result.replace('-', ':');
		}

		return result;
	}

	/**
	 * Tests if the a string is a MAC address representation.
	 *
	 * @param address string to be tested
	 * @return true is the address has 6 sets of 2 hex digit characters separated by ':' or '-'
	 */
	static boolean isMacAddress(String address) {
		char[] addressChars;
		char c;
		boolean result = (address.length() == MAC_LENGTH);

		addressChars = address.toCharArray();

		for (int i = 0; (i < addressChars.length) && result; i++) {
			c = addressChars[i];
			if ((i % 3 == 1) || (i % 3 == 0)) {
				result = isHexChar(c);
			} else if ((c != ':') && (c != '-')) {
				// non-hex, non-colon
				result = false;
			}
		}

		return result;
	}

	static boolean isHexChar(char c) {
		return (((c <= '9') && (c >= '0')) || ((c <= 'F') && (c >= 'A')));
	}

	/**
		System call helper method.

	@param command IFCONFIG or IPCONFIG command line
		@return string result of system call
		@exception IOException if a problem is encountered
		*/
	static String runCommand(String command)
			throws IOException {
		String line;
		StringBuffer input = new StringBuffer();
		BufferedReader stream = null;
		Process p = null;

		//
		// invoke ipconfig/ifconfig
		//
		try {
			p = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			throw e;
		}

		stream = new BufferedReader(new InputStreamReader(p.getInputStream()));
		while ((line = stream.readLine()) != null) {
			input.append(line);
		}

		if ((p != null)) {
			// force the process to release any OS resources it might be holding
			p.destroy();
		}
		return input.toString();
	}

 }
