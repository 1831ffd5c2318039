/*
 * Shared helpers for the license classes: literal first-match replacement and decoding of fetched
 * license text.
 */
package com.teltanix.reference.licensing;

import com.teltanix.reference.util.KeyedHexScrambler;

abstract class LicenseBase {
	
	public static String replaceFirst(String input, String outval, String inval)
	{
		final int index=input.indexOf(outval);
		if (index!=- 1)
		{
			String left=input.substring(0,index);
			String right=input.substring(index+outval.length());
			return left+inval+right;
		}
		return input;
	}

	static String decodeLicenseText(char[] content, String salt) {
		// One trailing NUL char is dropped before unscrambling; content must be non-empty, since
		// its last char is read.
		if (content[content.length-1]=='\0')
		{
			char adjusted[]=new char[content.length-1];
			System.arraycopy(content,0,adjusted,0,content.length-1);
			content=adjusted;
		}
		return KeyedHexScrambler.unscramble(new String(content),salt);
	}
}
