/*
 * Writes three instructions to a string and checks their hex words and register numbering.
 */
package rns;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class HardwareTest {

	@Test
	public void codeWordsNumberRegistersFromR4() {
		new Hardware();
		StringWriter code = new StringWriter();
		PrintWriter file = new PrintWriter(code, true);
		Hardware.setRegister("fixed", 2);
		Hardware.printHexInstruction("01", "0100", "1", "x", null, null, file);
		Hardware.printHexInstruction("10", "0010", "0", "y", "x", "fixed", file);
		Hardware.printHexInstruction("10", "0010", "0", "x", "y", null, file);
		// base, opcode, a_p, then rd, rs1 and rs2 in 8 bits each
		assertEquals(String.join(System.lineSeparator(), "29040000", "44050402", "44040500", ""), code.toString());
	}
}
