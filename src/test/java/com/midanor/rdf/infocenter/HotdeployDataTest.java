package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class HotdeployDataTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	private static Date day(String yyyyMMdd) throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
	}

	@Test
	public void stopAirportListsPublishedStopsOncePerRoute() {
		assertEquals(Arrays.asList("CTU", "CKG"), InfoCenter.getStopFlightList("PEK", "KMG"));
		assertTrue(InfoCenter.isValidStopFlight("PEK", "KMG", "CKG"));
		assertFalse(InfoCenter.isValidStopFlight("PEK", "KMG", "XIY"));
		assertFalse(InfoCenter.isValidStopFlight("KMG", "PEK", "CTU"));
		assertEquals(Collections.emptyList(), InfoCenter.getStopFlightList("SHA", "KMG"));
	}

	@Test
	public void wrapperCodesServeTheAmadeusCompanies() {
		assertEquals("wrappermu001", InfoCenter.getWrapperCMCode("MU", "1"));
		assertNull(InfoCenter.getWrapperCMCode("ZH", "1"));
		assertEquals(Arrays.asList("wrapperca001", "wrappermu001"), InfoCenter.getWrapperCMCodeList());
		// companies CA-MU-ZH are kept in reverse, and ZH has no wrapper
		assertEquals(Arrays.asList("wrappermu001", "wrapperca001"),
				InfoCenter.getAmadeusCompaniesWrapperId("PEK", "KMG", "1"));
	}

	@Test
	public void wrapperConcurrentOnlineIsZeroForAnUnknownCodebase() {
		assertEquals(1, InfoCenter.isAmadeusWrapperOneline("wrapperca001"));
		assertEquals(0, InfoCenter.isAmadeusWrapperOneline("wrapperzz999"));
	}

	@Test
	public void tgqRulesPickTheFirstMatchingRow() throws Exception {
		Date order = day("20260301");
		Date takeoff = day("20260401");
		assertEquals(1, InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", order, takeoff, 0.8f).getTgqId());
		// below the route rule's discount range, and another route: the rule with an empty route
		assertEquals(2, InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", order, takeoff, 0.3f).getTgqId());
		assertEquals(2, InfoCenter.getTGQInfoNew("SHA", "KMG", "CA", "Y", order, takeoff, 0.8f).getTgqId());
		assertNull(InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", order, day("20270101"), 0.8f));
		assertNull(InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", null, takeoff, 0.8f));

		assertEquals("refund1", InfoCenter.getTGQInfo("CA", "Y", order, takeoff).getRefundRule());
		assertNull(InfoCenter.getTGQInfo("MU", "Y", order, takeoff));
		assertEquals(2, InfoCenter.getTGQInfoList("CA", "Y").size());
		assertEquals(2, InfoCenter.getTGQInfoList("CA", "Y").get(1).getId());
		assertTrue(InfoCenter.getTGQInfoList("ZZ", "Y").isEmpty());
		assertEquals("MU", InfoCenter.getTGQInfoByID(3).getAirline());
		assertNull(InfoCenter.getTGQInfoByID(9));
	}
}
