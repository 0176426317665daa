package com.midanor.rdf.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.midanor.rdf.infocenter.Fixtures;
import com.midanor.rdf.naming.MidanorN3NS;

public class RDFN3ControllerTest {

	static String root() throws Exception {
		return new File(RDFN3ControllerTest.class.getResource("/wrappers").toURI()).getPath() + File.separator;
	}

	@Test
	public void cacheStrategiesComeFromTheWrapperN3() throws Exception {
		RDFN3Controller controller = RDFN3Controller.getController(root());

		// the hotel defaults, overridden by the wrapper's cacheStrategy node
		CacheStrategy hotel = controller.getCacheStrategy("hotel000001");
		assertEquals(7200000, hotel.getStrategyCacheTime("checkin=2000-01-01&"));
		assertTrue(hotel.isShareable());
		assertEquals(2, hotel.getShareDays());
		assertEquals("checkin=<yyyy-MM-dd>&", hotel.getKeyPattern());

		// no cacheStrategy node: the flight defaults with the wrapper's cachetime
		CacheStrategy flight = controller.getCacheStrategy("fli00000001");
		assertEquals(3600000, flight.getStrategyCacheTime("required2=2000-01-01"));

		assertEquals("3600000", controller.getProperty("fli00000001", "cachetime"));
		assertEquals("Hotel", controller.getProperty("hotel000001", "searchType"));
	}

	@Test
	public void wrapperModelReadsTheWrapperFoldersOnly() throws Exception {
		Model model = RDFN3Controller.retrieveWrapperModel(root());
		assertTrue(model.contains(null, MidanorN3NS.WRAPPERID, "hotel000001"));
		assertTrue(model.contains(null, MidanorN3NS.WRAPPERID, "fli00000001"));
		// a folder name of other than 11 characters, starting with neither co nor ws
		assertFalse(model.contains(null, MidanorN3NS.WRAPPERID, "skipped"));
	}

	@Test
	public void wrapperFilesAreClosedAfterReading() throws Exception {
		RDFN3Controller controller = RDFN3Controller.getController(root());
		int open = Fixtures.openFiles();
		for (int i = 0; i < 5; i++) {
			RDFN3Controller.retrieveWrapperModel(root());
		}
		assertTrue(Fixtures.openFiles() < open + 5);
		// a wrapper file that fails to parse is read again at each lookup
		for (int i = 0; i < 5; i++) {
			assertEquals("", controller.getProperty("broken", "searchType"));
		}
		assertTrue(Fixtures.openFiles() < open + 5);
	}
}
