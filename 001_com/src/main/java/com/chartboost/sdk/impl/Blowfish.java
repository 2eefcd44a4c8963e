/*
 * Runs one 64-bit block through a 16-round Feistel cipher using the S-boxes in BlowfishTables and
 * an 18-entry subkey array.
 */
package com.chartboost.sdk.impl;

public class Blowfish
{
	/**
	 * The block is four 16-bit chars packed into two 32-bit halves; it is overwritten with the
	 * output, which is also returned as two ints. With encrypt false, the key array is reversed in
	 * place and reversed back before returning, so it must hold exactly 18 entries for the
	 * reversed order to line up.
	 */
	public static int[] encryptBlock(char[] block, int[] key, boolean encrypt)
	{
		int L = (block[0] << 16) + block[1];
		int R = (block[2] << 16) + block[3];
		int i;
		int t;
		if(!encrypt)
			reverseKey(key);
		for (i = 0; i < 16; i++)
		{
			t = L ^ key[i];
			int[][] s = BlowfishTables.DEFAULT.sBoxes;
			// round function of the S-boxes, mixed into the other half
			int f = ((s[0][t >>> 24] + s[1][t >>> 16 & 0xff] ^ s[2][t >>> 8 & 0xff]) + s[3][t & 0xff]) ^ R;
			//swap
			R = t;
			L = f;
		}
		int right = L ^ key[16];
		int left = R ^ key[17];
		int[] result = new int[2];
		result[0] = left;
		result[1] = right;
		block[0] = (char)(left >>> 16);
		block[1] = (char)(left);
		block[2] = (char)(right >>> 16);
		block[3] = (char)(right);
		if(!encrypt)
			reverseKey(key);
		return result;
	}
	private static void reverseKey(int[] key)
	{
		for(int i = 0; i < key.length / 2; i++)
		{
			int temp = key[i];
			key[i] = key[key.length - i - 1];
			key[key.length - i - 1] = temp;
		}
	}
}
