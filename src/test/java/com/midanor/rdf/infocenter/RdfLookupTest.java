/*
 * Exercises the static lookup classes that read the RDF model, whose URIs use the GEO prefix
 * below, and the string splitters of GetInfo. The assertions fix how each lookup treats case, a
 * language the model lacks and unknown input. Some fall back to English, some return the code, and
 * others give an empty string or an empty list.
 */
package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lookups built from the RDF model (src/test/resources/rdf), one test a class.
 */
public class RdfLookupTest {
	/**
	 * Namespace of the model's geography URIs. It differs from the prefix Fixtures uses for the
	 * database rows.
	 */
	static final String GEO = "http://www.daml.ri.cmu.edu/ont/geography.rdf#";

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	@Test
	public void airportName() {
		assertEquals("北京首都国际机场", GetAirportNameFromCode.getAirportNameFromCode("pek", "zh"));
		// A language the model lacks, such as fr, gives the English name, and an unknown code
		// comes back in upper case.
		assertEquals("Beijing Capital International Airport", GetAirportNameFromCode.getAirportNameFromCode("PEK", "fr"));
		assertEquals("XXX", GetAirportNameFromCode.getAirportNameFromCode("xxx", "zh"));
	}

	@Test
	public void airportAbbreviationName() {
		assertEquals("首都机场", GetAirportAbbreviationNameFromCode.getAirportAbbreviationNameFromCode("PEK", "zh"));
		// For fr the abbreviation lookup returns the code itself and not an English name.
		assertEquals("PEK", GetAirportAbbreviationNameFromCode.getAirportAbbreviationNameFromCode("PEK", "fr"));
	}

	@Test
	public void airportCodelist() {
		assertEquals(new HashSet<String>(Arrays.asList("PEK", "NAY")),
				new HashSet<String>(GetAirportCodelistFromCity.getAirportCodelistFromCity("BEIJING")));
		assertTrue(GetAirportCodelistFromCity.getAirportCodelistFromCity("Langfang").isEmpty());
	}

	@Test
	public void carrierName() {
		assertEquals("中国国际航空公司", GetCarrierNameFromCode.getCarrierNameFromCode("ca", "zh"));
		assertEquals("Air China", GetCarrierNameFromCode.getCarrierNameFromCode("CA", "fr"));
		assertEquals("ZZ", GetCarrierNameFromCode.getCarrierNameFromCode("zz", "en"));
	}

	@Test
	public void carrierAbbreviationName() {
		assertEquals("国航", GetCarrierAbbreviationNameFromCode.getCarrierAbbreviationNameFromCode("CA", "zh"));
		assertEquals("CA", GetCarrierAbbreviationNameFromCode.getCarrierAbbreviationNameFromCode("CA", "fr"));
	}

	@Test
	public void cityCode() {
		assertEquals("BJS", GetCityCodeFromCity.getCityCodeFromCity("北京"));
		assertEquals("", GetCityCodeFromCity.getCityCodeFromCity("Langfang"));
	}

	@Test
	public void country() {
		assertEquals("中国", GetCountryFromCity.getCountryFromCity("Beijing", "zh"));
		assertEquals("China", GetCountryFromCity.getCountryFromCity("Beijing", "fr"));
		// With false as the third argument, fr gives an empty string and not the English fallback.
		assertEquals("", GetCountryFromCity.getCountryFromCity("Beijing", "fr", false));
		assertEquals("", GetCountryFromCity.getCountryFromCity("Nowhere", "en"));
	}

	@Test
	public void state() {
		assertEquals("北京市", GetStateFromCity.getStateFromCity("北京", "zh"));
		assertEquals("Hebei", GetStateFromCity.getStateFromCity("廊坊", "zh"));
		// Langfang has no Chinese state name, so the default answers in English, and with false
		// the answer is empty.
		assertEquals("", GetStateFromCity.getStateFromCity("廊坊", "zh", false));
		assertEquals("", GetStateFromCity.getStateFromCity("Nowhere", "en"));
	}

	@Test
	public void nearbyCitylist() {
		// The language code matches whatever its case, and the model lists only Langfang near
		// Beijing.
		assertEquals(Arrays.asList("廊坊"), GetNearbyCitylistFromCity.getNearbyCitylistFromCity("beijing", "ZH"));
		assertEquals(Arrays.asList("Langfang"), GetNearbyCitylistFromCity.getNearbyCitylistFromCity("北京", "en"));
		assertTrue(GetNearbyCitylistFromCity.getNearbyCitylistFromCity("Langfang", "en").isEmpty());
	}

	@Test
	public void shortedCityURI() {
		// The URI's local name comes first, then the name in the asked language. For fr, Langfang
		// gives Langfang twice.
		assertEquals(Arrays.asList("Beijing", "北京"), GetShortedCityURI.getShortedCityURI("BEIJING", "zh"));
		assertEquals(Arrays.asList("Langfang", "Langfang"), GetShortedCityURI.getShortedCityURI("langfang", "fr"));
		assertTrue(GetShortedCityURI.getShortedCityURI("Nowhere", "en").isEmpty());
	}

	@Test
	public void infoOfAResource() {
		HashMap info = GetInfo.getInfo(GEO + "Beijing");
		assertEquals("BJS", info.get(GEO + "citycode"));
		assertEquals(GEO + "BeijingState", info.get(GEO + "belongToState"));
		HashMap zh = GetInfo.getInfo(GEO + "Beijing", "zh");
		assertEquals("北京", zh.get(GEO + "cityname"));
		// every property, an https link among them
		assertEquals(info.keySet(), zh.keySet());
		assertEquals("Beijing", GetInfo.getInfo(GEO + "Beijing", "EN").get(GEO + "cityname"));
		// Langfang has no state property in the model, so its map lacks that key.
		assertNull(GetInfo.getInfo(GEO + "Langfang", "zh").get(GEO + "state"));
	}

	@Test
	public void infoValueSplitters() {
		assertEquals("Paris", GetInfo.getValue("Paris+w1+3"));
		// getValue drops the last two plus-separated parts, so 'a+b+c+d' gives 'a+b'. A string of
		// only two parts is kept whole.
		assertEquals("a+b", GetInfo.getValue("a+b+c+d"));
		assertEquals("Paris+3", GetInfo.getValue("Paris+3"));
		assertEquals("w1", GetInfo.getWrapperID("Paris+w1+3"));
		// For Paris+w1+3, the wrapper id is w1 and the level is 3. A string without plus signs has
		// level 0.
		assertEquals(3, GetInfo.getLevel("Paris+w1+3"));
		assertEquals(0, GetInfo.getLevel("Paris"));
		// getTail keeps what follows the # or the last slash. getFront keeps what comes before the
		// first colon, and getTrim applies both, giving Paris.
		assertEquals("cityname", GetInfo.getTail(GEO + "cityname"));
		assertEquals("hotelName", GetInfo.getTail("http://www.midanor.com/hotelName"));
		assertEquals("Paris", GetInfo.getFront("Paris:http://www.midanor.com/w1"));
		assertEquals("Paris", GetInfo.getTrim("x#Paris:http://www.midanor.com/w1"));
	}
}
