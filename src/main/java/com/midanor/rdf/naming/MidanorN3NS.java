package com.midanor.rdf.naming;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;

/*
 * Namespace properties used by the N3 wrapper rules.
 */

public interface MidanorN3NS {
	/**
	 * Declared before the properties because interface fields initialize in textual order, and
	 * each property below is built from this model.
	 */
	public static final Model standardModel = ModelFactory.createDefaultModel();
	/**
	 * This repeats the value of MidanorNS.BASE_URL but is a separate constant, so changing one
	 * leaves the other as it was.
	 */
	public static final String BASE_URL = "http://www.tripagency.example/";
	
	public static final Property WRAPPERID = standardModel.createProperty(BASE_URL + "wrapper#wrapperID");
	public static final Property CACHESTREGY = standardModel.createProperty(BASE_URL + "wrapper#cacheStrategy");
	public static final Property CACHETIME = standardModel.createProperty(BASE_URL + "wrapper#cachetime");
	public static final Property REFRESHDATE = standardModel.createProperty(BASE_URL + "wrapper#refreshdate");
	public static final Property INTRADAYCACHETIME = standardModel.createProperty(BASE_URL + "wrapper#intradaycacheTime");
	public static final Property SHAREABLE = standardModel.createProperty(BASE_URL + "wrapper#shareable");
	public static final Property SHAREDAYS = standardModel.createProperty(BASE_URL + "wrapper#sharedays");
	public static final Property KEYPATTERN = standardModel.createProperty(BASE_URL + "wrapper#keypattern"); 
	
	
}
