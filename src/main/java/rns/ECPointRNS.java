package rns;

import java.math.BigInteger;

public class ECPointRNS { 
	ECPoint_ binPoint;
	public static BigInteger a_bin_OD,b_bin_OD;
	Rns x_MD,y_MD;
	
	
	
	public static Rns N_Rns,a_MD, b_MD, a_OD, b_OD,eight,four,two;
	public static BigInteger N;
	final boolean debug=false;
	
	/**
	 * Requires generateECconstants to have run, since it uses the static N, a_bin_OD, b_bin_OD and
	 * MMmodN. When useYcoordinate is false, y_MD stays null.
	 */
	public ECPointRNS(BigInteger x,BigInteger y, boolean useYcoordinate){
		binPoint=new ECPoint_(x, y, N, a_bin_OD, b_bin_OD);
		
		
		Main.codeFile.println("-- INIT");
		Main.dataFile.println("-- INIT: x coordinate");
		this.x_MD=new Rns(x.toString(),"x_MD");			// x_MD has x in MD notation
		if(useYcoordinate)
			this.y_MD=new Rns(y.toString(),"y_MD");			// y is only useful if y coordinate recovery is done
		// Montgomery-multiplying by MMmodN moves x into Montgomery form in place.
		x_MD.modularMult(Rns.MMmodN, x_MD);						// XXX: CODE AND COST
		if(useYcoordinate)
			this.y_MD.modularMult(Rns.MMmodN, y_MD);						// XXX: CODE AND COST
			
	}
	
	/**
	 * Must run once per modulus before any ECPointRNS is built. generateMMConstantsFor goes first
	 * because the a and b conversions below multiply by MMmodN.
	 */
	public static void generateECconstants(BigInteger a,BigInteger b, BigInteger p){
		Main.codeFile.println("-- INIT");
		Main.dataFile.println("-- INIT");
		
		Rns.generateMMConstantsFor(p);		// Generates Montgomery Multiplication constants for modulo p, and stores them in registers  MMmodN and MmodN		
		// Small constants are applied with mult, not modularMult, so the other operand keeps its
		// Montgomery form.
		eight=new Rns("8","eight"); 		// XXX: CODE AND COST
		four=new Rns("4","four"); 			// XXX: CODE AND COST
		two=new Rns("2","two"); 			// XXX: CODE AND COST
		
		N=p;
		a_bin_OD=a.mod(N);						// XXX: CONSTANTS
		b_bin_OD=b.mod(N);						// XXX: CONSTANTS
		a_OD=new Rns(a.mod(N).toString(),"a_OD");			// XXX: CONSTANTS
		b_OD=new Rns(b.mod(N).toString(),"b_OD");			// XXX: CONSTANTS
		a_MD=new Rns("a_MD");					// XXX COST
		b_MD=new Rns("b_MD");					// XXX COST
		a_OD.modularMult(Rns.MMmodN, a_MD);				// XXX: CODE AND COST
		b_OD.modularMult(Rns.MMmodN, b_MD);				// XXX: CODE AND COST
		
		System.out.println("Number of registers after constant generation. Base1: "+Hardware.HWbase1mod[0].registerBank.size());
		System.out.println("Number of registers after constant generation. Base2: "+Hardware.HWbase2mod[0].registerBank.size());
		
		
	}
	
	/**
	 * Returns kP for k = scalar. Scalars 0 and 1 run no ladder steps, so both return P.
	 */
	public ECPoint_  pointMult(BigInteger scalar){

		Rns A=new Rns("A");		// XXX: COST
		Rns B=new Rns("B");		// XXX: COST
		Rns C=new Rns("C");		// XXX: COST
		Rns D=new Rns("D");		// XXX: COST
		Rns E=new Rns("E");		// XXX: COST
		Rns F=new Rns("F");		// XXX: COST
		Rns G=new Rns("G");		// XXX: COST
		Rns H=new Rns("H");		// XXX: COST
		Rns I=new Rns("I");		// XXX: COST
		Rns J=new Rns("J");		// XXX: COST
		Rns x1p=new Rns("x1p");	// XXX: COST
		Rns z1p=new Rns("z1p");	// XXX: COST
		Rns x2p=new Rns("x2p");	// XXX: COST
		Rns z2p=new Rns("z2p");	// XXX: COST
		Rns temp=new Rns("temp");	// XXX: COST
		Rns temp1=new Rns("temp1");	// XXX: COST
		Rns temp2=new Rns("temp2");	// XXX: COST

		
		
		// INITIAL CONVERSIONS

		x_MD.mult(Rns.one, x1p); 		// x1p = x 			(MM form) - no full mult
		Rns.MmodN.mult(Rns.one, z1p); // z1p = 1 * M		(MM form) - no full mult
		
		// x-only doubling of P: x(2P) = ((x^2 - a)^2 - 8bx) / (4(x^3 + ax + b)).
		x_MD.modularMult(x_MD,A);	// A = x2			(MM form)
		b_MD.modularMult(x_MD,B);	// B = b*x			(MM form)
		A.sub(a_MD, C);				// C = x2 - a		(MM form)
		a_MD.mult(four, D);			// D = 4*a			(MM form)
		C.modularMult(C, C);	// C = (x2 - a)^2		(MM form)
		A.modularMult(x_MD, A);	// A = x3			(MM form)
		D.modularMult(x_MD, D);	// D = 4ax			(MM form)
		B.mult(eight, temp);		// temp = 8bx		(MM form)
		C.sub(temp, x2p);			// x2p = (x2 - a)^2 - 8bx (MM form)
		A.add(b_MD, temp);			// temp = x3+b		(MM form)
		temp.mult(four, temp);		// temp = 4(x3+b)	(MM form)
		temp.add(D,z2p);			// z2p = 4(x3+b)+4ax (MM form)
		
		// Montgomery ladder: each bit performs a differential addition and a doubling;
		// the bit selects which of the two points is doubled
		for(int i=scalar.bitLength()-2;i>=0;i--){
			if(scalar.testBit(i)){
				x2p.modularMult(z1p, A);
				x1p.modularMult(z2p,B);
				x2p.modularMult(x1p, C);
				z2p.modularMult(z1p, D);
				x2p.modularMult(x2p,E);
				z2p.modularMult(z2p, F);
				b_MD.modularMult(z2p,H);
				F.modularMult(a_MD, I);
				D.modularMult(a_MD,J);
				
				// z1p and x1p can be overwritten here because their old values are already in A to
				// D. x2p and z2p are still read below and must be written last.
				A.sub(B,z1p);
				A.add(B, x1p);
				C.sub(J, C);
				E.sub(I, A);
				D.modularMult(x1p, D);
				C.modularMult(C, x1p);
				z1p.modularMult(z1p, z1p);
				A.modularMult(A, A);
				F.modularMult(H, B);
				E.modularMult(x2p,E );
				x2p.modularMult(I, F);
				E.add(B, temp);
				temp.add(F, G);
				b_MD.modularMult(D, D);
				// The sum has Z = x(P)(x2z1 - x1z2)^2 and X = (x1x2 - a z1z2)^2 - 4b z1z2(x1z2 +
				// x2z1).
				x_MD.modularMult(z1p, z1p);
				x2p.modularMult(B, B);
				z2p.modularMult(G, F);
				D.mult(four, temp);
				x1p.sub(temp, x1p);
				B.mult(eight, temp);
				// The doubled point gets X = (x^2 - a z^2)^2 - 8b x z^3 and Z = 4z(x^3 + a x z^2 +
				// b z^3).
				A.sub(temp, x2p);
				F.mult(four, z2p);
			}else{
				x1p.modularMult(z2p,A);
				x2p.modularMult(z1p,B);
				x1p.modularMult(x2p, C);
				z1p.modularMult(z2p, D);
				x1p.modularMult(x1p,E);
				z1p.modularMult(z1p, F);
				b_MD.modularMult(z1p,H);
				F.modularMult(a_MD, I);
				D.modularMult(a_MD, J);
				
				A.sub(B,z2p);
				A.add(B, x2p);
				C.sub(J, C);
				E.sub(I, A);
				D.modularMult(x2p, D);
				C.modularMult(C, x2p);
				z2p.modularMult(z2p, z2p);
				A.modularMult(A, A);
				F.modularMult(H, B);
				E.modularMult(x1p,E );
				x1p.modularMult(I, F);
				E.add(B, temp);
				temp.add(F, G);
				b_MD.modularMult(D, D);
				x_MD.modularMult(z2p, z2p);
				x1p.modularMult(B, B);
				z1p.modularMult(G, F);
				D.mult(four, temp);
				x2p.sub(temp, x2p);
				B.mult(eight, temp);
				A.sub(temp, x1p);
				F.mult(four, z1p);
			
			
			}
			
		}
		
		
				
		// Leave the Montgomery domain
		x1p.modularMult(Rns.one, A);
		z1p.modularMult(Rns.one,B);
		x2p.modularMult(Rns.one,C);
		z2p.modularMult(Rns.one,D);

		
		System.out.println("x2p= "+C.toIntMRC_simul()+" z2p= "+D.toIntMRC_simul());
		System.out.println("x1p "+A.toIntMRC_simul()+" z1p "+B.toIntMRC_simul());
		
		
		
		return Mxy(A.toIntMRC(),B.toIntMRC(),C.toIntMRC(),D.toIntMRC());
	}

	
	// Conversion from projective elliptic curve to binary representation

	ECPoint_ Mxy(BigInteger x1p, BigInteger z1p, BigInteger x2p, BigInteger z2p){
		BigInteger x3=x1p.multiply(z1p.modInverse(N)).mod(N);	
		
		// x2p/z2p represents x((n+1)P)
		BigInteger xPrime3=x2p.multiply(z2p.modInverse(N)).mod(N);
		BigInteger aux1=b_bin_OD.multiply(BigInteger.TWO).mod(N);
		BigInteger aux2=(a_bin_OD.add(binPoint.x.multiply(x3))).multiply((binPoint.x.add(x3))).mod(N);
		BigInteger aux3=xPrime3.multiply((binPoint.x.subtract(x3)).pow(2)).mod(N);
		BigInteger y1Times2=binPoint.y.multiply(BigInteger.TWO);
		BigInteger inverse_y1Times2=y1Times2.modInverse(N);
		BigInteger y3=(aux1.add(aux2).subtract(aux3)).multiply(inverse_y1Times2).mod(N);
		return new ECPoint_(x3, y3, N, a_bin_OD, b_bin_OD);
	}
	

}
