/*
 * Runs the main methods of InfoCenter and NearAirportCityAnalyze and checks what they print.
 * output swaps System.out for a UTF-8 buffer and puts the console back in finally, even when main
 * throws.
 */
package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramsTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	private static String output(Runnable main) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void infoCenterMainPrintsTheDaylightSavingOffset() throws Exception {
		assertEquals("1", output(() -> InfoCenter.main(new String[0])).trim());
	}

	@Test
	public void nearAirportCityAnalyzePairsCitiesWithoutAnAirport() throws Exception {
		// NearAirportCityAnalyze reads this fixed path, with two city names and a distance per
		// line. The test expects Langfang paired with the nearer Beijing and Dali with Kunming.
		// The pair of two airport cities and the malformed line are expected to print nothing.
		File input = new File("/server/rdfcenter/CitySpaceNew.txt");
		input.getParentFile().mkdirs();
		FileOutputStream lines = new FileOutputStream(input);
		lines.write(("Langfang Kunming 2000\nLangfang Beijing 50\nDali Kunming 300\nBeijing Kunming 2000\nbad line\n")
				.getBytes("UTF-8"));
		lines.close();
		try {
			String out = output(() -> NearAirportCityAnalyze.main(new String[0]));
			assertEquals(new HashSet<String>(Arrays.asList("Langfang,Beijing", "Dali,Kunming")),
					new HashSet<String>(Arrays.asList(out.trim().split("\n"))));
		} finally {
			input.delete();
		}
	}
}
