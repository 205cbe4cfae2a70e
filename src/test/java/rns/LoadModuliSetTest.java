package rns;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class LoadModuliSetTest {

	static String product() {
		Main.createFiles("LOAD");
		Rns A = new Rns("70000", "A");
		Rns B = new Rns("51000", "B");
		Rns C = new Rns("C");
		A.mult(B, C);
		String result = C.toIntMRC().toString();
		Main.closeFiles();
		return result;
	}

	@Test
	public void loadsWithAndWithoutConstants() throws Exception {
		Main.createModuliSet(64, 16, "mult.xml");
		String xml = new String(Files.readAllBytes(Paths.get("mult.xml")));
		Files.write(Paths.get("noconstants.xml"), xml.replaceAll("<constants>.*</constants>", "").getBytes());
		// a character reference splits the text into several events
		Files.write(Paths.get("split.xml"), xml.replace(">16<", ">1&#54;<").getBytes());
		for (String file : new String[] { "mult.xml", "noconstants.xml", "split.xml" }) {
			// another set in between, so the loaded one must replace it
			Main.createModuliSet(256, 16, "other.xml");
			Main.loadModuliSet(file);
			assertEquals(5, Main.MODULI_NO);
			assertEquals(64, Main.KEY_SIZE);
			assertEquals("3570000000", product());
		}
	}

	/** Loads args[0] in a JVM of its own, since loadModuliSet exits on a file it cannot use. */
	public static void main(String[] args) {
		Main.loadModuliSet(args[0]);
	}

	@Test
	public void missingFileAborts() throws Exception {
		Process load = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				"classes" + File.pathSeparator + "test-classes", "rns.LoadModuliSetTest", "missing.xml").start();
		assertEquals(255, load.waitFor());
	}
}
