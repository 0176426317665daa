/*
 * Exercises the InfoCenter lookups over the hot-deploy tables that Fixtures.load fills, one test
 * per table, then the reload path. The reload tests raise a table's publish time through update,
 * call the matching reload method and check what it returns. When the time is unchanged they
 * expect 'file'. After a database read they expect 'A#db:' followed by the number of rows. Tests
 * that change shared rows restore them in finally blocks, because every test in the JVM shares the
 * same databases and the same InfoCenter state.
 */
package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.midanor.rdf.manageConfFiles.WrapperExtUtil;

public class HotdeployDataTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	@Test
	public void stopAirportListsPublishedStopsOncePerRoute() {
		// The repeated CTU row comes back once, and XIY, published for target B, is left out.
		// Stops belong to a route in one direction, so KMG to PEK has none.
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
		// Each wrapper is listed once, though CA has rows for two kinds.
		assertEquals(Arrays.asList("wrapperca001", "wrappermu001"), InfoCenter.getWrapperCMCodeList());
		// companies CA-MU-ZH are kept in reverse, and ZH has no wrapper
		assertEquals(Arrays.asList("wrappermu001", "wrapperca001"),
				InfoCenter.getAmadeusCompaniesWrapperId("PEK", "KMG", "1"));
		// getAmadeusCompanies looks up by city names and gives the companies reversed with a
		// trailing hyphen, CA-MU-ZH becoming ZH-MU-CA-. A kind that has no row gives null.
		assertEquals("ZH-MU-CA-", InfoCenter.getAmadeusCompanies("北京", "昆明", "1"));
		assertNull(InfoCenter.getAmadeusCompanies("北京", "昆明", "2"));
	}

	@Test
	public void wrapperConcurrentOnlineIsZeroForAnUnknownCodebase() {
		// The lookup returns an int flag: 1 taken from the row, and 0 when no row matches.
		assertEquals(1, InfoCenter.isAmadeusWrapperOneline("wrapperca001"));
		assertEquals(0, InfoCenter.isAmadeusWrapperOneline("wrapperzz999"));
	}

	@Test
	public void tgqRulesPickTheFirstMatchingRow() throws Exception {
		Date order = Fixtures.day("20260301");
		Date takeoff = Fixtures.day("20260401");
		// A discount of 0.8 lies inside the route rule's range, so rule 1 comes first.
		assertEquals(1, InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", order, takeoff, 0.8f).getTgqId());
		// below the route rule's discount range, and another route: the rule with an empty route
		assertEquals(2, InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", order, takeoff, 0.3f).getTgqId());
		assertEquals(2, InfoCenter.getTGQInfoNew("SHA", "KMG", "CA", "Y", order, takeoff, 0.8f).getTgqId());
		// A takeoff later than both rules' ranges finds no rule, and so does a null order date.
		assertNull(InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", order, Fixtures.day("20270101"), 0.8f));
		assertNull(InfoCenter.getTGQInfoNew("PEK", "KMG", "CA", "Y", null, takeoff, 0.8f));

		assertEquals("refund1", InfoCenter.getTGQInfo("CA", "Y", order, takeoff).getRefundRule());
		assertNull(InfoCenter.getTGQInfo("MU", "Y", order, takeoff));
		assertEquals(2, InfoCenter.getTGQInfoList("CA", "Y").size());
		// The airline and cabin have two rows, and the second one is expected to have id 2.
		assertEquals(2, InfoCenter.getTGQInfoList("CA", "Y").get(1).getId());
		assertTrue(InfoCenter.getTGQInfoList("ZZ", "Y").isEmpty());
		assertEquals("MU", InfoCenter.getTGQInfoByID(3).getAirline());
		assertNull(InfoCenter.getTGQInfoByID(9));
	}

	@Test
	public void flightDistanceHasADirection() {
		assertEquals(2000, InfoCenter.getFlightDistance("PEK", "KMG"));
		// Distances are stored per direction, so the reverse route has no row and gives 0.
		assertEquals(0, InfoCenter.getFlightDistance("KMG", "PEK"));
	}

	@Test
	public void fuelTaxByDistanceCarrierAndPassenger() {
		// PEK-KMG is 2000 and PEK-TSN is 100 in FlightDistance, and that distance decides which of
		// a row's two taxes applies.
		assertEquals(100, InfoCenter.getFuelTax("PEK", "KMG", "CA"));
		assertEquals(60, InfoCenter.getChildFuelTax("PEK", "KMG", "CA"));
		assertEquals(50, InfoCenter.getFuelTax("PEK", "TSN", "CA"));
		// an unknown carrier takes the default rows, an unknown route costs nothing
		assertEquals(40, InfoCenter.getFuelTax("PEK", "KMG", "MU"));
		assertEquals(10, InfoCenter.getChildFuelTax("PEK", "TSN", "MU"));
		// SHA-KMG has no distance row, so the tax is 0 even for a carrier that has rows.
		assertEquals(0, InfoCenter.getFuelTax("SHA", "KMG", "CA"));
	}

	@Test
	public void airlineInvalidListsBlockedRoutes() {
		assertFalse(InfoCenter.isValidAirline("PEK", "SHA"));
		// A route is blocked in the stored direction only.
		assertTrue(InfoCenter.isValidAirline("SHA", "PEK"));
	}

	@Test
	public void airportConstructionFeeFallsBackToTheDefault() {
		assertEquals(60, InfoCenter.getAirportConstructionFee("320"));
		assertEquals(50, InfoCenter.getAirportConstructionFee("777"));
	}

	@Test
	public void planeTypeNamesFallBackToTheDefault() {
		assertEquals("波音737-800", InfoCenter.getPlaneTypeFullName("738"));
		assertEquals("737", InfoCenter.getPlaneTypeShortName("738"));
		assertEquals("其它机型", InfoCenter.getPlaneTypeFullName("777"));
	}

	@Test
	public void fdPricesByDate() {
		// Dates are accepted with or without hyphens.
		assertEquals(900f, InfoCenter.getFDPrice("PEK", "KMG", "CA", "Y", "2026-01-15"), 0f);
		// the rows are also kept under the cities' English names
		assertEquals(700f, InfoCenter.getFDPrice("Beijing", "kunming", "CA", "Y", "20260210"), 0f);
		// out of every range: the lowest price, or 0 for the valid price
		assertEquals(700f, InfoCenter.getFDPrice("PEK", "KMG", "CA", "Y", "2026-03-15"), 0f);
		// Unlike getFDPrice, getValidFDPrice gives 0 for a date outside every period.
		assertEquals(0f, InfoCenter.getValidFDPrice("PEK", "KMG", "CA", "Y", "2026-03-15"), 0f);
		assertEquals(900f, InfoCenter.getValidFDPrice("PEK", "KMG", "CA", "Y", "2026-01-15"), 0f);
		// Maps each cabin to its price for the date. F has only the later period, so the earlier
		// date is expected to give Y alone.
		Map<String, FDData.Price> prices = InfoCenter.getFliterDateFDData("PEK", "KMG", "CA", "2026-02-10");
		assertEquals(new HashSet<String>(Arrays.asList("Y", "F")), prices.keySet());
		assertEquals(700f, prices.get("Y").getPrice(), 0f);
		assertEquals(Collections.singleton("Y"), InfoCenter.getFliterDateFDData("PEK", "KMG", "CA", "2026-01-15").keySet());
	}

	@Test
	public void nearAirportCityIsStoredUpperCase() {
		assertEquals("PEK", InfoCenter.getNearAirportCity("LFG"));
		assertNull(InfoCenter.getNearAirportCity("lfg"));
	}

	@Test
	public void wrapperWorkTimeByCodebase() {
		assertEquals("08:00", InfoCenter.getWrapperWorkTimeByCodebase("wrapperca001").getBeginTime());
		assertNull(InfoCenter.getWrapperWorkTimeByCodebase("wrapperzz999"));
	}

	@Test
	public void daylightSavingOffsetWithinItsSpan() {
		// The end day of the span still counts. The day after gives 0, and so does an airport with
		// no row.
		assertEquals(1, InfoCenter.getDaylightSavingTimeOffset("PEK", "1031"));
		assertEquals(0, InfoCenter.getDaylightSavingTimeOffset("PEK", "1101"));
		assertEquals(0, InfoCenter.getDaylightSavingTimeOffset("SHA", "0501"));
	}

	@Test
	public void cabinInfoByCodeAndDate() throws Exception {
		assertEquals("头等舱", InfoCenter.getCabinInfoByCode("CA", "F"));
		// With a date, the name of the span holding that date is chosen. Without a date, the
		// earlier span's name is given. A date in no span, a null date or an unknown carrier gives
		// an empty string.
		assertEquals("豪华头等舱", InfoCenter.getCabinInfoByCodeDate("CA", "F", Fixtures.day("20270301")));
		assertEquals("", InfoCenter.getCabinInfoByCodeDate("CA", "F", Fixtures.day("20250101")));
		assertEquals("", InfoCenter.getCabinInfoByCodeDate("CA", "F", null));
		assertEquals("", InfoCenter.getCabinInfoByCode("MU", "F"));
	}

	@Test
	public void wrapperExtInfoByCodebase() {
		assertEquals(4.5, WrapperExtUtil.getWrapperStar("wrapperca001"), 0);
		assertEquals(24, WrapperExtUtil.getWrapperCredit("wrapperca001"));
		assertEquals(30, WrapperExtUtil.getHiddenCost("wrapperca001"));
		assertEquals("出票快；服务好", WrapperExtUtil.getWrapperBookRecommend("wrapperca001"));
		// getWrapperBookRecommend joins the parts with a semicolon, while the message puts a bar
		// before each part.
		assertEquals("|出票快；|服务好", WrapperExtUtil.getWrapperExtInfo("wrapperca001").getWrapperRecommendMessage());
		assertEquals(0, WrapperExtUtil.getWrapperStar("wrapperzz999"), 0);
		assertEquals("", WrapperExtUtil.getWrapperBookRecommend("wrapperzz999"));
	}

	@Test
	public void reloadReadsTheDatabaseOnlyForANewerPublishTime() throws Exception {
		// every table was loaded from the database once; its backup file now holds the same time
		for (String ret : new String[] { InfoCenter.reloadWrapperConcurrentOnline(),
				InfoCenter.reloadAmadeusConcurrent(), InfoCenter.reloadAmadeusCM2Code(),
				InfoCenter.reloadFlightDistance(), InfoCenter.reloadStopAirport(), InfoCenter.reloadAirlineInvalid(),
				InfoCenter.reloadFuelTax(), InfoCenter.reloadAirportConstructionFee(), InfoCenter.reloadPlaneType(),
				InfoCenter.reloadFDData(), InfoCenter.reloadWrapperExtInfo(), InfoCenter.reloadNearAirportCity(),
				InfoCenter.reloadWrapperWorkTime(), InfoCenter.reloadTGQInfo(), InfoCenter.reloadDaylightSavingTime(),
				InfoCenter.reloadCabinInfo() }) {
			assertEquals("file", ret);
		}
		// One millisecond newer than the backup is enough for the reload to read the database,
		// giving 'A#db:2' for the two rows.
		update("update config_publish_time set publish_time=? where name='FlightDistance'", Fixtures.PUBLISH_TIME + 1);
		assertEquals("A#db:2", InfoCenter.reloadFlightDistance());
		assertEquals(2000, InfoCenter.getFlightDistance("PEK", "KMG"));
	}

	@Test
	public void backupFileServesWhenTheNewerTableCannotBeRead() throws Exception {
		// This load first makes the backup file hold the table at PUBLISH_TIME, before the table
		// is hidden.
		new DaylightSavingTime().reloadData();
		update("update config_publish_time set publish_time=? where name='DaylightSavingTime'", Fixtures.PUBLISH_TIME + 5);
		// After the rename the table cannot be read while its publish time says it is newer, so
		// only the backup file can answer. The finally block renames the table back and resets its
		// time for later tests.
		update("rename table DaylightSavingTime to DaylightSavingTime_off");
		try {
			// a first load, as at startup
			DaylightSavingTime startup = new DaylightSavingTime();
			assertEquals("file", startup.reloadData());
			assertEquals(1, startup.getDaylightSavingTimeOffset("PEK", "1031"));
		} finally {
			update("rename table DaylightSavingTime_off to DaylightSavingTime");
			update("update config_publish_time set publish_time=? where name='DaylightSavingTime'", Fixtures.PUBLISH_TIME);
		}
	}

	@Test
	public void rowsNoLongerPublishedGoOffline() throws Exception {
		assertFalse(InfoCenter.isValidAirline("PEK", "SHA"));
		// Setting every row to target B unpublishes them, so the reload reads 0 rows and the
		// blocked route becomes valid.
		update("update AirlineInvalid set publishtarget='B'");
		update("update config_publish_time set publish_time=? where name='AirlineInvalid'", Fixtures.PUBLISH_TIME + 5);
		try {
			assertEquals("A#db:0", InfoCenter.reloadAirlineInvalid());
			assertTrue(InfoCenter.isValidAirline("PEK", "SHA"));
		} finally {
			update("update AirlineInvalid set publishtarget='A'");
			// The time is raised to PUBLISH_TIME + 6 instead of being reset, so that it is newer
			// than the +5 state and the restoring reload reads the database again.
			update("update config_publish_time set publish_time=? where name='AirlineInvalid'", Fixtures.PUBLISH_TIME + 6);
			InfoCenter.reloadAirlineInvalid();
		}
		assertFalse(InfoCenter.isValidAirline("PEK", "SHA"));
	}

	/**
	 * Opens a new hot-deploy connection for each call and closes it in finally. The values bind in
	 * order to the ? marks.
	 */
	private static void update(String sql, Object... values) throws Exception {
		Connection conn = DBHelper.getHotdeployConnection();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
		} finally {
			conn.close();
		}
	}
}
