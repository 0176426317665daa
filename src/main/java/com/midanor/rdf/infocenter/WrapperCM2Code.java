/*
 * Maps an airline name and a type to a code. The map is built row by row in the load session and
 * swapped in whole by setData. getWrapperCMCode reads one entry, and getWrapperCMCodeList lists
 * the distinct codes.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 航司(name)和类型(type)对应的包装代码(code)
 * 
 */
public class WrapperCM2Code extends AbstractHotdeployData {
	private static final long serialVersionUID = -3536617316408207594L;

    private static class WrapperCM2CodeHolder {
        private static final WrapperCM2Code instance = new WrapperCM2Code();
    }

    public static WrapperCM2Code getInstance() {
        return WrapperCM2CodeHolder.instance;
    }

	private WrapperCM2Code() {
		this.reloadData();
	}

	/**
	 * The key is name + "_" + type, e.g. "CA_1". The LinkedHashMap keeps the row order for
	 * getWrapperCMCodeList.
	 */
	private Map<String, String> map = new LinkedHashMap<String, String>();

	@Override
	protected String[] getColumns() {
		return new String[]{"name", "type", "code"};
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<String, String> ret = (Map<String, String>) session.getData();
		if (ret == null) {
			ret = new LinkedHashMap<String, String>();
			session.setData(ret);
		}
		// A later row with the same name and type overwrites the code but keeps the key's first
		// position, because LinkedHashMap keeps insertion order on re-put.
		ret.put(rs.getString("name") + "_" + rs.getString("type"), rs.getString("code").intern());
	}

	@Override
	protected void setData(Object data) {
		if (data != null) {
			map = (Map<String, String>) data;
		}
	}

	/**
	 * @return 包装代码, 无数据时返回null
	 */
	protected String getWrapperCMCode(String name, String type) {
		return map.get(name + "_" + type);
	}

	/**
	 * @return 所有包装代码, 按行的顺序, 每个只出现一次
	 */
	protected ArrayList<String> getWrapperCMCodeList() {
		ArrayList<String> ret = new ArrayList<String>();
		for (String code : map.values()) {
			// Two keys with the same code, such as CA_1→X and MU_1→X, give X only once, at the
			// place of its first row.
			if (!ret.contains(code)) {
				ret.add(code);
			}
		}
		return ret;
	}
}
