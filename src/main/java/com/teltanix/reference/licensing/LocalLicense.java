package com.teltanix.reference.licensing;

import com.teltanix.reference.Settings;
import com.teltanix.reference.util.FileTimes;
import com.teltanix.reference.util.KeyedHexScrambler;
import com.teltanix.reference.util.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class LocalLicense {
	
	private final boolean trial;
	private final String owner;
	private final String product;
	private long issued;
	private long lastChecked;

	private LocalLicense(String owner, String product,  boolean trial) {
		this.product = product;
		this.trial = trial;
		this.owner=owner;
		this.issued=System.currentTimeMillis();
		this.lastChecked=this.issued;
	}

	
	public boolean isTrial()
	{
		return trial;
	}

	public String getProductId() {
		return product;
	}

	public long getLastChecked() {
		return lastChecked;
	}

	public long getIssued()
	{
		return issued;
	}

	public static LocalLicense create(String ownerId, String productId,  boolean b) {
		return new LocalLicense(ownerId,productId,b);
	}
	
	/**
	 * The Licensee text lines are comma delimited so as to have easily 
	 * defined fields to be able to grab and read. The format is like
	 * <ol>
	 * <li>Product Id</li>
	 * <li>Issue Date</li>
	 * <li>Last Checked Date</li>
	 * <li>User Name</li>
	 * <li>Server Name</li>
	 * <li>License Stamp</li>
	 * </ol> 
	 * @throws IOException
	 */
	public void save() throws IOException
	{
		final FileWriter writer=new FileWriter(getFilePath());
		final SystemInfo info = Settings.getInstance().systemInfo;
		String site=info.getServerName();
		String userName = info.getUserName();
		String text = 
			new StringBuffer().append(this.product).append(",")
			.append(getIssued()).append(",")
			.append(getLastChecked()).append(",")
			.append(userName).append(",")
			.append(site).append(",")
			.append(Settings.getInstance().getLicenseStamp()).toString();
		final String scrambled = KeyedHexScrambler.scramble(text, getKey());
		writer.write(scrambled);
		writer.close();
	}

	/**
	 * Where license information is stored.
	 */
	private static String getFilePath()
	{
		return new StringBuffer().append(Settings.dataDirectory)
		.append(File.separator)
		.append(KeyedHexScrambler.unscramble(
				"e29077578077577c87d271731c83","asa"))
		.toString();
	}

	public final static long getFileTime(){
		return FileTimes.lastModifiedOf(getFilePath());
	}

	
	
	/**
	 * Loads a locally stored license and return it.
	 * @param ignorePurchaser when <tt>true</tt> the stored user and server
	 * name are not checked against the current ones.
	 * @return an object holding the license and the stored fields, or
	 * <code>null</code>.
	 */
	public static Object load(boolean ignorePurchaser) throws IOException
	{
		Object r=null;
		BufferedReader reader = new BufferedReader(
				new FileReader(getFilePath()));
		final String line = reader.readLine();
		if (!"".equals(line))
		try {
		final String decrypted=KeyedHexScrambler.unscramble(line, getKey());
		final StringTokenizer tokenizer = new StringTokenizer(decrypted, ",\n");
		
		final String pid =tokenizer.nextToken();
		final String  issued=tokenizer.nextToken(); 
		final String checked=tokenizer.nextToken(); 
		final String user=tokenizer.nextToken();
		final String mac=tokenizer.nextToken();
		
		final long lissued = Long.parseLong(issued);
		final long lchecked = Long.parseLong(checked);
			
			boolean b = ignorePurchaser  
						|| 
						matchesCurrentUser(user, mac);
					
			if (b) {
					final LocalLicense found = Settings.getInstance()
					.license.getLicense(pid);
					found.setIssued(lissued);
					found.setLastChecked(lchecked);
					r=new Object(){
						public final LocalLicense license;
						public final String userId;
						public final String macAddress;
						public final String decryptedText;
						{
							license=found;
							userId=user;
							macAddress=mac;
							decryptedText=decrypted;
						}
					};
				}
				
			}
			catch(NoSuchElementException e)
			{
				// Thrown when the stored line holds fewer fields than expected.
			}
		return r;
	}

	private static boolean matchesCurrentUser(String who, String site) {
		final SystemInfo info = Settings.getInstance().systemInfo;
		return 
			who.equals(info.getUserName()) &
			site.equals(info.getServerName());
	}

	public static String getKey() {
		return "[Lcom.teltanix.reference.licensing.d;?";
	}

	void setLastChecked(long t) {
		this.lastChecked=t;
	}


	public void touch() {
		setIssued(System.currentTimeMillis());
	}


	/**
	 * Sets the issue date.
	 * @param issuedDate
	 */
	public void setIssued(long issuedDate) {
		this.issued=issuedDate;
	}
}
