/*
 * Runs one RDQL query for the city whose citycode is BJS against the merged WholeModel. It checks
 * both results QueryHelper gives: the variable bindings and a model of the matched triples.
 */
package com.midanor.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdql.ResultBinding;

public class QueryHelperTest {
	static final String QUERY = "SELECT ?c WHERE (?c, <" + WholeModelTest.GEO + "citycode>, 'BJS')";

	@Test
	public void resultsBindTheVariables() {
		Iterator results = new QueryHelper(WholeModel.getModel(), QUERY).getResults();
		assertTrue(results.hasNext());
		// Exactly one binding, Beijing, is expected; a second city with code BJS would fail the
		// following assertFalse.
		assertEquals(WholeModelTest.GEO + "Beijing", ((ResultBinding) results.next()).get("c").toString());
		assertFalse(results.hasNext());
	}

	@Test
	public void modelHoldsTheMatchedTriples() {
		Model model = new QueryHelper(WholeModel.getModel(), QUERY).getModel();
		assertEquals(1, model.size());
		assertTrue(model.contains(model.createResource(WholeModelTest.GEO + "Beijing"),
				model.createProperty(WholeModelTest.GEO + "citycode"), "BJS"));
	}
}
