/*
 * Keeps a map from a city to a larger nearby city, taken from the FlightCloseAirport table's
 * smallCity and largeCity columns. Rows reach processResultSet and collect in the session's map,
 * and setData swaps that map in as the cache. The single instance is built at class load and loads
 * its data in its constructor.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class NearAirportCity extends AbstractHotdeployData{
	private static final long serialVersionUID = -7721216068425344036L;

	private Map<String, String> cache = new HashMap<String, String>();
	
	private static final NearAirportCity instance = new NearAirportCity();
	public static NearAirportCity getInstance() {
		return instance;
	}
	
	private NearAirportCity() {
		reloadData();
	}
	
	@Override
	protected void setData(Object data) {
		// A null result leaves an empty map, so lookups return null instead of failing.
		if (data == null) {
			cache = new HashMap<String, String>();
		} else {
			cache = (Map<String, String>)data;
		}
	}

	@Override
	protected String getTableName() {
		return "FlightCloseAirport";
	}

	@Override
	protected String[] getColumns() {
		return new String[]{
                "smallCity",
				"largeCity"
        };
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<String, String> ret = (Map<String, String>)session.getData();
		if (ret == null) {
			ret = new HashMap<String, String>();
			session.setData(ret);
		}
		// Both sides are upper-cased, and a repeated smallCity keeps the value from the last row.
		ret.put(rs.getString("smallCity").toUpperCase(), rs.getString("largeCity").toUpperCase());
	}
	
	/**
	 * Keys match exactly, so a lower-case name finds nothing.
	 */
	public String getNearAirportCity(String cityName) {
		return cache.get(cityName);
	}

}
