package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Singleton that holds every TGQInfo row (退改签规定) from the database, in row order. Each row is
 * itself a TGQInfo with only the per-row fields set.
 */
public class TGQInfo extends AbstractHotdeployData {
	private static final long serialVersionUID = 6590016823953305284L;
	protected static final Logger logger = Logger.getLogger(TGQInfo.class);
	private List<TGQInfo> tgqInfo = null;

	/**
	 * That airline's and cabin's rows in row order; an empty list when there is none.
	 */
	public ArrayList<TGQInfo> getTGQInfoList(String airline, String cabin) {
		ArrayList<TGQInfo> ret = new ArrayList<TGQInfo>();
		if (tgqInfo != null) {
			for (TGQInfo info : tgqInfo) {
				if (info.getAirline().equals(airline) && info.getCabin().equals(cabin)) {
					ret.add(info);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null before the first load or when the id is unknown.
	 */
	public TGQInfo getTGQInfoByID(int id) {
		if (tgqInfo != null) {
			for (TGQInfo info : tgqInfo) {
				if (info.getId() == id) {
					return info;
				}
			}
		}
		return null;
	}

	private static class TGQInfoHolder {
		private static final TGQInfo instance = new TGQInfo();
	}

	/**
	 * Loads lazily on the first call. Synchronized so that only one thread runs the reload.
	 * Returns null if the reload throws. While the list stays null, every call tries the reload
	 * again.
	 */
	public static synchronized TGQInfo getInstance() {
		try {
			TGQInfo instance = TGQInfoHolder.instance;
			if (instance.tgqInfo == null) {
				logger.info("reload  TGQInfo data from db.");
				instance.reloadData();
			}
			return instance;
		} catch (Exception e) {
			logger.error("reload  TGQInfo data from db error!", e);
		}
		return null;
	}

	private TGQInfo() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setData(Object data) {
		if (data != null) {
			TGQInfoHolder.instance.tgqInfo = (List<TGQInfo>) data;
		}
	}

	@Override
	protected Object getEmptyData() {
		return new ArrayList<TGQInfo>();
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "id", "airline", "cabin", "refundRule", "changeRule", "endorseRule" };
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {

		TGQInfo info = new TGQInfo();

		info.setId(rs.getInt("id"));
		info.setAirline(rs.getString("airline"));
		info.setCabin(rs.getString("cabin"));
		info.setRefundRule(rs.getString("refundRule"));
		info.setChangeRule(rs.getString("changeRule"));
		info.setEndorseRule(rs.getString("endorseRule"));

		@SuppressWarnings("unchecked")
		List<TGQInfo> ret = (List<TGQInfo>) session.getData();
		if (ret == null) {
			ret = new ArrayList<TGQInfo>();
			session.setData(ret);
		}

		ret.add(info);
	}

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private String airline;

	public String getAirline() {
		return airline;
	}

	public void setAirline(String airline) {
		this.airline = airline;
	}

	private String cabin;

	public String getCabin() {
		return cabin;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	private String refundRule;

	public String getRefundRule() {
		return refundRule;
	}

	public void setRefundRule(String refundRule) {
		this.refundRule = refundRule;
	}

	private String changeRule;

	public String getChangeRule() {
		return changeRule;
	}

	public void setChangeRule(String changeRule) {
		this.changeRule = changeRule;
	}

	private String endorseRule;

	public String getEndorseRule() {
		return endorseRule;
	}

	public void setEndorseRule(String endorseRule) {
		this.endorseRule = endorseRule;
	}

}
