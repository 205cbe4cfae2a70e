/*
 * Holds the global RNS sizing and output writers, and moves moduli sets and their precomputed
 * constants between the Rns/Hardware state and an XML configuration file. createModuliSetWithMM
 * derives moduli from a largest value, generates constants and writes the XML; loadModuliSet reads
 * that same layout back into Rns.base1mod/base2mod, the Hardware channels and their register
 * banks, or generates constants when the file has none. KEY_SIZE, BITS_PER_MOD and MODULI_NO are
 * static state also read by file naming and module arithmetic, so they must be set before those
 * run.
 */
package rns;

import gui.MainWindow;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Main {
	
	
	/** generic variables for not defined settings   */
	
	public static int KEY_SIZE = 64; 
	/**
	 * Channel width in bits; RNSModule shifts products by this value, so it must match the bit
	 * length of the moduli in use.
	 */
	public static int BITS_PER_MOD = 16;
	/**
	 * Moduli per base; replaced by setBitsInfo or by the moduliSet count read in loadModuliSet.
	 */
	public static int MODULI_NO = 3; 
	
	/**
	 * Shared output writers, null until createFiles succeeds, so closeFiles must only run after
	 * it.
	 */
	public static PrintWriter dataFile;
	public static PrintWriter codeFile;
	public static PrintWriter resultFile;
	public static PrintWriter moduliFile;
	public static PrintWriter assemblyFile;
	
	/**
	 * Covers KEY_SIZE with BITS_PER_MOD-bit channels plus one more modulus: 64 bits on 16 gives
	 * ceil(4.0)+1 = 5, and 100 bits gives ceil(6.25)+1 = 8. The double casts keep the division
	 * from truncating before the ceiling.
	 */
	public static void setBitsInfo(int operandSize, int bitsPerModuli){
		KEY_SIZE = operandSize;
		BITS_PER_MOD = bitsPerModuli;
		MODULI_NO = (int) Math.ceil((double)KEY_SIZE / (double)BITS_PER_MOD) + 1;
	}

	public static void createFiles(String name) {
		try {
			
			Main.name = name;	
			// Sizes are read at call time, so set them first. 64-bit keys, 16-bit channels and
			// name "A" give "key64-n16-dataA.txt". On an exception the stack trace is printed and
			// the run aborts.
			Main.dataFile = new PrintWriter("key"+KEY_SIZE+"-n"+BITS_PER_MOD+"-data"+name+".txt", "UTF-8");	
			Main.codeFile = new PrintWriter("key"+KEY_SIZE+"-n"+BITS_PER_MOD+"-code"+name+".txt", "UTF-8");
			Main.resultFile = new PrintWriter("key"+KEY_SIZE+"-n"+BITS_PER_MOD+"-result"+name+".txt", "UTF-8");
			Main.moduliFile = new PrintWriter("key"+KEY_SIZE+"-n"+BITS_PER_MOD+"-moduli"+name+".txt", "UTF-8");
			Main.assemblyFile = new PrintWriter("key"+KEY_SIZE+"-n"+BITS_PER_MOD+"-assembly"+name+".txt", "UTF-8");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			System.exit(-1);
		}		
	}

	/**
	 * PrintWriter.close flushes buffered text, so output not closed here may not reach disk.
	 */
	public static void closeFiles() {

		Main.dataFile.close();
		Main.codeFile.close();
		Main.resultFile.close();
		Main.moduliFile.close();
		Main.assemblyFile.close();

	}

	/**
	 * One row per index pairs each base-1 and base-2 modulus with k = 2^BITS_PER_MOD - modulus;
	 * with 16-bit channels, 65521 prints as 65521(k=15). Rows run to Rns.h1, so base2mod needs at
	 * least h1 entries.
	 */
	static void printModuli(){
		Main.moduliFile.println("B1                    B2");
		for(int i = 0; i < Rns.h1; i++ ){
			Main.moduliFile.println(Rns.base1mod[i] + "(k="+ BigInteger.TWO.pow(BITS_PER_MOD).subtract(Rns.base1mod[i]) +")"
					+ "   " + Rns.base2mod[i] + "(k="+ BigInteger.TWO.pow(BITS_PER_MOD).subtract(Rns.base2mod[i]) +")" );
		}
	}
	
	/**
	 * The reader is sequential, so these calls must follow the exact element order that
	 * createModuliSetWithMM writes. Each k becomes modulus 2^BITS_PER_MOD - k; with 16-bit
	 * channels, k=15 gives 65521.
	 */
	public static void loadModuliSet(String configurationFile){
		XMLReader reader = new XMLReader(configurationFile);
		Rns.maxNumberOfRegisters = Integer.valueOf(reader.getValueOf("maxNumberOfRegisters"));
		KEY_SIZE = Integer.valueOf(reader.getValueOf("dynamicRange_nBits"));
		BITS_PER_MOD = Integer.valueOf(reader.getValueOf("channelLenght"));
		// the number of bases is read but not used
		Integer.valueOf(reader.getAttributesOf("bases").split(" ")[0]);
		MODULI_NO = Integer.valueOf(reader.getAttributesOf("moduliSet").split(" ")[0]);
		// Base 2 is given the same number of moduli as base 1.
		Rns.n = BITS_PER_MOD;
		Rns.h1 = MODULI_NO;
		Rns.h2 = Rns.h1;
		Rns.base1mod = new BigInteger[Rns.h1];
		Rns.base2mod = new BigInteger[Rns.h2];
		// Hardware is created before the setChannel loops, which register each modulus with its
		// index and base number 1 or 2.
		Rns.HW = new Hardware();
		for( int i = 0; i < Rns.h1; i++){
			Rns.base1mod[i] = (BigInteger.TWO.pow(BITS_PER_MOD).subtract(new BigInteger(reader.getValueOf("k"))));
			Rns.HW.setChannel(Rns.base1mod[i], i, 1);
		}
		// Steps out of the first moduliSet and into the second, whose k values fill base 2 in the
		// same index order.
		reader.getEndElement("moduliSet");
		reader.getStartElement("moduliSet");
		for( int i = 0; i < Rns.h2; i++){
			Rns.base2mod[i] = (BigInteger.TWO.pow(BITS_PER_MOD).subtract(new BigInteger(reader.getValueOf("k"))));
			Rns.HW.setChannel(Rns.base2mod[i], i, 2);
		}
		reader.getEndElement("moduliSet");
		reader.getEndElement("bases");
		// An end element right after bases means the file has no constants block, so constants are
		// computed from the moduli instead of loaded.
		if(reader.isEndElement()){
			//doesn't have constants
			//generate constants from moduli set
			Rns.generateConstants();
		}else{
			//load the constants from the file
			reader.getStartElement("constants");
			while(!reader.isEndElement()){
				// The attribute string is split on spaces: field 0 is the register name and field
				// 1 the number of bases, in the order the writer emits them. Channel i reads its
				// value from element ch<i>.
				String attributes = reader.getAttributesOf("constant");
				reader.getStartElement("base");
				for(int i = 0; i < Rns.h1; i++){
					Hardware.HWbase1mod[i].addRegister(attributes.split(" ")[0], new BigInteger(reader.getValueOf("ch"+i)));
				}
				reader.getEndElement("base");
				// Only two-base constants carry a second base block; one-base constants leave the
				// base-2 registers without that name.
				if(Integer.valueOf(attributes.split(" ")[1]) == 2){
					reader.getStartElement("base");
					for(int i = 0; i < Rns.h2; i++){
						
						Hardware.HWbase2mod[i].addRegister(attributes.split(" ")[0], new BigInteger(reader.getValueOf("ch"+i)));
					}
					reader.getEndElement("base");
				}
				reader.getEndElement("constant");
			}
			reader.getEndElement("constants");
		}
		reader.close();
		
	}
	
	/**
	 * For a 64-bit operand the largest value passed on is 2^64 - 1.
	 */
	public static void createModuliSet(int operandSize, int bitsPerModulus, String outputFilename){
		BigInteger biggestNumber = BigInteger.TWO.pow(operandSize).subtract(BigInteger.ONE);//max value has to be < mdr
		createModuliSetWithMM(operandSize, bitsPerModulus, outputFilename,biggestNumber);
		
	}
	
	/**
	 * setBitsInfo must size the bases before computeModuli, and generateConstants must fill the
	 * register banks before the XML pass reads them with R(name). XML and I/O errors are printed
	 * and the method returns without rethrowing.
	 */
	public static void createModuliSetWithMM(int operandSize, int bitsPerModulus, String outputFilename, BigInteger modulo){
		setBitsInfo(operandSize,bitsPerModulus);
		Rns.computeModuli(modulo);
		Rns.generateConstants();

		try{
			//output XML
			XMLOutputFactory xMLOutputFactory = XMLOutputFactory.newInstance();
			FileWriter fileWriter = new FileWriter(outputFilename);
			XMLStreamWriter xmlFile = xMLOutputFactory.createXMLStreamWriter(fileWriter);
			xmlFile.writeStartDocument();
				xmlFile.writeStartElement("RNS");
					xmlFile.writeStartElement("maxNumberOfRegisters");
						xmlFile.writeCharacters(String.valueOf(Rns.maxNumberOfRegisters));
					xmlFile.writeEndElement();
					//dynamic Range in bits
					xmlFile.writeStartElement("dynamicRange_nBits");
						xmlFile.writeCharacters(String.valueOf(operandSize));
					xmlFile.writeEndElement();
					//channel length in bits
					xmlFile.writeStartElement("channelLenght");
						xmlFile.writeCharacters(String.valueOf(bitsPerModulus));
					xmlFile.writeEndElement();
				// The k values are written, not the moduli, and loadModuliSet turns them back with
				// 2^n - k.
				xmlFile.writeStartElement("bases");
					xmlFile.writeAttribute("numberOfbases", "2");
					//Moduli set
					xmlFile.writeStartElement("moduliSet");
					xmlFile.writeAttribute("numberOfModuli", String.valueOf(MODULI_NO));
					for(int i = 0; i  < Rns.h1; i++ ){
						xmlFile.writeStartElement("k");
							xmlFile.writeCharacters(BigInteger.TWO.pow(bitsPerModulus).subtract(Rns.base1mod[i]).toString());		         		         
						xmlFile.writeEndElement();
					}
				xmlFile.writeEndElement();
					//Moduli set
					xmlFile.writeStartElement("moduliSet");
					xmlFile.writeAttribute("numberOfModuli", String.valueOf(MODULI_NO));
					for(int i = 0; i  < Rns.h2; i++ ){
					xmlFile.writeStartElement("k");
						xmlFile.writeCharacters(BigInteger.TWO.pow(bitsPerModulus).subtract(Rns.base2mod[i]).toString());		         		         
					xmlFile.writeEndElement();			
					}
				xmlFile.writeEndElement();
			xmlFile.writeEndElement();				
			xmlFile.writeStartElement("constants");
			// One constant per channel-width block of KEY_SIZE, with j appended to the name:
			// 64-bit keys and Rns.n = 16 give j = 1..4. The float division keeps the ceiling from
			// truncating.
			for(int j = 1; j <= Math.ceil((float)KEY_SIZE/ Rns.n); j++){
				xmlFile.writeStartElement("constant");
					xmlFile.writeAttribute("name", "2^(n*j-1)"+j);
					xmlFile.writeAttribute("numberOfBases", "2");	
						xmlFile.writeStartElement("base");
							for(int i = 0; i < Rns.h1; i++){
								xmlFile.writeStartElement("ch"+i);
								xmlFile.writeCharacters(Hardware.HWbase1mod[i].R("2^(n*j-1)"+j).toString());		         		         
								xmlFile.writeEndElement();
							}
						xmlFile.writeEndElement();
						xmlFile.writeStartElement("base");
							for(int i = 0; i < Rns.h1; i++){
								xmlFile.writeStartElement("ch"+i);
								xmlFile.writeCharacters(Hardware.HWbase2mod[i].R("2^(n*j-1)"+j).toString());		         		         
								xmlFile.writeEndElement();			
							}
						xmlFile.writeEndElement();
					xmlFile.writeEndElement();	
			}
			// newMRCC and Wij constants have one entry per modulus index and a single base-1
			// block.
			for(int j = 0; j < Rns.h1; j++){
				xmlFile.writeStartElement("constant");
					xmlFile.writeAttribute("name", "newMRCC"+j);
					xmlFile.writeAttribute("numberOfBases", "1");	
						xmlFile.writeStartElement("base");
							for(int i = 0; i < Rns.h1; i++){
								xmlFile.writeStartElement("ch"+i);
								xmlFile.writeCharacters(Hardware.HWbase1mod[i].R("newMRCC"+j).toString());		         		         
								xmlFile.writeEndElement();
							}
						xmlFile.writeEndElement();
				xmlFile.writeEndElement();
			}
						
			for(int j = 0; j < Rns.h1; j++){
				xmlFile.writeStartElement("constant");
					xmlFile.writeAttribute("name", "Wij"+j);
					xmlFile.writeAttribute("numberOfbases", "1");	
					xmlFile.writeStartElement("base");
						for(int i = 0; i < Rns.h1; i++){
							xmlFile.writeStartElement("ch"+i);
							xmlFile.writeCharacters(Hardware.HWbase1mod[i].R("Wij"+j).toString());		         		         
							xmlFile.writeEndElement();
						}
					xmlFile.writeEndElement();
					xmlFile.writeEndElement();
			}
						
			// These loops run to j <= h1, so each writes h1+1 two-base constants.
			for(int j = 0; j <= Rns.h1; j++){
						xmlFile.writeStartElement("constant");
							xmlFile.writeAttribute("name", "12mrsBE"+j);
							xmlFile.writeAttribute("numberOfbases", "2");	
							xmlFile.writeStartElement("base");
								for(int i = 0; i < Rns.h1; i++){
									xmlFile.writeStartElement("ch"+i);
									xmlFile.writeCharacters(Hardware.HWbase1mod[i].R("12mrsBE"+j).toString());		         		         
									xmlFile.writeEndElement();
								}
							xmlFile.writeEndElement();
							xmlFile.writeStartElement("base");
								for(int i = 0; i < Rns.h1; i++){
									xmlFile.writeStartElement("ch"+i);
									xmlFile.writeCharacters(Hardware.HWbase2mod[i].R("12mrsBE"+j).toString());		         		         
									xmlFile.writeEndElement();
								}
							xmlFile.writeEndElement();
							xmlFile.writeEndElement();
			}
			
			for(int j = 0; j <= Rns.h1; j++){
						xmlFile.writeStartElement("constant");
							xmlFile.writeAttribute("name", "21mrsBE"+j);
							xmlFile.writeAttribute("numberOfbases", "2");	
							xmlFile.writeStartElement("base");
								for(int i = 0; i < Rns.h1; i++){
									xmlFile.writeStartElement("ch"+i);
									xmlFile.writeCharacters(Hardware.HWbase1mod[i].R("21mrsBE"+j).toString());		         		         
									xmlFile.writeEndElement();
								}
							xmlFile.writeEndElement();
							xmlFile.writeStartElement("base");
								for(int i = 0; i < Rns.h1; i++){
									xmlFile.writeStartElement("ch"+i);
									xmlFile.writeCharacters(Hardware.HWbase2mod[i].R("21mrsBE"+j).toString());		         		         
									xmlFile.writeEndElement();
								}
							xmlFile.writeEndElement();
							xmlFile.writeEndElement();
			}
			
			// Closes constants and then RNS, the nesting loadModuliSet expects.
			xmlFile.writeEndElement();
			xmlFile.writeEndElement();
			xmlFile.writeEndDocument();
			xmlFile.flush();
			xmlFile.close();
			// closing the stream writer leaves the file open
			fileWriter.close();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		
		
	}
	
	/** base variables to regulate the test   */
	static String name;
	static MainWindow windowBase;
	
}
