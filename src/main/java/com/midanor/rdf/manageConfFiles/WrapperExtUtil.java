/*
 * Caches one row of extra attributes per codebase from the WrapperExtInfo table and answers static
 * lookups against that cache. Creating the single instance during class initialization runs
 * reloadData. Rows handed to processResultSet become WrapperExtInfo objects in a session map,
 * which setData then swaps in as the static cache. The static getters read only that cache and
 * fall back to 0 or an empty string when a key is absent. WrapperExtInfo also builds two display
 * strings from its message on first use and keeps them.
 */
package com.midanor.rdf.manageConfFiles;

import com.midanor.rdf.infocenter.AbstractHotdeployData;
import com.midanor.rdf.infocenter.HotdeployDataSession;

import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class WrapperExtUtil extends AbstractHotdeployData {

	private static final long serialVersionUID = 1020777348907823781L;

	/**
	 * Starts as an empty map, so lookups made before any load return the fallback values. setData
	 * replaces the whole map rather than adding to it.
	 */
	private static Map<String, WrapperExtInfo> cache = new HashMap<String, WrapperExtInfo>();

	/**
	 * Static initializers run in source order, so cache is already set when this constructor calls
	 * reloadData. If this line came first, the cache initializer would run afterwards and
	 * overwrite any loaded map with an empty one.
	 */
	private static final WrapperExtUtil instance = new WrapperExtUtil();

	public static WrapperExtUtil getInstance() {
		return instance;
	}

	private WrapperExtUtil() {
		this.reloadData();
	}

	/**
	 * Returns 0 for an unknown key instead of failing.
	 */
	public static double getWrapperStar(String wrapperId) {
		WrapperExtInfo info = getWrapperExtInfo(wrapperId);
		if (info == null) {
			return 0D;
		}

		return info.getStar();
	}

	/**
	 * The arithmetic runs in float because userprefer is a float, and the result is then truncated
	 * to int. With coopmonth 12 and userprefer 0 the credit is 24. With userprefer 0.5 it is 24 -
	 * 500000 = -499976, so any nonzero userprefer outweighs the months term. Unknown keys give 0.
	 */
	public static int getWrapperCredit(String codebase) {
		int value = 0;
		WrapperExtInfo info = getWrapperExtInfo(codebase);
		if (info != null) {
			value = (int) (2 * info.getCoopmonth() - 1000000 * info.getUserprefer());
		}
		return value;
	}

	public static int getHiddenCost(String codebase) {
		int value = 0;
		WrapperExtInfo info = getWrapperExtInfo(codebase);
		if (info != null) {
			value = info.getHiddenCost();
		}
		return value;
	}

	/**
	 * Returns an empty string for an unknown key, and also when the stored message is null or
	 * empty.
	 */
	public static String getWrapperBookRecommend(String wrapperId) {
		WrapperExtInfo info = getWrapperExtInfo(wrapperId);
		if (info == null) {
			return "";
		}

		return info.getWrapperBookRecommendMessage();
	}

	/**
	 * The cache is keyed by codebase, so the value passed here must be a codebase. Returns null
	 * when the key is absent.
	 */
	public static WrapperExtInfo getWrapperExtInfo(String wrapperId) {
		return cache.get(wrapperId);
	}

	/**
	 * A non-static inner class, so every instance needs an enclosing WrapperExtUtil.
	 * processResultSet supplies one because it runs as an instance method. All fields are set once
	 * in the constructor, except the two derived messages.
	 */
	public class WrapperExtInfo implements Serializable {
		private static final long serialVersionUID = 6485926553589449050L;
		private String codebase;
		private String pinyin;
		// 1：官网、2：同行、3：分销商
		private int cata;
		private String message;
		private String comment;

		private double star;
		private int hiddenCost;
		private int coopmonth;
		private float userprefer;
		private String userpreferText;
		private long userPreferEndDate;
		private String complainUrl;
		private String directSaleAirways;

		private int isKernal;
		private int isOfficial;
		private int isStrike;
		private int isBlack;

		private int isS2;
		private int isS3;
		private int isS4;
		private int isS5;
		private int isS6;
		private int isS7;
		private int isS8;
		private int isS9;
		private int isS10;
		private int isS11;
		private int insuranceRebate;

		private int mustDisplay;
		private int limitDisplay;
		private int taxType;
		private int priceType;
		private int isReference;
		private String bookingInfo;
		private String bookingKey;
		private int priceDiff;
		private String ppcTel;

		/**
		 * Both derived messages are null until first requested. After that the computed string,
		 * possibly empty, is kept and returned on every later call.
		 */
		private String wrapperRecommendMessage;
		private String wrapperBookRecommendMessage;

		/**
		 * The arguments are positional and do not follow the getColumns order: isS7 to isS11 come
		 * straight after isS6, and userpreferText comes after isS11. Callers must use this order.
		 */
		public WrapperExtInfo(String codebase, String pinyin, int cata, String message, String comment, double star,
				int hiddenCost, int coopmonth, float userprefer, String complainUrl, String directSaleAirways,
				int isKernal, int isOfficial, int isStrike, int isBlack, int isS2, int isS3, int isS4, int isS5,
				int isS6, int isS7, int isS8, int isS9, int isS10, int isS11, String userpreferText,
				long userPreferEndDate, int mustDisplay, int limitDisplay, int taxType, int priceType, int isReference,
				String bookingInfo, String bookingKey, int priceDiff, String ppcTel, int insuranceRebate) {

			this.codebase = codebase;
			this.pinyin = pinyin;
			this.cata = cata;
			this.message = message;
			this.comment = comment;
			this.star = star;
			this.hiddenCost = hiddenCost;
			this.coopmonth = coopmonth;
			this.userprefer = userprefer;
			this.complainUrl = complainUrl;
			this.directSaleAirways = directSaleAirways;
			this.isKernal = isKernal;
			this.isOfficial = isOfficial;
			this.isStrike = isStrike;
			this.isBlack = isBlack;
			this.isS2 = isS2;
			this.isS3 = isS3;
			this.isS4 = isS4;
			this.isS5 = isS5;
			this.isS6 = isS6;
			this.isS7 = isS7;
			this.isS8 = isS8;
			this.isS9 = isS9;
			this.isS10 = isS10;
			this.isS11 = isS11;

			this.userpreferText = userpreferText;
			this.userPreferEndDate = userPreferEndDate;

			this.mustDisplay = mustDisplay;
			this.limitDisplay = limitDisplay;
			this.taxType = taxType;
			this.priceType = priceType;
			this.isReference = isReference;
			this.bookingInfo = bookingInfo;
			this.bookingKey = bookingKey;
			this.priceDiff = priceDiff;
			this.ppcTel = ppcTel;
			this.insuranceRebate = insuranceRebate;
		}

		public String getCodebase() {
			return codebase;
		}

		public int getCata() {
			return cata;
		}

		public String getMessage() {
			return message;
		}

		public String getComment() {
			return comment;
		}

		public double getStar() {
			return star;
		}

		public int getHiddenCost() {
			return hiddenCost;
		}

		public int getCoopmonth() {
			return coopmonth;
		}

		public float getUserprefer() {
			return userprefer;
		}

		public String getComplainUrl() {
			return complainUrl;
		}

		public String getDirectSaleAirways() {
			return directSaleAirways;
		}

		public int getIsKernal() {
			return isKernal;
		}

		public int getIsOfficial() {
			return isOfficial;
		}

		public int getIsStrike() {
			return isStrike;
		}

		public int getIsBlack() {
			return isBlack;
		}

		public int getTaxType() {
			return taxType;
		}

		public int getPriceType() {
			return priceType;
		}

		public int getIsReference() {
			return isReference;
		}

		public long getUserPreferEndDate() {
			return userPreferEndDate;
		}

		public String getWrapperRecommendMessage() {
			if (this.wrapperRecommendMessage == null) {
				StringBuilder sb = new StringBuilder();
				if (this.message != null && !this.message.isEmpty()) {
					sb.append("|");
					// replaceAll takes a regex, but this character has no special meaning in one.
					// Example: message "A。B。" becomes "|A；|B；|".
					sb.append(message.replaceAll("。", "；|"));
					// The text ends with '|' only when the message ended with the full stop.
					// Removing two characters then drops both the trailing '|' and the '；' before
					// it, so "|A；|B；|" becomes "|A；|B". "A。B" gives "|A；|B" and is left as it is.
					if (sb.charAt(sb.length() - 1) == '|') {
						sb.deleteCharAt(sb.length() - 1);
						sb.deleteCharAt(sb.length() - 1);
					}
				}
				this.wrapperRecommendMessage = sb.toString();
			}
			return this.wrapperRecommendMessage;
		}

		public String getWrapperBookRecommendMessage() {
			if (this.wrapperBookRecommendMessage == null) {
				StringBuilder sb = new StringBuilder();
				if (this.message != null && !this.message.isEmpty()) {
					// Example: "A。B。" becomes "A；B；", and the step below trims the final separator
					// to give "A；B". A message that already ends with '；' also loses that
					// character.
					sb.append(message.replaceAll("。", "；"));
					if (sb.charAt(sb.length() - 1) == '；') {
						sb.deleteCharAt(sb.length() - 1);
					}
				}
				this.wrapperBookRecommendMessage = sb.toString();
			}
			return this.wrapperBookRecommendMessage;
		}

		public int getIsS2() {
			return isS2;
		}

		public int getIsS3() {
			return isS3;
		}

		public int getIsS4() {
			return isS4;
		}

		public int getIsS5() {
			return isS5;
		}

		public int getIsS6() {
			return isS6;
		}

		public int getIsS7() {
			return isS7;
		}

		public int getIsS8() {
			return isS8;
		}

		public int getMustDisplay() {
			return mustDisplay;
		}

		public int getLimitDisplay() {
			return limitDisplay;
		}

		public String getUserpreferText() {
			// The loader already turns a null column into "", and this guard covers any other
			// caller of the constructor.
			if (userpreferText == null) {
				return "";
			}
			return userpreferText;
		}

		public String getBookingInfo() {
			return bookingInfo;
		}

		public String getBookingKey() {
			return bookingKey;
		}

		public int getPriceDiff() {
			return priceDiff;
		}

		public String getPinyin() {
			return pinyin;
		}

		public String getPpcTel() {
			return ppcTel;
		}

		public int getIsS9() {
			return isS9;
		}

		public int getInsuranceRebate() {
			return insuranceRebate;
		}

		public int getIsS10() {
			return isS10;
		}

		public int getIsS11() {
			return isS11;
		}

	}

	/**
	 * The cast expects the map built by processResultSet. The target is a static field, so the new
	 * map is shared by all callers.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void setData(Object data) {
		if (data != null) {
			// Swaps in the whole new map at once. Null is ignored, so a load that got no data keeps
			// the previous cache.
			WrapperExtUtil.cache = (Map<String, WrapperExtInfo>) data;
		}
	}

	@Override
	protected String getTableName() {
		return "WrapperExtInfo";
	}

	/**
	 * processResultSet reads every column by name, so each name here must match one of those
	 * reads. The order only decides the order of the select list.
	 */
	@Override
	protected String[] getColumns() {
		return new String[] { "codebase", "pinyin", "cata", "message", "comment", "star", "hiddenCost", "coopmonth",
				"userprefer", "complainUrl", "directSaleAirways", "isKernal", "isOfficial", "isStrike", "isBlack",
				"isS2", "isS3", "isS4", "isS5", "isS6", "userpreferText",
				"mustDisplay", "limitDisplay", "taxType", "priceType", "isReference",
				"bookingInfo", "bookingKey", "priceDiff", "ppcTel", "isS7", "userPreferEndDate",
				"isS8", "isS9", "isS10", "isS11", "insuranceRebate" };
	}

	/**
	 * With the columns codebase and pinyin this produces "select `codebase`,`pinyin` from
	 * WrapperExtInfo". deleteCharAt removes the comma left after the last column.
	 */
	@Override
	protected String getSelectSql() {
		String[] cols = this.getColumns();
		StringBuilder ret = new StringBuilder("select ");
		for (String col : cols) {
			ret.append("`").append(col).append("`,");
		}
		ret.deleteCharAt(ret.length() - 1);
		ret.append(" from ").append(this.getTableName());

		return ret.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {

		// The session map is created on the first row and reused for each following row of the
		// same load.
		Map<String, WrapperExtInfo> cache = (Map<String, WrapperExtInfo>) session.getData();
		if (cache == null) {
			cache = new HashMap<String, WrapperExtInfo>();
			session.setData(cache);
		}
		String codebase = rs.getString("codebase");
		String pinyin = rs.getString("pinyin");

		int cata = rs.getInt("cata");
		String message = rs.getString("message");
		String comment = rs.getString("comment");
		double star = rs.getDouble("star");
		int hiddenCost = rs.getInt("hiddenCost");
		int coopmonth = rs.getInt("coopmonth");
		float userprefer = rs.getFloat("userprefer"); // 用户偏好
		String complainUrl = rs.getString("complainUrl");
		String directSaleAirways = rs.getString("directSaleAirways");

		int isKernal = rs.getInt("isKernal"); // 分销商、同行的属性：核心级别
		int isOfficial = rs.getInt("isOfficial");// 分销商、同行的属性：极速出票标记
		int isStrike = rs.getInt("isStrike");// 分销商、同行的属性：罢工状态
		int isBlack = rs.getInt("isBlack");// 同行的属性：启用黑名单策略
		int isS2 = rs.getInt("isS2");
		int isS3 = rs.getInt("isS3");
		int isS4 = rs.getInt("isS4");
		int isS5 = rs.getInt("isS5");
		int isS6 = rs.getInt("isS6");
		int isS7 = rs.getInt("isS7");
		int isS8 = rs.getInt("isS8");
		int isS9 = rs.getInt("isS9");
		int isS10 = rs.getInt("isS10");
		int isS11 = rs.getInt("isS11");
		String userpreferText = rs.getString("userpreferText");
		// A null, blank or literal "null" text gives 0. Otherwise Date.valueOf needs the
		// yyyy-[m]m-[d]d form and throws IllegalArgumentException for any other. getTime yields
		// milliseconds since the epoch at local midnight of that day.
		String strUserPreferEndDate = rs.getString("userPreferEndDate");
		long userPreferEndDate = 0;
		if (strUserPreferEndDate != null && strUserPreferEndDate.trim().length() != 0
				&& !"null".equalsIgnoreCase(strUserPreferEndDate)) {
			userPreferEndDate = Date.valueOf(strUserPreferEndDate).getTime();
		}
		int mustDisplay = rs.getInt("mustDisplay");
		int limitDisplay = rs.getInt("limitDisplay");
		int taxType = rs.getInt("taxType");
		int priceType = rs.getInt("priceType");// 价格类型 0：分开价格；1：价格固定；2分销商自定义价格
		int isReference = rs.getInt("isReference");// 分销商、同行的属性：分销商是否参考？同行是否使用？

		String bookingInfo = rs.getString("bookingInfo");
		String bookingKey = rs.getString("bookingKey");
		int priceDiff = rs.getInt("priceDiff");
		String ppcTel = rs.getString("ppcTel");
		int insuranceRebate = rs.getInt("insuranceRebate");// 分销商、同行的属性：保险返点
		// getInt and getDouble already return 0 for SQL NULL. For strings, only these five are
		// replaced with "". message, comment, complainUrl, directSaleAirways and codebase can
		// still be null.
		if (bookingInfo == null) {
			bookingInfo = "";
		}
		if (bookingKey == null) {
			bookingKey = "";
		}
		if (userpreferText == null) {
			userpreferText = "";
		}
		if (pinyin == null) {
			pinyin = "";
		}
		if (ppcTel == null) {
			ppcTel = "";
		}

		WrapperExtInfo info = new WrapperExtInfo(codebase, pinyin, cata, message, comment, star, hiddenCost, coopmonth,
				userprefer, complainUrl, directSaleAirways, isKernal, isOfficial, isStrike, isBlack, isS2, isS3, isS4,
				isS5, isS6, isS7, isS8, isS9, isS10, isS11, userpreferText, userPreferEndDate, mustDisplay,
				limitDisplay, taxType, priceType, isReference, bookingInfo, bookingKey, priceDiff, ppcTel,
				insuranceRebate);

		// A later row with the same codebase replaces the earlier one. A null codebase is kept
		// under the null key, which HashMap permits.
		cache.put(codebase, info);
	}
}
