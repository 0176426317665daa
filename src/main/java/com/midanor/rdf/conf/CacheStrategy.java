/*
 * Decides how long a cached search result stays valid and which other cache keys may serve it. A
 * key pattern marks one query parameter with <format>: getSearchDay pulls that parameter out of a
 * cache key and parses it, and isToday compares it with the current day. getStrategyCacheTime uses
 * that check to pick the shorter intraday lifetime for searches dated today. When sharing is on,
 * getKeySequence returns the original key followed by keys whose date parameters are moved one to
 * shareDays days later. The constructor routes several values through filtering setters, so zero
 * times, non-positive share days and blank strings leave the defaults in place.
 */
package com.midanor.rdf.conf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class CacheStrategy {

	/**
	 * Lifetime in milliseconds for keys whose search day is not today; 24 hours unless the
	 * constructor gets a non-zero value.
	 */
	private int cacheTime = 24 * 60 * 60 * 1000;
	private String refreshDate;
	/**
	 * Lifetime for searches dated today; stays at 20 minutes unless a non-zero value below
	 * cacheTime is set.
	 */
	private int intradayCacheTime = 20 * 60 * 1000;
	private boolean shareable = false;
	/**
	 * Zero until set to a positive count; zero turns key sharing off.
	 */
	private int shareDays;
	/**
	 * The text between < and > is a SimpleDateFormat pattern for the date parameter; the text
	 * before and after it is used as a regex around that parameter.
	 */
	private String keyPattern = ".*required1=<yyyy-MM-dd>&.*";

	/**
	 * 
	 * @param cacheTime  毫秒精度
	 * @param intradyCacheTime  毫秒精度
	 */
	public CacheStrategy(int cacheTime, String refreshDate, int intradyCacheTime, boolean shareable, int shareDays,
			String keypattern) {

		if (0 != cacheTime)
		{
			this.cacheTime = cacheTime;
		}

		if (null != refreshDate && !refreshDate.equals(""))
		{
			this.refreshDate = refreshDate;
		}

		// Called after cacheTime is assigned, because the setter compares against it.
		setIntradayCacheTime(intradyCacheTime);

		this.shareable = shareable;
		setShareDays(shareDays);

		if (null != keypattern && !keypattern.equals(""))
		{
			this.keyPattern = keypattern;
		}
	}

	/**
	 * Example with the hotel defaults: a key dated today gets the smaller of 6 and 24 hours,
	 * 21600000 ms; any other key, or one with no readable date, gets 86400000.
	 */
	public int getStrategyCacheTime(String cacheKey) {

		if (!isToday(cacheKey))
		{
			return this.cacheTime;
		}

		if (this.intradayCacheTime == 0)
		{
			return this.cacheTime;
		}

		return (this.intradayCacheTime > this.cacheTime) ? this.cacheTime
				: this.intradayCacheTime;
	}

	public boolean isToday(String cacheKey) {

		if ((null == this.keyPattern) || this.keyPattern.equals(""))
		{
			return false;
		}

		Calendar cal = getSearchDay(cacheKey);

		if (null == cal)
		{
			return false;
		}

		Calendar today = Calendar.getInstance();

		// judge today or not
		if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR))
		{
			if (cal.get(Calendar.MONTH) == today.get(Calendar.MONTH))
			{
				if (cal.get(Calendar.DATE) == today.get(Calendar.DATE))
				{
					return true;
				}
			}
		}

		return false;
	}

	public String[] getKeySequence(String cacheKey) {

		String keys[] = { cacheKey };
		if (!this.shareable)
		{
			return keys;
		}

		if (0 == this.shareDays)
		{
			return keys;
		}

		if (isToday(cacheKey))
		{
			return keys;
		}

		if ((null == this.keyPattern) || this.keyPattern.equals(""))
		{
			return keys;
		}

		Calendar cal = getSearchDay(cacheKey);

		if (null == cal)
		{
			return keys;
		}

		// Slot 0 keeps the original key; slots 1 to shareDays hold the keys for one to shareDays
		// days later.
		keys = new String[this.shareDays + 1];
		keys[0] = cacheKey;

		// The text between the first < and >, yyyy-MM-dd for the default pattern.
		String dateFormat = this.keyPattern.split("<|>")[1];

		SimpleDateFormat mate = new SimpleDateFormat(dateFormat);

		Calendar searchDay = getSearchDay(cacheKey);

		// The parameters without a leading or trailing .* or &, as in the default pattern, so the
		// regex below matches them alone and the & around them stay in the key.
		String pattern = this.keyPattern.replaceAll("^(\\.\\*)?&?|&?(\\.\\*)?$", "");
		String sp[] = pattern.split("&");

		Vector<Object[]> vec = new Vector();
		for (int i = 0; i < sp.length; i++)
		{
			if (sp[i].equals(""))
			{
				continue;
			}

			if (sp[i].indexOf("=") == -1)
			{
				continue;
			}

			String name = sp[i].replaceAll("=.*", "").trim();

			if (name.equals(""))
			{
				continue;
			}

			String value = cacheKey.replaceAll(".*" + name + "=", "");
			value = value.replaceAll("&.*", "");
			value = value.trim();

			try
			{
				mate.parse(value);
			}
			catch (Exception e)
			{
				// A parameter that is not a date keeps its value in the shared keys.
				vec.add(new Object[] { name, value });
				continue;
			}

			Calendar after = mate.getCalendar();

			// Day offset of this parameter from the search day, e.g. 2028-12-31 to 2029-01-01
			// gives 1. Rounding absorbs a daylight-saving hour.
			Integer difference = new Integer((int) Math.round((after.getTimeInMillis() - searchDay.getTimeInMillis())
					/ (24 * 60 * 60 * 1000.0)));

			Object ob[] = new Object[2];
			ob[0] = name;
			ob[1] = difference;
			vec.add(ob);
		}

		// Greedy, so everything from the first < to the last > becomes [^&]*. Splitting on it
		// leaves the prefix and suffix around the dated part, empty ones included.
		String regex = pattern.replaceAll("<.*>", "[^&]*");
		String ori[] = cacheKey.split(regex, -1);

		for (int i = 0; i < this.shareDays; i++)
		{
			String params = generateURL(vec, searchDay, dateFormat, i + 1);
			// Example: with shareDays 2 and a date parameter on day D, keys 1 and 2 carry D+1 and
			// D+2, with the text before and after the parameters unchanged.
			keys[i + 1] = ori[0] + params + ((ori.length == 2) ? ori[1] : "");
		}

		return keys;
	}

	/**
	 * Joins the entries in pattern order as name=value with & between them; a date entry becomes
	 * the search day plus increment plus its stored offset, so offset 1 and increment 2 gives
	 * three days after the search day.
	 */
	private String generateURL(Vector vec, Calendar searchDay, String dateFormat, int increment) {

		StringBuffer buf = new StringBuffer();
		SimpleDateFormat mate = new SimpleDateFormat(dateFormat);
		for (int i = 0; i < vec.size(); i++)
		{
			Object obs[] = (Object[]) vec.get(i);
			buf.append(obs[0]).append("=");
			if (obs[1] instanceof String)
			{
				buf.append(obs[1]);
			}
			else
			{
				Integer dif = (Integer) obs[1];
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date(searchDay.getTimeInMillis()));
				cal.add(Calendar.DATE, increment + dif.intValue());

				buf.append(mate.format(cal.getTime()));
			}

			if (i + 1 != vec.size())
			{
				buf.append("&");
			}
		}

		return buf.toString();
	}

	protected Calendar getSearchDay(String cacheKey) {

		// The default pattern splits into .*required1=, yyyy-MM-dd and &.*; a pattern ending in
		// the date yields two parts, and the date then runs up to the next &.
		String tmp[] = this.keyPattern.split("<|>");

		if (this.keyPattern.endsWith(">") && tmp.length != 2)
		{
			return null;
		}
		else if (!this.keyPattern.endsWith(">") && tmp.length != 3)
		{
			return null;
		}

		// Drops everything up to the last match of the prefix, then everything from the suffix on.
		String tm = cacheKey.replaceAll(".*" + tmp[0], "");
		tm = tm.replaceAll((tmp.length == 3 ? tmp[2] : "&") + ".*", "");
		tm = tm.trim();

		SimpleDateFormat mat = new SimpleDateFormat(tmp[1]);

		try
		{
			mat.parse(tm);
		}
		catch (Exception e)
		{
			return null;
		}

		// After a successful parse the formatter's calendar holds the parsed date; each call
		// builds its own formatter, so callers get separate calendars.
		return mat.getCalendar();

	}

	public static CacheStrategy getDefaulteHote() {

		CacheStrategy st = new CacheStrategy(1 * 24 * 60 * 60 * 1000, "", 6 * 60 * 60 * 1000, false, 0,
				"required1=<yyyy-MM-dd>&required2=[^&]*");
		return st;
	}

	public static CacheStrategy getDefaultFlight() {

		// The intraday time equals cacheTime here, so the setter keeps the 20-minute default.
		CacheStrategy st = new CacheStrategy(2 * 60 * 60 * 1000, "", 2 * 60 * 60 * 1000, false, 0, "required2=<yyyy-MM-dd>");

		return st;
	}

	/**
	 * 单位：毫秒
	 */
	public void setCacheTime(int cacheTime) {
		// No check against intradayCacheTime here; getStrategyCacheTime still caps its result at
		// cacheTime.
		this.cacheTime = cacheTime;
	}

	/**
	 * 单位：毫秒
	 */
	public void setIntradayCacheTime(int intradayCacheTime) {
		if (intradayCacheTime == 0)
		{
			return;
		}

		// Values equal to or above cacheTime are ignored, keeping the previous intraday time.
		if (intradayCacheTime < this.cacheTime)
		{
			this.intradayCacheTime = intradayCacheTime;
		}

	}

	public void setKeyPattern(String keyPattern) {
		this.keyPattern = keyPattern;
	}

	public void setShareable(boolean shareable) {
		this.shareable = shareable;
	}

	/**
	 * 单位：天
	 */
	public void setShareDays(int shareDays) {
		if (shareDays > 0)
		{
			this.shareDays = shareDays;
		}

	}

	public String getRefreshDate() {
		return refreshDate;
	}

	public boolean isShareable() {
		return shareable;
	}

	public int getShareDays() {
		return shareDays;
	}

	public String getKeyPattern() {
		return keyPattern;
	}

	public void setRefreshDate(String refreshDate) {
		this.refreshDate = refreshDate;
	}

}
