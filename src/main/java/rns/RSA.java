/*
 * Computes MSG raised to key mod N with the Rns residue arithmetic, prints the result beside
 * BigInteger.modPow, and shows it in the main window only when they match. The static fields must
 * be set before run, for example from generateKeys.
 */
package rns;

import gui.MainWindow;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class RSA implements Runnable{
	/**
	 * Shared static state that RSA_run reads but never assigns.
	 */
	public static BigInteger MSG, key, publickey, N;
	public void run() {
		try {
			RSA_run();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private static void RSA_run() throws FileNotFoundException, UnsupportedEncodingException{
		Main.createModuliSetWithMM(Main.KEY_SIZE, Main.BITS_PER_MOD, "RSA.xml", N);
		// The output files are created before any line is printed to Main.moduliFile.
		Main.createFiles("RSA");
		Rns.generateMMConstantsFor(N);
		Main.moduliFile.println("RSA modulo: " + N);
		Main.moduliFile.println("RSA private key: " + key);
		Main.moduliFile.println("RSA public key: " + publickey);
		Main.moduliFile.println("RSA MSG: " + MSG);
		Rns M_value1, result_rns;
		M_value1 = new Rns("x1");
		
		MainWindow.windowBase.setPriting(true);
		Rns value1 = new Rns(MSG.toString(), "x1");
			// Together with the multiply by Rns.one after exp, this brings the value into and out
			// of the form that exp works on.
			value1.modularMult(Rns.MMmodN, M_value1);
			
			result_rns = M_value1.exp(key);
			result_rns.modularMult(Rns.one, result_rns);
			// Converts the residues back to a BigInteger so it can be checked against
			// MSG.modPow(key, N).
			BigInteger result = result_rns.toIntMRC();
			System.out.println("exp mod N: " + result);
			System.out.println("Expected value: " + MSG.modPow(key, N));
		
			// On a mismatch it closes the files and returns without showing the result.
			if(result.compareTo(MSG.modPow(key, N)) != 0){
				System.out.println("/!\\/!\\/!\\/!\\ALERT!!! /!\\/!\\/!\\/!\\ ");
				System.out.println("Values differ!");
				Main.closeFiles();
				return;
			}
			MainWindow.windowBase.setRestultRSA(result);

			Main.closeFiles();
	
	}

	/**
	 * Returns {modulus, private exponent, public exponent}, with bits split evenly between p and
	 * q.
	 */
	public static BigInteger[] generateKeys(int bits) {

		Random generator = new SecureRandom();
		BigInteger p = BigInteger.probablePrime(bits/2, generator);
		BigInteger q = BigInteger.probablePrime(bits/2, generator);
		BigInteger[] result = new BigInteger[3];

		// probablePrime already gives the requested length, so these loops normally never run.
		while(!p.isProbablePrime(8) || p.bitLength() != bits/2){
			p = new BigInteger(bits/2,generator);
		}
	
		while(!q.isProbablePrime(8) || q.bitLength() != bits/2){
			q = new BigInteger(bits/2,generator);
		}
		
		BigInteger phi = (p.subtract(BigInteger.ONE)).multiply(q.subtract(BigInteger.ONE));
		BigInteger pub = new BigInteger("65537");
		BigInteger modulus = p.multiply(q);
		// Throws ArithmeticException if 65537 divides phi, since then no inverse exists.
		BigInteger priv = pub.modInverse(phi);
		// retry until both the modulus and the private key have exactly the requested size
		if(modulus.bitLength() != bits || priv.bitLength() != bits){
			// Each retry draws fresh primes.
			return generateKeys(bits);
		}
		System.out.println("modulus: " + modulus);
		System.out.println("pub: " + pub);
		result[0] = modulus; //module, used also for MMM
		result[1] = priv;  // private key
		result[2] = pub;  //public key
		return result;

	}
}
