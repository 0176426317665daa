/*
 * Checks RDFOperationUtil lookups on one wrapper resource in the merged model: isNULL by local
 * property name, and getValue returning the literal or an empty string.
 */
package com.midanor.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;

public class RDFOperationUtilTest {

	@Test
	public void valuesAreTheFirstLiteralOrEmpty() {
		Model model = WholeModel.getModel();
		Resource wrapper = model.createResource("http://www.tripsite.example/wrapper/10341134ece");
		assertFalse(RDFOperationUtil.isNULL(wrapper, "comments"));
		// This wrapper has no price statement, which is also why getValue gives an empty string
		// for price below.
		assertTrue(RDFOperationUtil.isNULL(wrapper, "price"));
		assertEquals("Cheap hotels",
				RDFOperationUtil.getValue(wrapper, model.createProperty(RDFOperationUtil.BASE_URL + "comments")));
		// only a resource object, and no statement at all
		assertEquals("", RDFOperationUtil.getValue(wrapper, model.createProperty(RDFOperationUtil.BASE_URL + "owner")));
		assertEquals("", RDFOperationUtil.getValue(wrapper, model.createProperty(RDFOperationUtil.BASE_URL + "price")));
	}
}
