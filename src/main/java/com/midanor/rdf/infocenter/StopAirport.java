/*
 * For each departure/arrival pair, holds the airports a flight on that route may stop at, read
 * from depCode, arrCode and stopAirport rows. processResultSet builds a new map in the load
 * session one row at a time, and setData swaps that whole map in. getStopFlightList and
 * isValidStopFlight only read the current map. The singleton calls reloadData from its
 * constructor.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.midanor.rdf.infocenter.FlightDistance.FlightDistanceKey;

/**
 * StopAirport 保存航线(出发机场、到达机场)可经停的机场
 *
 */
public class StopAirport extends AbstractHotdeployData {
	private static final long serialVersionUID = 2466115023981931475L;

	//采用Initialization on Demand Holder实现单例
	private static class StopAirportHolder {
		private static final StopAirport instance 
			= new StopAirport();
	}
	public static StopAirport getInstance() {
		return StopAirportHolder.instance;
	}
	private StopAirport() {
		//更新数据，要放在过程的最尾端
		reloadData();
	}
	//通过出发和到达机场代码获得经停机场列表的Map
	private Map<FlightDistanceKey, List<String>> map = new HashMap<FlightDistanceKey, List<String>>();
	
	@Override
	protected String[] getColumns() {
		return new String[]{"depCode", "arrCode", "stopAirport"};
	}
	
	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs)
			throws SQLException {
		Map<FlightDistanceKey, List<String>> ret = 
			(Map<FlightDistanceKey, List<String>>)session.getData();
		if(ret == null){
			ret = new HashMap<FlightDistanceKey, List<String>>();
			session.setData(ret);
		}
		FlightDistanceKey key = new FlightDistanceKey(rs.getString("depCode").intern(), 
				rs.getString("arrCode").intern());
		List<String> stops = ret.get(key);
		if(stops == null){
			stops = new ArrayList<String>();
			ret.put(key, stops);
		}
		// 按行的顺序保存，重复的经停机场只保存一次
		String stopAirport = rs.getString("stopAirport").intern();
		if(!stops.contains(stopAirport)){
			stops.add(stopAirport);
		}
	}
	
	@Override
	protected void setData(Object data) {
		if(data != null){
			//将整批的数据替换掉之前的数据
			map = (Map<FlightDistanceKey, List<String>>)data;
		}
	}

	protected boolean isValidStopFlight(String depCode, String arrCode, String stopAirport){
		return getStopFlightList(depCode, arrCode).contains(stopAirport);
	}

	/**
	 * 未知航线返回空列表
	 */
	protected List<String> getStopFlightList(String depCode, String arrCode){
		List<String> ret = map.get(new FlightDistanceKey(depCode, arrCode));
		if(ret == null){
			// An unknown route gets a new empty list, so adding to it stores nothing; a known
			// route returns the stored list itself.
			return new ArrayList<String>();
		}
		return ret;
	}
}
