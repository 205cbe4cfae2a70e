package gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * One column of a Window: its title above the text that printJpanel appends.
 */
public class Gui extends JPanel{

	private JTextArea textArea;

	public Gui(String title){
		super(new BorderLayout());
		add(new JLabel(title), BorderLayout.NORTH);
		textArea = new JTextArea(20, 12);
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	public void printJpanel(String text){
		textArea.append(text);
	}
}
