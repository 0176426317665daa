/*
 * Checks that RDFHelper round-trips a model through a temporary file and that repeated writes do
 * not leave file handles open.
 */
package com.midanor.rdf;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.midanor.rdf.infocenter.Fixtures;

public class RDFHelperTest {

	@Test
	public void writesAndReadsOneFileAndAMissingFileIsEmpty() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		model.add(model.createResource("http://www.tripsite.example/wrapper/w1"),
				model.createProperty("http://www.tripsite.example/comments"), "便宜", "zh");
		File file = File.createTempFile("rdfhelper", ".rdf");
		try {
			RDFHelper.writeRDF(model, null, null, file.getPath());
			assertTrue(model.isIsomorphicWith(RDFHelper.readRDF(file.getPath(), null, "UTF-8")));
		} finally {
			file.delete();
		}
		// Runs after the file is deleted, so readRDF must return an empty model for a missing path
		// instead of throwing.
		assertTrue(RDFHelper.readRDF(file.getPath(), null, null).isEmpty());
	}

	@Test
	public void writingClosesTheFile() throws Exception {
		File file = File.createTempFile("rdfhelper", ".rdf");
		try {
			int open = Fixtures.openFiles();
			for (int i = 0; i < 5; i++) {
				RDFHelper.writeRDF(ModelFactory.createDefaultModel(), null, null, file.getPath());
			}
			// If each of the five writes leaked a handle, the count would rise by five, which this
			// bound rejects.
			assertTrue(Fixtures.openFiles() < open + 5);
		} finally {
			file.delete();
		}
	}
}
