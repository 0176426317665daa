/*
 * Holds distances between departure and arrival airport codes as a lazily created singleton built
 * on AbstractHotdeployData. processResultSet adds one row at a time to a map kept in the session,
 * creating that map on the first row. setData then swaps a whole non-null map in place of the
 * current one, so getDistance reads either the old batch or the new one, never a mix. Keys are
 * directional: a distance stored for (dep, arr) is not found for (arr, dep).
 */
package com.midanor.rdf.infocenter;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * FlightDistance 保存机场代码间的距离
 *
 */
public class FlightDistance extends AbstractHotdeployData {
	private static final long serialVersionUID = -6611218055462078614L;

	//采用Initialization on Demand Holder实现单例
	private static class FlightDistanceHolder {
		/**
		 * The holder class is initialised, and the constructor run, only on the first getInstance
		 * call; JVM class initialisation makes that happen once even under concurrent calls.
		 */
		private static final FlightDistance instance 
			= new FlightDistance();
	}
	public static FlightDistance getInstance() {
		return FlightDistanceHolder.instance;
	}
	private FlightDistance() {
		//更新数据，要放在过程的最尾端
		reloadData();
	}
	//通过出发和到达机场代码获得距离的Map
	private Map<FlightDistanceKey, Integer> map = new HashMap<FlightDistanceKey, Integer>();
	
	@Override
	protected String[] getColumns() {
		return new String[]{"depCode", "arrCode", "distance"};
	}
	
	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs)
			throws SQLException {
		Map<FlightDistanceKey, Integer> ret = 
			(Map<FlightDistanceKey, Integer>)session.getData();
		if(ret == null){
			ret = new HashMap<FlightDistanceKey, Integer>();
			session.setData(ret);
		}
		// Each row becomes one entry keyed by departure then arrival code; a repeated pair keeps
		// the last row's distance, and a non-numeric distance string throws NumberFormatException.
		ret.put(new FlightDistanceKey(rs.getString("depCode").intern(), 
				rs.getString("arrCode").intern()), 
				Integer.parseInt(rs.getString("distance")));
	}
	
	
	@Override
	protected void setData(Object data) {
		if(data != null){
			//将整批的数据替换掉之前的数据
			map = (Map<FlightDistanceKey, Integer>)data;
		}
	}

	static class FlightDistanceKey implements Serializable {
		private static final long serialVersionUID = -1972379011635349710L;
		private String depCode;
		private String arrCode;
		public FlightDistanceKey(String depCode, String arrCode){
			this.depCode = depCode;
			this.arrCode = arrCode;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((arrCode == null) ? 0 : arrCode.hashCode());
			result = prime * result
					+ ((depCode == null) ? 0 : depCode.hashCode());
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
			final FlightDistanceKey other = (FlightDistanceKey) obj;
			if (arrCode == null) {
				if (other.arrCode != null)
					return false;
			} else if (!arrCode.equals(other.arrCode))
				return false;
			if (depCode == null) {
				if (other.depCode != null)
					return false;
			} else if (!depCode.equals(other.depCode))
				return false;
			return true;
		}
	}
	/**
	 * Lookup uses exact, ordered codes: with only ("AAA", "BBB") loaded, getDistance("BBB", "AAA")
	 * returns 0.
	 */
	protected int getDistance(String depCode, String arrCode){
		Integer ret = map.get(new FlightDistanceKey(depCode, arrCode));
		if(ret == null){
			//使用0标识不存在
			ret = 0;
		}
		return ret;
	}
}
