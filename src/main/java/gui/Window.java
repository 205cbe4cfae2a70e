package gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import rns.Main;

public class Window{

	//index 0: redundant modulus, 1: moduli base 1, 2: moduli base 2
	Gui[] textBox;
	int[] linesPrint = new int[3];
	int channelsPrint;


	/**
	 * Constructor for the GUI with default initialization of variables and
	 * creation of the GUI.
	 * @param name
	 */
	public Window(String name){
		textBox= new Gui[3];
		for (int i = 0; i< 3; i++){
			linesPrint[i] = 0;
		}
		channelsPrint = 0;

		JFrame frame = new JFrame(name);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); ///Default close operation definition

		textBox[1] = new Gui("Moduli Base 1");//Base initialized with label.
		textBox[2] = new Gui("Moduli Base 2");
		textBox[0] = new Gui("Redundant Modulus");

		frame.getContentPane().add(textBox[0], BorderLayout.EAST);//Redundant modulus at the East, Base
		frame.getContentPane().add(textBox[2], BorderLayout.CENTER);//2 in the Center and Base 1 at the West.
		frame.getContentPane().add(textBox[1], BorderLayout.WEST);

		frame.pack();
		frame.setVisible(true);//visibility.

	}
	/**
	 * Calls the printJpanel method from the instance of the class Gui associating with the specific GUI.  
	 * @param valueTxt
	 * @param moduliBase
	 */
	public void print(String valueTxt, int moduliBase){
		//Each number is going to be printed in a row and horizontally if there 
		//is no carry out in the Modulus Base
		if (moduliBase != 0){
			// Pad with blank rows so this base starts on the row of the latest redundant modulus
			// value.
			while(linesPrint[moduliBase] < linesPrint[0]){
				textBox[moduliBase].printJpanel("\n");
				linesPrint[moduliBase]++;
			}
			textBox[moduliBase].printJpanel(valueTxt);
			// The counter is shared by both bases, so a row ends after MODULI_NO values from
			// either base.
			++channelsPrint;
			if (channelsPrint == Main.MODULI_NO){
				textBox[moduliBase].printJpanel("\n");
				linesPrint[moduliBase]++;
				channelsPrint = 0;
			}
		}
		else{
			// The redundant modulus takes one value per row and never pads.
			textBox[moduliBase].printJpanel(valueTxt);
			textBox[moduliBase].printJpanel("\n");
			linesPrint[moduliBase]++;
		}

	}
}
