/*
 * Fetches a per-product page of user expiry times from the license site, decodes it through
 * LicenseBase.decodeLicenseText, and keeps a map from user name to time. isValid then looks up the
 * current user's time and passes it to ExpiryCheck.
 */
package com.teltanix.reference.licensing;

import com.teltanix.reference.Settings;
import com.teltanix.reference.util.SystemInfo;
import com.teltanix.reference.util.UrlFetcher;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ExpiryLicense extends LicenseBase {

	private final Map expiries=new HashMap();

	public static ExpiryLicense fetch(String productId) {
		// A null id becomes the text null, and colons become underscores so the id can be a page
		// name.
		productId=productId==null? "null": productId.replace(':', '_');
		final SystemInfo info = Settings.getInstance().systemInfo;
		String userName = info.getUserName();
		String site=Settings.getInstance().getLicenseSite();
		String netPart=new StringBuffer().append(site).append(
				"/").append(productId).append(".html").append(
				"?user=").append(URLEncoder.encode(userName)).toString();

		char[] content=null;
		try
		{
			content = UrlFetcher.fetch(new URL(netPart));
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		
		if (content==null)  return null;
		// We now decode the license.
		return parse(LicenseBase.decodeLicenseText(content,"macfile(-);"));
	}

	private static ExpiryLicense parse(String content){
		if (content!=null)
		{
			final ExpiryLicense license=new ExpiryLicense();
			final StringTokenizer neededMacFiles = new StringTokenizer(content, "\n");
	
			while (neededMacFiles.hasMoreTokens()) {
				String mac = neededMacFiles.nextToken();
				int index = mac.indexOf(',');

				// Lines without a comma are skipped; the part after the first comma must parse as
				// a long, and a repeated user keeps its last line.
				if (index != -1) {
					String user = mac.substring(0, index);
					String datetime = mac.substring(index + 1);
					license.expiries.put(user,new Long(new String(datetime)));
				}
			}
			return license;
		}
		return null;
	}

	public boolean isValid() {
		return ExpiryCheck.isValid(getExpiry());
	}

	long getExpiry() {
		String userName = Settings.getInstance().systemInfo.getUserName();
		final Long l = (Long)expiries.get(userName);
		// A user with no entry gets the current time as expiry.
		return l==null?System.currentTimeMillis():l.longValue();
	}
}
