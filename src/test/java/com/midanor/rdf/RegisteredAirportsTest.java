/*
 * Loads the infocenter fixture rows once, then checks three RegisteredAirports lookups: an airport
 * code by name through a list of properties, the codes of a city's airports, and a city name for
 * an airport code.
 */
package com.midanor.rdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.midanor.rdf.infocenter.Fixtures;

public class RegisteredAirportsTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	@Test
	public void airportFoundByAnyOfTheProperties() {
		Model model = WholeModel.getModel();
		Property code = model.createProperty(WholeModelTest.AC + "code");
		Property[] names = { model.createProperty(WholeModelTest.AC + "airport"),
				model.createProperty(WholeModelTest.AC + "name") };
		assertEquals("PEK", RegisteredAirports.extractAirportCodeProperty(names, "Beijing Capital", code));
		assertEquals("ORD", RegisteredAirports.extractAirportCodeProperty(names, "O'Hare", code));
		// An unmatched name comes back unchanged, both with a code property and with null.
		assertEquals("Nowhere", RegisteredAirports.extractAirportCodeProperty(names, "Nowhere", code));
		assertEquals("Nowhere", RegisteredAirports.extractAirportCodeProperty(names, "Nowhere", null));
	}

	@Test
	public void airportCodesOfACity() {
		String[] codes = RegisteredAirports.extractAirportCodeByCityURI(WholeModelTest.GEO + "Beijing");
		// Sorted before comparing, because the test does not depend on the order of the returned
		// codes.
		Arrays.sort(codes);
		assertArrayEquals(new String[] { "NAY", "PEK" }, codes);
		// An unknown city gives an empty array, not null.
		assertEquals(0, RegisteredAirports.extractAirportCodeByCityURI(WholeModelTest.GEO + "Nowhere").length);
	}

	@Test
	public void cityOfAnAirportCodeComesFromInfoCenter() {
		assertEquals("北京", RegisteredAirports.extractAirportCodeProperty("PEK", null, "zh"));
	}
}
