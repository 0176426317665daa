/*
 * Builds, from the AmadeusConcurrent table, an ordered list of company codes for each departure,
 * arrival and type, and loads once as a lazily created singleton. getCompanies returns that list
 * joined with dashes. getCompaniesWrapperId first converts the city codes through
 * InfoCenter.transformCityName, then maps each company through InfoCenter.getWrapperCMCode.
 */
package com.midanor.rdf.infocenter;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Amadeus 支持
 * 
 */
public class AmadeusConcurrent extends AbstractHotdeployData {
	private static final long serialVersionUID = 3277091322478930001L;

    private static class AmadeusConcurrentHolder {
        private static final AmadeusConcurrent instance = new AmadeusConcurrent();
    }

    public static AmadeusConcurrent getInstance() {
        return AmadeusConcurrentHolder.instance;
    }

	private AmadeusConcurrent() {
		this.reloadData();
	}

	/**
	 * Rows that share a departure, arrival and type merge into one list, in the order the select
	 * returns them.
	 */
	private Map<AmadeusConcurKey, ArrayList<String>> map = new HashMap<AmadeusConcurKey, ArrayList<String>>();

	@Override
	protected String[] getColumns() {
		return new String[] { "type", "dep", "arr", "companies" };
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<AmadeusConcurKey, ArrayList<String>> ret = (Map<AmadeusConcurKey, ArrayList<String>>) session.getData();
		if (ret == null) {
			ret = new HashMap<AmadeusConcurKey, ArrayList<String>>();
			session.setData(ret);
		}
		ArrayList<String> company = ret.get(new AmadeusConcurKey(rs.getString("dep").intern(), rs.getString("arr")
				.intern(), rs.getString("type")));
		// The companies column holds dash-separated codes; each row's codes are added starting
		// from the last one.
		String[] companyArr = rs.getString("companies").split("-");

		if (company == null) {
			ArrayList<String> companyNew = new ArrayList<String>();
			// A first row "CA-MU-CZ" yields the list [CZ, MU, CA]; duplicates inside this first
			// row are not filtered.
			for (int i = companyArr.length - 1; i >= 0; i--) {
				companyNew.add(companyArr[i]);
			}
			ret.put(new AmadeusConcurKey(rs.getString("dep").intern(), rs.getString("arr").intern(), rs
					.getString("type")), companyNew);
		} else {
			// A later row "MU-HU" for the same key appends HU and skips MU because MU is already
			// listed, giving [CZ, MU, CA, HU].
			for (int i = companyArr.length - 1; i >= 0; i--) {
				if (!company.contains(companyArr[i])) {
					company.add(companyArr[i]);
				}
			}
			ret.put(new AmadeusConcurKey(rs.getString("dep").intern(), rs.getString("arr").intern(), rs
					.getString("type")), company);
		}
	}

	@Override
	protected void setData(Object data) {
		if (data != null) {
			map = (Map<AmadeusConcurKey, ArrayList<String>>) data;
		}
	}

	/**
	 * Keys compare dep, arr and type, with null matching only null; hashCode folds arr, then dep,
	 * then type with the factor 31.
	 */
	private static class AmadeusConcurKey implements Serializable {
		private static final long serialVersionUID = 1576512838000939998L;
		private String dep;
		private String arr;
		private String type;

		public AmadeusConcurKey(String dep, String arr, String type) {
			this.type = type;
			this.dep = dep;
			this.arr = arr;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((arr == null) ? 0 : arr.hashCode());
			result = prime * result + ((dep == null) ? 0 : dep.hashCode());
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AmadeusConcurKey other = (AmadeusConcurKey) obj;
			if (arr == null) {
				if (other.arr != null)
					return false;
			} else if (!arr.equals(other.arr))
				return false;
			if (dep == null) {
				if (other.dep != null)
					return false;
			} else if (!dep.equals(other.dep))
				return false;
			if (type == null) {
				if (other.type != null)
					return false;
			} else if (!type.equals(other.type))
				return false;
			return true;
		}

	}

	/**
	 * 获取航司排序信息
	 * 
	 * @param dep
	 *            出发城市
	 * @param arr
	 *            到达城市
	 * @param type
	 *            类型
	 * @return 以-连接的排序航司代码string, 无数据时返回null
	 */
	protected String getCompanies(String dep, String arr, String type) {
		// Each code is followed by a dash, so [CZ, MU] comes back as "CZ-MU-".
		StringBuffer stb = new StringBuffer();
		ArrayList<String> ret = map.get(new AmadeusConcurKey(dep, arr, type));
		if (ret != null) {
			for (int i = 0; i < ret.size(); i++) {
				stb.append(ret.get(i)).append("-");
			}
			return stb.toString();
		} else {
			return null;
		}
	}

	/**
	 * 获取航司排序对应的包装代码
	 * 
	 * @param dep
	 *            出发城市, 先转换为中文城市名
	 * @param arr
	 *            到达城市, 先转换为中文城市名
	 * @param type
	 *            类型
	 * @return 排序后的包装代码列表, 无数据时返回null
	 */
	protected ArrayList<String> getCompaniesWrapperId(String dep, String arr, String type) {
		ArrayList<String> result = new ArrayList<String>();
		String dep_zh = InfoCenter.transformCityName(dep, "zh");
		String arr_zh = InfoCenter.transformCityName(arr, "zh");
		// The lookup uses the converted city names, so the stored dep/arr values are expected in
		// that converted form.
		ArrayList<String> ret = map.get(new AmadeusConcurKey(dep_zh, arr_zh, type));
		if (ret != null) {
			for (int i = 0; i < ret.size(); i++) {
				String wrapper = InfoCenter.getWrapperCMCode(ret.get(i), type);
				System.out.println(wrapper);
				// Companies with no wrapper code are left out, so the result can be empty even
				// when the key exists.
				if (wrapper != null) {
					result.add(wrapper);
				}
			}
			return result;
		} else {
			return null;
		}
	}

}
