/*
 * Simulates one channel's arithmetic unit modulo m = 2^w - k, with w the bit length of m. execute
 * builds the inputs of a five-input modular adder for the opcode, sums them in modularSum5to1 and
 * compares that with a reference from modularSum, modularSub and modularMult. The result is kept
 * in acc for the accumulate opcodes.
 */
package rns;

import java.math.BigInteger;

public class RNSModule {
	//instruction set
	static final int ADD_VALUE = 0b00;
	static final int SUB_VALUE = 0b01;
	static final int MUL_VALUE = 0b10;
	/**
	 * Bit 3 marks accumulator forms and bit 2 the subtract-from-acc forms; the low two bits keep
	 * the add, sub or mul choice.
	 */
	static final int AADD_VALUE = 0b00001000;
	static final int ASUB_VALUE = 0b00001001;
	static final int AMUL_VALUE = 0b00001010;
	static final int SADD_VALUE = 0b00001100;
	static final int SSUB_VALUE = 0b00001101;
	static final int SMUL_VALUE = 0b00001110;
	static final int SYNC_VALUE = 0b00001111;

	/** variables   */
	
	BigInteger mod;
	int base;

	//accumulator
	BigInteger acc;
    BigInteger bin_product;

	
	/* constructor	 */
	public RNSModule(BigInteger mod, int base){
		this.mod = mod;
		this.base = base;
	}
	
	/*	functions	 */
	
	BigInteger execute(int opcode, BigInteger a, BigInteger b){
		BigInteger result;
		BigInteger softwareResult = BigInteger.ZERO;
		BigInteger twoPowerN = BigInteger.ZERO;
	
		BigInteger add_in0 = BigInteger.ZERO;//for accumulator instructions
		BigInteger add_in1 = BigInteger.ZERO;//correction term for complemented operands
	    BigInteger add_in2 = BigInteger.ZERO;
	    BigInteger add_in3 = BigInteger.ZERO;
	    BigInteger add_in4 = BigInteger.ZERO;

		
		BigInteger mask_nMinus1Downto0 = BigInteger.ZERO;
		
		for(int i = 0; i < mod.bitLength(); i++){
			mask_nMinus1Downto0 = mask_nMinus1Downto0.setBit(i);			
		}
		
		twoPowerN = twoPowerN.setBit(mod.bitLength());
		// For m = 13 (w = 4), k = 3; every reduction below uses 2^w ≡ k mod m.
		BigInteger k = twoPowerN.subtract(this.mod);
	
		bin_product = a.multiply(b);

		// Folds the product's high part twice, since p ≡ low(p) + k*high(p). With m=13, n=4, a=11,
		// b=12: p=132, partial0=3*8=24, partial1=3*1=3, and 4+8+3=15 ≡ 2 = 132 mod 13.
		BigInteger partial0=k.multiply(bin_product.shiftRight(Main.BITS_PER_MOD));
		BigInteger partial1=k.multiply(partial0.shiftRight(Main.BITS_PER_MOD));
		
		int i = 2 * k.bitLength();
		for( ; i < partial1.bitLength(); i++){
			partial1 = partial1.clearBit(i);
		}
		
	    add_in2 = b;
	    add_in3 = a;
	    
	    
		switch(opcode){
		case ADD_VALUE:
			softwareResult = modularSum(a, b);
			break;
		case SUB_VALUE:
			// Adding ~b masked to w bits (2^w-1-b) plus 1-k gives a-b+m: for m=13, a=5, b=7 that
			// is 5+8-2=11.
			add_in1 = BigInteger.ONE.subtract(k);
			add_in2 = b.not().and(mask_nMinus1Downto0);
			softwareResult = modularSub(a, b);
			break;
		case MUL_VALUE:
		    add_in2 = bin_product.and(mask_nMinus1Downto0);
		    add_in3 = partial0.and(mask_nMinus1Downto0);
		    add_in4 = partial1;
			softwareResult =modularMult(a,b);
			break;
		case AADD_VALUE:
			add_in0 = acc;
			softwareResult = modularSum( modularSum(a, b), acc);
			break;
		case ASUB_VALUE:
			add_in0 = acc;
			add_in1 = BigInteger.ONE.subtract(k);
			add_in2 = b.not().and(mask_nMinus1Downto0);
			softwareResult = modularSum(modularSub(a, b), acc);
			break;
		case AMUL_VALUE:
			add_in0 = acc;
		    add_in2 = bin_product.and(mask_nMinus1Downto0);
		    add_in3 = partial0.and(mask_nMinus1Downto0);
		    add_in4 = partial1;
			softwareResult =modularSum(modularMult(a,b), acc);
			break;
		case SADD_VALUE:
			add_in0 = acc;
		    // Two complemented operands need twice the 1-k correction, giving acc-(a+b)+2m.
		    add_in1 = BigInteger.TWO.multiply(BigInteger.ONE.subtract(k));
			add_in2 = b.not().and(mask_nMinus1Downto0);
		    add_in3 = a.not().and(mask_nMinus1Downto0);
			softwareResult = modularSub( acc, modularSum(a, b));
			break;
		case SSUB_VALUE:
			add_in0 = acc;
			add_in1 = BigInteger.ONE.subtract(k);
		    add_in3 = a.not().and(mask_nMinus1Downto0);

			softwareResult = modularSub( acc, modularSub(a, b));
			break;
		case SMUL_VALUE:
			add_in0 = acc;
		    add_in1 = new BigInteger("3").multiply(BigInteger.ONE.subtract(k));
		    add_in2 = bin_product.not().and(mask_nMinus1Downto0);
		    add_in3 = partial0.not().and(mask_nMinus1Downto0);
		    add_in4 = partial1.not().and(mask_nMinus1Downto0);
			softwareResult =modularSub(acc, modularMult(a,b));
			break;
		}
		
	  	result = modularSum5to1( add_in0, add_in1, add_in2, add_in3, add_in4);
	
	  	if(result.compareTo(softwareResult)!= 0 ){
	  		System.out.println("PROBLEM WITH HARDWARE ");
			result = modularSum5to1( add_in0, add_in1, add_in2, add_in3, add_in4);
	  	}
		// Every opcode overwrites acc; before the first execute it is null, so an A* or S* opcode
		// cannot come first.
		acc = result;
		return result;
	}
	
	
	//modular sum implementation
	private BigInteger modularSum5to1( BigInteger add_in0, BigInteger add_in1, BigInteger add_in2, BigInteger add_in3, BigInteger add_in4) {
		BigInteger result;
		// BigInteger.mod returns a non-negative value even for the negative 1-k terms, so
		// modularSum always gets operands below m.
		result = modularSum(add_in0.mod(this.mod), add_in1.mod(this.mod));
		result = modularSum(result, add_in2.mod(this.mod));
		result = modularSum(result, add_in3.mod(this.mod));
		result = modularSum(result, add_in4.mod(this.mod));
				
		return result;
	}

	private BigInteger modularSum(BigInteger a, BigInteger b){
		BigInteger r;
		BigInteger rPrime;
		BigInteger mask = BigInteger.ZERO;

		BigInteger twoPowerN = BigInteger.ZERO;
		BigInteger c;
		
		twoPowerN = twoPowerN.setBit(mod.bitLength());
		c = twoPowerN.subtract(this.mod);
		
		// With a and b below m, adding k reaches bit w exactly when a+b >= m, and the mask then
		// drops 2^w, leaving a+b-m: for m=13, 9+7=16 becomes 19, masked to 3.
		r = a.add(b);
		rPrime = r.add(c);
		
		if(rPrime.bitLength() >= mod.bitLength() + 1) 
			r = rPrime;
		                                                     
		for( int i = 0; i < mod.bitLength(); i++){
			mask = mask.setBit(i);
		}
		
		return r.and(mask);                	 		
		
	}
	
	private BigInteger modularSub(BigInteger a, BigInteger b){
		BigInteger r;
		BigInteger rPrime;
		BigInteger mask = BigInteger.ZERO;

		BigInteger twoPowerN = BigInteger.ZERO;
		BigInteger c;
		
		twoPowerN = twoPowerN.setBit(mod.bitLength());
		c = twoPowerN.subtract(this.mod);
		
		// A negative difference is lowered by k and the two's-complement mask adds 2^w, a net +m:
		// -2 becomes -5, masked to 11 for m=13.
		r = a.subtract(b);
		rPrime = r.subtract(c);
		
		if(r.signum() == -1) 
			r = rPrime;

		for( int i = 0; i < mod.bitLength(); i++){
			mask = mask.setBit(i);
		}
		
		
		return r.and(mask);
		
		
	}
	
	
	//modular mult implementation
	
	private BigInteger modularMult(BigInteger a, BigInteger b){
		BigInteger r;
		BigInteger rPrime;
		BigInteger mask = BigInteger.ZERO;

		BigInteger twoPowerN = BigInteger.ZERO;
		BigInteger c;
		BigInteger aux;
		
		twoPowerN = twoPowerN.setBit(mod.bitLength());
		c = twoPowerN.subtract(this.mod);
		
		for( int i = 0; i < mod.bitLength(); i++){
			mask = mask.setBit(i);
		}
		
		r = a.multiply(b);
		// Replaces the bits above w with their value times c until r < 2m, then subtracts m once
		// as modularSum does: for m=13, 132 folds to 28, then 15, and 15+3=18 masks to 2.
		while(r.compareTo(this.mod.add(this.mod)) >= 0){
			aux = r.shiftRight(mod.bitLength());
			aux = aux.multiply(c);
			r = aux.add(r.and(mask));
		}
		
		rPrime = r.add(c);
		if(rPrime.bitLength() >= mod.bitLength() + 1) 
			r = rPrime;

		return r.and(mask);
		
	}
}
