/*
 * Keeps a map of work-time records, one per codebase, in a single shared instance that is loaded
 * from the database on first use. getInstance calls reloadData only while that map is still null,
 * so the first caller pays for the load and later callers reuse the result. Rows given to
 * processResultSet are collected into a map held in the session. setData installs a map on the
 * shared instance, which getWrapperWorkTimeByCodebase then reads.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class WrapperWorkTime extends AbstractHotdeployData implements Comparator<WrapperWorkTime> {
	protected static final Logger logger = Logger.getLogger(WrapperWorkTime.class);
	/**
	 * Null until a map is installed. setData ignores null, so once a map is in place getInstance
	 * does not load again.
	 */
	private Map<String, WrapperWorkTime> workTime = null;

	/**
	 * Returns null both before any data has been loaded and when the codebase has no row.
	 */
	public WrapperWorkTime getWrapperWorkTimeByCodebase(String codebase) {
		if (workTime != null) {
			return workTime.get(codebase);
		}
		return null;
	}

	@Override
	public int compare(WrapperWorkTime o1, WrapperWorkTime o2) {
		return 0;
	}

	private static class WrapperWorkTimeHolder {
		private static final WrapperWorkTime instance = new WrapperWorkTime();
	}

	/**
	 * Synchronized so that two first callers cannot start overlapping loads. If reloadData throws,
	 * the error is logged and null is returned instead of the instance.
	 */
	public static synchronized WrapperWorkTime getInstance() {
		try {
			WrapperWorkTime instance = WrapperWorkTimeHolder.instance;
			if (instance.workTime == null) {
				logger.info("reload  WrapperWorkTime data from db.");
				instance.reloadData();
			}
			return instance;
		} catch (Exception e) {
			logger.error("reload  WrapperWorkTime data from db error!", e);
		}
		return null;
	}

	private WrapperWorkTime() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setData(Object data) {
		if (data != null) {
			// Writes to the holder's shared instance, not to this, so the map reaches the
			// singleton whichever object setData is called on.
			WrapperWorkTimeHolder.instance.workTime = (Map<String, WrapperWorkTime>) data;
		}
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "id", "codebase", "beginTime", "endTime", "status" };
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {

		// Each row becomes its own record object, and its workTime map stays null.
		WrapperWorkTime workTime = new WrapperWorkTime();

		workTime.setId(rs.getInt("id"));
		workTime.setCodebase(rs.getString("codebase"));
		workTime.setBeginTime(rs.getString("beginTime"));
		workTime.setEndTime(rs.getString("endTime"));
		workTime.setStatus(rs.getString("status"));

		@SuppressWarnings("unchecked")
		Map<String, WrapperWorkTime> ret = (Map<String, WrapperWorkTime>) session.getData();
		if (ret == null) {
			ret = new HashMap<String, WrapperWorkTime>();
			session.setData(ret);
		}

		// Keyed by codebase, so a later row with the same codebase replaces the earlier one.
		ret.put(workTime.getCodebase(), workTime);
	}

	public Map<String, WrapperWorkTime> getWorkTime() {
		return workTime;
	}

	public void setWorkTime(Map<String, WrapperWorkTime> workTime) {
		this.workTime = workTime;
	}

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private String codebase;

	public String getCodebase() {
		return codebase;
	}

	public void setCodebase(String codebase) {
		this.codebase = codebase;
	}

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String beginTime;

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	private String endTime;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
