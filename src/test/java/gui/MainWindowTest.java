/*
 * Opens the application window once for all tests and drives it through its fields, read by
 * reflection. Text is typed into fields, and buttons are clicked on the event thread. The tests
 * then poll the worker field tr until it pauses with a step shown, or until Start is enabled
 * again. All tests share the one window, so each sets the radio buttons and fields its run depends
 * on.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the window that MainWindow.main opens, as a user does: fill the fields, Start, End.
 */
public class MainWindowTest {

	static MainWindow window;

	@BeforeClass
	public static void open() throws Exception {
		MainWindow.main(new String[0]);
		// Running an empty task on the event thread and waiting for it ensures that anything main
		// queued there earlier has already run.
		SwingUtilities.invokeAndWait(() -> {});
		window = MainWindow.windowBase;
	}

	static Object get(String name) throws Exception {
		Field field = MainWindow.class.getDeclaredField(name);
		// Lifts Java access checks so that fields of any visibility can be read; get always reads
		// from the shared window.
		field.setAccessible(true);
		return field.get(window);
	}

	static JTextField text(String name) throws Exception {
		return (JTextField) get(name);
	}

	static void type(String... nameValue) throws Exception {
		// Arguments come in name, value pairs, so an odd count throws on the missing value.
		for (int i = 0; i < nameValue.length; i += 2)
			text(nameValue[i]).setText(nameValue[i + 1]);
	}

	static void click(String name) throws Exception {
		AbstractButton button = (AbstractButton) get(name);
		// Because of invokeAndWait, the click's listeners have finished by the time click returns.
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	/** Waits until the worker blocks in print, showing a step in cell [base][modulus]. */
	static String step(int base, int modulus) throws Exception {
		// Polls every 10 ms for up to 6000 tries, about a minute; tr is read again on each try
		// because it may still be null before the run starts.
		for (int i = 0; i < 6000; i++) {
			Thread tr = (Thread) get("tr");
			JTextArea cell = ((JTextArea[][]) get("textArea"))[base][modulus];
			if (tr != null && tr.getState() == Thread.State.WAITING && !cell.getText().isEmpty())
				return cell.getText();
			Thread.sleep(10);
		}
		throw new AssertionError("no step shown");
	}

	/** Presses End at the first step and waits until Start is enabled again. */
	static void runToEnd(String end, String start) throws Exception {
		step(0, 0);
		click(end);
		AbstractButton startButton = (AbstractButton) get(start);
		for (int i = 0; i < 60000 && !startButton.isEnabled(); i++)
			Thread.sleep(10);
		assertTrue("run did not end", startButton.isEnabled());
	}

	@Test
	public void rsaTypedStepsThenEnds() throws Exception {
		window.rdbtnRandom.setSelected(false);
		type("textField", "65", "textField_1", "17", "textField_2", "3233", "textField_4", "32", "textField_5", "16");
		click("btnNewButton");
		String first = step(0, 0);
		assertEquals("MUL\none\nOUTBUS\n2^(n*j-1)1", first);
		click("btnNext");
		// After Next, the same step text is expected in the cell for base 1, modulus 0.
		assertEquals(first, step(1, 0));
		runToEnd("btnEnd", "btnNewButton");
		// 65^17 mod 3233 is 2790, the value expected in the result field.
		assertEquals("2790", text("textField_3").getText());
	}

	@Test
	public void rsaRandomKeys() throws Exception {
		// Clicked only when the button is not already selected, so its listener runs for the
		// change of mode.
		if (!window.rdbtnRandom.isSelected())
			click("rdbtnRandom");
		type("textField_4", "64", "textField_5", "16");
		click("btnNewButton");
		runToEnd("btnEnd", "btnNewButton");
		BigInteger modulo = new BigInteger(text("textField_2").getText());
		assertEquals(64, modulo.bitLength());
		// The result field must equal textField raised to textField_1 mod textField_2, using the
		// random values read back from those fields.
		BigInteger expected = new BigInteger(text("textField").getText()).modPow(new BigInteger(text("textField_1").getText()), modulo);
		assertEquals(expected.toString(), text("textField_3").getText());
	}

	@Test
	public void eccTypedCurve() throws Exception {
		window.rdbtnExample.setSelected(false);
		type("textField_8", "2", "textField_9", "3", "textField_10", "14", "textField_11", "113", "textField_12", "5",
				"textField_15", "263", "textField_6", "16", "textField_7", "16");
		click("button");
		runToEnd("endBtnECC", "button");
		assertEquals("219", text("textField_14").getText());
		assertEquals("39", text("textField_13").getText());
	}

	@Test
	public void eccP256ExampleGivesThePublicKey() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click("rdbtnExample");
			type("textField_7", "16");
			click("button");
			runToEnd("endBtnECC", "button");
		} finally {
			System.setOut(out);
		}
		Matcher x = Pattern.compile("public x coord: (\\d+)").matcher(printed.toString());
		Matcher y = Pattern.compile("public y coord: (\\d+)").matcher(printed.toString());
		assertTrue(x.find() && y.find());
		assertEquals(x.group(1), text("textField_14").getText());
		assertEquals(y.group(1), text("textField_13").getText());
	}
}
