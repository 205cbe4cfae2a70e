/*
 * Tests choosing the moduli for a modulus size, converting residues back to binary with toIntMRC,
 * and multiplication and exponentiation in Montgomery form.
 */
package rns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;

public class RnsTest {

	@After
	public void close() {
		// Files are closed only when a test opened them;
		// computeModuliAddsAModulusUntilTheRulesHold does not.
		if (Main.assemblyFile != null)
			Main.closeFiles();
	}

	static BigInteger product(BigInteger[] moduli) {
		BigInteger product = BigInteger.ONE;
		for (BigInteger m : moduli)
			product = product.multiply(m);
		return product;
	}

	@Test
	public void computeModuliAddsAModulusUntilTheRulesHold() {
		Main.setBitsInfo(32, 16);
		BigInteger N = BigInteger.TWO.pow(47); // three moduli give M1 near 2^48 < 4N
		Rns.computeModuli(N);
		// Four moduli in each base, one more than three, whose product near 2^48 stays below 4N =
		// 2^49.
		assertEquals(4, Main.MODULI_NO);
		assertEquals(4, Rns.h1);
		BigInteger M1 = product(Rns.base1mod), M2 = product(Rns.base2mod);
		assertTrue(M1.compareTo(N.shiftLeft(2)) > 0);
		assertTrue(M1.compareTo(M2) < 0);
		BigInteger[] all = new BigInteger[8];
		System.arraycopy(Rns.base1mod, 0, all, 0, 4);
		System.arraycopy(Rns.base2mod, 0, all, 4, 4);
		for (int i = 0; i < all.length; i++) {
			// 2^16 - m must fit in 8 bits for every modulus, and all eight moduli must be pairwise
			// coprime.
			assertTrue(BigInteger.TWO.pow(16).subtract(all[i]).bitLength() <= 8);
			for (int j = i + 1; j < all.length; j++)
				assertEquals(BigInteger.ONE, all[i].gcd(all[j]));
		}
	}

	@Test
	public void toIntMRCGivesBackTheBinaryValue() {
		Main.createModuliSet(64, 16, "mrc.xml");
		Main.createFiles("MRC");
		BigInteger max = BigInteger.TWO.pow(64).subtract(BigInteger.ONE), factor = BigInteger.valueOf(65000);
		Rns A = new Rns(max.toString(), "A");
		Rns B = new Rns(factor.toString(), "B");
		Rns C = new Rns("C");
		A.mult(B, C); // close below M1
		assertEquals(max, A.toIntMRC());
		assertEquals(BigInteger.ZERO, new Rns("0", "Z").toIntMRC());
		assertEquals(max.multiply(factor), C.toIntMRC());
	}

	@Test
	public void montgomeryFormNearTheModulus() {
		BigInteger N = BigInteger.valueOf(3233);
		Main.createModuliSetWithMM(32, 16, "mm.xml", N);
		Main.createFiles("MM");
		Rns.generateMMConstantsFor(N);
		BigInteger a = N.subtract(BigInteger.ONE), b = N.subtract(BigInteger.TWO);
		Rns A_MD = new Rns(a.toString(), "A").toMD();
		Rns B_MD = new Rns(b.toString(), "B").toMD();
		Rns C_MD = new Rns("C_MD");
		A_MD.modularMult(B_MD, C_MD);
		// 3232 * 3231 mod 3233 equals (-1)(-2) = 2.
		assertEquals(a.multiply(b).mod(N), C_MD.fromMD().toIntMRC());
		// exponent 1 skips the ladder
		for (BigInteger e : new BigInteger[] { BigInteger.ONE, BigInteger.valueOf(0b101101) }) {
			// 0b101101 is 45, an exponent with both zero and one bits.
			Rns result = new Rns(b.toString(), "x" + e).toMD().exp(e);
			// The test expects that multiplying by Rns.one in place leaves the plain value b^e mod
			// N for toIntMRC.
			result.modularMult(Rns.one, result);
			assertEquals(b.modPow(e, N), result.toIntMRC());
		}
	}
}
