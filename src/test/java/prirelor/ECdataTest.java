/*
 * Runs ECdata.main with standard output captured, then parses the printed decimal numbers. It
 * checks the base point against fixed hex coordinates, checks that the private key is positive,
 * and checks that the public point satisfies the curve equation for the given p and b.
 */
package prirelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ECdataTest {

	static BigInteger find(String printed, String label) {
		// Returns the first number after the label and a colon; the two leading spaces in "  x
		// coord" keep it from matching "public x coord", which has only one space before x.
		Matcher m = Pattern.compile(label + ": (\\d+)").matcher(printed);
		assertTrue(label, m.find());
		return new BigInteger(m.group(1));
	}

	@Test
	public void printsBasePointAndAKeyPairOnTheCurve() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ECdata.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertEquals(new BigInteger("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296", 16), find(text, "  x coord"));
		assertEquals(new BigInteger("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5", 16), find(text, "  y coord"));
		assertTrue(find(text, "Private Key").signum() > 0);
		BigInteger p = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);
		BigInteger b = new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16);
		BigInteger x = find(text, "public x coord");
		BigInteger y = find(text, "public y coord");
		// y^2 = x^3 - 3x + b mod p
		assertEquals(y.pow(2).mod(p), x.pow(3).subtract(x.multiply(BigInteger.valueOf(3))).add(b).mod(p));
	}
}
