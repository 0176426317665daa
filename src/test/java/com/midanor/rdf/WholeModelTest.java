/*
 * Checks that WholeModel merges the RDF files of its configured folder and sub-folder into one
 * model and adds language-tagged name literals. It also checks that main writes that model out. AC
 * and GEO are the namespaces the other tests in this package use.
 */
package com.midanor.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

public class WholeModelTest {
	static final String AC = "http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#";
	static final String GEO = "http://www.daml.ri.cmu.edu/ont/geography.rdf#";

	@Test
	public void mergesTheFolderAndItsSubFolderAndAddsTheNames() {
		Model model = WholeModel.getModel();
		Resource pek = model.createResource(AC + "PEK");
		Resource beijing = model.createResource(GEO + "Beijing");
		// airports.rdf lies in a sub-folder, geography.rdf in the folder itself
		assertTrue(model.contains(pek, model.createProperty(AC + "belongToCity")));
		assertTrue(model.contains(beijing, model.createProperty(GEO + "citycode"), "BJS"));

		// The names are literals tagged zh or en, so these assertions fail if a tag is missing or
		// different.
		assertTrue(model.contains(pek, model.createProperty(AC + "city"), "北京", "zh"));
		assertTrue(model.contains(pek, model.createProperty(AC + "country"), "China", "en"));
		assertTrue(model.contains(pek, model.createProperty(AC + "state"), "北京市", "zh"));
		Property state = model.createProperty(GEO + "state");
		assertTrue(model.contains(beijing, state, "Beijing Municipality", "en"));
		assertTrue(model.contains(beijing, model.createProperty(GEO + "country"), "中国", "zh"));
		// Langfang is a second city, so names must be added beyond the one city checked above.
		assertTrue(model.contains(model.createResource(GEO + "Langfang"), state, "Hebei", "en"));
	}

	@Test
	public void mainWritesTheMergedModel() throws Exception {
		File out = new File(WholeModel.configuration.getProperty("com.midanor.model.WholeModel"), "Wholemodel.rdf");
		try {
			WholeModel.main(new String[0]);
			Model written = RDFHelper.readRDF(out.getPath(), null, null);
			// Only statement counts are compared; the file is deleted afterwards so later runs
			// start without it.
			assertEquals(WholeModel.getModel().size(), written.size());
		} finally {
			out.delete();
		}
	}
}
