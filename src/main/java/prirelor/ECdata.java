/*
 * Builds an elliptic curve over a prime field from fixed hexadecimal constants and combines it
 * with a base point, order and cofactor into a parameter spec. It then asks the platform's "EC"
 * key pair generator for one random key pair and prints the base point, the private scalar and the
 * public key. A missing algorithm or rejected parameters only print a stack trace.
 */
package prirelor;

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

public class ECdata {
	public static void main(String[] args)
	{
		ECField field = new ECFieldFp(new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16));
		
		
		// The second and third arguments are the curve coefficients a and b, in that order.
		EllipticCurve curve = new EllipticCurve(field
				, new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC", 16)
				, new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16));
		
		
		ECPoint g = new ECPoint(new BigInteger("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296",16), 
				new BigInteger("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5", 16));
		
		//Cofactor must equal to 1 in this example
		
		ECParameterSpec ECCspecs = new ECParameterSpec(curve
				, g
				, new BigInteger("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16)
				, 1);
		
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			// Parameters the provider cannot use raise InvalidAlgorithmParameterException here,
			// which is caught below.
			generator.initialize(ECCspecs, new SecureRandom());
			KeyPair pair = generator.generateKeyPair();
			ECPrivateKey priv = (ECPrivateKey) pair.getPrivate();
			ECPublicKey pub = (ECPublicKey) pair.getPublic();
			System.out.println("Base Point: ");
			System.out.println("  x coord: " + g.getAffineX());
			System.out.println("  y coord: " + g.getAffineY());
			// getS gives the private scalar as a BigInteger, printed in decimal.
			System.out.println("Private Key: " + priv.getS());
			
			System.out.println("Public Key: " + pub.toString());
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		
		
	}
}
