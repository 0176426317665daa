/*
 * Maps an airline code and a cabin code to a list of cabin entries, each valid over an integer
 * yyyyMMdd range, read from the CabinInfo table. It loads once as a lazily created singleton.
 * Lookups take either the first entry or the first entry whose range holds a departure date.
 */
package com.midanor.rdf.infocenter;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 航班舱位基础表
 */
public class CabinInfo extends AbstractHotdeployData {
	private static final long serialVersionUID = 3833500928182439988L;

    private static class CabinInfoHolder {
        private static final CabinInfo instance = new CabinInfo();
    }

    public static CabinInfo getInstance() {
        return CabinInfoHolder.instance;
    }

	private CabinInfo() {
		this.reloadData();
	}

	private Map<String, List<CabinInfoKey>> map = new HashMap<String, List<CabinInfoKey>>();

	@Override
	protected String[] getColumns() {
		return new String[] {"airlinecode", "cabincode", "cabin", "startdate", "enddate"};
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<String, List<CabinInfoKey>> ret = (Map<String, List<CabinInfoKey>>) session.getData();
		if (ret == null) {
			ret = new HashMap<String, List<CabinInfoKey>>();
			session.setData(ret);
		}
		// The key joins airline and cabin code with an underscore; each row appends one entry to
		// that key's list, in select order.
		if (ret.containsKey(rs.getString("airlinecode") + "_" + rs.getString("cabincode"))) {
			ret.get(rs.getString("airlinecode") + "_" + rs.getString("cabincode"))
				.add(new CabinInfoKey(rs.getString("cabin").intern()
					, rs.getString("startDate").intern()
					, rs.getString("endDate").intern()));
		} else {
			List<CabinInfoKey> cabinInfoKey = new ArrayList<CabinInfoKey>();
			cabinInfoKey.add(new CabinInfoKey(rs.getString("cabin").intern()
					, rs.getString("startDate").intern()
					, rs.getString("endDate").intern()));
			ret.put(rs.getString("airlinecode") + "_" + rs.getString("cabincode"), cabinInfoKey);
		}
	}

	@Override
	protected void setData(Object data) {
		if (data != null) {
			map = (Map<String, List<CabinInfoKey>>) data;
		}
	}

	private static class CabinInfoKey implements Serializable {
		private static final long serialVersionUID = -3183374125711666000L;
		private String cabin;
		private int startDate;
		private int endDate;

		public CabinInfoKey(String cabin, String startDate, String endDate) {
			this.cabin = cabin;
			// A non-numeric or null date throws here, and the per-row catch in loadFromDb skips
			// that row and leaves it out of the count.
			this.startDate = Integer.parseInt(startDate);
			this.endDate = Integer.parseInt(endDate);
		}

		public String getCabin() {
			return cabin;
		}

		public int getStartDate() {
			return startDate;
		}

		public int getEndDate() {
			return endDate;
		}

	}

	/**
	 * 按航司和舱位代码取第一条舱位数据
	 * 
	 * @param airlineCode 航司代码
	 * @param cabinCode 舱位代码
	 * @return 舱位, 无数据时返回空串
	 */
	protected String getCabinByKey(String airlineCode, String cabinCode) {
		List<CabinInfoKey> cabinInfoKeys = map.get(airlineCode + "_" + cabinCode);
		if (cabinInfoKeys == null) {
			return "";
		} else {
			// Returns the first entry in row order and ignores the date ranges.
			return cabinInfoKeys.get(0).getCabin();
		}
	}

	protected String getCabinByKeyDate(String airlineCode, String cabinCode, Date depDate) {
		// Formats the departure as an eight-digit yyyyMMdd number so that it compares in the same
		// form as the stored start and end values.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		int sDate = 0;
		if (depDate == null) {
			return "";
		}
		String searchDate = sf.format(depDate);
		if (searchDate != null) {
			try {
				sDate = Integer.parseInt(searchDate);
			} catch (Exception e) {
				sDate = 0;
			}
		}
		if (sDate == 0) {
			return "";
		}
		List<CabinInfoKey> cabinInfoKeys = map.get(airlineCode + "_" + cabinCode);
		if (cabinInfoKeys == null) {
			return "";
		}
		for (CabinInfoKey cabinInfoKey : cabinInfoKeys) {
			// Both ends of the range are inclusive; the first entry in list order that matches
			// wins, even if later ranges overlap.
			if ((sDate <= cabinInfoKey.getEndDate() && sDate >= cabinInfoKey.getStartDate())) {
				return cabinInfoKey.getCabin();
			}
		}
		// An empty string covers a null date, an unknown key and a date outside every range alike.
		return "";
	}

}
