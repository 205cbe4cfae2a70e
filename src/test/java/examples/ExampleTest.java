/*
 * Runs the examples entry point with a chosen example number, captures what it prints, and checks
 * the closing lines of each run against fixed results.
 */
package examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExampleTest {

	/** Runs example n and returns the lines it printed. */
	static String[] run(String n) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Example.main(new String[] { n });
		} finally {
			// Restored in finally so that a failing example does not leave standard output
			// redirected for later tests.
			System.setOut(out);
		}
		return printed.toString().split("\n");
	}

	static String last(String[] lines, int fromEnd) {
		// fromEnd counts from 1, so last(lines, 1) is the final printed line and last(lines, 2) is
		// the one before it.
		return lines[lines.length - fromEnd];
	}

	@Test
	public void multiplication() {
		assertEquals("3570000000", last(run("1"), 1));
	}

	@Test
	public void multiplicationWithAccumulatingAdd() {
		String[] lines = run("2");
		assertEquals("C= 3570000000", last(lines, 2));
		// D is expected to be C plus 121000.
		assertEquals("D= 3570121000", last(lines, 1));
	}

	@Test
	public void average() {
		assertEquals("152260.00000000003", last(run("3"), 1));
	}

	@Test
	public void modularMultiplication() {
		String[] lines = run("4");
		assertTrue(last(lines, 2).endsWith(" which should be equal to "));
		assertEquals(last(lines, 1), last(lines, 2).split(" ")[0]);
	}

	@Test
	public void pointAdditionIsTheDefault() {
		String[] lines = run("7");
		assertEquals("x = 123", last(lines, 2));
		assertEquals("y = 91", last(lines, 1));
	}
}
