/*
 * Converts text to a string of octal digits and back, for Sender.createWav. encode prefixes a mode
 * digit: mode 0 packs each group of three plain characters into one seven-digit octal block, while
 * mode 1 packs UTF-16 units into a compact hex form and then rewrites that hex as octal, three
 * bits per digit. decode reads the mode digit and runs the matching inverse.
 */
package com.qihoo360.voicebarcode;

public final class CodingHelper {
	private static char digitToChar(int digit)
	{
		// The offset of 30 would make tab (9) negative, so tab takes digit 1. Char 31 never needs
		// that digit, because encode sends control characters to mode 1.
		if (digit == 1)
			return '\t';
		else
			return (char)(30 + digit);
	}
	
	private static int charToDigit(char c)
	{
		if (c == '\t')
			return 1;
		else
			return c - 30;
	}
	
	private static String toHexByte(byte b)
	{
		int value = b & 0xFF;
		
		return (value < 16 ? "0" : "") + Integer.toHexString(value).toUpperCase();
	}
	
	/**
	 * An ASCII unit becomes two hex digits, starting 0-7. Other units form runs of up to eight,
	 * each written as one digit equal to 16 minus the run length (8 to F, high bit set) followed
	 * by four hex digits per unit, so "A中" gives "41" + "F4E2D".
	 */
	private static String packUnicodeHex(String text)
	{
		if (text == null || text.length() <= 0)
			return null;
		
		try {
			byte[] modifiedUnicodeBytes = text.getBytes("UNICODE");
			// Swaps each byte pair when the platform encodes little-endian, so every unit below is
			// read high byte first.
			if (isLittleEndian())
			{
				//swap the bytes
				for (int i=0; i < modifiedUnicodeBytes.length && i+1 < modifiedUnicodeBytes.length; i+=2)
				{
					byte temp = modifiedUnicodeBytes[i];
					modifiedUnicodeBytes[i] = modifiedUnicodeBytes[i+1];
					modifiedUnicodeBytes[i+1] = temp;
				}		
			}
			StringBuffer sb = new StringBuffer(); 
			
			StringBuffer repeating = null;
			int repSymbols = 0;
			
			// Starts at 2 to skip the byte order mark.
			for (int i=2; i < modifiedUnicodeBytes.length && i+1 < modifiedUnicodeBytes.length; i+=2)
			{
				int byte1 = modifiedUnicodeBytes[i] & 0xFF; //unsigned
				int byte2 = modifiedUnicodeBytes[i+1] & 0xFF; //unsigned
				if (byte1 == 0 && (byte2 & 0x80) == 0)
				{
					// 1-byte-symbols
					if (repeating != null)
					{
						sb.append(Integer.toHexString(16 - repSymbols).toUpperCase());
						sb.append(repeating);
						repeating = null;
						repSymbols = 0;
					}
					
					sb.append(toHexByte((byte)byte2));
				}
				else
				{
					// 2-byte symbols or repeating
					if (repeating == null)
					{
						repeating = new StringBuffer();
						repSymbols = 0;
					}
					repeating = repeating.append(toHexByte((byte)byte1)).append(toHexByte((byte)byte2));
					repSymbols++;
					// A run of nine would need count digit 7, whose clear high bit reads as ASCII,
					// so runs stop at eight.
					if (repSymbols == 8)
					{
						sb = sb.append(Integer.toHexString(16 - repSymbols).toUpperCase());
						sb.append(repeating);
						repeating = null;
						repSymbols = 0;
					}
				}
			}		
			
			if (repeating != null)
			{
				sb.append(Integer.toHexString(16 - repSymbols).toUpperCase());
				sb.append(repeating);
			}
			
			return sb.toString();
		}catch (Exception e)
		{
			return null;
		}
	}
	
	private static Boolean swapBytesCache = null;
	
	private static boolean isLittleEndian()
	{
		if (swapBytesCache == null)
		{
			byte[] bytes;
			try {
				bytes = "123".getBytes("UNICODE");
			} catch (Exception e) {
				return false;
			}
			
			// A first byte other than 0xFE means there is no big-endian FE FF mark. A failed probe
			// returns false without caching, so the next call probes again.
			swapBytesCache =  bytes[0] != -2;
		}
		
		return swapBytesCache; 
	}
	
	/**
	 * Only uppercase digits are recognised and anything else yields 0. decode reuses this for
	 * octal digits.
	 */
	private static int hexDigitValue(char digit)
	{
		switch (digit)
		{
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;
		case '9':
			return 9;
		case 'A':
			return 10;
		case 'B':
			return 11;
		case 'C':
			return 12;
		case 'D':
			return 13;
		case 'E':
			return 14;
		case 'F':
			return 15;
		}
		
		return 0;
	}
	
	/**
	 * Mask of the lowest length bits; callers pass 0 to 3.
	 */
	private static int lengthToMask(int length)
	{
		switch (length)
		{
		case 1:
			return 1;
		case 2:
			return 3;
		case 3:
			return 7;
		}		
		return 0;
	}
	
	/**
	 * Writes an FE FF mark, then reads two hex digits at a time. A high bit that is clear means
	 * one ASCII unit, stored as 00 xx; otherwise the first digit d starts a run of 16 - d
	 * four-digit units, so "F4E2D" yields the single unit 4E2D.
	 */
	private static String unpackUnicodeHex(String hexString)
	{
		if (hexString != null && hexString.length() > 1)
		{
			int nextWriteByte = 0;
			byte[] decodedBytes = new byte[2 + hexString.length()];
			//unicode header
			decodedBytes[nextWriteByte++] = (byte)0xFE;
			decodedBytes[nextWriteByte++] = (byte)0xFF;
			
			int pos = 0;
			
			while (pos < hexString.length())
			{
				int nextDigit = Integer.parseInt(hexString.substring(pos, pos+2), 16);
				if ((nextDigit & 0x80) == 0)
				{
					//1-byte symbol
					decodedBytes[nextWriteByte++] = (byte)0;
					decodedBytes[nextWriteByte++] =  (byte)nextDigit;
					pos+=2;
				}
				else
				{
					//the first hex digit holds the count of the 2-byte symbols that follow
					int binaryRepeat = 16 - ((nextDigit & 0xF0) >> 4);
					String text = hexString.substring(pos + 1, pos + 1 + (binaryRepeat << 2));
					
					for (int i = 0; i < binaryRepeat; i++)
					{
						int c1 = Integer.parseInt(text.substring(i << 2, (i << 2) + 2), 16);
						decodedBytes[nextWriteByte++] = (byte)c1;
						int c2 = Integer.parseInt(text.substring(2 + (i << 2), (i << 2) + 4), 16);
						decodedBytes[nextWriteByte++] = (byte)c2;
					}
					pos += 1 + (binaryRepeat << 2);
				}
			}
			
			try {
				return new String(decodedBytes, 0, nextWriteByte, "UNICODE");
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}
	
	//0. Convert unicode to hex 
	//1. Convert hex to octal
	
	private static String encodeOctal(String input)
	{
		// Each group becomes d1*10000 + d2*100 + d3 written as seven octal digits, and a missing
		// character counts as 0. "A" alone gives 35*10000 = 350000, which is octal 1253460.
		char[] chars = input.toCharArray();
		
		final StringBuffer output = new StringBuffer(200);
		String str;
		
		for (int i=0; i < chars.length; i+=3)
		{
			int num = charToDigit(chars[i]) * 100 * 100;
			if (i + 1 < chars.length)
				num += charToDigit(chars[i + 1]) * 100;
			if (i + 2 < chars.length)
				num += charToDigit(chars[i + 2]);
			
			str = Integer.toOctalString(num);
			while (str.length() < 7)
				str = "0" + str;
			
			output.append(str);
		}
		
		return output.toString();
	}
	
	/**
	 * Emits the highest buffered bits three at a time and zero-pads any leftover bits into a last
	 * digit: "41" (01000001) gives 2, then 0, then 01 padded to 010, so "202".
	 */
	private static String hexToOctal(String input)
	{
		String hex = packUnicodeHex(input).toUpperCase();
		StringBuffer output = new StringBuffer(200);
		
		int bitCount = 0;
		int bitVector = 0;
		
		for (int i=0; i < hex.length(); i++)
		{
			char hexdigit = hex.charAt(i);
			
			//append digit
			bitVector = bitVector << 4;
			bitVector |= hexDigitValue(hexdigit);
			
			//increase bit count
			bitCount += 4;
			
			//check for substrings length 3
			while (bitCount >= 3)
			{
				int mask = lengthToMask(bitCount - 3);
				//create substring from higher bits
				int sub = bitVector >> (bitCount - 3);
				//pull out lower substring				
				bitVector &= mask;

				String octal = Integer.toOctalString(sub);
				output.append(octal);
				//decrease bit count
				bitCount -= 3;
			}
		}
		if (bitCount > 0 )
		{
			int sub = bitVector << (3 - (bitCount));
			String octal = Integer.toOctalString(sub);
			output.append(octal);			
		}
		
		return output.toString();
	}
	
	public static String decode(String input)
	{
		if (input.startsWith("1"))
		{
			//we start from 2nd digit
			String hexToEncode = input.substring(1);

			//3. Convert octal to unicode
			final StringBuffer hexcoded = new StringBuffer(150);
			// Each octal digit adds three bits, and each full four bits make a hex digit. Fewer
			// than four trailing bits are padding and are dropped, so "202" gives back "41".
			int avail = 0;
			int bits = 0;
			for (int i=0; i < hexToEncode.length(); i++)
			{
				char c = hexToEncode.charAt(i);
				avail = avail << 3;
				avail |= hexDigitValue(c);
				bits += 3;
				
				if (bits >= 4)
				{
					int mask = lengthToMask(bits - 4);
					int hex = avail >> (bits - 4);
					avail = avail & mask;
					String hexString = Integer.toHexString(hex).toUpperCase();
					hexcoded.append(hexString);
					bits -= 4;
				}
			}
			return unpackUnicodeHex(hexcoded.toString());
		}
		else
		{
			//we start from second digit, first is the encoding mode flag
			return decodeOctal(input.substring(1));
		}
	}
	
	/**
	 * A zero decimal pair ends the text, as does a block shorter than seven digits. So 1253460 =
	 * 350000 yields 35 and then stops, giving "A".
	 */
	private static String decodeOctal(String input)
	{
		final StringBuffer result = new StringBuffer(150);
		int pos = 0;
		while (pos < input.length())
		{
			if (pos + 7 <= input.length())
			{
				String next = input.substring(pos, pos + 7);
				int num = Integer.parseInt(next, 8);
				
				int num1 = num % 100;
				num /= 100;
				int num2 = num % 100;
				num /= 100;
				int num3 = num;
				
				result.append(digitToChar(num3));
				if (num2 == 0)
					break;
				result.append(digitToChar(num2));
				if (num1 == 0)
					break;
				result.append(digitToChar(num1));
				pos += 7;
			}
			else
				break;
		}
		
		return result.toString();
	}
	
	/**
	 * Any character of 256 or above, or any control character other than tab, selects mode 1;
	 * otherwise mode 0 is used, and empty input gives just "0".
	 */
	public static String encode(String input)
	{
		boolean shouldBeUnicode = false;
		
		if (input != null && input.length() > 0)
		{
			char[] chars = input.toCharArray();
			for (int i=0; i < chars.length; i++)
			{
				if ((chars[i] >> 8) != 0)
				{
					shouldBeUnicode = true;
					break;
				}
				else if (chars[i] < 32 && chars[i] != 9)
				{
					//control characters other than tab have no octal digit mapping
					shouldBeUnicode = true;
					break;
				}
			}
		}
		
		if (shouldBeUnicode)
			return "1" + hexToOctal(input);
		else
			return "0" + encodeOctal(input);
	}
}
