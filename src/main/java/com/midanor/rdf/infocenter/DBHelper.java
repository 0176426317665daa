/*
 * Loads the geography reference data from MySQL publish tables into maps keyed by normalized URI
 * or code, and links each record to its parent: continents, countries, states, cities, nearby
 * cities, airports and carriers. getOnlineUpdateTime reads the current publish_time, and every
 * loader filters on the one publish_time it is given, so maps built with the same value come from
 * the same snapshot. Loaders must run parent-first, because each one takes the maps built by the
 * loaders before it; carriers stand alone. Each method opens its own connection from the static
 * settings and closes it in a finally block. checkInfoCenter runs the same chain only to collect
 * data errors.
 */
package com.midanor.rdf.infocenter;

import com.midanor.rdf.geography.Airport;
import com.midanor.rdf.geography.Carrier;
import com.midanor.rdf.geography.City;
import com.midanor.rdf.geography.Continent;
import com.midanor.rdf.geography.Country;
import com.midanor.rdf.geography.State;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBHelper {

	private static final Logger logger = Logger.getLogger(DBHelper.class);
	/**
	 * Connection settings for the geography database, filled once by the static block and read by
	 * getConnecting.
	 */
	private static String url =null;
	private static String username = null;
	private static String password = null;
	
	/**
	 * Settings for the separate hot-deploy database, read only by getHotdeployConnection.
	 */
	private static String deployUrl =null;
	private static String deployUsername = null;
	private static String deployPassword = null;
	static {
		// Each setting comes from Config with a fallback default and is read once at class load,
		// so changes to Config after that are not picked up here.
		url= Config.getItem("InfoCenter.jdbc.url","jdbc:mysql://geo-db.example:3306/geography?useUnicode=true&characterEncoding=utf-8");
		username=Config.getItem("InfoCenter.jdbc.username","geography");
		password=Config.getItem("InfoCenter.jdbc.password","PASSWORD_PLACEHOLDER");
		
		deployUrl=Config.getItem("InfoCenter.Hotdeploy.jdbc.url","jdbc:mysql://geo-db.example:3306/conffilesdb?useUnicode=true&characterEncoding=utf-8");
		deployUsername=Config.getItem("InfoCenter.Hotdeploy.jdbc.username","deployuser");
		deployPassword=Config.getItem("InfoCenter.Hotdeploy.jdbc.password","PASSWORD_PLACEHOLDER");
		
		// A missing driver class is only logged, so class loading still succeeds and any failure
		// shows up when a connection is opened.
		try {
			Class.forName("org.gjt.mm.mysql.Driver");
		} catch (Throwable e) {
			logger.error("load jdbc driver error:", e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("jdbc.url=" + url);
			logger.debug("jdbc.username=" + username);
			// The password is masked so its value never reaches the log.
			logger.debug("jdbc.password=******");
		}
	}

	/**
	 * Reads publish_time from the first row of geography_config, and returns 0 both when the table
	 * has no row and when the connection or query throws.
	 */
	public static long getOnlineUpdateTime() {
		try {
			Connection conn = getConnecting();
			try {
				PreparedStatement stmt = conn.prepareStatement("select publish_time from geography_config limit 1");
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					return rs.getLong(1);
				}
			} finally {
				closeConnecting(conn);
			}
		} catch (Exception e) {
			logger.error("getOnlineUpdateTime error", e);
		}
		return 0L;
	}

	/**
	 * Null-tolerant close called from every finally block in this class.
	 */
	private static void closeConnecting(Connection conn) throws SQLException {
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Opens a new connection on each call, with no pooling, so each loader costs one connect.
	 */
	private static Connection getConnecting() throws SQLException {
		return DriverManager.getConnection(url, username, password);
	}

	/**
	 * Builds the continents of one snapshot from rows with validate=1, keyed by lower-cased URI,
	 * with names interned so equal strings share one instance.
	 */
	public static Map<String, Continent> loadContinentMap(long updateTime) throws SQLException {
		Map<String, Continent> ret = new HashMap<String, Continent>();
		Connection conn = getConnecting();
		try {
			PreparedStatement stmt = conn.prepareStatement(
					"select uri,continentname_zh,continentname_en from continent_publish where publish_time=? and validate=1");
			stmt.setLong(1, updateTime);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Continent continent = new Continent();
				continent.setUri(trim(rs.getString(1)).intern());
				continent.setNameZh(trim(rs.getString(2)).intern());
				continent.setNameEn(trim(rs.getString(3)));
				// The lower-cased key is what lets loadCountryMap find a continent from a
				// belongToContinent value written in any case.
				ret.put(continent.getUri().toLowerCase().intern(), continent);
			}
		} finally {
			closeConnecting(conn);
		}
		return ret;
	}

	/**
	 * Loads countries and attaches each one to its continent, keeping the query's ascending code
	 * order in the LinkedHashMap. A country whose continent is missing is still kept with a null
	 * continent, and it is reported in errors when errors is not null.
	 */
	public static Map<String, Country> loadCountryMap(Map<String, Continent> continentMap, long updateTime,
			List<String> errors) throws SQLException {
		Map<String, Country> ret = new LinkedHashMap<String, Country>();
		Connection conn = getConnecting();
		try {
			PreparedStatement stmt = conn.prepareStatement(
					"select uri,countryname_zh,countryname_en,belongToContinent,country2code,code,country3code from countrys_publish where publish_time=? and validate=1 order by code asc");
			stmt.setLong(1, updateTime);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Country country = new Country();
				country.setUri(trim(rs.getString(1)).intern());
				country.setNameZh(trim(rs.getString(2)).intern());
				country.setNameEn(trim(rs.getString(3)).intern());
				String continentUri = trim(rs.getString(4)).intern();
				country.setCountry2code(trim(rs.getString(5)).intern());
				country.setCode(trim(rs.getString(6)).intern());
				country.setCountry3code(trim(rs.getString(7)).intern());

				if (continentUri != null) {
					continentUri = continentUri.toLowerCase().intern();
				}
				Continent continent = continentMap.get(continentUri);
				if (continent == null) {
					if (errors != null) {
						errors.add("countrys 表数据错误: countrys.uri=" + country.getUri()
								+ ", 所指向的continent不存在, belongToContinent=" + continentUri);
					}
					logger.warn("loadCountryMap no continent info: continent=" + continentUri + ", country="
							+ country.getUri());
				}
				country.setContinent(continent);

				// A later row with the same lower-cased URI replaces the earlier value but keeps
				// that key's first insertion position in the LinkedHashMap.
				ret.put(country.getUri().toLowerCase().intern(), country);
			}
		} finally {
			closeConnecting(conn);
		}
		return ret;
	}

	/**
	 * Links each state to its country by the lower-cased belongToCountry value; as with countries,
	 * a state whose country is unknown is kept with a null country and reported.
	 */
	public static Map<String, State> loadStateMap(Map<String, Country> countryMap, long updateTime, List<String> errors)
			throws SQLException {
		Map<String, State> ret = new HashMap<String, State>();
		Connection conn = getConnecting();
		try {
			PreparedStatement stmt = conn.prepareStatement(
					"select uri,statname_zh,statname_en,belongToCountry from stats_publish where publish_time=? and validate=1");

			stmt.setLong(1, updateTime);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				State state = new State();
				state.setUri(trim(rs.getString(1)));
				state.setNameZh(trim(rs.getString(2)));
				state.setNameEn(trim(rs.getString(3)));
				String countryUri = trim(rs.getString(4));
				if (countryUri != null) {
					countryUri = countryUri.toLowerCase();
				}
				Country country = countryMap.get(countryUri);
				if (country == null) {
					if (errors != null) {
						errors.add("stats 表数据错误: stats.uri=" + state.getUri()
								+ ", 所指向的country不存在, belongToCountry=" + countryUri);
					}
					logger.warn("loadStateMap no country info: country=" + countryUri + ", state=" + state.getUri());
				}
				state.setCountry(country);
				// Keyed by lower-cased URI, the form loadCityMap uses to look states up.
				ret.put(state.getUri().toLowerCase(), state);
			}
		} finally {
			closeConnecting(conn);
		}
		return ret;
	}

	/**
	 * Loads cities linked to both a state and a country. Unlike the parent loaders, a city whose
	 * state or country is missing is reported and dropped, so every city in the result has a
	 * non-null state and country.
	 */
	public static Map<String, City> loadCityMap(Map<String, Country> countryMap, Map<String, State> stateMap,
			long updateTime, List<String> errors) throws SQLException {
		Map<String, City> ret = new HashMap<String, City>();
		Connection conn = getConnecting();
		try {
			PreparedStatement stmt = conn.prepareStatement(
					"select uri,cityname_zh,cityname_en,belongToState,belongToCountry,citycode from citys_publish where publish_time=? and validate=1");
			stmt.setLong(1, updateTime);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				City city = new City();
				city.setUri(trim(rs.getString(1)).intern());
				city.setNameZh(trim(rs.getString(2)).intern());
				city.setNameEn(trim(rs.getString(3)).intern());
				city.setCityCode(trim(rs.getString(6)).intern());
				// The state is checked first, and a row that fails it is skipped before the
				// country column is read, so it adds one error line, not two.
				String stateUri = trim(rs.getString(4)).intern();
				if (stateUri != null) {
					stateUri = stateUri.toLowerCase();
				}
				State state = stateMap.get(stateUri);
				if (state == null) {
					if (errors != null) {
						errors.add("citys 表数据错误: citys.uri=" + city.getUri()
								+ ", 所指向的state不存在, belongToState=" + stateUri);
					}
					logger.warn("loadCityMap no state info: state=" + stateUri + ", city=" + city.getUri());
					continue;
				}
				city.setState(state);
				String countryUri = trim(rs.getString(5)).intern();
				if (countryUri != null) {
					countryUri = countryUri.toLowerCase().intern();
				}
				// The country is taken from the city row's own column, not from the state, and the
				// two are not compared here.
				Country country = countryMap.get(countryUri);
				if (country == null) {
					if (errors != null) {
						errors.add("citys 表数据错误: citys.uri=" + city.getUri()
								+ ", 所指向的country不存在, belongToCountry=" + countryUri);
					}
					logger.warn("loadCityMap no country info: country=" + countryUri + ", city=" + city.getUri());
					continue;
				}
				city.setCountry(country);
				ret.put(city.getUri().toLowerCase().intern(), city);
			}
		} finally {
			closeConnecting(conn);
		}
		return ret;
	}

	/**
	 * Gives each city its nearby cities, in row order. A row whose city or nearby city is not in
	 * cityMap is logged and skipped.
	 */
	public static void loadNearbyCities(Map<String, City> cityMap, long updateTime) throws SQLException {
		// Rows are first grouped per source city here, then written back after the connection is
		// closed; duplicate or self links are kept as given, and a city with no valid row is not
		// touched.
		Map<City, List<City>> nearbyMap = new LinkedHashMap<City, List<City>>();
		Connection conn = getConnecting();
		try {
			PreparedStatement stmt = conn.prepareStatement(
					"select uri,nearbyCity from citys_nearby_publish where publish_time=? and validate=1");
			stmt.setLong(1, updateTime);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String cityUri = trim(rs.getString(1)).toLowerCase();
				String nearbyUri = trim(rs.getString(2)).toLowerCase();
				City city = cityMap.get(cityUri);
				City nearbyCity = cityMap.get(nearbyUri);
				if (city == null || nearbyCity == null) {
					logger.warn("loadNearbyCities no city info: city=" + cityUri + ", nearbyCity=" + nearbyUri);
					continue;
				}
				List<City> nearbyCities = nearbyMap.get(city);
				if (nearbyCities == null) {
					nearbyCities = new ArrayList<City>();
					nearbyMap.put(city, nearbyCities);
				}
				nearbyCities.add(nearbyCity);
			}
		} finally {
			closeConnecting(conn);
		}
		// Runs only after every row has been read, so a failed query throws before any city is
		// changed.
		for (Map.Entry<City, List<City>> entry : nearbyMap.entrySet()) {
			entry.getKey().setNearbyCities(entry.getValue().toArray(new City[entry.getValue().size()]));
		}
	}

	/**
	 * Loads airports keyed by upper-cased code and builds each city's airport array. A row whose
	 * city is not in cityMap is reported and skipped without ending the current city group.
	 */
	public static Map<String, Airport> loadAirportMap(Map<String, City> cityMap,long updateTime,List<String> errors) throws SQLException{
		Map<String, Airport> ret = new HashMap<String, Airport>();
		Connection conn = getConnecting();
		try {
			City lastCity = null;
			List<Airport> lastAirportCodes = null;
			PreparedStatement stmt = conn.prepareStatement(
					"select code,airport_zh,airport_en,airport_zh_short,belongToCity from airportcode_publish where publish_time=? and validate=1 order by belongToCity");
			stmt.setLong(1, updateTime);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Airport airport = new Airport();
				airport.setCode(trim(rs.getString(1)).intern());
				airport.setNameZh(trim(rs.getString(2)).intern());
				airport.setNameEn(trim(rs.getString(3)).intern());
				airport.setNameShortZh(trim(rs.getString(4)).intern());

				String cityUri = trim(rs.getString(5)).intern();
				if (cityUri != null) {
					cityUri = cityUri.toLowerCase().intern();
				}

				City city = cityMap.get(cityUri);
				if (city == null) {
					if (errors != null) {
						errors.add("airportcode 表数据错误: airportcode.code=" + airport.getCode()
								+ ", 所指向的city不存在, belongToCity=" + cityUri);
					}
					logger.warn("loadAirportMap no city info: city=" + cityUri + ", airport=" + airport.getCode());
					continue;
				}
				airport.setCity(city);

				// rows are ordered by city, so airports are grouped per city
				if (lastCity == null) {
					lastCity = city;
					lastAirportCodes = new ArrayList<Airport>();
					lastAirportCodes.add(airport);
				} else if (lastCity.getUri().equals(city.getUri())) {
					lastAirportCodes.add(airport);
				} else {
					// Switching city flushes the finished group. For rows A1 and A2 for city X,
					// then B1 for city Y: A1 opens X's list, A2 joins it, B1 stores [A1, A2] on X
					// and opens Y's list, and the block after the loop stores [B1].
					lastCity.setAirports(lastAirportCodes.toArray(new Airport[lastAirportCodes.size()]));
					lastCity = city;
					lastAirportCodes = new ArrayList<Airport>();
					lastAirportCodes.add(airport);
				}
				// An airport code seen twice replaces the earlier map entry, while both airports
				// stay in their city's array.
				ret.put(airport.getCode().toUpperCase().intern(), airport);
			}
			// Flushes the last group, which the loop never flushes; lastCity is null only when no
			// row got past the city check.
			if (lastCity != null) {
				lastCity.setAirports(lastAirportCodes.toArray(new Airport[lastAirportCodes.size()]));
			}
		} finally {
			closeConnecting(conn);
		}
		return ret;
	}
	
	/**
	 * Keys carriers by upper-cased code. Unlike the other loaders, it does not filter on validate
	 * and reports no errors.
	 */
	public static Map<String,Carrier> loadCarrierMap(long updateTime) throws SQLException{
		Map<String,Carrier> ret = new HashMap<String,Carrier>();
		Connection conn = getConnecting();
		try {
			PreparedStatement stmt = conn.prepareStatement(
					"select code,name_zh,name_en,name_zh_short,name_zh_short_2code from airline_publish where publish_time=?");
			stmt.setLong(1, updateTime);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Carrier carrier = new Carrier();
				carrier.setCode(trim(rs.getString(1)).intern());
				carrier.setNameZh(trim(rs.getString(2)).intern());
				carrier.setNameEn(trim(rs.getString(3)).intern());
				carrier.setNameShortZh(trim(rs.getString(4)).intern());
				carrier.setNameShortZh2Code(trim(rs.getString(5)).intern());
				ret.put(carrier.getCode().toUpperCase().intern(),carrier);
			}
		} finally {
			closeConnecting(conn);
		}
		
		return ret;
	}

	/**
	 * Turns a null column into an empty string, so the intern, toLowerCase and trim calls on the
	 * result never meet a null.
	 */
	private static String trim(String v) {
		if (v == null) return "";
		return v.trim();
	}
	
	/**
	 * Runs the loaders in dependency order against one snapshot to collect their messages in
	 * errors; the built maps are not returned and nearby cities are not checked.
	 */
	public static void checkInfoCenter(long updateTime, List<String> errors) throws SQLException {
		Map<String, Continent> continentMap = loadContinentMap(updateTime);
		Map<String, Country> countryMap = loadCountryMap(continentMap, updateTime, errors);
		Map<String, State> stateMap = loadStateMap(countryMap,updateTime,errors);
		Map<String,City> cityMap = loadCityMap(countryMap, stateMap, updateTime, errors);
		loadAirportMap(cityMap, updateTime, errors);
		loadCarrierMap(updateTime);
	}
	
	/**
	 * Opens a connection to the hot-deploy database; the caller owns it and must close it.
	 */
	public static Connection getHotdeployConnection() throws SQLException{

		return DriverManager.getConnection(deployUrl, deployUsername, deployPassword);
	}
}
