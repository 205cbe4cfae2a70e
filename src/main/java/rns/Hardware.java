/*
 * Simulates a co-processor of two bases of RNS channels and records operations both as an assembly
 * listing and as hex machine words. The constructor must run first, then setChannel fills the
 * channel arrays and createRegister adds named registers to each channel. instruction executes on
 * the selected bases and then encodes the word, assigning register numbers to names on first use.
 */
package rns;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Hashtable;

/**
 * This class simulates the network of RNS channels.
 */
public class Hardware {
	
	/**
	 * One channel per modulus of each base; both arrays are replaced each time a Hardware is
	 * constructed.
	 */
	static RNSChannel[] HWbase1mod;
	static RNSChannel[] HWbase2mod;
	static BigInteger outRegister;

	/**
	 * Next number given to a new destination name; it starts at 4 so that R0 to R3 stay free for
	 * setRegister.
	 */
	private static int currentRegisterNum;
	private static int maxNumberOfRegisters ;
	
	private static Hashtable<String, Integer> registerNames;

	private static Hashtable <Integer,String> opcodes;
	

	
	public Hardware(){
		HWbase1mod=new RNSChannel[Rns.h1];
		HWbase2mod=new RNSChannel[Rns.h2];
		maxNumberOfRegisters = Rns.maxNumberOfRegisters;
		currentRegisterNum=4; 	// R0, R1, R2 and R3 are reserved for internal use
		registerNames = new Hashtable<String, Integer>();
		opcodes = new Hashtable<Integer, String>(10);
		opcodes.put(RNSModule.ADD_VALUE,"add_a");
		opcodes.put(RNSModule.SUB_VALUE,"sub_a");
		opcodes.put(RNSModule.MUL_VALUE,"mul_a");
		opcodes.put(RNSModule.AADD_VALUE,"aadd_a");
		opcodes.put(RNSModule.ASUB_VALUE,"asub_a");
		opcodes.put(RNSModule.AMUL_VALUE,"amul_a");
		opcodes.put(RNSModule.SADD_VALUE,"sadd_a");
		opcodes.put(RNSModule.SSUB_VALUE,"ssub_a");
		opcodes.put(RNSModule.SMUL_VALUE,"smul_a");
		opcodes.put(RNSModule.SYNC_VALUE,"sync");
	}
	
	void setChannel(BigInteger m,int i,int base){
		if(base==1)
			HWbase1mod[i]=new RNSChannel(m,i,base);
		else if(base==2)
			HWbase2mod[i]=new RNSChannel(m,i,base);
	}
	
	void createRegister(String name){
		for(int i=0;i<Rns.h1;i++){
			HWbase1mod[i].addRegister(name,BigInteger.ZERO);
			HWbase2mod[i].addRegister(name,BigInteger.ZERO);

		}
	}
	
	public static int getNumberOfRegisters(int base){
		if(base==1)
			return HWbase1mod[Rns.h1-1].registerBank.size();
		else 
			return HWbase2mod[Rns.h2-1].registerBank.size(); 
	}

	
	/**
	 * Extends a value from one base to the other by mixed-radix conversion: a channel writes its
	 * partial result to the output bus, and the next step reads it as OUTBUS. Only src 1 with dst
	 * 2 takes the first branch; any other pair runs the base 2 to base 1 steps.
	 */
	void baseExtensionMRS(int src,int dst,String srcReg,String dstReg){
		/** Parasitic transfers. In case that OUTBUS is written more than one time with different values, the correct number has to be copied to a register.
		Here, Rdummy is used to store reverse partial results. **/ 
		
		if(src==1 && dst==2){
			instructionNoPrint("100",RNSModule.MUL_VALUE, "variable3", srcReg,"12mrsBE0"); 		//variable3= X0
			HWbase1mod[0].writeOutRegister("variable3");
			instructionNoPrint("011",RNSModule.MUL_VALUE, "variable3", "OUTBUS","12mrsBE1"); 	//variable3= X0 - X1
			instructionNoPrint("100",RNSModule.AMUL_VALUE, "variable3", "OUTBUS","12mrsBE1"); 	//variable3= (x0-x1) * (m0 -1 mod m1) mod m1 on each channel
			HWbase1mod[1].writeOutRegister("variable3"); 
			
			for(int j=2;j<Rns.h2;j++){
				instructionNoPrint("111",RNSModule.AMUL_VALUE, "variable3", "OUTBUS","12mrsBE"+j);	//variable3= (variable3 - Xj) * (m0 -1 mod mj) mod mj on each channel
				HWbase1mod[j].writeOutRegister("variable3"); 
			}
			
			instructionNoPrint("011",RNSModule.AMUL_VALUE, dstReg,"OUTBUS","12mrsBE"+Rns.h1); 	//X^= variable3 + xi*m0 on each channel
			
			// The simulated steps above are not encoded; the code file gets only these two words,
			// with base fields swapped relative to the other branch.
			Main.assemblyFile.println("-- 01 "+"RNS-to-MRC_p dummy "+srcReg+" "+"-----");
			printHexInstruction("01","0110","1","dummy",srcReg,null,Main.codeFile);
			
			Main.assemblyFile.println("-- 10 "+"MRC-to-RNS "+dstReg+" "+"-----"+" "+"-----");
			printHexInstruction("10","0101","0",dstReg,null,null,Main.codeFile);
			

		}else{
			instructionNoPrint("010",RNSModule.MUL_VALUE, "variable3", srcReg,"21mrsBE0"); 		//variable3= X0
			HWbase2mod[0].writeOutRegister("variable3");
			instructionNoPrint("101",RNSModule.MUL_VALUE, "variable3", "OUTBUS","21mrsBE1"); 	//variable3= X0 - X1
			instructionNoPrint("010",RNSModule.AMUL_VALUE, "variable3", "OUTBUS","21mrsBE1"); 	//variable3= (x0-x1) * (m0 -1 mod m1) mod m1 on each channel
			HWbase2mod[1].writeOutRegister("variable3"); 
			
			for(int j=2;j<Rns.h2;j++){
				instructionNoPrint("111",RNSModule.AMUL_VALUE, "variable3", "OUTBUS","21mrsBE"+j);	//variable3= (variable3 - Xj) * (m0 -1 mod mj) mod mj on each channel
				HWbase2mod[j].writeOutRegister("variable3"); 
			}
			
			instructionNoPrint("101",RNSModule.AMUL_VALUE, dstReg,"OUTBUS","21mrsBE"+Rns.h1); 	//X^= variable3 + xi*m0 on each channel
			
			Main.assemblyFile.println("-- 10 "+"RNS-to-MRC_p dummy "+srcReg+" "+"-----");
			printHexInstruction("10","0110","1","dummy",srcReg,null,Main.codeFile);
			
			Main.assemblyFile.println("-- 01 "+"MRC-to-RNS "+dstReg+" "+"-----"+" "+"-----");
			printHexInstruction("01","0101","0",dstReg,null,null,Main.codeFile);
			
		}
	}

	void instruction(String destination,int opcode,String D,String A,String B){
		// The printed base field is the first two destination characters reversed, so "100" (base
		// 1) prints as 01 and "010" (base 2) as 10.
		Main.assemblyFile.println("-- "+new StringBuilder(destination).reverse().toString().substring(1)+" "+opcodes.get(opcode)+" "+D+" "+A+" "+B);
		instructionNoPrint(destination, opcode, D, A, B);
		// opcode+16 in binary with its leading 1 removed gives a four-bit field for opcodes 0 to
		// 15, e.g. 5 gives 10101, then 0101.
		printHexInstruction(new StringBuilder(destination).reverse().toString().substring(1),Integer.toString(opcode+16, 2).substring(1), "1", D, A, B, Main.codeFile);
	
	
	}
	
	/**
	 * Character 0 enables base 1 and character 1 enables base 2; later characters are not read
	 * here.
	 */
	void instructionNoPrint(String destination,int opcode,String D,String A,String B){
		for(int i=0;i<Rns.h1;i++){
			if(destination.charAt(0)=='1'){
				HWbase1mod[i].execute(opcode, D, A, B);
			}
			if(destination.charAt(1)=='1'){
				HWbase2mod[i].execute(opcode, D, A, B);
				
			}
		}
	}

	/**
	 * Writes MODULI_NO words of n bits, least significant first, each in hex padded to
	 * ceil(BITS_PER_MOD/4) digits, e.g. 8 digits for 32-bit moduli.
	 */
	static void printHexn(BigInteger value,int n,PrintWriter file){
		for(int i=0;i<Main.MODULI_NO;i++){
			file.println(String.format("%0"+(int) Math.ceil((double) Main.BITS_PER_MOD / 4) + "X",value.and((BigInteger.TWO.pow(n)).subtract(BigInteger.ONE))));
			value=value.shiftRight(n);
		}
	}
	
	static void printHexInstruction(String base,String opcode,String a_p,String rd,String rs1,String rs2,PrintWriter file){
		int rd_int=0;
		int rs1_int=0;
		int rs2_int=0;
		// Running out of registers ends the whole process.
		if(rd!=null && !registerNames.containsKey(rd)){
			if(currentRegisterNum<maxNumberOfRegisters){
				System.out.println("R"+currentRegisterNum+": "+rd);
				registerNames.put(rd, currentRegisterNum++);
			}else{
				System.out.println("Maximum number of registers in the co-processor reached. Aborting...");
				System.exit(-1);
			}
		}
		if(rd!=null)
			rd_int=registerNames.get(rd);
		// Source names must already be mapped; a missing entry makes the unboxing throw
		// NullPointerException.
		if(rs1!=null)
			rs1_int=registerNames.get(rs1);
		if(rs2!=null)
			rs2_int=registerNames.get(rs2);
		// Concatenates base, opcode, a_p and three 8-bit register fields; base 01, opcode 0101,
		// a_p 0, rd 5, sources 0 give 0101010, 00000101 and sixteen zeros, printed as 2a050000.
		file.println(Integer.toHexString(Integer.parseInt(base+opcode+a_p+Integer.toBinaryString(rd_int+256).substring(1)+Integer.toBinaryString(rs1_int+256).substring(1)+Integer.toBinaryString(rs2_int+256).substring(1),2)));
	}

	static void setRegister(String name, int num) {
		// Only the reserved numbers 0 to 3 can be bound by name; any other number is reported and
		// ignored.
		if(num>=0 && num<4){
			System.out.println("R"+num+": "+name);
			registerNames.put(name, num);
		}else{
			System.out.println("Ignoring setRegister "+name+" "+num);
		}
		
	}


}
