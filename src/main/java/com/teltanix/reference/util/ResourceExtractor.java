package com.teltanix.reference.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.teltanix.reference.Settings;

/**
 * This supports extracting resource files from the classpath to the data directory.
 */

public class ResourceExtractor {
	
	final File directory=createDirectory(Settings.dataDirectory);
	
	File createDirectory(String path) {
		File result=new File(path);
		if (!result.exists()) {
			result.mkdir();
		}
		return result;
	}
	
	/**
	 * Return a java.io.File representing a ResourceFile in the data directory.
	 * @param aResourceName the name of the resource
	 * @return File
	 */
	public File getFile(String aResourceName) {
		return new File(directory, aResourceName);
	}
	
	/**
	 * Copies a ResourceFile from the classpath into the data directory
	 * if the file's not readable there.
	 * @param resourceName the name of the ResourceFile
	 * @param overwrite true to overwrite the file if it exists
	 * @return boolean true if the ResourceFile was not in the directory (and was thus extracted)
	 * @throws IOException thrown if the directory is missing, the resource is not found or the file can't be written.
	 */
	public boolean extractResource(String resourceName, boolean overwrite) throws IOException {
		boolean result=false;
		com.teltanix.reference.page.ResourceFile resource=new com.teltanix.reference.page.ResourceFile(resourceName);
		File file=getFile(resourceName);
		if (overwrite && file.exists()) {
			file.delete();
		}
		if (!file.canRead()) {
			if (!directory.exists()) {
				throw new IOException("Error: Cannot create directory "+directory.getAbsolutePath());
			} else if (!resource.exists()) {
				throw new FileNotFoundException("Resource \""+resourceName+"\" not found in ClassPath.");
			}
			byte[] contentBytes = resource.getBytes();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(contentBytes, 0, contentBytes.length);
			fos.flush();
			fos.close();
			result=true;
		}
		return result;
	}
}
