/*
 * Loads codebase and online rows into a map that setData replaces whole. It answers the online
 * value for one codebase, with 0 for any codebase that was not in the rows.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 包装(codebase)是否在线
 * 
 */
public class WrapperConcurrentOnline extends AbstractHotdeployData {
	private static final long serialVersionUID = 8016470286517325690L;

    private static class WrapperConcurrentOnlineHolder {
        private static final WrapperConcurrentOnline instance = new WrapperConcurrentOnline();
    }

    public static WrapperConcurrentOnline getInstance() {
        return WrapperConcurrentOnlineHolder.instance;
    }

	private WrapperConcurrentOnline() {
		this.reloadData();
	}

	private Map<String, Integer> map = new HashMap<String, Integer>();

	@Override
	protected String[] getColumns() {
		return new String[]{"codebase", "online"};
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<String, Integer> ret = (Map<String, Integer>) session.getData();
		if (ret == null) {
			ret = new HashMap<String, Integer>();
			session.setData(ret);
		}
		// A codebase that appears in several rows keeps the online value of its last row.
		ret.put(rs.getString("codebase").intern(), rs.getInt("online"));
	}

	@Override
	protected void setData(Object data) {
		if (data != null) {
			map = (Map<String, Integer>) data;
		}
	}

	/**
	 * @return 该包装的online值, 未知的包装返回0
	 */
	protected int isWrapperOneline(String codebase) {
		Integer ret = map.get(codebase);
		if (ret == null) {
			return 0;
		}
		// Unboxes the stored value as it is, so any int from the column passes through, not just 0
		// or 1.
		return ret;
	}
}
