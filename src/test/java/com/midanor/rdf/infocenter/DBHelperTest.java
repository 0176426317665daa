/*
 * Checks that DBHelper.checkInfoCenter reports the geography rows whose references lead nowhere,
 * once Fixtures.load has filled both databases.
 */
package com.midanor.rdf.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DBHelperTest {

	@BeforeClass
	public static void loadRows() throws Exception {
		Fixtures.load();
	}

	@Test
	public void checkListsTheRowsWithBrokenReferences() throws Exception {
		List<String> errors = new ArrayList<String>();
		DBHelper.checkInfoCenter(Fixtures.PUBLISH_TIME, errors);
		// Exactly two errors are expected, in this order: the Atlantis country row, then the Ghost
		// city row, each naming its URI.
		assertEquals(2, errors.size());
		assertTrue(errors.get(0).startsWith("countrys") && errors.get(0).contains(Fixtures.GEO + "Atlantis"));
		assertTrue(errors.get(1).startsWith("citys") && errors.get(1).contains(Fixtures.GEO + "Ghost"));
	}
}
