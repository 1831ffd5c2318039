package com.teltanix.reference.licensing;

import com.teltanix.reference.Settings;
import com.teltanix.reference.page.ProxyParams;
import com.teltanix.reference.page.QueryParam;
import com.teltanix.reference.util.SystemInfo;

import java.io.IOException;

/**
 * The licence state of the products. A product is licensed when the licence file in the data
 * directory names it for this user and host, or, for a trial, while the licence site holds an
 * expiry ahead for this user.
 */
public class LicenseState {

	private static final String OWNER = "teltanix";

	public final LocalLicense[] licenses = {
		LocalLicense.create(OWNER, "refscan", false),
		LocalLicense.create(OWNER, "refscan:trial", true)
	};

	private String proxyHost = "";
	private String proxyPort = "";
	private String activation = "";
	private boolean connected = false;

	public LocalLicense getLicense(String productId) {
		for (int i = 0; i < licenses.length; i++) {
			if (licenses[i].getProductId().equals(productId))
				return licenses[i];
		}
		return null;
	}

	public boolean isLicensed(LocalLicense license) {
		if (license.isTrial()) {
			ExpiryLicense expiry = fetchExpiry(license);
			return expiry != null && expiry.isValid();
		}
		try {
			Object stored = LocalLicense.load(false);
			return stored != null && stored.getClass().getField("license").get(stored) == license;
		} catch (Exception e) {
			// no licence file, or none for this user and host
			return false;
		}
	}

	public int getLicenseCount() {
		int count = 0;
		for (int i = 0; i < licenses.length; i++) {
			if (isLicensed(licenses[i]))
				count++;
		}
		return count;
	}

	/**
	 * @return the hours left of a valid trial, or -1 for no limit
	 */
	public int getHoursLeft() {
		for (int i = 0; i < licenses.length; i++) {
			if (!licenses[i].isTrial() && isLicensed(licenses[i]))
				return -1;
		}
		for (int i = 0; i < licenses.length; i++) {
			if (licenses[i].isTrial()) {
				ExpiryLicense expiry = fetchExpiry(licenses[i]);
				if (expiry != null && expiry.isValid())
					return ExpiryCheck.hoursLeft(expiry.getExpiry());
			}
		}
		return -1;
	}

	public String getSummary() {
		for (int i = 0; i < licenses.length; i++) {
			if (isLicensed(licenses[i]))
				return (licenses[i].isTrial() ? "trial of " : "licensed: ") + licenses[i].getProductId();
		}
		return "<red>not licensed</red>";
	}

	/**
	 * Sets the proxy, asks the licence site for the activation, and saves the licence when the
	 * answer holds this host and user.
	 * @return true when the licence was saved
	 */
	public boolean activate(ProxyParams params) throws IOException {
		proxyHost = valueOf(params.proxyParam);
		proxyPort = valueOf(params.portParam);
		activation = valueOf(params.activationParam);
		if ("".equals(proxyHost)) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort", proxyPort);
		}
		ActivationLicense answer = ActivationLicense.fetch(activation);
		connected = answer != null;
		SystemInfo info = Settings.getInstance().systemInfo;
		if (answer == null || !answer.containsEntry(info.getServerName(), info.getUserName()))
			return false;
		for (int i = 0; i < licenses.length; i++) {
			if (!licenses[i].isTrial()) {
				licenses[i].touch();
				licenses[i].save();
			}
		}
		return true;
	}

	private ExpiryLicense fetchExpiry(LocalLicense license) {
		ExpiryLicense expiry = ExpiryLicense.fetch(license.getProductId());
		connected = expiry != null;
		return expiry;
	}

	private static String valueOf(QueryParam param) {
		return param == null ? "" : param.value;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public String getActivation() {
		return activation;
	}

	/**
	 * @return whether the licence site answered the last request
	 */
	public boolean isConnected() {
		return connected;
	}
}
