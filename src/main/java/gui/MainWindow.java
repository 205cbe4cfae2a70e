/*
 * Builds a two-tab Swing window that steps through an RSA computation or an elliptic-curve scalar
 * multiplication, each shown as two rows of per-modulus cells. Each Start handler copies the
 * inputs into static fields of Main, RSA or ECC, builds a fresh 2 × Main.MODULI_NO grid of text
 * cells and starts a new thread running RSA or ECC. When print is called on that thread, it writes
 * and highlights one cell, then waits on its own Thread object until Next or End notifies it. End
 * sets goToEnd, which makes later print calls return at once. setRestultRSA and setRestultECC show
 * the result, restore the controls, clear goToEnd and remove the grid.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import rns.ECC;
import rns.Hardware;
import rns.Main;
import rns.RSA;

public class MainWindow {

	private JFrame frame;
	/**
	 * Cells indexed [row][modulus], where row 0 is base 1 and row 1 is base 2. Both tabs share
	 * this field, and each Start replaces it with a grid sized by Main.MODULI_NO, so print must
	 * not be called before a Start.
	 */
	private JTextArea[][] textArea;
	/**
	 * printing is only stored and read through setPriting and isPrinting. Once an End button sets
	 * goToEnd, print neither writes nor waits until a result method clears it.
	 */
	private boolean printing, goToEnd;
	/**
	 * Set by main to the window it creates, so code holding no reference can still reach the
	 * instance.
	 */
	public static MainWindow windowBase;
	/**
	 * The thread last seen inside print, which Next and End notify to resume it. It is null until
	 * the first print call, which is why every handler checks it before locking.
	 */
	private Thread tr;
	private JTextField textField;
	private JTextField textField_1;
	private JTextField textField_2;
	private static JTextField textField_3;
	private JTextField textField_4;
	/**
	 * Bound to the RSA tab's Random radio button; it toggles whether the message, key and modulus
	 * fields can be edited.
	 */
	private final Action action = new SwingAction();
	JRadioButton rdbtnRandom;
	private JTextField textField_5;
	private JButton btnNewButton;
	private JButton btnNext;
	private JButton btnEnd;
	private JPanel panel;
	JScrollPane scrollPane;
	JScrollPane scrollPane_1;
	private JPanel panel_1;
	private JTabbedPane tabbedPane_1;
	private JPanel panel_2;
	private JTextField textField_6;
	private JTextField textField_7;
	/**
	 * Bound to the ECC tab's Example radio button; it toggles whether the curve, point, scalar and
	 * field inputs can be edited.
	 */
	private final Action action_1 = new SwingAction_1();
	private JTextField textField_8;
	private JTextField textField_9;
	private JTextField textField_10;
	private JTextField textField_11;
	private JTextField textField_12;
	JRadioButton rdbtnExample;
	private JTextField textField_13;
	private JTextField textField_14;
	JButton button;
	JButton endBtnECC;
	JButton nextBtnECC;
	JPanel panel_3;
	private JTextField textField_15;
	private JLabel lblModuloN;
	/**
	 * Row and column of the cell highlighted by the previous print, with -1 meaning none. Each
	 * Start resets both so that the first print does not index into the grid of an earlier run.
	 */
	int last_modulus, last_base;
	
	
	
	
	
	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		// Swing components are meant to be built on the event dispatch thread, so construction is
		// queued there.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					windowBase = new MainWindow("RNS");
					windowBase.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MainWindow(String name) {
		// initialize must run first because it creates the frame that the next line shows.
		initialize(name);
		frame.setVisible(true);
		printing = false;
		goToEnd = false;
	}

	

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize(String name) {
		frame = new JFrame(name);
		frame.setBounds(100, 100, 499, 630);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// A single-column GridLayout with no fixed row count makes the tabbed pane fill the whole
		// frame.
		frame.getContentPane().setLayout(new GridLayout(0, 1, 0, 0));
		
		tabbedPane_1 = new JTabbedPane(JTabbedPane.TOP);
		frame.getContentPane().add(tabbedPane_1);
		
		panel_1 = new JPanel();
		tabbedPane_1.addTab("RSA", null, panel_1, null);
		// With a null layout, every component on this tab is placed by its own setBounds call.
		panel_1.setLayout(null);
		
		panel = new JPanel();
		panel.setLayout(null);
		// Cells are 68 px wide and start 78 px apart from x = 10, so the last one ends at
		// 10+78(n-1)+68, and the extra 20 adds a right margin. For n = 5 the width is 30+312+68 =
		// 410. A height of 260 covers the second row, which ends at y = 178.
		panel.setPreferredSize(new Dimension(30+78*(Main.MODULI_NO-1)+68, 260));
		
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(80, 189, 393, 292);
		scrollPane.setColumnHeaderView(panel);
		panel_1.add(scrollPane);
		
		JLabel lblBase = new JLabel("Base 1");
		lblBase.setBounds(35, 231, 46, 14);
		panel_1.add(lblBase);
		
		JLabel lblBase_1 = new JLabel("Base 2");
		lblBase_1.setBounds(34, 321, 46, 14);
		panel_1.add(lblBase_1);
		
		btnNext = new JButton("Next");
		btnNext.setEnabled(false);
		// Next only wakes the thread waiting in print, so the computation advances by one print
		// call.
		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(tr != null){
					// notify must be called while holding tr's monitor; without the synchronized
					// block it throws IllegalMonitorStateException.
					synchronized (tr) {
					    tr.notify();
					}
				}
			}
		});
		btnNext.setBounds(384, 492, 89, 23);
		panel_1.add(btnNext);
		
		btnEnd = new JButton("End");
		btnEnd.setEnabled(false);
		btnEnd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// goToEnd is set before notify, so the woken print returns and every later print
				// returns without waiting.
				goToEnd = true;
				btnNext.setEnabled(false);
				btnEnd.setEnabled(false);
				if(tr != null){
					synchronized (tr) {
					    tr.notify();
					}
				}
			}
		});
		btnEnd.setBounds(285, 492, 89, 23);
		panel_1.add(btnEnd);
		
		textField = new JTextField();
		textField.setBounds(80, 11, 393, 20);
		panel_1.add(textField);
		textField.setColumns(10);
		
		JLabel lblMsg = new JLabel("Msg");
		lblMsg.setBounds(24, 14, 46, 14);
		panel_1.add(lblMsg);
		
		textField_1 = new JTextField();
		textField_1.setColumns(10);
		textField_1.setBounds(80, 42, 393, 20);
		panel_1.add(textField_1);
		
		
		JLabel lblKey = new JLabel("Key");
		lblKey.setBounds(24, 45, 46, 14);
		panel_1.add(lblKey);
		
		textField_2 = new JTextField();
		textField_2.setColumns(10);
		textField_2.setBounds(80, 72, 393, 20);
		panel_1.add(textField_2);
		
		
		JLabel lblModulo = new JLabel("Modulo");
		lblModulo.setBounds(24, 75, 46, 14);
		panel_1.add(lblModulo);
		
		JLabel lblResult = new JLabel("Result");
		lblResult.setBounds(24, 529, 46, 14);
		panel_1.add(lblResult);
		
		textField_3 = new JTextField();
		textField_3.setEditable(false);
		textField_3.setColumns(10);
		textField_3.setBounds(80, 526, 393, 20);
		panel_1.add(textField_3);
		
		btnNewButton = new JButton("Start");
		
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Main.KEY_SIZE = Integer.parseInt(textField_4.getText());
				Main.BITS_PER_MOD = Integer.parseInt(textField_5.getText());
				// One more modulus than the key needs in BITS_PER_MOD-sized pieces. For example,
				// 1024 bits at 32 per channel gives ceil(32.0)+1 = 33. Text that is not a number
				// throws NumberFormatException; if it is in the second field, KEY_SIZE has already
				// been updated.
				Main.MODULI_NO = (int) Math.ceil((double) Main.KEY_SIZE / (double) Main.BITS_PER_MOD) + 1;
				
				System.out.println("Number of moduli: "+Main.MODULI_NO);
				
				if (rdbtnRandom.isSelected()) {
					Random generator = new Random();
					// A uniformly random value with KEY_SIZE bits, that is, from 0 to 2^KEY_SIZE −
					// 1.
					BigInteger Msg = new BigInteger(Main.KEY_SIZE,generator);
					// The returned array is read as [0] modulus, [1] key and [2] public key.
					BigInteger[] keys=RSA.generateKeys(Main.KEY_SIZE);
					RSA.publickey = keys[2];
					RSA.key = keys[1];
					RSA.N = keys[0];
					// Reducing modulo N keeps the message below the modulus, which a KEY_SIZE-bit
					// random value need not be.
					RSA.MSG = Msg.mod(RSA.N);
					
					textField.setText(RSA.MSG.toString());
					textField_1.setText(keys[1].toString());
					textField_2.setText(keys[0].toString());
				} else
					{
						
					// Manual mode parses the three fields as decimal; the message is used as
					// typed, without reduction.
					RSA.key = new BigInteger(textField_1.getText());
					RSA.N =  new BigInteger(textField_2.getText());
					RSA.MSG = new BigInteger(textField.getText());
				}
				
				// The grid is about to be replaced, so there is no previous cell to un-highlight.
				last_modulus = -1;
				last_base = -1;
				
				
				setPriting(false); 
				
				btnNewButton.setEnabled(false);
				// One run at a time: both tabs share the cells, the thread and the channels
				button.setEnabled(false);
				btnNext.setEnabled(true);
				btnEnd.setEnabled(true);
				rdbtnRandom.setEnabled(false);
				// These are toggled rather than set, and setRestultRSA toggles them back, so the
				// two calls must stay paired.
				textField_4.setEditable(!textField_4.isEditable());
				textField_5.setEditable(!textField_5.isEditable());
				MainWindow.textField_3.setText("");
				
				textArea = new JTextArea[2][Main.MODULI_NO];
				
				
				for (int i = 0; i < Main.MODULI_NO; i++) {
					
					textArea[0][i] = new JTextArea();
					// Column i sits at x = 10+78i; for example, i = 2 is at x = 166. Row 0 is at y
					// = 11 and row 1 at y = 102.
					textArea[0][i].setBounds(10+ i*78, 11, 68, 76);
					textArea[0][i].setRows(4);
					textArea[0][i].setEditable(false);
					textArea[0][i].setColumns(8);
					
					panel.add(textArea[0][i]);
					
				}
				for (int i = 0; i < Main.MODULI_NO; i++) {
					
					textArea[1][i] = new JTextArea();
					textArea[1][i].setBounds(10+ i*78, 102, 68, 76);
					textArea[1][i].setRows(4);
					textArea[1][i].setEditable(false);
					textArea[1][i].setColumns(8);
					
					
					panel.add(textArea[1][i]);
					
				}
				
				
				
				// Recomputed for the new modulus count so the scroll pane can reach the last
				// column.
				panel.setPreferredSize(new Dimension(30+78*(Main.MODULI_NO-1)+68, 260));
				
				scrollPane.setViewportView(panel);
					
				// The computation runs off the event dispatch thread because print blocks it in
				// wait; on the event thread this would freeze the window and Next and End could
				// never be clicked.
				new Thread(new RSA()).start();
				
			}
		});
		btnNewButton.setBounds(196, 131, 104, 47);
		panel_1.add(btnNewButton);
		
		textField_4 = new JTextField();
		textField_4.setBounds(106, 100, 46, 20);
		panel_1.add(textField_4);
		textField_4.setColumns(10);
		
		
		JLabel lblBits = new JLabel("Bits");
		lblBits.setBounds(162, 103, 46, 14);
		panel_1.add(lblBits);
		
		rdbtnRandom = new JRadioButton("Random");
		rdbtnRandom.setAction(action);
		rdbtnRandom.setBounds(20, 99, 85, 23);
		panel_1.add(rdbtnRandom);
		
		textField_5 = new JTextField();
		textField_5.setBounds(387, 100, 86, 20);
		panel_1.add(textField_5);
		textField_5.setColumns(10);
		
		JLabel lblNumberOfBits = new JLabel("Number of bits per channel");
		lblNumberOfBits.setBounds(223, 103, 157, 14);
		panel_1.add(lblNumberOfBits);
		
		panel_2 = new JPanel();
		tabbedPane_1.addTab("ECC", null, panel_2, null);
		panel_2.setLayout(null);
		
		scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(80, 189, 393, 292);
		
		panel_3 = new JPanel();
		panel_3.setLayout(null);
		panel.setPreferredSize(new Dimension(30+78*(Main.MODULI_NO-1)+68, 260));
		scrollPane_1.setColumnHeaderView(panel_3);
		
		panel_2.add(scrollPane_1);
		
		JLabel label_1 = new JLabel("Base 2");
		label_1.setBounds(34, 321, 46, 14);
		panel_2.add(label_1);
		
		JLabel label_2 = new JLabel("Base 1");
		label_2.setBounds(35, 231, 46, 14);
		panel_2.add(label_2);
		
		button = new JButton("Start");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Example mode loads fixed 256-bit curve parameters and then replaces the scalar 4
				// set on the next line with a freshly generated private key.
				if(rdbtnExample.isSelected()){
					Main.KEY_SIZE = 256;
					Main.BITS_PER_MOD = Integer.parseInt(textField_7.getText());
					// For example, 32 bits per channel gives ceil(256/32)+1 = 9 moduli.
					Main.MODULI_NO = (int) Math.ceil((float) Main.KEY_SIZE / (float)  Main.BITS_PER_MOD) + 1;
					
					ECC.scalar = new BigInteger("4");
					ECC.a = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC", 16);
					ECC.b =new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16);
					ECC.x = new BigInteger("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296", 16);
					ECC.y = new BigInteger("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5", 16);
					ECC.N = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);
					Main.KEY_SIZE = 256;
					Main.MODULI_NO = (int) Math.ceil((float) Main.KEY_SIZE / (float)  Main.BITS_PER_MOD) + 1;
					
					
					ECField field;
					try {
						// ECFieldFp builds a prime field from ECC.N, so the same N serves as the
						// curve's field modulus.
						field = new ECFieldFp(ECC.N);
		
						EllipticCurve curve = new EllipticCurve(field, ECC.a,  ECC.b);
				        
						ECPoint g = new ECPoint(ECC.x, ECC.y);
				        
					    // The third argument is the order of the base point g, and 1 is the
					    // cofactor.
					    ECParameterSpec ECCspecs = new ECParameterSpec(curve, g, new BigInteger( "FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16), 1);
					    
					    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
					    		    
					    generator.initialize(ECCspecs, new SecureRandom());
					    
					    // The key pair uses the example curve, so its private value S is a scalar
					    // for that curve.
					    KeyPair pair = generator.generateKeyPair();
					    
					    ECPrivateKey priv = (ECPrivateKey)pair.getPrivate();
					    ECPublicKey pub = (ECPublicKey) pair.getPublic();
					    
					      
					    
					    ECC.scalar =priv.getS();
					    
			
					    System.out.println("Base Point: ");
					    System.out.println("  x coord: "+g.getAffineX());
					    System.out.println("  y coord: "+g.getAffineY());
					    System.out.println("Private Key: "+ECC.scalar);
					    // An EC public key is the private scalar times the base point, so it is
					    // printed as the value the run should reproduce.
					    System.out.println("Public Key (expected result): "+pub.toString());
				      
					} catch (NoSuchAlgorithmException f) {
						f.printStackTrace();
					} catch (InvalidAlgorithmParameterException f) {
						f.printStackTrace();
					}
					
					// The example values are written back into the fields so they are visible and
					// can be reused in manual mode.
					textField_6.setText(String.valueOf(Main.KEY_SIZE));
					textField_12.setText(String.valueOf(ECC.scalar));
					textField_8.setText(String.valueOf(ECC.a));
					textField_9.setText(String.valueOf(ECC.b));
					
					textField_10.setText(String.valueOf(ECC.x));
					textField_11.setText(String.valueOf(ECC.y));
					textField_15.setText(String.valueOf(ECC.N));
				}else{
				
					// Manual mode parses every field as decimal, and any bad entry throws before
					// anything is locked or started.
					Main.KEY_SIZE =  Integer.parseInt(textField_6.getText());
					Main.BITS_PER_MOD = Integer.parseInt(textField_7.getText());
					Main.MODULI_NO = (int) Math.ceil((float) Main.KEY_SIZE / (float)  Main.BITS_PER_MOD) + 1;
					
					ECC.scalar = new BigInteger(textField_12.getText());
					ECC.a = new BigInteger(textField_8.getText());
					ECC.b =new BigInteger(textField_9.getText());
					ECC.x = new BigInteger(textField_10.getText());
					ECC.y = new BigInteger(textField_11.getText());
					ECC.N = new BigInteger(textField_15.getText());
					
					// The inputs stay locked while the thread runs, and setRestultECC unlocks
					// them.
					textField_12.setEditable(false);
					textField_15.setEditable(false);
					textField_6.setEditable(false);
					textField_7.setEditable(false);
					textField_8.setEditable(false);
					textField_9.setEditable(false);
					textField_10.setEditable(false);
					textField_11.setEditable(false);
					
				}
				
				last_modulus = -1;
				last_base = -1;
				
				
				setPriting(false); 
				
				// This also disables the RSA Start, since both tabs share the grid, the thread and
				// the static parameters.
				button.setEnabled(false);
				btnNewButton.setEnabled(false);
				endBtnECC.setEnabled(true);
				nextBtnECC.setEnabled(true);
				rdbtnExample.setEnabled(false);
				
				textField_14.setText("");
				textField_13.setText("");
				
				// This uses the same textArea field as the RSA tab, but the cells are placed on
				// panel_3.
				textArea = new JTextArea[2][Main.MODULI_NO];
				
				
				for (int i = 0; i < Main.MODULI_NO; i++) {
					textArea[0][i] = new JTextArea();
					textArea[0][i].setBounds(10+ i*78, 11, 68, 76);
					textArea[0][i].setRows(4);
					textArea[0][i].setEditable(false);
					textArea[0][i].setColumns(8);
					
					panel_3.add(textArea[0][i]);
					
				}
				for (int i = 0; i < Main.MODULI_NO; i++) {
					textArea[1][i] = new JTextArea();
					textArea[1][i].setBounds(10+ i*78, 102, 68, 76);
					textArea[1][i].setRows(4);
					textArea[1][i].setEditable(false);
					textArea[1][i].setColumns(8);
					
					panel_3.add(textArea[1][i]);
					
				}
				
				
				
				panel_3.setPreferredSize(new Dimension(30+78*(Main.MODULI_NO-1)+68, 260));
				
				// The rebuilt panel becomes the scroll view so the new cells are shown.
				scrollPane_1.setViewportView(panel_3);
			
				new Thread(new ECC()).start();
				
			}
		});
		button.setBounds(196, 131, 104, 47);
		panel_2.add(button);
		
		endBtnECC = new JButton("End");
		endBtnECC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// As on the RSA tab, goToEnd is set before notify so the resumed computation runs
				// to the end without pausing.
				goToEnd = true;
				endBtnECC.setEnabled(false);
				nextBtnECC.setEnabled(false);
				if(tr != null){
					synchronized (tr) {
					    tr.notify();
					}
				}
			}
		});
		endBtnECC.setEnabled(false);
		endBtnECC.setBounds(285, 492, 89, 23);
		panel_2.add(endBtnECC);
		
		nextBtnECC = new JButton("Next");
		nextBtnECC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Wakes the computing thread for exactly one more print step.
				if(tr != null){
					synchronized (tr) {
					    tr.notify();
					}
				}
			}
		});
		nextBtnECC.setEnabled(false);
		nextBtnECC.setBounds(384, 492, 89, 23);
		panel_2.add(nextBtnECC);
		
		JLabel label_3 = new JLabel("Bits");
		label_3.setBounds(12, 104, 46, 14);
		panel_2.add(label_3);
		
		rdbtnExample = new JRadioButton("Example");
		// setAction replaces the button's text and tooltip with the action's values.
		rdbtnExample.setAction(action_1);
		rdbtnExample.setBounds(58, 70, 85, 23);
		panel_2.add(rdbtnExample);
		
		textField_6 = new JTextField();
		textField_6.setColumns(10);
		textField_6.setBounds(10, 117, 46, 20);
		panel_2.add(textField_6);
		
		JLabel label_4 = new JLabel("Number of bits per channel");
		label_4.setBounds(10, 139, 157, 14);
		panel_2.add(label_4);
		
		textField_7 = new JTextField();
		textField_7.setColumns(10);
		textField_7.setBounds(9, 152, 86, 20);
		panel_2.add(textField_7);
		
		JLabel lblNewLabel = new JLabel("Curve 'a'");
		lblNewLabel.setBounds(20, 14, 71, 14);
		panel_2.add(lblNewLabel);
		
		textField_8 = new JTextField();
		textField_8.setColumns(10);
		textField_8.setBounds(80, 11, 46, 20);
		panel_2.add(textField_8);
		
		JLabel lblParameterb = new JLabel("Curve 'b'");
		lblParameterb.setBounds(20, 42, 71, 14);
		panel_2.add(lblParameterb);
		
		textField_9 = new JTextField();
		textField_9.setColumns(10);
		textField_9.setBounds(80, 39, 46, 20);
		panel_2.add(textField_9);
		
		JLabel lblEcxCoordinate = new JLabel("Point 'x' coordinate");
		lblEcxCoordinate.setBounds(138, 14, 117, 14);
		panel_2.add(lblEcxCoordinate);
		
		textField_10 = new JTextField();
		textField_10.setColumns(10);
		textField_10.setBounds(254, 11, 219, 20);
		panel_2.add(textField_10);
		
		JLabel lblEcyCoordinate = new JLabel("Point 'y' coordinate");
		lblEcyCoordinate.setBounds(138, 45, 117, 14);
		panel_2.add(lblEcyCoordinate);
		
		textField_11 = new JTextField();
		textField_11.setColumns(10);
		textField_11.setBounds(254, 42, 219, 20);
		panel_2.add(textField_11);
		
		textField_12 = new JTextField();
		textField_12.setColumns(10);
		textField_12.setBounds(254, 72, 219, 20);
		panel_2.add(textField_12);
		
		JLabel lblScalarToMultiplu = new JLabel("Scalar to multiply");
		lblScalarToMultiplu.setBounds(151, 75, 104, 14);
		panel_2.add(lblScalarToMultiplu);
		
		textField_13 = new JTextField();
		textField_13.setEditable(false);
		textField_13.setColumns(10);
		textField_13.setBounds(254, 532, 219, 20);
		panel_2.add(textField_13);
		
		textField_14 = new JTextField();
		textField_14.setEditable(false);
		textField_14.setColumns(10);
		textField_14.setBounds(10, 532, 219, 20);
		panel_2.add(textField_14);
		
		JLabel lblResultXCoordinate = new JLabel("Result 'x' coordinate:");
		lblResultXCoordinate.setBounds(10, 515, 157, 14);
		panel_2.add(lblResultXCoordinate);
		
		JLabel lblY = new JLabel("'y' coordinate");
		lblY.setBounds(254, 515, 104, 14);
		panel_2.add(lblY);
		
		textField_15 = new JTextField();
		textField_15.setColumns(10);
		textField_15.setBounds(254, 100, 219, 20);
		panel_2.add(textField_15);
		
		lblModuloN = new JLabel("GF(p)");
		lblModuloN.setBounds(215, 103, 40, 14);
		panel_2.add(lblModuloN);
		
	}

	/**
	 * base is 1 or 2 and selects row base−1; modulus is the 0-based column. For example,
	 * print("x", 3, 2) writes textArea[1][3], resets the previously highlighted cell to white,
	 * highlights this one, and records last_base = 1 and last_modulus = 3.
	 */
	public void print(String text, int modulus, int base){
		
		if(!goToEnd){
			textArea[base-1][modulus].setText(text);
			
			// Only the single previously highlighted cell is cleared, so at most one cell is
			// highlighted at a time.
			if (last_modulus != -1 && last_base != -1 )
				textArea[last_base][last_modulus].setBackground(Color.WHITE);
				
				textArea[base-1][modulus].setBackground(new Color(176,196,222));
				
				last_base = base - 1;
				
				last_modulus = modulus;
				
				// The thread is recorded before it waits, so Next and End can find the object to
				// notify.
				tr = Thread.currentThread();
							
				// Block the computing thread until Next or End is pressed. goToEnd is read again
				// under the lock, so an End pressed since the check above is not missed.
				synchronized (tr) {
				    try {
						if(!goToEnd) tr.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			
			}    
		
		}
	

	/**
	 * The value set by setPriting; nothing else in this class reads or changes it.
	 */
	public boolean isPrinting() {
		return printing;
	}

	public void setPriting(boolean printing) {
		this.printing = printing;
	}
	 /**
	  * JTextField is editable by default, so selecting Random locks the three RSA inputs that are
	  * then filled with generated values, and deselecting unlocks them.
	  */
	 private class SwingAction extends AbstractAction {
		public SwingAction() {
			putValue(NAME, "Random");
			putValue(SHORT_DESCRIPTION, "Set random values");
		}
		public void actionPerformed(ActionEvent e) {
			textField.setEditable(!textField.isEditable());
			textField_1.setEditable(!textField_1.isEditable());
			textField_2.setEditable(!textField_2.isEditable());
		}
	}

	
	/**
	 * Restores the RSA tab's controls after a run, clears goToEnd so the next run pauses again,
	 * logs Hardware's register counts for bases 1 and 2 and index 0, and removes the grid.
	 */
	public void setRestultRSA(BigInteger result){
		 textField_3.setText(result.toString());
		 btnNewButton.setEnabled(true);
		 button.setEnabled(true);
			btnNext.setEnabled(false);
			btnEnd.setEnabled(false);
			// Toggles the bit-size fields back, undoing the toggle made by the RSA Start handler.
			textField_4.setEditable(!textField_4.isEditable());
			textField_5.setEditable(!textField_5.isEditable());
			rdbtnRandom.setEnabled(true);
			goToEnd = false;
			
			System.out.println("Registers after computation. Base1: "+Hardware.getNumberOfRegisters(1));
			System.out.println("Registers after computation. Base2: "+Hardware.getNumberOfRegisters(2));
			System.out.println("Registers after computation. Extra modulus: "+ Hardware.getNumberOfRegisters(0));
		
			// Removal loops over the current Main.MODULI_NO, which must still match the value the
			// grid was built with.
			for (int i = 0; i < Main.MODULI_NO; i++){
				panel.remove(textArea[0][i]);
			}
			
			for (int i = 0; i < Main.MODULI_NO; i++){
				panel.remove(textArea[1][i]);
			}
			
			
		
			// Repainting clears the removed cells from the screen.
			panel.repaint();
		
	}
	
	/**
	 * The x coordinate goes to textField_14 and y to textField_13. The ECC tab's controls are then
	 * restored and goToEnd is cleared.
	 */
	public void setRestultECC(BigInteger x, BigInteger y){
		textField_14.setText(x.toString());
		textField_13.setText(y.toString());
		button.setEnabled(true);
		btnNewButton.setEnabled(true);
		endBtnECC.setEnabled(false);
		nextBtnECC.setEnabled(false);
		rdbtnExample.setEnabled(true);
		// setSelected does not fire the radio button's action, so the fields it would toggle are
		// made editable explicitly below.
		rdbtnExample.setSelected(false);
		textField_12.setEditable(true);
		textField_15.setEditable(true);
		textField_6.setEditable(true);
		textField_7.setEditable(true);
		textField_8.setEditable(true);
		textField_9.setEditable(true);
		textField_10.setEditable(true);
		textField_11.setEditable(true);
		goToEnd = false;
		
		System.out.println("Number of registers after computation. Base1: "+Hardware.getNumberOfRegisters(1));
		System.out.println("Number of registers after computation. Base2: "+Hardware.getNumberOfRegisters(2));
		System.out.println("Number of registers after computation. Extra modulus: "+ Hardware.getNumberOfRegisters(0));
	
		for (int i = 0; i < Main.MODULI_NO; i++){
			panel_3.remove(textArea[0][i]);
		}
		
		for (int i = 0; i < Main.MODULI_NO; i++){
			panel_3.remove(textArea[1][i]);
		}
		
		
	
		panel_3.repaint();
	}
	
	
	/**
	 * Bound to the Example radio button; each click flips the editable state of the ECC inputs.
	 */
	private class SwingAction_1 extends AbstractAction {
		public SwingAction_1() {
			putValue(NAME, "Random");
			putValue(SHORT_DESCRIPTION, "Set example EC point, curve, and scalar");
		}
		public void actionPerformed(ActionEvent e) {
			
			textField_12.setEditable(!textField_12.isEditable());
			textField_15.setEditable(!textField_15.isEditable());
			textField_6.setEditable(!textField_6.isEditable());
			// The bits-per-channel field is refilled with the current Main.BITS_PER_MOD instead of
			// being toggled, so it stays editable.
			textField_7.setText(String.valueOf(Main.BITS_PER_MOD));
			textField_8.setEditable(!textField_8.isEditable());
			textField_9.setEditable(!textField_9.isEditable());
			textField_10.setEditable(!textField_10.isEditable());
			textField_11.setEditable(!textField_11.isEditable());
			
	
		}
	}
}
