/*
 * Models a residue number system value as a named register spread over two bases of moduli.
 * Arithmetic on it becomes hardware instructions issued through the static Hardware instance, and
 * results are also simulated in software. Setup must run in order: computeModuli picks the moduli
 * and builds HW, generateConstants loads the conversion and base-extension constants into every
 * channel, and generateMMConstantsFor loads the Montgomery constants and the one, M1 mod N and M1²
 * mod N registers. Values enter through the decimal constructor, move in with toMD, are combined
 * with modularMult or exp, come back with fromMD and are read out with toIntMRC. All configuration
 * sits in static fields, so only one moduli setup exists at a time.
 */
package rns;

import java.math.BigInteger;

public class Rns {
	/**
	 * bit width of each modulus
	 */
	static int n;
	/**
	 * number of moduli per base
	 */
	static int h1;
	/**
	 * Number of moduli in base 2; computeModuli sets it equal to h1, which is why later loops
	 * index base-2 channels with h1.
	 */
	static int h2;
	static int maxNumberOfRegisters = 128;
	/*
	 * Modulo used for computation
	 */
	static BigInteger modulo;
	/**
	 * Base-1 moduli, taken from the odd positions of the descending candidate list in
	 * computeModuli, so each is smaller than the base-2 modulus at the same index.
	 */
	static BigInteger[] base1mod;
	static BigInteger[] base2mod;
	/**
	 * Register name used as operand in every emitted instruction and as the key into each
	 * channel's registerBank.
	 */
	String name;
	/**
	 * Replaced by each computeModuli call; every instruction-emitting method needs it set first.
	 */
	static Hardware HW;
	// MMmodN is needed by toMD
	public static Rns one;
	/**
	 * Holds M1² mod N, the toMD multiplier; MmodN holds M1 mod N, the multiplier used by modulo.
	 */
	public static Rns MMmodN;
	public static Rns MmodN;
	// base selection masks for the instructions
	private static String allBases="110";
	private static String firstBase="100";
	private static String secondBase="010";
	private static String noBase="000";
	/**
	 * Constructor with a name only; no register is created.
	 */
	public Rns (String name) {
		this.name = name;
	}
	/**
	 * Constructor from a big number given in decimal.
	 */
	public Rns(String value, String name) {
		// Ends as the mask 2^n - 1 once the loop below sets bits 0 to n-1.
		BigInteger bitSelector = new BigInteger ("0");
		BigInteger bigValue = new BigInteger(value);
		int i, j;
		this.name = name;
		HW.createRegister(name); // create a register in all blocks, the Rns way
		for (i=0;i<n;i++) {
			bitSelector = bitSelector.setBit(i);
		}
		BigInteger aux2=bigValue;
		// feed the value n bits at a time through OUTBUS
		for (j=1;j<=Math.ceil((float)bigValue.bitLength()/n);j++) {
			// Pass j takes the j-th n-bit word and multiplies it by the register holding
			// 2^(n(j-1)) mod each modulus. For example, n=8 and 0x1234 give bitLength 13 and two
			// passes: 0x34·1, then 0x12·2^8. A zero value issues nothing here. The value must fit
			// in Main.KEY_SIZE bits, since generateConstants registers only that many powers.
			Hardware.outRegister = aux2.and(bitSelector);
			if (j==1) {
				HW.instructionNoPrint(allBases,RNSModule.MUL_VALUE,name,"OUTBUS","2^(n*j-1)"+j);
			} else {
				HW.instructionNoPrint(allBases,RNSModule.AMUL_VALUE,name,"OUTBUS","2^(n*j-1)"+j);
			}
			// Shift only after issuing, so the next pass reads the next word.
			aux2=aux2.shiftRight(n);
		}
		// After the per-word instructions, emit this register's two Bin-to-RNS instructions and
		// write the whole value in hex to the data file.
		Main.assemblyFile.println("-- 01 Bin-to-RNS_p " + name + " " + "-----" + " " + "-----");
		Hardware.printHexInstruction("01", "0100", "1", name, null, null, Main.codeFile);
		Main.assemblyFile.println("-- 10 Bin-to-RNS " + name + " " + "-----" + " " + "-----");
		Hardware.printHexInstruction("10", "0100", "0", name, null, null, Main.codeFile);
		Hardware.printHexn(bigValue,Main.BITS_PER_MOD,Main.dataFile);
	}
	/**
	 * Performs a modular addition in hardware RNS, then writes a new line in the assembly file.
	 */
	public void add(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.ADD_VALUE,destination.name, this.name, b.name);
	}

	public void aadd(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.AADD_VALUE,destination.name, this.name, b.name);
	}
	
	public void sadd(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.SADD_VALUE,destination.name, this.name, b.name);
	}
	/**
	 * Performs a modular subtraction in hardware RNS, then writes a new line in the assembly file.
	 */
	public void sub(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.SUB_VALUE,destination.name, this.name, b.name);
	}
	
	public void asub(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.ASUB_VALUE,destination.name, this.name, b.name);
	}
	
	public void ssub(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.SSUB_VALUE,destination.name, this.name, b.name);
	}
	
	/**
	 * Performs a modular multiplication in hardware RNS, then writes a new line in the assembly file.
	 */
	public void mult(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.MUL_VALUE,destination.name, this.name,b.name);
	}

	public void amult(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.AMUL_VALUE,destination.name, this.name,b.name);
	}
	
	public void smult(Rns b, Rns destination) {
		HW.instruction(allBases,RNSModule.SMUL_VALUE,destination.name, this.name,b.name);
	}
	/**
	 * Reduces this value modulo N through a modular multiplication by MmodN.
	 * @param destination
	 */
	public void modulo(Rns destination) {
		// MmodN holds M1 mod N and modularMult multiplies by M1^-1, so the result is congruent to
		// this value modulo N.
		this.modularMult(MmodN, destination);
	}

	/**
	 * Runs modularMult without its first multiply, reducing this value alone to this·M1^-1 modulo
	 * N. It uses the same scratch registers, variable1 and variable3.
	 */
	public void MontSpecialReduction(Rns destination) {
		HW.instruction(allBases,RNSModule.MUL_VALUE,"variable1", this.name,"MMC2");
		HW.baseExtensionMRS(1,2,"variable1","variable3");
		HW.instruction(secondBase,RNSModule.MUL_VALUE,"variable3", "variable3","MMC4");
		HW.instruction(secondBase,RNSModule.ADD_VALUE,destination.name, "variable3","variable1");
		HW.baseExtensionMRS(2,1,destination.name,destination.name);
	}
	
	public static void sync() {
		// Issued with no base selected and no operands; exp calls it after every ladder step.
		HW.instruction(noBase,RNSModule.SYNC_VALUE, null, null, null);
	}
	
	public void modularMult(Rns B, Rns destination) {
		// The product x·y in both bases goes into the scratch register variable1.
		HW.instruction(allBases,RNSModule.MUL_VALUE,"variable1", this.name,B.name);
		// In base 1, MMC2 is -N^-1 mod each modulus, giving q = -x·y·N^-1. In base 2 it is M1^-1,
		// giving x·y·M1^-1.
		HW.instruction(allBases,RNSModule.MUL_VALUE,"variable1", "variable1","MMC2");
		// Extend q from base 1 to base 2, where M1 is invertible.
		HW.baseExtensionMRS(1,2,"variable1","variable3");
		// MMC4 in base 2 is N·M1^-1, so variable3 becomes q·N·M1^-1.
		HW.instruction(secondBase,RNSModule.MUL_VALUE,"variable3", "variable3","MMC4");
		// Each base-2 channel now holds (x·y + q·N)/M1, which is congruent to x·y·M1^-1 modulo N.
		// The destination is written only here, after both operands were read, so it may equal
		// this or B. It must not be variable1 or variable3.
		HW.instruction(secondBase,RNSModule.ADD_VALUE,destination.name, "variable3","variable1");
		// Extend the result back so that base 1 holds it too.
		HW.baseExtensionMRS(2,1,destination.name,destination.name);
	}
	
	/**
	 * Rebuilds the integer in the base-1 channels of register name by the Chinese remainder
	 * theorem, in software and without emitting instructions. For example, moduli 3 and 5 with
	 * residues 2 and 1 give 2·2·5 + 1·2·3 = 26, and 26 mod 15 = 11.
	 */
	public static BigInteger RNStoIntB1(String name) {
		BigInteger M1=BigInteger.ONE;
		BigInteger Mi1[] = new BigInteger[h1];
		BigInteger Mi1ToMinus1[] = new BigInteger[h1];
		BigInteger Ei[] = new BigInteger[h1];
		BigInteger aux[] = new BigInteger[h1];
		BigInteger value=BigInteger.ZERO;
		int i;
		// product of the base 1 moduli
		for (i=0;i<h1;i++) {
			M1=M1.multiply(base1mod[i]);
		}
		for (i=0 ; i <h1 ; i++) {
			Mi1[i] = M1.divide(base1mod[i]);
		}
		for (i=0 ; i <h1 ; i++) {
			Mi1ToMinus1[i] = Mi1[i].modInverse(base1mod[i]);
		}
		for (i=0 ; i<h1 ; i++) {
			Ei[i] = Hardware.HWbase1mod[i].registerBank.get(name).multiply(Mi1ToMinus1[i]);
		}
		for (i=0 ; i <h1 ; i++) {
			aux[i] = Ei[i].multiply(Mi1[i]);
			value = value.add(aux[i]).mod(M1);
		}
		return value;
	}
	
	/**
	 * Same reconstruction over the base-2 channels, giving a value below M2.
	 */
	public static BigInteger RNStoIntB2(String name) {
		BigInteger M2=BigInteger.ONE;
		BigInteger Mi2[] = new BigInteger[h2];
		BigInteger Mi2ToMinus1[] = new BigInteger[h2];
		BigInteger Ei[] = new BigInteger[h1];
		BigInteger aux[] = new BigInteger[h1];
		BigInteger value=BigInteger.ZERO;
		int i;
		for (i=0 ; i <h2 ; i++) {
			M2=M2.multiply(base2mod[i]);
		}
		for (i=0 ; i <h2 ; i++) {
			Mi2[i] = M2.divide(base2mod[i]);
		}
		for (i=0 ; i <h2 ; i++) {
			Mi2ToMinus1[i] = Mi2[i].modInverse(base2mod[i]);
		}
		for (i=0 ; i<h2 ; i++) {
			Ei[i] = Hardware.HWbase2mod[i].registerBank.get(name).multiply(Mi2ToMinus1[i]);
		}
		for (i=0 ; i <h1 ; i++) {
			aux[i] = Ei[i].multiply(Mi2[i]);
			value = value.add(aux[i]).mod(M2);
		}
		return value;
	}
	
	public BigInteger toIntMRC() {
		// The value comes from the simulation; the RNS-to-MRC and MRC-to-Bin instructions are
		// emitted afterwards and go through the register aux.
		BigInteger result=toIntMRC_simul();
		Hardware.printHexn(result, Main.BITS_PER_MOD, Main.resultFile);
		Main.assemblyFile.println("-- 01 RNS-to-MRC aux " + name + " " + "-----");
		Hardware.printHexInstruction("01", "0110", "0", "aux", name, null,Main.codeFile);
		Main.assemblyFile.println("-- 01 MRC-to-Bin ----- aux -----");
		Hardware.printHexInstruction("01", "0111", "0", null, "aux", null,Main.codeFile);
		return result;
	}
	/**
	 * Simulates the conversion from RNS to binary through mixed radix conversion.
	 */
	public BigInteger toIntMRC_simul() {
		int j;
		// Pass j multiplies by the newMRCCj constants, starting from this register at j=0 and from
		// OUTBUS afterwards, then channel j writes its variable1 residue out, so the digits are
		// produced in channel order.
		for (j=0;j<h1;j++) {
			if(j==0) {
				HW.instructionNoPrint(firstBase, RNSModule.MUL_VALUE, "variable1", this.name, "newMRCC" + j);
			} else {
				HW.instructionNoPrint(firstBase, RNSModule.AMUL_VALUE, "variable1", "OUTBUS", "newMRCC" + j);
			}
			Hardware.HWbase1mod[j].writeOutRegister("variable1");
		}
		BigInteger value=BigInteger.ZERO;
		// Pass i multiplies the digits in variable1 by Wij i, which in channel j is the i-th n-bit
		// word of m_0·…·m_{j-1}. It then sums the channels' bin_product and places the sum at word
		// position i, adding the digit-weight products word by word.
		for (int i=0;i<h1;i++) {
			BigInteger aux=BigInteger.ZERO;
			HW.instructionNoPrint(firstBase, RNSModule.MUL_VALUE, "variable2", "variable1", "Wij"+i);
			for (j=0;j<h1;j++) {
				aux=aux.add(Hardware.HWbase1mod[j].hardwareBlock.bin_product);
			}
			aux=aux.shiftLeft(Main.BITS_PER_MOD*i);
			value=value.add(aux);
		}
		return value;
	}

	/**
	 * Montgomery ladder over the exponent bits below the top one, keeping x2 = x1·this. x1 is this
	 * object, so its register is overwritten and returned. For exp=5 (101): x2 = x², bit 0 gives
	 * x2 = x³ and x1 = x², bit 1 gives x1 = x⁵ and x2 = x⁶. For exp=1 the loop does not run.
	 */
	public Rns exp(BigInteger exp) {
		Rns x1 = this;
		// The name-only constructor creates no register; modularMult writes x2 as its destination.
		Rns x2 = new Rns ("x2");
		modularMult(this, x2);
		for(int i=exp.bitLength()-2;i>=0;i--) {
			if(!exp.testBit(i)) {
				// x2 must take the product with the old x1 before x1 is squared, otherwise the x2
				// = x1·this relation is lost.
				x1.modularMult(x2,x2);
				x1.modularMult(x1,x1);
				sync();
			} else {
				x1.modularMult(x2,x1);
				x2.modularMult(x2,x2);
				sync();
			}
		}
		return x1;
	}


	/**
	 * Chooses the moduli of both bases for modulo N and assigns them to the hardware channels.
	 * Retries with one more modulus per base when the conditions are not met.
	 */
	public static void computeModuli(BigInteger N) {
		// Both bases' moduli interleaved; the size follows Main.MODULI_NO, which the retry path
		// raises before recursing.
		BigInteger[] m = new BigInteger[2*Main.MODULI_NO];
		BigInteger current_moduli;
		int i = 0;
		BigInteger M1 = BigInteger.ONE;
		BigInteger M2 = BigInteger.ONE;
		int j;
		n = Main.BITS_PER_MOD;
		h1 = Main.MODULI_NO;
		h2 = h1;
		modulo = N;
		System.out.println(n);
		base1mod = new BigInteger[h1];
		base2mod = new BigInteger[h2];
		HW = new Hardware();
		boolean passes_all_tests = true;
		// Candidates start at 2^n - 1 and fall by 2, so all are odd and below 2^n.
		current_moduli = BigInteger.TWO.pow(n);
		System.out.println(current_moduli);
		current_moduli=current_moduli.subtract(BigInteger.ONE);
		for (i = 0; i < 2*h1; i++) { // m[2*i] = base 2, m[2*i+1] = base 1
			do {
				passes_all_tests = true;
				for (j=0;j<i;j++) { // check gcd-coprime against existing moduli
					if (current_moduli.gcd(m[j]).compareTo(BigInteger.ONE)!=0) {
						passes_all_tests = false;
						break; //move onto the next integer
					}
				}
				if (passes_all_tests) {
					// Take the first candidate coprime with all earlier picks. For example, with
					// n=8, 255 = 3·5·17 is taken, 253 = 11·23 shares no factor with it and is
					// taken, then 251 is tested.
					m[i] = current_moduli;
					// The width check below measures this decremented next candidate's distance
					// from 2^n - 1; more than n/2 bits ends the program.
					current_moduli=current_moduli.subtract(BigInteger.TWO);
					// constraint check: width of k must not exceed n/2 (integer division)
					if (BigInteger.TWO.pow(n).subtract(BigInteger.ONE).subtract(current_moduli).bitLength()>n/2) {
						System.out.println("Constraint not met, aborting: width of k <= n/2");
						System.exit(-1);
					}
					break; //move onto the next integer
				}
				else {
					current_moduli=current_moduli.subtract(BigInteger.TWO);
				}
			} while (true);
		}
		for (int k=0;k<h1;k++) { // assign each modulus to its base
			// Odd positions go to base 1 and even ones to base 2; since candidates descend,
			// base1mod[k] < base2mod[k] for every k.
			base1mod[k] = m[2*k+1];
			HW.setChannel(m[2*k+1],k,1);
			base2mod[k] = m[2*k];
			HW.setChannel(m[2*k],k,2);
			System.out.println(base1mod[k] + "(k=" + BigInteger.TWO.pow(n).subtract(base1mod[k]) + ",w_ki="
					+ BigInteger.TWO.pow(n).subtract(base1mod[k]).bitLength() + ")   "
					+ base2mod[k] + "(k=" + BigInteger.TWO.pow(n).subtract(base2mod[k]) + ",w_ki="
					+ BigInteger.TWO.pow(n).subtract(base2mod[k]).bitLength() + ")");
			M1 = M1.multiply(base1mod[k]);
			M2 = M2.multiply(base2mod[k]);
		}
		System.out.println(M1 + "   " + M2);
		// When N is 2^KEY_SIZE - 1, only the size conditions are checked; otherwise both products
		// must also be coprime with N. On failure the recursive call redoes the whole selection
		// with one more modulus per base, rebuilding HW and the arrays, and this call then
		// returns.
		if (N.compareTo(BigInteger.TWO.pow(Main.KEY_SIZE).subtract(BigInteger.ONE))==0) {
			if (M1.compareTo(modulo.multiply(new BigInteger("4"))) <= 0 || M1.compareTo(M2)>0 ) {
				System.out.println("Condition not verified: M1 > 4N or M1 < M2. Increasing number of moduli and retrying...");
				Main.MODULI_NO++;
				computeModuli(N);
			}
		}
		else {
			if (M1.compareTo(modulo.multiply(new BigInteger("4"))) <= 0 || M1.compareTo(M2) > 0 || M1.gcd(modulo).compareTo(BigInteger.ONE)!=0 || M2.gcd(modulo).compareTo(BigInteger.ONE)!=0) {
				System.out.println("Condition not verified: M1 > 4N or M1 < M2 or GCD(M_i,N)=1. Increasing number of moduli and retrying...");
				Main.MODULI_NO++;
				computeModuli(N);
			}
		}
	}

	/**
	 * Repeats the size and coprimality conditions on the current moduli and modulo, ending the
	 * program if either fails.
	 */
	public static void verifyConstraints() {
		// checks that this moduli set can actually be used
		BigInteger M1=BigInteger.ONE;
		for (int i=0;i<h1;i++) {
			M1=M1.multiply(base1mod[i]);
		}
		BigInteger M2=BigInteger.ONE;
		for (int i=0;i<h2;i++) {
			M2=M2.multiply(base2mod[i]);
		}
		if(M1.compareTo(modulo.multiply(new BigInteger("4")))<=0
				|| M1.compareTo(M2) > 0) {
			System.out.println("/!\\/!\\/!\\/!\\ ALERT!!! /!\\/!\\/!\\/!\\ ");
			System.out.println("Condition not verified: M1 > 4N or M1 > M2");
			System.out.println("This RNS configuration cannot be used with the desired modulo");
			System.exit(-1);
		}
		if (M1.gcd(modulo).compareTo(BigInteger.ONE)!=0 || M2.gcd(modulo).compareTo(BigInteger.ONE)!=0) {
			System.out.println("This RNS configuration cannot be used with the desired modulo");
			System.out.println("M1 and M2 must be coprime with N, i.e. this is happening GCD(M_i,N)!=1");
			System.exit(-1);
		}
	}
	/**
	 * Call after computeModuli.
	 */
	static void generateConstants() {
		int i,j,k;
		BigInteger M1;
		BigInteger M2;

		// powers 2^(n*(k-1)) reduced in each channel
		for (j=0;j<h1;j++) {
			// Registers 2^(n(k-1)) mod m_j for k = 1..ceil(KEY_SIZE/n), the word weights the
			// decimal constructor multiplies by; e.g. n=8 and KEY_SIZE=16 give 1 and 256, reduced
			// per channel.
			for(k=1;k<=Math.ceil((float)Main.KEY_SIZE/n);k++) {
				Hardware.HWbase1mod[j].addRegister("2^(n*j-1)"+k,BigInteger.TWO.pow(n*(k-1)).mod(base1mod[j]));
			}
			// OUTBUS register
			Hardware.HWbase1mod[j].addRegister("OUTBUS",BigInteger.ZERO);
		}
		for (j=0;j<h2;j++) {
			for(k=1;k<=Math.ceil((float)Main.KEY_SIZE/n);k++) {
				Hardware.HWbase2mod[j].addRegister("2^(n*j-1)"+k,BigInteger.TWO.pow(n*(k-1)).mod(base2mod[j]));
			}
			// OUTBUS register
			Hardware.HWbase2mod[j].addRegister("OUTBUS",BigInteger.ZERO);
		}
		//////// RNStoINT constants
		M1=BigInteger.ONE;
		M2=BigInteger.ONE;
		for (i=0;i<h1;i++) {
			M1=M1.multiply(base1mod[i]);
			M2=M2.multiply(base2mod[i]);
		}
		// M_k-1^(-1)*...*M_1^(-1)*M_0^(-1)  //// FROM MRC to BIN
		BigInteger[][] mTimesMmodInverseBase1 = new BigInteger[h1][h1];
		for (i=0;i<h1;i++) {
			for (j=0;j<h1;j++) {
				mTimesMmodInverseBase1[i][j]=BigInteger.ZERO;
			}
		}
		// Row i holds in columns 0 and 1 the inverse of m_0·…·m_{i-1} modulo m_i. Column j ≤ i
		// holds the inverse of m_{j-1}·…·m_{i-1}, each column being the previous one times
		// m_{j-2}. Other entries stay zero. For example, with h1=3, row 2 is (m_0m_1)^-1,
		// (m_0m_1)^-1, m_1^-1.
		mTimesMmodInverseBase1[0][0]=BigInteger.ONE;
		for (i = 1; i < h1; i++) {			//to each modulus
			for (j=1;j<=i;j++) {  //compute its inverses
				if (j==1) {
					BigInteger aux=BigInteger.ONE;
					for (k=i;k>0;k--) { // calculate first (j=1) inverse
						aux=(base1mod[k-1].modInverse(base1mod[i]).multiply(aux)).mod(base1mod[i]);
					}
					mTimesMmodInverseBase1[i][j-1]=aux;
					mTimesMmodInverseBase1[i][j]=aux;
				} else { // obtain successive ones from the previous one
					mTimesMmodInverseBase1[i][j]=(mTimesMmodInverseBase1[i][j-1].multiply(base1mod[j-2])).mod(base1mod[i]);
				}
			}
		}
		for (i=0 ; i<h1 ; i++) {
			// newMRCC0 takes column 0 unchanged, and newMRCCj takes the negated column j reduced
			// into 0..m_i-1.
			Hardware.HWbase1mod[i].addRegister("newMRCC0",mTimesMmodInverseBase1[i][0]);
			for (j=1;j<h2;j++) {
				Hardware.HWbase1mod[i].addRegister("newMRCC"+j,BigInteger.ZERO.subtract(mTimesMmodInverseBase1[i][j]).mod(base1mod[i]));
			}
		}
		///// Wij constants
		BigInteger[] mTimesM = new BigInteger[h1];
		// mTimesM[i] is the product of the first i base-1 moduli, with 1 at index 0.
		mTimesM[0]=BigInteger.ONE;
		for (i=1;i<h1;i++) {
			mTimesM[i] = mTimesM[i-1].multiply(base1mod[i-1]); // M_i
		}
		for (i=0;i<h1;i++) {
			for (j=0;j<h1;j++) {
				Hardware.HWbase1mod[i].addRegister("Wij"+j, (mTimesM[i].shiftRight(Main.BITS_PER_MOD*j)).and(BigInteger.TWO.pow(Main.BITS_PER_MOD).subtract(BigInteger.ONE)));
			}
		}
		//////// MRS base extension constants
		// M_k-1^(-1)*...*M_1^(-1)*M_0^(-1)
		BigInteger[][] mTimesMmodInverseBase2 = new BigInteger[h1][h1];
		// Rebuilds the base-1 table in the same array, with a base-2 twin following the same
		// recurrence.
		for (i=0;i<h1;i++) {
			for (j=0;j<h1;j++) {
				mTimesMmodInverseBase1[i][j]=BigInteger.ZERO;
				mTimesMmodInverseBase2[i][j]=BigInteger.ZERO;
			}
		}
		mTimesMmodInverseBase1[0][0]=BigInteger.ONE;
		mTimesMmodInverseBase2[0][0]=BigInteger.ONE;
		for (i = 1; i < h1; i++) {			//to each modulus
			for (j=1;j<=i;j++) {  //compute its inverses
				if (j==1) {
					BigInteger aux=BigInteger.ONE;
					BigInteger aux2=BigInteger.ONE; // to base two
					for (k=i;k>0;k--) { // calculate first (j=1) inverse
						aux=(base1mod[k-1].modInverse(base1mod[i]).multiply(aux)).mod(base1mod[i]);
						aux2=(base2mod[k-1].modInverse(base2mod[i]).multiply(aux2)).mod(base2mod[i]);
					}
					mTimesMmodInverseBase1[i][j-1]=aux;
					mTimesMmodInverseBase1[i][j]=aux;
					mTimesMmodInverseBase2[i][j-1]=aux2;
					mTimesMmodInverseBase2[i][j]=aux2;
				} else { // obtain successive ones from the previous one
					mTimesMmodInverseBase1[i][j]=(mTimesMmodInverseBase1[i][j-1].multiply(base1mod[j-2])).mod(base1mod[i]);
					mTimesMmodInverseBase2[i][j]=(mTimesMmodInverseBase2[i][j-1].multiply(base2mod[j-2])).mod(base2mod[i]);
				}
			}
		}
		for (i=0 ; i<h1 ; i++) {
			// In the source base, index 0 holds column 0, index j holds the negated column j, and
			// index h2 holds 1.
			Hardware.HWbase1mod[i].addRegister("12mrsBE0",mTimesMmodInverseBase1[i][0]);
			Hardware.HWbase2mod[i].addRegister("21mrsBE0",mTimesMmodInverseBase2[i][0]);
			for (j=1;j<h2;j++) {
				Hardware.HWbase1mod[i].addRegister("12mrsBE"+j,BigInteger.ZERO.subtract(mTimesMmodInverseBase1[i][j]).mod(base1mod[i]));
				Hardware.HWbase2mod[i].addRegister("21mrsBE"+j,BigInteger.ZERO.subtract(mTimesMmodInverseBase2[i][j]).mod(base2mod[i]));
			}
			Hardware.HWbase1mod[i].addRegister("12mrsBE"+h2,BigInteger.ONE);
			Hardware.HWbase2mod[i].addRegister("21mrsBE"+h2,BigInteger.ONE);
		}
		
		// Entry [i][j] is the product of the first j moduli of the other base reduced modulo this
		// base's modulus i, the mixed-radix weights seen from the target base.
		BigInteger[][] mTimesMmodBase2 = new BigInteger[h1][h1];
		BigInteger[][] mTimesMmodBase1 = new BigInteger[h1][h1];
		for (i=0;i<h1;i++) {
			mTimesMmodBase2[i][0]=BigInteger.ONE;
			mTimesMmodBase1[i][0]=BigInteger.ONE;
			for(j=0;j<h1-1;j++) {
				mTimesMmodBase2[i][j+1]=(base1mod[j].multiply(mTimesMmodBase2[i][j])).mod(base2mod[i]);
				mTimesMmodBase1[i][j+1]=(base2mod[j].multiply(mTimesMmodBase1[i][j])).mod(base1mod[i]);
			}
		}
		for (i=0;i<h1;i++) {
			// In the target base, index 0 is zero and index j+1 holds the weight of digit j, so
			// the same register names cover 0..h1 in both bases.
			Hardware.HWbase2mod[i].addRegister("12mrsBE0",BigInteger.ZERO);
			Hardware.HWbase1mod[i].addRegister("21mrsBE0",BigInteger.ZERO);
			for (j=0;j<h1;j++) {
				Hardware.HWbase2mod[i].addRegister("12mrsBE"+(j+1),mTimesMmodBase2[i][j].mod(base2mod[i]));
				Hardware.HWbase1mod[i].addRegister("21mrsBE"+(j+1),mTimesMmodBase1[i][j].mod(base1mod[i]));
			}
		}
	}
	/**
	 * Main.createFiles() must have been called before.
	 * @param N
	 */
	public static void generateMMConstantsFor(BigInteger N) {
		modulo = N;
		// Needs computeModuli and generateConstants done first: the checks read the moduli, and
		// the constructors below multiply by the power registers.
		verifyConstraints();
		if (Main.dataFile == null || Main.codeFile == null || Main.moduliFile == null || Main.resultFile == null) {
			System.out.println("Main.createFiles() must be called before generating constants. Aborting...");
			System.exit(-1);
		}
		BigInteger M1=BigInteger.ONE;
		for (int i=0;i<h1;i++) {
			M1=M1.multiply(base1mod[i]);
		}
		BigInteger M2=BigInteger.ONE;
		for (int i=0;i<h2;i++) {
			M2=M2.multiply(base2mod[i]);
		}
		
		for(int i=0;i<h1;i++) {
			// Base 1 gets MMC2 = -N^-1. Base 2 gets MMC2 = M1^-1 and MMC4 = N·M1^-1 mod m_i. The
			// inverses exist only when N is coprime with the moduli, which verifyConstraints
			// requires.
			Hardware.HWbase1mod[i].addRegister("MMC2",BigInteger.ZERO.subtract(modulo.mod(base1mod[i]).modInverse(base1mod[i])).mod(base1mod[i]));
			Hardware.HWbase2mod[i].addRegister("MMC2",M1.modInverse(base2mod[i]).mod(base2mod[i]));
			Hardware.HWbase2mod[i].addRegister("MMC4",modulo.mod(base2mod[i]).multiply(M1.modInverse(base2mod[i])).mod(base2mod[i]));
		}
		// These constructors create registers and emit load instructions, so they need the files
		// checked above.
		one = new Rns ("1","one");
		MMmodN = new Rns (M1.multiply(M1).mod(modulo).toString(),"M^2modN");  
		MmodN = new Rns (M1.mod(modulo).toString(),"MmodN");
		// The Montgomery constants are rebuilt by CRT from the channel registers and written to
		// the data file before their load instructions.
		Hardware.printHexn(Rns.RNStoIntB2("MMC4"), Main.BITS_PER_MOD, Main.dataFile);
		Hardware.printHexn(Rns.RNStoIntB2("MMC2"), Main.BITS_PER_MOD, Main.dataFile);
		Hardware.printHexn(Rns.RNStoIntB1("MMC2"), Main.BITS_PER_MOD, Main.dataFile);
		Main.assemblyFile.println("-- 01 Bin-to-RNS_p MMC4 ----- -----");
		Hardware.printHexInstruction("01", "0100", "1", "MMC4", null, null,Main.codeFile);
		Main.assemblyFile.println("-- 10 Bin-to-RNS MMC4 ----- -----");
		Hardware.printHexInstruction("10", "0100", "0", "MMC4", null, null,Main.codeFile);
		Main.assemblyFile.println("-- 01 Bin-to-RNS_p MMC2 ----- -----");
		Hardware.printHexInstruction("01", "0100", "1", "MMC2", null, null,Main.codeFile);
		Main.assemblyFile.println("-- 10 Bin-to-RNS MMC2 ----- -----");
		Hardware.printHexInstruction("10", "0100", "0", "MMC2", null, null,Main.codeFile);
		Main.assemblyFile.println("-- 01 Bin-to-RNS MMC2 ----- -----");
		Hardware.printHexInstruction("01", "0100", "0", "MMC2", null, null,Main.codeFile);
	}
	/**
	 * modularMult by M1² mod N gives x·M1 modulo N in a new object named with suffix _MD.
	 */
	public Rns toMD() {
		Rns result = new Rns(this.name+"_MD");
		this.modularMult(MMmodN, result);
		return result;
	}
	/**
	 * MontSpecialReduction multiplies by M1^-1, undoing toMD.
	 */
	public Rns fromMD() {
		Rns result = new Rns(this.name+"_OD");
		this.MontSpecialReduction(result);
		return result;
	}
}
