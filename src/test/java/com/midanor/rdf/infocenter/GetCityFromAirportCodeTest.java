package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class GetCityFromAirportCodeTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	@Test
	public void airportOfTheRdfModelGetsItsEnglishCityName() {
		// the model gives PEK the city names "Beijing"@en and "北京"@zh; InfoCenter turns both to English
		assertEquals("Beijing", GetCityFromAirportCode.getCityFromAirportCode("pek"));
		assertNull(GetCityFromAirportCode.getCityFromAirportCode("XXX"));
	}
}
