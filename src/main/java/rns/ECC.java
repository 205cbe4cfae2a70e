/*
 * Runs one elliptic-curve scalar multiplication on the RNS simulator, and can run on its own
 * thread through run(). Order matters: the moduli set must exist before the curve constants are
 * converted, and those constants before the point is built and multiplied. The affine result is
 * logged and shown in the main window.
 */
package rns;

import gui.MainWindow;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class ECC implements Runnable{
	/**
	 * All six must be assigned before run(), because N is needed for the moduli set and a and b
	 * are reduced by N first.
	 */
	public static BigInteger x,y,a,b,scalar,N;
	
	public void run(){
		try {
			ECC_PointScalarMultiplication();
		} catch (FileNotFoundException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	
	
	public static void ECC_PointScalarMultiplication() throws FileNotFoundException, UnsupportedEncodingException{
		Main.createModuliSetWithMM(Main.KEY_SIZE, Main.BITS_PER_MOD, "ECC_PS.xml", N); // Creates a moduli set with a redundant modulus.
		Main.createFiles("ECC_PS"); // Creates output files

		ECPointRNS.generateECconstants(a, b, N); 


		Main.moduliFile.println("ECC modulo: " + N);
		Main.moduliFile.println("ECC scalar: " + scalar);
		Main.moduliFile.println("ECC x: " + x);
		Main.moduliFile.println("ECC y: " + y);
		Main.moduliFile.println("ECC a: " + a);
		Main.moduliFile.println("ECC b: " + b);
		ECPointRNS PointOne=new ECPointRNS(x, y, false);
		ECPoint_ result=PointOne.pointMult(scalar);
		MainWindow.windowBase.setRestultECC(result.x, result.y);
		Main.moduliFile.println("ECC result x: " + result.x);
		Main.moduliFile.println("ECC result y: " + result.y);
	
		
		Main.closeFiles();
	}

}
