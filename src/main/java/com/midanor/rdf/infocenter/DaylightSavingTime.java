/*
 * Holds per-city daylight-saving rules and gives the offset that applies on a given day. One class
 * is both the lazily created singleton that owns the map and the record type for each row.
 * processResultSet builds the records into the session's map, setData installs that map, and
 * getDaylightSavingTimeOffset reads it.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DaylightSavingTime extends AbstractHotdeployData {
    protected static final Logger logger = Logger
            .getLogger(DaylightSavingTime.class);
    private Map<String, DaylightSavingTime> daylightSavingTimeMap;

    /**
     * Returns the offset when mmdd falls within the city's inclusive dstStart to dstEnd range,
     * otherwise 0. The values are compared as strings, so they must share one zero-padded format.
     * Example: with start "0310" and end "1103", mmdd "0701" gives the offset and "1201" gives 0.
     */
    public int getDaylightSavingTimeOffset(String cityCode, String mmdd) {
	if (daylightSavingTimeMap == null)
	    return 0;
	DaylightSavingTime daylightSavingTime = daylightSavingTimeMap
		.get(cityCode);
	if (daylightSavingTime != null
		&& daylightSavingTime.getDstStart().compareTo(mmdd) <= 0
		&& daylightSavingTime.getDstEnd().compareTo(mmdd) >= 0)
	    return daylightSavingTime.getOffset();
	else
	    return 0;
    }

    private static class DaylightSavingTimeHolder {
	private static final DaylightSavingTime instance = new DaylightSavingTime();
    }

    /**
     * Loads the data on first use, or again whenever the map is still null; returns null if
     * loading throws, so callers must check for it.
     */
    public static synchronized DaylightSavingTime getInstance() {
	try {
	    DaylightSavingTime instance = DaylightSavingTimeHolder.instance;
	    if (instance.daylightSavingTimeMap == null) {
		logger.info("reload  DaylightSavingTime data from db.");
		instance.reloadData();
	    }
	    return instance;
	} catch (Exception e) {
	    logger.error("reload  DaylightSavingTime data from db error!", e);
	    return null;
	}

    }

    @Override
    protected void setData(Object data) {
	daylightSavingTimeMap = (Map<String, DaylightSavingTime>) data;
    }

    @Override
    protected String[] getColumns() {
	return new String[] { "cityCode", "dstStart", "dstEnd", "offset" };
    }

    @Override
    protected void processResultSet(HotdeployDataSession session, ResultSet rs)
	    throws SQLException {
	DaylightSavingTime daylightSavingTime = new DaylightSavingTime();
	daylightSavingTime.setCityCode(rs.getString("cityCode"));
	daylightSavingTime.setDstStart(rs.getString("dstStart"));
	daylightSavingTime.setDstEnd(rs.getString("dstEnd"));
	daylightSavingTime.setOffset(rs.getInt("offset"));
	Map<String, DaylightSavingTime> ret = (Map<String, DaylightSavingTime>) session
		.getData();
	if (ret == null) {
	    ret = new HashMap<String, DaylightSavingTime>();
	    session.setData(ret);
	}
	// A repeated cityCode replaces the earlier record, so the last row read wins.
	ret.put(daylightSavingTime.getCityCode(), daylightSavingTime);
    }

    private String cityCode;
    private String dstStart;
    private String dstEnd;
    private int offset;

    public String getCityCode() {
	return cityCode;
    }

    public void setCityCode(String cityCode) {
	this.cityCode = cityCode;
    }

    public String getDstStart() {
	return dstStart;
    }

    public void setDstStart(String dstStart) {
	this.dstStart = dstStart;
    }

    public String getDstEnd() {
	return dstEnd;
    }

    public void setDstEnd(String dstEnd) {
	this.dstEnd = dstEnd;
    }

    public int getOffset() {
	return offset;
    }

    public void setOffset(int offset) {
	this.offset = offset;
    }

}
