/*
 * Checks each plain and accumulating opcode of a single RNSModule against BigInteger arithmetic
 * reduced by the same modulus, for two moduli just below 2^16.
 */
package rns;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class RNSModuleTest {

	static final BigInteger[] MODULI = { BigInteger.valueOf(65521), BigInteger.valueOf(65536 - 255) };

	@Test
	public void plainOpcodesNearTheModulus() {
		Main.BITS_PER_MOD = 16;
		for (BigInteger m : MODULI) {
			RNSModule module = new RNSModule(m, 1);
			// Operands one and two below m make sums and products wrap past the modulus.
			BigInteger a = m.subtract(BigInteger.ONE), b = m.subtract(BigInteger.TWO), small = BigInteger.valueOf(3);
			assertEquals(a.add(b).mod(m), module.execute(RNSModule.ADD_VALUE, a, b));
			assertEquals(a.subtract(b).mod(m), module.execute(RNSModule.SUB_VALUE, a, b));
			// The negative difference must wrap: with m = 65521, 3 - 65520 = -65517, which reduces
			// to 4.
			assertEquals(small.subtract(a).mod(m), module.execute(RNSModule.SUB_VALUE, small, a));
			assertEquals(a.multiply(b).mod(m), module.execute(RNSModule.MUL_VALUE, a, b));
		}
	}

	@Test
	public void accumulatingAndSubtractingOpcodesUseThePreviousResult() {
		Main.BITS_PER_MOD = 16;
		for (BigInteger m : MODULI) {
			RNSModule module = new RNSModule(m, 2);
			BigInteger a = m.subtract(BigInteger.ONE), b = m.subtract(BigInteger.valueOf(7)), acc = m.subtract(BigInteger.TEN);
			BigInteger sum = a.add(b), difference = a.subtract(b), product = a.multiply(b);
			int[] opcodes = { RNSModule.AADD_VALUE, RNSModule.ASUB_VALUE, RNSModule.AMUL_VALUE,
					RNSModule.SADD_VALUE, RNSModule.SSUB_VALUE, RNSModule.SMUL_VALUE };
			BigInteger[] expected = { acc.add(sum), acc.add(difference), acc.add(product),
					acc.subtract(sum), acc.subtract(difference), acc.subtract(product) };
			for (int i = 0; i < opcodes.length; i++) {
				// Loads acc as the previous result before each opcode, so the A opcodes add their
				// a, b result to acc and the S opcodes subtract it from acc.
				module.execute(RNSModule.ADD_VALUE, acc, BigInteger.ZERO);
				assertEquals("opcode " + opcodes[i], expected[i].mod(m), module.execute(opcodes[i], a, b));
			}
		}
	}
}
