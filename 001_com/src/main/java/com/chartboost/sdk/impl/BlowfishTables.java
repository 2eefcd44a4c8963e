package com.chartboost.sdk.impl;

import java.math.BigInteger;

/**
 * Blowfish's initial S-boxes: the fractional hexadecimal digits of pi that follow the 18 words of the
 * initial P-array, computed once with Machin's formula, pi = 16 atan(1/5) - 4 atan(1/239).
 */
enum BlowfishTables
{
	DEFAULT;

	final int[][] sBoxes = new int[4][256];

	BlowfishTables()
	{
		// pi in fixed point: 18 + 1024 words of 32 bits after the point, and 64 guard bits
		int bits = 32 * (18 + 1024) + 64;
		BigInteger one = BigInteger.ONE.shiftLeft(bits);
		BigInteger pi = arctan(5, one).shiftLeft(4).subtract(arctan(239, one).shiftLeft(2));
		BigInteger digits = pi.subtract(one.multiply(BigInteger.valueOf(3))).shiftRight(64);
		// the last 1024 words, S-box 0 first
		for (int i = 1023; i >= 0; i--)
		{
			sBoxes[i / 256][i % 256] = digits.intValue();
			digits = digits.shiftRight(32);
		}
	}

	/**
	 * atan(1/x) in the fixed point of one: the series 1/x - 1/(3x^3) + 1/(5x^5) - ...
	 */
	private static BigInteger arctan(int x, BigInteger one)
	{
		BigInteger xSquared = BigInteger.valueOf(x * x);
		BigInteger power = one.divide(BigInteger.valueOf(x));
		BigInteger sum = power;
		for (int n = 3; power.signum() != 0; n += 2)
		{
			power = power.divide(xSquared);
			BigInteger term = power.divide(BigInteger.valueOf(n));
			sum = (n % 4 == 3) ? sum.subtract(term) : sum.add(term);
		}
		return sum;
	}
}
