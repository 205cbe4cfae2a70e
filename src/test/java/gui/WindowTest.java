/*
 * Builds a Window on the event thread, prints into three columns, and reads each column's text
 * area back.
 */
package gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindowTest {

	static String shown(Gui column) {
		// Component 1 is the scroll pane, because the Gui constructor adds the title label first.
		return ((JTextArea) ((JScrollPane) column.getComponent(1)).getViewport().getView()).getText();
	}

	@Test
	public void printAppendsToItsColumn() throws Exception {
		Window[] window = new Window[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new Window("RNS");
			window[0].print("9", 0);
			window[0].print("5", 1);
			window[0].print("6", 2);
		});
		assertEquals("9\n", shown(window[0].textBox[0]));
		// each base starts on the row of the latest redundant modulus value
		assertEquals("\n5", shown(window[0].textBox[1]));
		assertEquals("\n6", shown(window[0].textBox[2]));
	}
}
