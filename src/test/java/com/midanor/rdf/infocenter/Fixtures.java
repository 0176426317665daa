/*
 * Fills the geography and hot-deploy databases for the tests. load clears each table it uses, then
 * adds rows through insert, which builds a positional statement with one ? per value, so every
 * call must give the values in the table's column order. load holds the class lock, and it sets
 * loaded only after both connections have closed without an exception, so a load that fails is run
 * again by the next caller. geographyConnection takes its URL and credentials from Config, while
 * the hot-deploy connection comes from DBHelper.
 */
package com.midanor.rdf.infocenter;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Puts the test rows into both databases, once per JVM, before InfoCenter or a hot-deploy class
 * loads. Every publish time is this run's start, so backup files left by an earlier run are older
 * than the database and never answer for it.
 */
public class Fixtures {
	/**
	 * Fixed when the class initialises. The geography config row, every published row and every
	 * config_publish_time row carry this value, and the reload tests add small amounts to it to
	 * make one table look newer.
	 */
	public static final long PUBLISH_TIME = System.currentTimeMillis();
	/**
	 * Prefix of the geography URIs stored in the publish rows. DBHelperTest matches its error
	 * messages against it.
	 */
	static final String GEO = "http://www.midanor.com/geography#";
	/**
	 * Read and written only inside the synchronized load, and set only at the end of a load that
	 * threw nothing.
	 */
	private static boolean loaded = false;

	/**
	 * Each name is both a table that load clears and the name column of that table's
	 * config_publish_time row. The reload tests update a row by that name, e.g. 'FlightDistance'.
	 */
	static final String[] HOTDEPLOY_TABLES = { "StopAirport", "WrapperCM2Code", "WrapperConcurrentOnline",
			"AmadeusConcurrent", "TGQInfo", "TGQInfoNew", "FlightDistance", "FuelTax", "AirlineInvalid",
			"AirportConstructionFee", "PlaneType", "FDData", "WrapperExtInfo", "FlightCloseAirport", "WrapperWorkTime",
			"DaylightSavingTime", "CabinInfo" };

	public static synchronized void load() throws SQLException {
		if (loaded) {
			return;
		}
		Connection geo = geographyConnection();
		try {
			// Every table is cleared before rows are added, so load can run against rows left by
			// an earlier run without getting duplicate rows.
			clear(geo, "geography_config", "continent_publish", "countrys_publish", "stats_publish", "citys_publish",
					"citys_nearby_publish", "airportcode_publish", "airline_publish");
			insert(geo, "geography_config", PUBLISH_TIME);
			insert(geo, "continent_publish", GEO + "Asia", "亚洲", "Asia", PUBLISH_TIME, 1);
			insert(geo, "countrys_publish", GEO + "China", "中国", "China", GEO + "asia", "CN", "CN", "CHN",
					PUBLISH_TIME, 1);
			// Atlantis points at a continent that has no row, so the check reports it and the
			// country is kept without a continent.
			insert(geo, "countrys_publish", GEO + "Atlantis", "亚特兰蒂斯", "Atlantis", GEO + "Nowhere", "AT", "AT",
					"ATL", PUBLISH_TIME, 1);
			insert(geo, "stats_publish", GEO + "BeijingState", "北京市", "Beijing Municipality", GEO + "China",
					PUBLISH_TIME, 1);
			insert(geo, "stats_publish", GEO + "Yunnan", "云南", "Yunnan", GEO + "China", PUBLISH_TIME, 1);
			insert(geo, "stats_publish", GEO + "Hebei", "河北", "Hebei", GEO + "China", PUBLISH_TIME, 1);
			insert(geo, "citys_publish", GEO + "Beijing", "北京", "Beijing", GEO + "BeijingState", GEO + "China",
					"BJS", PUBLISH_TIME, 1);
			insert(geo, "citys_publish", GEO + "Kunming", "昆明", "Kunming", GEO + "Yunnan", GEO + "China", "KMG",
					PUBLISH_TIME, 1);
			// Langfang has an empty city code and no airport row, so isAirportCity is expected to
			// be false for it.
			insert(geo, "citys_publish", GEO + "Langfang", "廊坊", "Langfang", GEO + "Hebei", GEO + "China", "",
					PUBLISH_TIME, 1);
			// The state of Ghost has no row, which the check reports as its second error.
			insert(geo, "citys_publish", GEO + "Ghost", "鬼城", "Ghost", GEO + "Nowhere", GEO + "China", "GHO",
					PUBLISH_TIME, 1);
			insert(geo, "citys_nearby_publish", GEO + "Beijing", GEO + "Langfang", PUBLISH_TIME, 1);
			// Some of these rows use a lower-case URI, one names a country as the nearby city, and
			// one is one below PUBLISH_TIME. The geography test expects only Langfang and then
			// Kunming as nearby cities for Beijing.
			insert(geo, "citys_nearby_publish", GEO + "beijing", GEO + "Kunming", PUBLISH_TIME, 1);
			insert(geo, "citys_nearby_publish", GEO + "Beijing", GEO + "Atlantis", PUBLISH_TIME, 1);
			insert(geo, "citys_nearby_publish", GEO + "Beijing", GEO + "Kunming", PUBLISH_TIME - 1, 1);
			insert(geo, "airportcode_publish", "PEK", "北京首都国际机场", "Beijing Capital International Airport",
					"首都机场", GEO + "Beijing", PUBLISH_TIME, 1);
			insert(geo, "airportcode_publish", "NAY", "北京南苑机场", "Beijing Nanyuan Airport", "南苑机场",
					GEO + "Beijing", PUBLISH_TIME, 1);
			insert(geo, "airportcode_publish", "KMG", "昆明巫家坝国际机场", "Kunming Wujiaba International Airport",
					"巫家坝机场", GEO + "Kunming", PUBLISH_TIME, 1);
			insert(geo, "airline_publish", "CA", "中国国际航空公司", "Air China", "国航", "国航", PUBLISH_TIME);
		} finally {
			geo.close();
		}

		Connection deploy = DBHelper.getHotdeployConnection();
		try {
			// config_publish_time is refilled with one row per hot-deploy table at PUBLISH_TIME.
			// The reload tests later raise these times to make a table look newer.
			clear(deploy, "config_publish_time");
			clear(deploy, HOTDEPLOY_TABLES);
			for (String table : HOTDEPLOY_TABLES) {
				insert(deploy, "config_publish_time", table, PUBLISH_TIME);
			}
			insert(deploy, "StopAirport", "PEK", "KMG", "CTU", "A");
			insert(deploy, "StopAirport", "PEK", "KMG", "CKG", "A");
			// The repeated CTU row and the XIY row published for target B check that a stop is
			// listed once and only for target A.
			insert(deploy, "StopAirport", "PEK", "KMG", "CTU", "A");
			insert(deploy, "StopAirport", "PEK", "KMG", "XIY", "B");
			insert(deploy, "WrapperCM2Code", "CA", "1", "wrapperca001", "A");
			insert(deploy, "WrapperCM2Code", "MU", "1", "wrappermu001", "A");
			insert(deploy, "WrapperCM2Code", "CA", "2", "wrapperca001", "A");
			// The companies are joined with hyphens. The tests expect them read back in reverse
			// order.
			insert(deploy, "AmadeusConcurrent", "1", "北京", "昆明", "CA-MU-ZH", "A");
			insert(deploy, "WrapperConcurrentOnline", "wrapperca001", 1, "A");
			insert(deploy, "TGQInfo", 1, "CA", "Y", "refund1", "change1", "endorse1", "A");
			insert(deploy, "TGQInfo", 2, "CA", "Y", "refund2", "change2", "endorse2", "A");
			insert(deploy, "TGQInfo", 3, "MU", "Y", "refund3", "change3", "endorse3", "A");
			insert(deploy, "TGQInfoNew", "PEK", "KMG", "CA", "Y", 0.5f, 1f, 20260101, 20261231, 20260101, 20261231,
					1, "A");
			// The route rule covers discounts from 0.5 to 1 and the rule with an empty route
			// covers 0 to 1, so a discount of 0.3 on PEK-KMG falls to rule 2.
			insert(deploy, "TGQInfoNew", "", "", "CA", "Y", 0f, 1f, 20260101, 20261231, 20260101, 20261231, 2, "A");
			insert(deploy, "FlightDistance", "PEK", "KMG", 2000, "A");
			insert(deploy, "FlightDistance", "PEK", "TSN", 100, "A");
			// Each row gives a tax for a short route and one for a long route, then 0 for adults
			// or 1 for children. The default rows serve carriers that have no rows, so MU on the
			// 2000 PEK-KMG route is expected to pay 40.
			insert(deploy, "FuelTax", "CA", 50, 100, 0, "A");
			insert(deploy, "FuelTax", "CA", 30, 60, 1, "A");
			insert(deploy, "FuelTax", "default", 20, 40, 0, "A");
			insert(deploy, "FuelTax", "default", 10, 20, 1, "A");
			insert(deploy, "AirlineInvalid", "PEK", "SHA", "A");
			insert(deploy, "AirportConstructionFee", "320", 60, "A");
			insert(deploy, "AirportConstructionFee", "default", 50, "A");
			insert(deploy, "PlaneType", "738", "波音737-800", "737", "", "A");
			insert(deploy, "PlaneType", "default", "其它机型", "其它", "", "A");
			// Y has two price periods, 900 and then 700, and F has only the later one. A date
			// outside both Y periods is expected to get the lower price, 700, from getFDPrice.
			insert(deploy, "FDData", "PEK", "KMG", "CA", "Y", 900f, 20260131, "Y", 20260101, "A");
			insert(deploy, "FDData", "PEK", "KMG", "CA", "Y", 700f, 20260228, "Y", 20260201, "A");
			insert(deploy, "FDData", "PEK", "KMG", "CA", "F", 2000f, 20260228, "F", 20260201, "A");
			// Values must follow every column of WrapperExtInfo in order. The recommendation text
			// is stored with Chinese full stops, and the ext-info test expects them as semicolons.
			insert(deploy, "WrapperExtInfo", "wrapperca001", "guohang", 1, "出票快。服务好。", "", 4.5, 30, 12, 0f, "",
					"CA", 0, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, 0, 0, null, null, 0, null, 0, "2026-12-31", 0, 0, 0,
					0, 0);
			// Both codes are stored in lower case, yet the lookup test expects an answer for LFG
			// and none for lfg.
			insert(deploy, "FlightCloseAirport", "lfg", "pek", "A");
			insert(deploy, "WrapperWorkTime", 1, "wrapperca001", "08:00", "22:00", "1", "A");
			// The span is given as MMdd strings with an offset of 1, and its end day still counts.
			insert(deploy, "DaylightSavingTime", "PEK", "0401", "1031", 1, "A");
			insert(deploy, "CabinInfo", "CA", "F", "头等舱", 20260101, 20261231, "A");
			// Two spans of the same cabin with different names. A lookup with a date picks the
			// name of the span that holds that date.
			insert(deploy, "CabinInfo", "CA", "F", "豪华头等舱", 20270101, 20271231, "A");
		} finally {
			deploy.close();
		}
		loaded = true;
	}

	/** The file descriptors this JVM holds open (Linux). */
	public static int openFiles() {
		// RDFN3ControllerTest compares this count before and after repeated reads to see whether
		// files are left open.
		return new File("/proc/self/fd").list().length;
	}

	static Date day(String yyyyMMdd) throws Exception {
		// Parses eight digits, year then month then day, to midnight in the default time zone.
		return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
	}

	static Connection geographyConnection() throws SQLException {
		return DriverManager.getConnection(Config.getItem("InfoCenter.jdbc.url", null),
				Config.getItem("InfoCenter.jdbc.username", null), Config.getItem("InfoCenter.jdbc.password", null));
	}

	static void clear(Connection conn, String... tables) throws SQLException {
		for (String table : tables) {
			// Deletes every row but keeps the table, so the inserts that follow need no schema.
			conn.createStatement().executeUpdate("delete from " + table);
		}
	}

	static void insert(Connection conn, String table, Object... values) throws SQLException {
		// One placeholder per value, so three values give "insert into t values (?,?,?)".
		StringBuilder sql = new StringBuilder("insert into " + table + " values (?");
		for (int i = 1; i < values.length; i++) {
			sql.append(",?");
		}
		PreparedStatement stmt = conn.prepareStatement(sql.append(")").toString());
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters are numbered from 1, and setObject leaves the choice of SQL type to
			// the driver.
			stmt.setObject(i + 1, values[i]);
		}
		stmt.executeUpdate();
		stmt.close();
	}
}
