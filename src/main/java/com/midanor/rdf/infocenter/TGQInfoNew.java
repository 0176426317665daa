/*
 * Finds the first refund, change and endorsement rule condition that fits a booking. Each
 * processResultSet call turns the current result row into a TGQRules and appends it to the
 * session's list. setData then swaps that whole batch into rules. Lookups scan rules in row order,
 * so an earlier matching row wins. The route-free lookup resolves the match's tgqId through the
 * TGQInfo singleton.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TGQInfoNew 保存退改签规定的适用条件(航线、航司、舱位、折扣、出票和起飞日期)
 *
 */
public class TGQInfoNew extends AbstractHotdeployData {
	private static final long serialVersionUID = 4632218709417640512L;

	//采用Initialization on Demand Holder实现单例
	private static class TGQInfoNewHolder {
		private static final TGQInfoNew instance 
			= new TGQInfoNew();
	}
	public static TGQInfoNew getInstance() {
		return TGQInfoNewHolder.instance;
	}
	/**
	 * The holder class creates the instance on first use, so this reload runs once, when
	 * getInstance is first called.
	 */
	private TGQInfoNew() {
		//更新数据，要放在过程的最尾端
		reloadData();
	}
	//按行的顺序保存的规则
	private List<TGQRules> rules = new ArrayList<TGQRules>();
	
	@Override
	protected String[] getColumns() {
		return new String[]{"dep", "arr", "airline", "cabin", "minDiscount", "maxDiscount", "orderStartDate",
				"orderEndDate", "takeoffStartDate", "takeoffEndDate", "tgqId"};
	}
	
	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs)
			throws SQLException {
		// The list is created on the first row; setData ignores null, so the previous rules stay
		// in place.
		List<TGQRules> ret = (List<TGQRules>)session.getData();
		if(ret == null){
			ret = new ArrayList<TGQRules>();
			session.setData(ret);
		}
		TGQRules rule = new TGQRules();
		rule.setDep(rs.getString("dep"));
		rule.setArr(rs.getString("arr"));
		rule.setAirline(rs.getString("airline"));
		rule.setCabin(rs.getString("cabin"));
		rule.setMinDiscount(rs.getFloat("minDiscount"));
		rule.setMaxDiscount(rs.getFloat("maxDiscount"));
		// These bounds are integers compared with the yyyyMMdd numbers that findRule builds from
		// the booking dates.
		rule.setOrderStartDate(rs.getInt("orderStartDate"));
		rule.setOrderEndDate(rs.getInt("orderEndDate"));
		rule.setTakeoffStartDate(rs.getInt("takeoffStartDate"));
		rule.setTakeoffEndDate(rs.getInt("takeoffEndDate"));
		rule.setTgqId(rs.getInt("tgqId"));
		ret.add(rule);
	}
	
	@Override
	protected void setData(Object data) {
		if(data != null){
			//将整批的数据替换掉之前的数据
			rules = (List<TGQRules>)data;
		}
	}
	
	@Override
	protected Object getEmptyData() {
		return new ArrayList<TGQRules>();
	}

	/**
	 * The first rule of that airline and cabin whose route, discount and dates match; an empty dep
	 * or arr in a rule matches any. Null when none matches or a date is null.
	 */
	protected TGQRules getTGQRules(String dep, String arr, String airline, String cabin, Date orderCTime,
			Date takeoffTime, float discount){
		return findRule(true, dep, arr, airline, cabin, orderCTime, takeoffTime, discount);
	}

	/**
	 * The same match without route and discount, giving the TGQInfo row the rule points at.
	 */
	protected TGQInfo getTGQRules(String airline, String cabin, Date orderCTime, Date takeoffTime){
		// With matchRoute false, the dep, arr and discount arguments are never read.
		TGQRules rule = findRule(false, null, null, airline, cabin, orderCTime, takeoffTime, 0f);
		if(rule == null){
			return null;
		}
		return TGQInfo.getInstance().getTGQInfoByID(rule.getTgqId());
	}

	private TGQRules findRule(boolean matchRoute, String dep, String arr, String airline, String cabin,
			Date orderCTime, Date takeoffTime, float discount){
		if(orderCTime == null || takeoffTime == null){
			return null;
		}
		// Each day formats as eight digits, year then month then day, so numeric order follows
		// calendar order.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		int orderDate = Integer.parseInt(sf.format(orderCTime));
		int takeoffDate = Integer.parseInt(sf.format(takeoffTime));
		for(TGQRules rule : rules){
			// Airline and cabin must match exactly, since equals is case-sensitive.
			if(!rule.getAirline().equals(airline) || !rule.getCabin().equals(cabin)){
				continue;
			}
			// The discount bounds are inclusive: 0.8 against a rule with a minimum of 0.5 and a
			// maximum of 0.8 passes.
			if(matchRoute && (!matchCity(rule.getDep(), dep) || !matchCity(rule.getArr(), arr)
					|| discount < rule.getMinDiscount() || discount > rule.getMaxDiscount())){
				continue;
			}
			// All bounds are inclusive.
			if(orderDate >= rule.getOrderStartDate() && orderDate <= rule.getOrderEndDate()
					&& takeoffDate >= rule.getTakeoffStartDate() && takeoffDate <= rule.getTakeoffEndDate()){
				return rule;
			}
		}
		return null;
	}

	private static boolean matchCity(String ruleCity, String city){
		// A null or empty city in a rule matches any requested city.
		return ruleCity == null || ruleCity.isEmpty() || ruleCity.equals(city);
	}
}
