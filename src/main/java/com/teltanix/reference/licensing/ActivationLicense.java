/*
 * Fetches an activation list from the license site and answers whether a key and user pair appears
 * in it. fetch builds the page URL from the email and the current user and server names, decodes
 * the fetched characters through LicenseBase.decodeLicenseText, and hands the text to parse. The
 * first decoded line is a declared count that isIncomplete compares with the entries read.
 */
package com.teltanix.reference.licensing;

import com.teltanix.reference.Settings;
import com.teltanix.reference.util.SystemInfo;
import com.teltanix.reference.util.UrlFetcher;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A rendering of the extraction and application of activation
 * license.
 */
public class ActivationLicense extends LicenseBase {

	private static final class ActivationEntry {
		private final String key;
		private final String value;

		private ActivationEntry(String key,String value) {
			this.key = key;
			this.value = value;
		}

		private boolean matches(String macfile,String user) {
			return key.equals(macfile) && value.equals(user);
		}
	}

	final List entries = new ArrayList();
	/**
	 * -1 means no count line has been read yet, which is how parse tells the first line from entry
	 * lines.
	 */
	int declaredCount=-1;

	/**
	 * Access the page where activation entries are typically stored. 
	 */
	public static ActivationLicense fetch(String email) {
		String site=Settings.getInstance().getLicenseSite();
		final String page = toPageName(email);
		final SystemInfo info = Settings.getInstance().systemInfo;
		final String user = info.getUserName();
		String encodedUser = URLEncoder.encode(user);
		String MACAddress = URLEncoder.encode(info.getServerName());
		String netPart=new StringBuffer().append(site).append(
				"/").append(page).append("?user=").append(
				encodedUser).append("&mac=").append(
				MACAddress).append("").toString();
		char[] content=null;
		try {
			content = UrlFetcher.fetch(new URL(netPart));
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		}

		// A malformed URL or a failed fetch both leave content null, so the caller gets null
		// rather than an empty license.
		if(content==null) return null;

		// We now decode the license.
		return parse(LicenseBase.decodeLicenseText(content,"activated()!"));
	}

	private static ActivationLicense parse(String content) {
		if (content!=null)
		{
			final ActivationLicense activationEntries=new ActivationLicense();
			final StringTokenizer neededMacFiles = new StringTokenizer(content, "\n");

			while (neededMacFiles.hasMoreTokens()) {
				String token = neededMacFiles.nextToken();
				// Each later line holding a comma is split at its first comma into an entry; lines
				// without one are skipped.
				if (activationEntries.declaredCount!=-1)
				{
					int index = token.indexOf(',');
	
					if (index != -1) {
						String macfile = token.substring(0, index);
						String user = token.substring(index + 1);
						activationEntries.entries.add(new ActivationEntry(macfile,user));
					}
				}
				else
				{
					// The first non-empty line must be a decimal integer, or parseInt throws
					// NumberFormatException out of fetch.
					activationEntries.declaredCount=Integer.parseInt(token);
				}
			}
			return activationEntries;
		}
		return null;
	}

	public static String toPageName(String email) {
		String outval = "@";
		String inval = "_at_";
		String replaceFirst2 = replaceFirst(email, outval, inval);
		return new StringBuffer().append(replaceFirst2).append(".html").toString();
	}

	public boolean containsEntry(String macFile,String user ) {
		for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
			ActivationEntry e = (ActivationEntry) iter.next();
			if (e.matches(macFile,user))
				return true;
		}
		return false;
	}

	public boolean isIncomplete() {
		// True only when more entries were declared than parsed, e.g. a count of 3 with two entry
		// lines; with no count line, -1 makes it false.
		return declaredCount>entries.size();
	}

}
