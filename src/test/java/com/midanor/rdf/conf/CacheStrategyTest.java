/*
 * Checks CacheStrategy cache times and key sharing. Flight keys dated today get a shorter time
 * than other dates. Shareable hotel keys expand into copies whose dates move forward one day per
 * share day.
 */
package com.midanor.rdf.conf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class CacheStrategyTest {

	@Test
	public void keyDatedTodayGetsTheIntradayTime() {
		CacheStrategy flight = CacheStrategy.getDefaultFlight();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// 20 minutes applies when required2 equals today's date, against 2 hours for any other
		// date, as the next assertion checks.
		assertEquals(20 * 60 * 1000, flight.getStrategyCacheTime("from=PEK&required2=" + today));
		assertEquals(2 * 60 * 60 * 1000, flight.getStrategyCacheTime("from=PEK&required2=2000-01-01"));
		assertArrayEquals(new String[] { "x" }, flight.getKeySequence("x"));
	}

	@Test
	public void laterDateSharesTheFollowingDays() {
		CacheStrategy hotel = CacheStrategy.getDefaulteHote();
		hotel.setShareable(true);
		hotel.setShareDays(2);
		String key = "http://h?required1=2030-05-01&required2=2030-05-03&city=PEK";
		// Share days 2 gives three keys, the original plus two copies, each moving required1 and
		// required2 forward one day.
		assertArrayEquals(new String[] { key, "http://h?required1=2030-05-02&required2=2030-05-04&city=PEK",
				"http://h?required1=2030-05-03&required2=2030-05-05&city=PEK" }, hotel.getKeySequence(key));
	}

	@Test
	public void sharedKeysKeepTheOtherParameters() {
		CacheStrategy hotel = CacheStrategy.getDefaulteHote();
		hotel.setShareable(true);
		hotel.setShareDays(1);
		// required2 is not a date
		assertArrayEquals(new String[] { "http://h?required1=2030-05-01&required2=3&city=PEK",
				"http://h?required1=2030-05-02&required2=3&city=PEK" },
				hotel.getKeySequence("http://h?required1=2030-05-01&required2=3&city=PEK"));
		// the default pattern .*required1=<yyyy-MM-dd>&.*
		CacheStrategy plain = new CacheStrategy(0, "", 0, true, 1, "");
		// Only required1 moves here, whatever its position among the other parameters.
		assertArrayEquals(new String[] { "http://h?city=PEK&required1=2030-05-01&rooms=1",
				"http://h?city=PEK&required1=2030-05-02&rooms=1" },
				plain.getKeySequence("http://h?city=PEK&required1=2030-05-01&rooms=1"));
	}

	@Test
	public void keyWithoutADateGetsTheNormalTime() {
		CacheStrategy hotel = CacheStrategy.getDefaulteHote();
		hotel.setShareable(true);
		hotel.setShareDays(2);
		// A key with no date falls back to the normal 24-hour time and is not expanded, even with
		// sharing turned on.
		assertEquals(24 * 60 * 60 * 1000, hotel.getStrategyCacheTime("http://h?city=PEK"));
		assertArrayEquals(new String[] { "http://h?city=PEK" }, hotel.getKeySequence("http://h?city=PEK"));
	}
}
