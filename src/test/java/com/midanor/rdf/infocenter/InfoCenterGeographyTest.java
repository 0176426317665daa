/*
 * Exercises the InfoCenter lookups over the geography snapshot built from the publish tables that
 * Fixtures.load fills, and the saving and reloading of that snapshot. The tests expect
 * reloadInfoCenter to write a serialized Geography to the backup file, to read the tables again
 * only when forced while the publish time is unchanged, and to answer from that file when a table
 * cannot be read. The snapshot test changes a carrier name, rewrites the backup file and renames a
 * table. It then restores all three in finally blocks and reloads, so later tests see the rows
 * Fixtures loaded.
 */
package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.midanor.rdf.geography.Carrier;
import com.midanor.rdf.geography.Geography;

public class InfoCenterGeographyTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	@Test
	public void snapshotAnswersFromTheGeographyDatabase() {
		// Each lookup takes a language code, 'en' or 'zh', that picks the English or the Chinese
		// name. A country can be found by its two-letter or its three-letter code.
		assertEquals("Beijing", InfoCenter.getCityFromAirportCode("PEK", "en"));
		assertEquals("北京", InfoCenter.getCityFromAirportCode("PEK", "zh"));
		assertEquals("北京首都国际机场", InfoCenter.getAirportNameFromCode("PEK", "zh"));
		assertEquals("Air China", InfoCenter.getCarrierNameFromCode("CA", "en"));
		assertEquals("中国", InfoCenter.getCountryByCode("CN").getNameZh());
		assertEquals("China", InfoCenter.getCountryByCode("CHN").getNameEn());
	}

	@Test
	public void nearbyCitiesComeFromTheGeographyDatabaseInRowOrder() {
		// Nearby cities come back in the order of their rows, and a city with no nearby row gives
		// an empty list.
		assertEquals(Arrays.asList("Langfang", "Kunming"), InfoCenter.getNearbyCitylistFromCity("Beijing", "en"));
		assertEquals(Arrays.asList("廊坊", "昆明"), InfoCenter.getNearbyCitylistFromCity("北京", "zh"));
		assertEquals(Collections.emptyList(), InfoCenter.getNearbyCitylistFromCity("Kunming", "en"));
	}

	@Test
	public void snapshotIsSavedReloadedAndReadBackFromTheBackupFile() throws Exception {
		File backup = new File(Config.getItem("InfoCenter.backupPath", "/server/rdfcenter/backup/info_center_backup.bin"));
		// A forced reload reads the tables and writes the snapshot, so the file then holds a
		// Geography stamped with PUBLISH_TIME.
		assertTrue(InfoCenter.reloadInfoCenter(true));
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(backup));
		Geography saved = (Geography) in.readObject();
		in.close();
		assertEquals(Fixtures.PUBLISH_TIME, saved.getLastUpdateTime());
		assertEquals("Beijing", saved.getCityFromAirportCode("PEK", "en"));

		Connection geo = Fixtures.geographyConnection();
		try {
			setCarrierName(geo, "Air China Ltd");
			// the publish time is unchanged, so the snapshot stays; a forced reload reads the rows
			assertTrue(InfoCenter.reloadInfoCenter(false));
			assertEquals("Air China", InfoCenter.getCarrierNameFromCode("CA", "en"));
			assertTrue(InfoCenter.reloadInfoCenter(true));
			assertEquals("Air China Ltd", InfoCenter.getCarrierNameFromCode("CA", "en"));

			// an unreachable database leaves the backup file to answer
			Carrier carrier = new Carrier();
			carrier.setCode("CA");
			carrier.setNameEn("Backup Air");
			// The saved snapshot is given a single carrier and keeps PUBLISH_TIME, so an answer of
			// 'Backup Air' can only come from the file.
			saved.init(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Arrays.asList(carrier), Collections.EMPTY_LIST,
					Fixtures.PUBLISH_TIME);
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(backup));
			out.writeObject(saved);
			out.close();
			// Renaming citys_publish makes the database read fail. reloadInfoCenter then returns
			// false and answers from the file.
			geo.createStatement().executeUpdate("rename table citys_publish to citys_publish_off");
			try {
				assertFalse(InfoCenter.reloadInfoCenter(true));
				assertEquals("Backup Air", InfoCenter.getCarrierNameFromCode("CA", "en"));
			} finally {
				geo.createStatement().executeUpdate("rename table citys_publish_off to citys_publish");
			}
		} finally {
			setCarrierName(geo, "Air China");
			geo.close();
			// A last forced reload builds the snapshot again from the restored rows, for the tests
			// that follow.
			InfoCenter.reloadInfoCenter(true);
		}
		assertEquals("Air China", InfoCenter.getCarrierNameFromCode("CA", "en"));
	}

	private static void setCarrierName(Connection geo, String name) throws Exception {
		// Changes the English name of carrier CA in the geography database.
		PreparedStatement stmt = geo.prepareStatement("update airline_publish set name_en=? where code=?");
		stmt.setString(1, name);
		stmt.setString(2, "CA");
		stmt.executeUpdate();
		stmt.close();
	}

	@Test
	public void cityLookups() {
		// Without a language argument the answer is in English.
		assertEquals("Beijing", InfoCenter.getCityFromAirportCode("PEK"));
		assertEquals("北京", InfoCenter.getCityFromCityCode("BJS", "zh"));
		assertEquals("Beijing", InfoCenter.getCityFromAnyCode("BJS", "en"));
		assertEquals("Beijing", InfoCenter.transformCityName("北京", "en"));
		assertEquals("北京", InfoCenter.transformCityName("BJS", "zh"));
		assertEquals("", InfoCenter.transformCityName("XXX", "en"));
		assertEquals("BJS", InfoCenter.getCityCodeFromCity("北京"));
		// An unknown name comes back unchanged from getCityCodeFromCity, e.g. SHA, while
		// transformCityName gives an empty string for the unknown XXX.
		assertEquals("SHA", InfoCenter.getCityCodeFromCity("SHA"));
		assertEquals("BJS", InfoCenter.getCityCodeFromAirportCode("NAY"));
		assertEquals("北京市", InfoCenter.getStateFromCity("Beijing", "zh"));
		assertEquals("China", InfoCenter.getCountryFromCity("昆明", "en"));
		assertEquals(new HashSet<String>(Arrays.asList("PEK", "NAY")),
				new HashSet<String>(InfoCenter.getAirportCodelistFromCity("BJS")));
		// City names match whatever their case.
		assertTrue(InfoCenter.isAirportCity("beijing"));
		// a city of the snapshot without airports, and an unknown city
		assertFalse(InfoCenter.isAirportCity("Langfang"));
		assertFalse(InfoCenter.isAirportCity("Ghost"));
		// Every airport code of the snapshot, each one once.
		assertEquals(new HashSet<String>(Arrays.asList("PEK", "NAY", "KMG")), InfoCenter.getAllAirportCode());
	}

	@Test
	public void airportNamesFollowTheKunmingDateRule() throws Exception {
		// For KMG the old names answer up to a switch day and new names from the day after, for
		// dates given with or without hyphens or as a Date. The new names are not in the inserted
		// rows.
		assertEquals("昆明巫家坝国际机场", InfoCenter.getAirportNameFromCode("KMG", "zh", "2012-06-27"));
		assertEquals("昆明长水国际机场", InfoCenter.getAirportNameFromCode("KMG", "zh", "2012-06-28"));
		assertEquals("巫家坝机场", InfoCenter.getAirportAbbreviationNameFromCode("KMG", "zh", "20120627"));
		assertEquals("长水机场", InfoCenter.getAirportAbbreviationNameFromCode("KMG", "zh", "20120628"));
		assertEquals("Kunming Wujiaba International Airport",
				InfoCenter.getAirportNameFromCode("KMG", "en", Fixtures.day("20120627")));
		assertEquals("kunming Airport", InfoCenter.getAirportNameFromCode("KMG", "en", Fixtures.day("20120628")));
		assertEquals("巫家坝机场", InfoCenter.getAirportAbbreviationNameFromCode("KMG", "zh", Fixtures.day("20120627")));
		assertEquals("长水机场", InfoCenter.getAirportAbbreviationNameFromCode("KMG", "zh", Fixtures.day("20120628")));
		assertEquals("首都机场", InfoCenter.getAirportAbbreviationNameFromCode("PEK", "zh"));
		assertEquals("Beijing Capital International Airport",
				InfoCenter.getAirportAbbreviationNameFromCode("PEK", "en"));
		// Unknown codes come back as given. Lower-case pek is also returned unchanged here, as the
		// name lookup is case-sensitive.
		assertEquals("XXX", InfoCenter.getAirportNameFromCode("XXX", "zh"));
		assertEquals("pek", InfoCenter.getAirportNameFromCode("pek", "zh"));
	}

	@Test
	public void carrierLookups() {
		assertEquals("国航", InfoCenter.getCarrierAbbreviationNameFromCode("CA", "zh"));
		// The carrier abbreviation lookup accepts a lower-case code, and in English it gives the
		// full English name.
		assertEquals("Air China", InfoCenter.getCarrierAbbreviationNameFromCode("ca", "en"));
		assertEquals("国航", InfoCenter.getCarrierAbbreviationNameZh2CodeFromCode("ca"));
		// CA1 comes back as given, while the unknown ZZ gives an empty string.
		assertEquals("CA1", InfoCenter.getCarrierNameFromCode("CA1", "en"));
		assertEquals("", InfoCenter.getCarrierNameFromCode("ZZ", "en"));
	}

	@Test
	public void countryLookups() {
		assertEquals("中国", InfoCenter.getCountryNameZhFrom2Code("CN"));
		assertEquals("中国", InfoCenter.getCountryNameZhFrom3Code("CHN"));
		assertEquals("", InfoCenter.getCountryNameZhFrom2Code("ZZ"));
		assertEquals("CN", InfoCenter.getCountry2CodeFromNameZh("中国"));
		assertEquals("CN", InfoCenter.getCountryFromNameZh("中国"));
		assertEquals("", InfoCenter.getCountry2CodeFromNameZh("法国"));
		// A one-letter code finds no country.
		assertNull(InfoCenter.getCountryByCode("C"));
		// a country whose continent is unknown is kept without one
		assertNull(InfoCenter.getCountryByCode("ATL").getContinent());
		// Both country rows are kept, Atlantis included.
		assertEquals(2, InfoCenter.getAllCountrys().size());
	}
}
