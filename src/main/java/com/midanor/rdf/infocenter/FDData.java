/*
 * Keeps fare prices in memory, indexed by route, then carrier, then cabin, with each list in the
 * query's order of price descending, then enddate. The singleton loads during construction through
 * reloadData. processResultSet adds each row to the session's map, and setData swaps the finished
 * map into priceMap. Each row is stored under its airport-code pair and also under a key built
 * from the city names that InfoCenter.transformCityName returns. getFDPrice and
 * getFliterDateFDData then pick the first price in a list whose date range covers the departure
 * day.
 */
package com.midanor.rdf.infocenter;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FDData extends AbstractHotdeployData {

	private static final long serialVersionUID = 1020777348907823781L;

	/**
	 * 初始化Fd数据表
	 */
	private static class FDDataHolder {
		private static final FDData instance = new FDData();
	}

	public static FDData getInstance() {
		return FDDataHolder.instance;
	}

	/**
	 * Runs reloadData when the holder class is initialized, so the first getInstance call does the
	 * load.
	 */
	private FDData() {
		reloadData();
	}

	/**
	 * Maps route key to carrier code (or ALL) to cabin code to price list; setData replaces the
	 * whole map.
	 */
	private Map<PriceMapKey, Map<String, Map<String, List<Price>>>> priceMap = new HashMap<>();

	@Override
	protected String[] getColumns() {
		return new String[] { "dpt", "arr", "carrier", "cabin", "price", "enddate", "baseCabin", "startdate" };
	}

	/**
	 * 把推送过来的结果插入到HashMap中
	 */
	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<PriceMapKey, Map<String, Map<String, List<Price>>>> ret = (Map<PriceMapKey, Map<String, Map<String, List<Price>>>>) session
				.getData();
		if (ret == null) {
			ret = new HashMap<PriceMapKey, Map<String, Map<String, List<Price>>>>();
			session.setData(ret);
		}
		String depCode = rs.getString("dpt").toUpperCase();
		String arrCode = rs.getString("arr").toUpperCase();
		String carrier = rs.getString("carrier");
		String cabin = rs.getString("cabin");
		String baseCabin = rs.getString("baseCabin");
		float price = rs.getFloat("price");
		int startdate = rs.getInt("startdate");
		int enddate = rs.getInt("enddate");

		String depCity = "";
		String arrCity = "";

		// City names are looked up only when both codes are three upper-case letters; other rows
		// get a city key with no names.
		if (depCode.matches("[A-Z]{3}") && arrCode.matches("[A-Z]{3}")) {
			depCity = InfoCenter.transformCityName(depCode, "en");
			arrCity = InfoCenter.transformCityName(arrCode, "en");
		}

		PriceMapKey cityKey = new PriceMapKey(depCity.toUpperCase().intern(), arrCity.toUpperCase().intern());
		PriceMapKey codeKey = new PriceMapKey(depCode.intern(), arrCode.intern());
		Price priceObj = new Price(cabin.intern(), carrier.intern(), price, depCode.intern(), arrCode.intern(),
				baseCabin.intern(), startdate, enddate);

		// The same Price object goes under both keys, so the two entries share one instance.
		addPriceToMap(ret, cityKey, priceObj);
		addPriceToMap(ret, codeKey, priceObj);
	}

	/**
	 * priceObj 存入两份，一个key是以AIr三字码为key，一个以城市三字码为key
	 */
	private void addPriceToMap(Map<PriceMapKey, Map<String, Map<String, List<Price>>>> ret, PriceMapKey key,
			Price price) {
		if (!ret.containsKey(key)) {
			ret.put(key, new HashMap<String, Map<String, List<Price>>>());
		}
		if (!ret.get(key).containsKey(price.carrier)) {
			ret.get(key).put(price.carrier, new HashMap<String, List<Price>>());
		}
		// ALL is set only once per route, to the same cabin map as the first carrier added for
		// that route; later carriers are not merged into it, so ALL shows that first carrier's
		// cabins, including prices added to it later.
		if (!ret.get(key).containsKey("ALL")) {
			ret.get(key).put("ALL", ret.get(key).get(price.carrier));
		}
		if (!ret.get(key).get(price.carrier).containsKey(price.cabin)) {
			ret.get(key).get(price.carrier).put(price.cabin, new ArrayList<Price>());
		}
		// Appending in row order keeps the SQL order of price descending, then enddate, within
		// each list.
		ret.get(key).get(price.carrier).get(price.cabin).add(price);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setData(Object data) {
		// A null result leaves the previous map in place.
		if (data != null) {
			priceMap = (Map<PriceMapKey, Map<String, Map<String, List<Price>>>>) data;
		}

	}

	@Override
	protected String getSelectSql() {
		// Both lookups depend on this sort order to take the highest valid price first.
		return "select dpt, arr, carrier, cabin, price, enddate,baseCabin,startdate from FDData where publishtarget='A' order by price desc ,enddate ";
	}

	/**
	 * Returns the first price in the route/carrier/cabin list whose inclusive range contains the
	 * departure day, which by list order is the highest such price, or 0 when there is none.
	 * depDate has its dashes removed and is parsed as an int of the form yyyymmdd; if parsing
	 * fails, day stays 0. With useTimeout, each price that is out of range is still recorded, so
	 * when none matches the last price is returned. Example: for [900, 700] with neither in range,
	 * true gives 700 and false gives 0.
	 */
	protected float getFDPrice(String depCity, String arrCity, String carrier, String cabin, String depDate,
			boolean useTimeout) {
		int day = 0;
		try {
			day = Integer.parseInt(depDate.replaceAll("-", ""));
		} catch (Exception e) {
			logger.warn("parse fail", e);
		}

		// Keys are compared case-sensitively, so the inputs are upper-cased to match the stored
		// keys.
		PriceMapKey key = new PriceMapKey(depCity.toUpperCase(), arrCity.toUpperCase());

		float f = 0f;
		if (priceMap.containsKey(key) && priceMap.get(key).containsKey(carrier)
				&& priceMap.get(key).get(carrier).containsKey(cabin)) {
			for (Iterator iterator = priceMap.get(key).get(carrier).get(cabin).iterator(); iterator.hasNext();) {
				Price price = (Price) iterator.next();
				if (useTimeout) {
					f = price.price;//返回接口调用过时数据
				}
				if ( price.getBeginDate() > day || price.getEndDate() < day)
					continue;

				f = price.price;//返回接口调用过滤后数据
				break;
			}
		}
		return f;
	}

	/**
	 * 按出发日期过滤，每个舱位取第一条有效的运价
	 */
	protected Map<String,Price> getFliterDateFDData(String depCity, String arrCity, String carrier, String depDate) {
		int day = 0;
		try {
			day = Integer.parseInt(depDate.replaceAll("-", ""));
		} catch (Exception e) {
			logger.warn("parse fail", e);
		}

		PriceMapKey key = new PriceMapKey(depCity.toUpperCase(), arrCity.toUpperCase());

		// For each cabin of the carrier, keeps the first price valid on the day, which by list
		// order is the highest. Cabins without a valid price are left out, and an unknown route or
		// carrier gives an empty map.
		Map<String,Price> ret = new HashMap<String, Price>();//<CabinCode,Price>
		if (priceMap.containsKey(key) && priceMap.get(key).containsKey(carrier)) {
			for(Map.Entry<String, List<Price>> entries:priceMap.get(key).get(carrier).entrySet()){
				for (Price price : priceMap.get(key).get(carrier).get(entries.getKey())) {
					if (price.getEndDate() >= day && price.getBeginDate() <= day) {
						ret.put(entries.getKey(), price);
						break;
					}
				}
			}
				
		}
		return ret;
	}

	/**
	 * One fare row; beginDate and endDate are inclusive day numbers read from the startdate and
	 * enddate columns.
	 */
	public static class Price implements Serializable {

		private static final long serialVersionUID = -6318783396278034381L;

		private String cabin;
		private String carrier;
		private float price;
		private String dpt;
		private String arr;
		private String baseCabin;
		private int beginDate;
		private int endDate;

		public String getCabin() {
			return cabin;
		}

		public void setCabin(String cabin) {
			this.cabin = cabin;
		}

		public String getCarrier() {
			return carrier;
		}

		public void setCarrier(String carrier) {
			this.carrier = carrier;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public String getDpt() {
			return dpt;
		}

		public void setDpt(String dpt) {
			this.dpt = dpt;
		}

		public String getArr() {
			return arr;
		}

		public void setArr(String arr) {
			this.arr = arr;
		}

		public String getBaseCabin() {
			return baseCabin;
		}

		public void setBaseCabin(String baseCabin) {
			this.baseCabin = baseCabin;
		}

		public int getBeginDate() {
			return beginDate;
		}

		public void setBeginDate(int beginDate) {
			this.beginDate = beginDate;
		}

		public int getEndDate() {
			return endDate;
		}

		public void setEndDate(int endDate) {
			this.endDate = endDate;
		}

		public Price(String cabin, String carrier, float price, String dpt, String arr, String baseCabin, int beginDate,
				int endDate) {
			super();
			this.cabin = cabin;
			this.carrier = carrier;
			this.price = price;
			this.dpt = dpt;
			this.arr = arr;
			this.baseCabin = baseCabin;
			this.beginDate = beginDate;
			this.endDate = endDate;
		}

	}

	/**
	 * Route key whose null-safe equals and hashCode both use the two strings, so keys built from
	 * equal strings find the same entry.
	 */
	private static class PriceMapKey implements Serializable {
		private static final long serialVersionUID = -2770666629895479300L;
		private String depCity;
		private String arrCity;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((arrCity == null) ? 0 : arrCity.hashCode());
			result = prime * result + ((depCity == null) ? 0 : depCity.hashCode());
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
			PriceMapKey other = (PriceMapKey) obj;
			if (arrCity == null) {
				if (other.arrCity != null)
					return false;
			} else if (!arrCity.equals(other.arrCity))
				return false;
			if (depCity == null) {
				if (other.depCity != null)
					return false;
			} else if (!depCity.equals(other.depCity))
				return false;
			return true;
		}

		public PriceMapKey(String depCity, String arrCity) {
			super();
			this.depCity = depCity;
			this.arrCity = arrCity;
		}

	}

}
