package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class InfoCenterGeographyTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	@Test
	public void snapshotAnswersFromTheGeographyDatabase() {
		assertEquals("Beijing", InfoCenter.getCityFromAirportCode("PEK", "en"));
		assertEquals("北京", InfoCenter.getCityFromAirportCode("PEK", "zh"));
		assertEquals("北京首都国际机场", InfoCenter.getAirportNameFromCode("PEK", "zh"));
		assertEquals("Air China", InfoCenter.getCarrierNameFromCode("CA", "en"));
		assertEquals("中国", InfoCenter.getCountryByCode("CN").getNameZh());
		assertEquals("China", InfoCenter.getCountryByCode("CHN").getNameEn());
	}

	@Test
	public void nearbyCitiesComeFromTheGeographyDatabaseInRowOrder() {
		assertEquals(Arrays.asList("Langfang", "Kunming"), InfoCenter.getNearbyCitylistFromCity("Beijing", "en"));
		assertEquals(Arrays.asList("廊坊", "昆明"), InfoCenter.getNearbyCitylistFromCity("北京", "zh"));
		assertEquals(Collections.emptyList(), InfoCenter.getNearbyCitylistFromCity("Kunming", "en"));
	}
}
