/*
 * Models one RNS channel: an RNSModule arithmetic unit plus a bank of named registers. execute
 * reads operands by name, using the shared Hardware.outRegister when a name is "OUTBUS", stores
 * the module's result under the destination name and reports the instruction to the GUI.
 * writeOutRegister puts a register onto that shared bus for other channels to read.
 */
package rns;

import gui.MainWindow;

import java.math.BigInteger;
import java.util.Hashtable;

public class RNSChannel {
	RNSModule hardwareBlock;
	public Hashtable<String, BigInteger> registerBank;
	private int index;
	
	
	/** constructor   */
	
	public RNSChannel(BigInteger mod, int index, int base){
		this.hardwareBlock = new RNSModule( mod, base);
		this.registerBank = new Hashtable<String, BigInteger>();
		this.index = index;
	}
	
	
	/** functions    */
	
	
	void addRegister(String name, BigInteger value){
		this.registerBank.put(name, value);
		return;
	}
	
	/**
	 * Returns null for an unknown name; a null operand then fails inside the module arithmetic.
	 */
	BigInteger R(String name){
		return this.registerBank.get(name);
	}
	
	
	void writeOutRegister(String value){
		Hardware.outRegister = R(value);
		// Only logged as an ADD into OUTBUS; no module arithmetic runs here.
		printInstruction(RNSModule.ADD_VALUE,"OUTBUS",value, "zero");
		return;
	}
	
	void execute(int opcode, String D, String A, String B){//execute the instruction, is a simple MUX
		if(A.equals("OUTBUS"))
			registerBank.put(D, hardwareBlock.execute( opcode, Hardware.outRegister, this.R(B)));
		else if(B.equals("OUTBUS"))
			registerBank.put(D, hardwareBlock.execute( opcode, this.R(A), Hardware.outRegister));
		else 
			registerBank.put(D, hardwareBlock.execute( opcode, this.R(A), this.R(B)));
		
		printInstruction(opcode, D, A, B);
	}
	
	/**
	 * Mnemonic, destination and sources go on separate lines; opcodes without a case, such as
	 * SYNC_VALUE, get no mnemonic line. Nothing is printed when no window exists.
	 */
	private void printInstruction(int opcode, String D, String A, String B){
		StringBuilder instructionString = new StringBuilder();
		switch(opcode){
		case RNSModule.ADD_VALUE:
			instructionString.append("ADD\n");
			break;
		case RNSModule.SUB_VALUE:
			instructionString.append("SUB\n");
			break;
		case RNSModule.MUL_VALUE:
			instructionString.append("MUL\n");
			break;
		case RNSModule.AADD_VALUE:
			instructionString.append("AADD\n");
			break;
		case RNSModule.ASUB_VALUE:
			instructionString.append("ASUB\n");
			break;
		case RNSModule.AMUL_VALUE:
			instructionString.append("AMUL\n");
			break;
		case RNSModule.SADD_VALUE:
			instructionString.append("SADD\n");
			break;
		case RNSModule.SSUB_VALUE:
			instructionString.append("SSUB\n");
			break;
		case RNSModule.SMUL_VALUE:
			instructionString.append("SMUL\n");
			break;
		}
		instructionString.append(D+"\n"+A+"\n"+B);
		if(MainWindow.windowBase!=null)
			MainWindow.windowBase.print(instructionString.toString(), this.index, this.hardwareBlock.base);

	}

}
