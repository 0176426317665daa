/*
 * Holds fuel tax amounts per code and passenger type as a lazily created singleton on
 * AbstractHotdeployData, and getFuelTax chooses a low or high amount by distance. Rows are stored
 * under the code followed by the type, so code XX with type 0 becomes key "XX0". setData installs
 * a new batch and caches the "default0" and "default1" entries, which are used when a code has no
 * row.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * FuelTax 保存燃油税的Map
 *
 */
public class FuelTax extends AbstractHotdeployData {	
	private static final long serialVersionUID = -8918806699866157708L;
	public final static int TYPE_AUDLT = 0;
	public final static int TYPE_CHILD = 1;
	
	/**
	 * Read once at class initialisation; a non-numeric setting throws and stops the class from
	 * loading.
	 */
	private static final int MIN_DISTANCE = Integer.parseInt(Config.getItem("InfoCenter.FuelTax.MinDistance", "800"));
	
	//采用Initialization on Demand Holder实现单例
	private static class FuelTaxHolder {
		private static final FuelTax instance 
			= new FuelTax();
	}
	public static FuelTax getInstance() {
		return FuelTaxHolder.instance;
	}
	private FuelTax() {
		//更新数据，要放在过程的最尾端
		reloadData();
	}
	//通过key=[code+type]获取数组[0-MIN_DISTANCE里程,MIN_DISTANCE以上],type=0成人，1儿童 
	private Map<String, int[]> map = new HashMap<String, int[]>();
	private int[] defAudltValue = null;//未定义的航空公司的默认数据，成人
	private int[] defChildValue = null;//未定义的航空公司的默认数据，儿童
	
	@Override
	protected String[] getColumns() {
		return new String[]{"code","fueltaxlow","fueltaxhigh", "type"};
	}
	
	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs)
			throws SQLException {
		Map<String, int[]> ret = 
			(Map<String, int[]>)session.getData();
		if(ret == null){
			ret = new HashMap<String, int[]>();
			session.setData(ret);
		}
		ret.put(rs.getString("code") + rs.getString("type").intern(), 
				new int[]{rs.getInt("fueltaxlow"), rs.getInt("fueltaxhigh")});
	}
	
	
	@Override
	protected void setData(Object data) {
		if(data != null){
			//将整批的数据替换掉之前的数据
			map = (Map<String, int[]>)data;
			defAudltValue = map.get("default" + TYPE_AUDLT);
			defChildValue = map.get("default" + TYPE_CHILD);
		}
	}
	
	protected int getFuelTax(String code, int distance, int type){
		// A distance of 0, which FlightDistance.getDistance returns for an unknown pair, always
		// gives 0.
		if(0 == distance) return 0;
		int[] defValue = defAudltValue;
		String codetemp = code + type;
		if(TYPE_CHILD == type) {
			defValue = defChildValue;
		}
		// If the map is empty, the per-code lookup is skipped and the default is used.
		int[] ret = map.size() > 0 ? map.get(codetemp) : defValue;
		//找不到的情况下用默认值
		if(ret == null){
			ret = defValue;
		}
		if(ret != null){
			if(ret.length != 2) return 0;
			// With the default limit of 800, a distance of 800 takes the low amount ret[0] and 801
			// takes the high amount ret[1].
			if(distance <= MIN_DISTANCE) return ret[0];
			return ret[1];
		}
		return 0;
	}
}
