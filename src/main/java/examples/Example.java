package examples;

import java.io.IOException;
import java.math.BigInteger;

import rns.ECPointRNS;
import rns.Main;
import rns.Rns;

public class Example {

	public static void main(String[] args) {
		System.out.println("Choose which example to run:");
		System.out.println("1 - Multiplication");
		System.out.println("2 - Multiplication 2");
		System.out.println("3 - Average");
		System.out.println("4 - Modular Multiplication");
		System.out.println("5 - Elliptic Curve Point Scalar Multiplication");
		System.out.println("");
		System.out.print("Type 1 , 2 , 3 , 4 or 5: ");
		try{
		//read() returns a character code, so it is turned into the typed digit
		int choice = args.length != 0 
				? Integer.valueOf(args[0]):
					System.in.read() - '0';
		// Echo the choice, since no typed input appeared on the console.
		if(args.length != 0)
		{
			System.out.println(choice);
			System.out.println("");
		}

		switch (choice){

		case 1:
			multExample();
			break;
		case 2:
			multExample2();
			break;
		case 3:
			Average();
			break;
		case 4:
			modularMultExample();
			break;
		// Choice 5 and any other value, including bad keyboard input, run the elliptic curve
		// example.
		default:
			ECPointAddition();
		}
		}catch(IOException  e)
		{
			e.printStackTrace();
		}
	}

	static void multExample(){
		Main.createModuliSet(64, 16, "mult.xml");//Call to createModuliSet()
		Main.createFiles("MULT");//Calls to createFiles()

		Rns A = new Rns("70000" , "A");//Initialization of the RNS values.
		Rns B = new Rns("51000", "B");
		Rns C = new Rns("C");//Ouput RNS value

		A.mult(B, C);//Make the operation C=A*B. Print the vhdl code.

		BigInteger C_bin = C.toIntMRC();//For testing purposes. Base conversion with MRC method

		Main.closeFiles();//Call to closeFiles()
		System.out.println(C_bin.toString());
	}


	static void multExample2(){
		Main.createModuliSet(64, 16, "multa.xml");//Call to createModuliSet()
		Main.createFiles("MULTa");//Calls to createFiles()

		Rns A = new Rns("70000","A");//Initialization of the RNS values.
		Rns B = new Rns("51000","B");
		Rns C = new Rns("C");//Output RNS value
		Rns D = new Rns("D");

		A.mult(B, C);//Make the operation C=A*B. Print the vhdl code.
		A.aadd(B, D);
		BigInteger C_bin = C.toIntMRC();//For testing purposes. Base conversion with MRC method
		BigInteger D_bin = D.toIntMRC();
		Main.closeFiles();//Call to closeFiles()
		System.out.println("C= " + C_bin.toString());
		System.out.println("D= " + D_bin.toString());
	}



	static void Average(){
		Main.createModuliSet(256, 16, "average.xml");//Call to createModuliSet()
		Main.createFiles("AVERAGE");//Calls to createFiles()

		Rns value1 = new Rns(BigInteger.ZERO.toString(), "value1");//Initialization of the RNS values.
		Rns value2 = new Rns("value2");
		Rns value3 = new Rns("value3");
		Rns constant = new Rns("33333333333333333333333333333333333333","constant");
		Rns one = new Rns("1", "one");
		//                                                          |
		//        Note that every result always require at least the|  amount of bits
		//    of the maximum between the two inputs. To be sure, else to the maximum 
		//  (which means (floor((No_of_moduli/2))*floor(log(2^base_bits)))- 1) and overflows 
		//will occur.
		Rns intermediateResult = new Rns("intermediateResult");
		Rns result = new Rns("result");

		// value1 is still zero here. These products only emit code for the moves that a loop body
		// would hold.
		value1.mult(one, value2);//Make the operation value2 = value1*one.
		value2.mult(one, value3);		
		Main.codeFile.println("-- loop would start here");
		Main.dataFile.println("-- loop would start here");
		value2.mult(one, value3);
		value1.mult(one, value2);
		// Replacing value1 makes the sum below use 45678, not the zero from above.
		value1 = new Rns("45678", "value1");//initialization v = random value
		value1.add(value2, intermediateResult);
		// Accumulates in place: intermediateResult holds value1 + value2 + value3 afterwards.
		intermediateResult.add(value3, intermediateResult);
		intermediateResult.mult(constant, result);

		BigInteger result_bin = result.toIntMRC();//For testing purposes. Base conversion with MRC method
		Main.closeFiles();//Call to closeFiles()
		System.out.println(result_bin.doubleValue()* (double)1e-37);
	}


	static void modularMultExample()
	{

		BigInteger N  = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", 16);

		//first 2-s parameter targets 256 bits prime representation
		Main.createModuliSetWithMM(256, 16, "mmult.xml", N);//Generate a modulus set and the MM constants.
		Main.createFiles("MMULT");//Calls to createFiles()

		// Must run after the moduli set exists and before any toMD or modularMult, which use these
		// constants.
		Rns.generateMMConstantsFor(N);//Generate the constants for the modular multiplication with input N

		BigInteger A_bin  = new BigInteger("FFFFFFFFFFFFFFFFFFFF0000FFFFFFFEFFFFFFFFFFFEFFFE", 16);
		BigInteger B_bin  = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFF0000EFFFFFFFFFFFFFFFE", 16);

		Rns A = new Rns(A_bin.toString(),"A");
		Rns B = new Rns(B_bin.toString(),"B");
		
		

		Rns C_MD = new Rns("C_MD");//Ouput value in MD representation

		// Both operands must be in the MD representation before modularMult; the result is
		// converted back with fromMD.
		Rns A_MD = A.toMD();//A->MD
		Rns B_MD = B.toMD();//B->MD

		A_MD.modularMult(B_MD, C_MD);//Make the modular multipication
		Rns C = C_MD.fromMD();//C=C_MD*1 This is the the Montgomery method to convert from MD base 

		BigInteger C_bin =C.toIntMRC();//Converts with MRC method just for testing purposes
		Main.closeFiles();//call to closeFiles()
		// The BigInteger product reduced mod N is the reference value the RNS result must match.
		System.out.println(C_bin +" which should be equal to \n"+A_bin.multiply(B_bin).mod(N) );
		
	}
	
	
	static void ECPointAddition(){
		

    	BigInteger p = new BigInteger("263");//Prime modulus

    	BigInteger a_bin = new BigInteger("2");//Constant a of the Elliptic Curve Cryptography
    	BigInteger b_bin = new BigInteger("3");//Constant b of the Elliptic Curve Cryptography

        // The small prime 263 keeps the results easy to check by hand, while the moduli set is
        // still sized for 256 bits.
        Main.createModuliSetWithMM(256, 16, "padd.xml", p);//Generate the moduli set for the project and the 
                   												//MM constants
        Main.createFiles("PADD");//Call to createFiles to create output files
		
		ECPointRNS.generateECconstants(a_bin, b_bin, p);//Generate the constants for the EC computations
		
	
    
		BigInteger X1_bin =new BigInteger("14");//First Point
		BigInteger Y1_bin =new BigInteger("113");
		
		BigInteger X2_bin =new BigInteger("13");//Second Point
		BigInteger Y2_bin =new BigInteger("139");
		
		
		Main.codeFile.println("-- Point Add Start");//Debugging Vhdl code
    	Main.dataFile.println("-- Point Add Start");

		Rns X1 = new Rns(X1_bin.toString(), "X1");
		Rns Y1 = new Rns(Y1_bin.toString(), "Y1");
		Rns X2 = new Rns(X2_bin.toString(), "X2");
		Rns Y2 = new Rns(Y2_bin.toString(), "Y2");
		Rns Z1_MD = new Rns("Z1_MD");
		Rns Z2_MD= new Rns("Z2_MD");
		Rns X3_MD =new Rns("X3_MD");
		Rns Y3_MD = new Rns("Y3_MD");
		Rns Z3_MD = new Rns("Z3_MD");
		Rns A = new Rns("A");
		Rns B = new Rns("B");
		Rns C = new Rns("C");
		Rns D = new Rns("D");
		Rns E = new Rns("E");
		Rns F = new Rns("F");
		Rns G = new Rns("G");
		Rns H = new Rns("H");
		Rns I = new Rns("I");
		Rns lambdaN = new Rns("lambdaN");
		Rns lambdaD = new Rns("lambdaD");
		

		
		Rns X1_MD = X1.toMD();            //X1 * M mod N
		Rns Y1_MD = Y1.toMD();            //Y1 * M mod N
		Rns X2_MD = X2.toMD();            //X2 * M mod N
		Rns Y2_MD = Y2.toMD();            //Y2 * M mod N
		// Multiplying one by M mod N gives the MD form of 1, so both points start with Z = 1.
		Rns.one.mult(Rns.MmodN, Z1_MD);//Z1_MD = Z1 = 1
		Rns.one.mult(Rns.MmodN, Z2_MD);//Z2_MD = Z2 = 1

		X2_MD.modularMult(Z1_MD,A);//A = X2 * Z1
		X1_MD.modularMult(Z2_MD,B);//B = X1 * Z2
		Z1_MD.modularMult(Z2_MD,C);//C = Z1 * Z2 * (M^-1) mod N = Z1 * Z2
		ECPointRNS.a_MD.modularMult(C,D);//D = a * Z1 * Z2
		A.add(B,I);//I = A + B

		// Sums and differences can leave the range a modular multiplication expects, so each is
		// reduced before the next one.
		I.modulo(I);
		I.modularMult(I,lambdaN);//lambdaN = (A + B)^2

		// B is overwritten only after its last use in I, and its new value AB is needed just
		// below.
		A.modularMult(B,B);//B = A * B
		C.modularMult(D,D);//D = C^2 * a
		lambdaN.sub(B,lambdaN);//lambdaN = (A + B)^2 - AB

		lambdaN.modulo(lambdaN);
		lambdaN.add(D,lambdaN);//lambdaN = (A + B)^2 - AB + C^2 a

		lambdaN.modulo(lambdaN);
		Y1_MD.modularMult(Z2_MD,E);//E = Y1 * Z2
		Y2_MD.modularMult(Z1_MD, H);//H = Y2 * Z1

		E.add(H,E);//E = Y1 * Z2 + Y2 * Z1
		E.modulo(E);
		E.modularMult(C,lambdaD);//lambdaD = (Y1 * Z2 + Y2 * Z1) * Z1 * Z2
		E.modularMult(lambdaD,F);//F = E * lambdaD

		lambdaN.modularMult(lambdaN,G);//G = ((A + B)^2 - AB + C^2 a)^2

		F.modularMult(I,H);//H = F * I

		// A is free again because its last use was the product in the B step.
		G.sub(H,A);//A = G - H
		A.modulo(A);
		A.modularMult(lambdaD,X3_MD); 
		// A plain multiplication by two can leave the range, so modulo follows it.
		X3_MD.mult(ECPointRNS.two,X3_MD);
		X3_MD.modulo(X3_MD);
		F.modularMult(F,F);//F = F^2
		G.mult(ECPointRNS.two,G);//G = G * 2
		G.modulo(G);
		// B is reused to hold the constant 3; its AB value is no longer needed.
		ECPointRNS.two.add(Rns.one,B);//B = 3
		B.mult(H,H);//H = 3 * H
		H.modulo(H);
		H.sub(G,H);//H = 3 * H - G
		H.modulo(H);
		lambdaN.modularMult(H,lambdaN);
		lambdaN.sub(F,Y3_MD);
		Y3_MD.modulo(Y3_MD);
		lambdaD.modularMult(lambdaD,A);
		A.modularMult(lambdaD,Z3_MD);
		Z3_MD.mult(ECPointRNS.two,Z3_MD);
		Z3_MD.modulo(Z3_MD);
		//X1,Y1,Z1 are representing to projective coordinates of P1
		//X2,Y2,Z2 are representing the projective coordinates of P2

		//Convert to the integer X3,Y3,Z3 from MD
		Rns X3 = X3_MD.fromMD();
		Rns Y3 = Y3_MD.fromMD();
		Rns Z3 = Z3_MD.fromMD();
		//Convert to binary base to read the results
		BigInteger X3_bin = X3.toIntMRC();
		BigInteger Y3_bin = Y3.toIntMRC();
		BigInteger Z3_bin = Z3.toIntMRC();
		Main.closeFiles();//Call to close all the files

		//use projective coordinates
		System.out.println("x = " + X3_bin.multiply(Z3_bin.modInverse(p)).mod(p));
		System.out.println("y = " + Y3_bin.multiply(Z3_bin.modInverse(p)).mod(p));
	}
}
