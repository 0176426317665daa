/*
 * Checks WrapperInfoModel reads for one wrapper: values per property URI as lists, its comment
 * text, an empty comment, and an empty map for an unknown id.
 */
package com.midanor.rdf;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class WrapperInfoModelTest {

	@Test
	public void individualValuesAndComments() {
		// The id is passed in upper case here and in lower case to getComments, and both find the
		// same wrapper.
		HashMap values = WrapperInfoModel.getIndividualValue(WrapperInfoModel.CLASS_URI, "10341134ECE");
		assertEquals(Arrays.asList("Cheap hotels"), values.get(WrapperInfoModel.COMMENTS_URI));
		assertEquals(Arrays.asList("http://www.tripsite.example/agency/a1"),
				values.get("http://www.tripsite.example/owner"));
		assertEquals("Cheap hotels", WrapperInfoModel.getComments("10341134ece"));
		assertEquals("", WrapperInfoModel.getComments("nocomment01"));
		assertEquals(0, WrapperInfoModel.getIndividualValue(WrapperInfoModel.CLASS_URI, "unknown").size());
	}
}
