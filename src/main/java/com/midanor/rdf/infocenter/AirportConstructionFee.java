/*
 * Maps a code to a construction fee read from the AirportConstructionFee table, falls back to the
 * row coded default, and loads once as a lazily created singleton.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 机建费数据
 * 
 * 
 */
public class AirportConstructionFee extends AbstractHotdeployData {
	private static final long serialVersionUID = -6021579818729077278L;

    private static class AirportConstructionFeeHolder {
        private static final AirportConstructionFee instance = new AirportConstructionFee();
    }

    public static AirportConstructionFee getInstance() {
        return AirportConstructionFeeHolder.instance;
    }

	private AirportConstructionFee() {
		this.reloadData();
	}

	private Map<String, Integer> map = new HashMap<String, Integer>();
	private Integer defValue = null;

	@Override
	protected String[] getColumns() {
		return new String[]{"code", "fee"};
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<String, Integer> ret = (Map<String, Integer>) session.getData();
		if (ret == null) {
			ret = new HashMap<String, Integer>();
			session.setData(ret);
		}
		// A later row with the same code replaces the earlier fee; a SQL NULL fee is read as 0 by
		// getInt.
		ret.put(rs.getString("code").intern(), rs.getInt("fee"));
	}

	@Override
	protected void setData(Object data) {
		if (data != null) {
			map = (Map<String, Integer>) data;
			// The default is refreshed from each newly installed map; null data keeps both the old
			// map and the old default.
			defValue = map.get("default");
		}
	}

	/**
	 * 机建费数据 default为默认数据, 其他为机型
	 * 
	 * @param planeType 机型
	 * @return 机型对应费用, 无则取默认数据, 都没有时返回0
	 */
	protected int getAirportConstructionFee(String planeType) {
		// With rows default=50 and 738=60, "738" gives 60 and "320" gives 50; with no default row,
		// "320" gives 0.
		Integer ret = map.get(planeType);
		if (ret == null) {
			ret = defValue;
		}
		if (ret == null) {
			return 0;
		}
		return ret;
	}
}
