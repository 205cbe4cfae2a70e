/*
 * Holds an affine elliptic-curve point (x, y) with its field modulus and curve coefficients a and
 * b; the string constructor parses each value as a decimal integer.
 */
package rns;

import java.math.BigInteger;

public class ECPoint_{
	BigInteger x,y;
	BigInteger p,a,b;
 public ECPoint_(BigInteger x,BigInteger y,BigInteger moduloP,BigInteger a,BigInteger b){
	 this.x=x;
	 this.y=y;
	 this.p=moduloP;
	 this.a=a;
	 this.b=b;
 }
 
 public ECPoint_(String x,String y,String baseP,String a,String b){
	 this.x=new BigInteger(x);
	 this.y=new BigInteger(y);
	 this.p=new BigInteger(baseP);
	 this.a=new BigInteger(a);
	 this.b=new BigInteger(b);
 }
}
