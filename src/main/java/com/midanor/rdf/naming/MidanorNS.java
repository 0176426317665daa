/*
 * Defines the RDF vocabulary for hotel and flight data. Each term is a URI string made by
 * appending a local name to BASE_URL, and most terms also get a Jena Property created from the
 * shared standardModel. Everything is computed once, when the class initializes, in textual
 * declaration order. For that reason BASE_URL and standardModel must stay above every constant
 * that reads them. Callers read the static fields directly, and the model serves only as the
 * factory for the Property objects.
 */
package com.midanor.rdf.naming;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;

/**
 * 
 * Namespace class that define most of the namespace URIs used in the project
 * 
 */
public class MidanorNS {
	/**
	 * This field is not final, but reassigning it at run time changes none of the constants below,
	 * because each one was concatenated once during class initialization. For example,
	 * HOTEL_NAME_URL keeps BASE_URL's initial value followed by hotelName.
	 */
	public static String BASE_URL = "http://www.tripagency.example/";
	/**
	 * Every Property in this class is created from this model. It must be declared before them
	 * because static fields initialize top to bottom, and a still-null model would throw during
	 * class loading. Reassigning it later leaves the existing Property objects as they are.
	 */
	public static Model standardModel = ModelFactory.createDefaultModel();

	// hotel namespace
	public static final String BOOKING_URL = BASE_URL + "bookingURL";
	public static final String HOTEL_ADDRESS_URL = BASE_URL + "hotelAddress";
	public static final String HOTEL_NAME_URL = BASE_URL + "hotelName";
	public static final String HOTEL_STARS_URL = BASE_URL + "hotelStars";
	public static final String HOTEL_ROOMTYPE_URL = BASE_URL + "roomType";
	public static final String HOTEL_RETAILPRICE_URL = BASE_URL + "retailPrice";
	public static final String HOTEL_LOCAL_IMAGE_URL = BASE_URL + "hotelLocalImage";
	public static final String HOTEL_ADDRESS_KEY_URL = BASE_URL + "hotelAddressKey";
	/**
	 * The local name here is hotelURL, and the HOTEL_URL property below is built from it, so the
	 * constant name and its local name differ.
	 */
	public static final String HOTEL_DETAIL_URL = BASE_URL + "hotelURL";
	// flight namespace
	public static final String FLIGHT_CODE_URL = BASE_URL + "code";
	/**
	 * This is the same string as HOTEL_RETAILPRICE_URL, so flight and hotel prices share one
	 * predicate URI and a lookup on it matches both.
	 */
	public static final String FLIGHT_RETAILPRICE_URL = HOTEL_RETAILPRICE_URL;
	public static final String FLIGHT_ARRIVAL_AIRPORT_URL = BASE_URL
			+ "arrivalAirport";
	public static final String FLIGHT_ARRIVAL_AIRPORTCODE_URL = BASE_URL
			+ "arrivalAirportCode";
	public static final String FLIGHT_DEPARTURE_AIRPORT_URL = BASE_URL
			+ "departureAirport";
	public static final String FLIGHT_DEPARTURE_AIRPORTCODE_URL = BASE_URL
			+ "departureAirportCode";
	public static final String FLIGHT_DEPARTURE_TIME_URL = BASE_URL
			+ "departureTime";
	public static final String FLIGHT_ARRIVAL_TIME_URL = BASE_URL
			+ "arrivalTime";
	public static final String FLIGHT_PLANETYPE_URL = BASE_URL + "planeType";
	public static final String FLIGHT_DURATION_URL = BASE_URL + "duration";
	public static final String FLIGHT_DISTANCE_URL = BASE_URL + "distance";
	public static final String FLIGHT_LAYOVER_URL = BASE_URL + "layover";
	public static final String FLIGHT_FLIGHTLENGTH_URL = BASE_URL
			+ "flightLength";
	public static final String FLIGHT_STOPS_URL = BASE_URL + "stops";
	public static final String FLIGHT_CABCIN_URL = BASE_URL + "cabcin";
	public static final String FLIGHT_CARRIER_URL = BASE_URL + "carrier";
	/**
	 * The local name is MERGE_CODE in upper case, unlike its lower-case neighbours, and anything
	 * that matches on the URI must use that exact spelling.
	 */
	public static final String FLIGHT_MERGEKEY_URL = BASE_URL + "MERGE_CODE";
	public static final String FLIGHT_OUTBOUND_URL = BASE_URL + "outbound";
	public static final String FLIGHT_RETURNED_URL = BASE_URL + "returned";
	public static final String FLIGHT_AIRLINE_URL = BASE_URL + "airline";

	// hotel property
	public static final Property HOTEL_ADDRESS = standardModel
			.createProperty(HOTEL_ADDRESS_URL);
	public static final Property HOTEL_NAME = standardModel
			.createProperty(HOTEL_NAME_URL);
	public static final Property HOTEL_STARS = standardModel
			.createProperty(HOTEL_STARS_URL);
	public static final Property HOTEL_ROOMTYPE = standardModel
			.createProperty(HOTEL_ROOMTYPE_URL);
	public static final Property HOTEL_RETAILPRICE = standardModel
			.createProperty(HOTEL_RETAILPRICE_URL);
	public static final Property BOOKING = standardModel
			.createProperty(BOOKING_URL);
	public static final Property HOTEL_LOCAL_IMAGE = standardModel
			.createProperty(HOTEL_LOCAL_IMAGE_URL);
	public static final Property HOTEL_ADDRESS_KEY = standardModel
			.createProperty(HOTEL_ADDRESS_KEY_URL);
	public static final Property HOTEL_URL = standardModel
			.createProperty(HOTEL_DETAIL_URL);

	/**
	 * The two-argument createProperty joins namespace and local name, so this yields BASE_URL
	 * followed by XCoordinate. These coordinate terms have no separate string constant.
	 */
	public static final Property XCOORDINATE = standardModel.createProperty(
			BASE_URL, "XCoordinate");
	public static final Property YCOORDINATE = standardModel.createProperty(
			BASE_URL, "YCoordinate");
	public static final Property COORDINATE = standardModel.createProperty(
			BASE_URL, "coordinate");

	// flight property
	public static final Property FLIGHT_CODE = standardModel
			.createProperty(FLIGHT_CODE_URL);
	/**
	 * This reuses the hotel Property object itself rather than creating a second one, in line with
	 * the URI alias above.
	 */
	public static final Property FLIGHT_RETAILPRICE = HOTEL_RETAILPRICE;
	public static final Property FLIGHT_ARRIVAL_AIRPORT = standardModel
			.createProperty(FLIGHT_ARRIVAL_AIRPORT_URL);
	public static final Property FLIGHT_ARRIVAL_AIRPORTCODE = standardModel
			.createProperty(FLIGHT_ARRIVAL_AIRPORTCODE_URL);
	public static final Property FLIGHT_DEPARTURE_AIRPORT = standardModel
			.createProperty(FLIGHT_DEPARTURE_AIRPORT_URL);
	public static final Property FLIGHT_DEPARTURE_AIRPORTCODE = standardModel
			.createProperty(FLIGHT_DEPARTURE_AIRPORTCODE_URL);
	public static final Property FLIGHT_DEPARTURE_TIME = standardModel
			.createProperty(FLIGHT_DEPARTURE_TIME_URL);
	public static final Property FLIGHT_ARRIVAL_TIME = standardModel
			.createProperty(FLIGHT_ARRIVAL_TIME_URL);
	public static final Property FLIGHT_PLANETYPE = standardModel
			.createProperty(FLIGHT_PLANETYPE_URL);
	public static final Property FLIGHT_CARRIER = standardModel
			.createProperty(FLIGHT_CARRIER_URL);
	public static final Property FLIGHT_DURATION = standardModel
			.createProperty(FLIGHT_DURATION_URL);
	public static final Property FLIGHT_DISTANCE = standardModel
			.createProperty(FLIGHT_DISTANCE_URL);
	public static final Property FLIGHT_LAYOVER = standardModel
			.createProperty(FLIGHT_LAYOVER_URL);
	public static final Property FLIGHT_FLIGHTLENGTH = standardModel
			.createProperty(FLIGHT_FLIGHTLENGTH_URL);
	public static final Property FLIGHT_STOPS = standardModel
			.createProperty(FLIGHT_STOPS_URL);
	public static final Property FLIGHT_CABCIN = standardModel
			.createProperty(FLIGHT_CABCIN_URL);
	public static final Property FLIGHT_MERGEKEY = standardModel
			.createProperty(FLIGHT_MERGEKEY_URL);
	public static final Property FLIGHT_OUTBOUND = standardModel
			.createProperty(FLIGHT_OUTBOUND_URL);
	public static final Property FLIGHT_RETURNED = standardModel
			.createProperty(FLIGHT_RETURNED_URL);
	public static final Property FLIGHT_AIRLINE = standardModel
			.createProperty(FLIGHT_AIRLINE_URL);
	/**
	 * No string constant exists for this term, so callers that need the URI text can read it from
	 * the Property.
	 */
	public static final Property FLIGHT_DEPARTURE_DATE = standardModel
			.createProperty(BASE_URL, "departureDate");
	
	/**
	 * These upper-case local names give URIs distinct from the lower-case flight terms. For
	 * example, OUTBOUND_DEPARTURE_TIME ends in OUTBOUND_DEPARTURE_TIME while FLIGHT_DEPARTURE_TIME
	 * ends in departureTime, so they are different predicates.
	 */
	public static final Property OUTBOUND_DEPARTURE_TIME = standardModel
			.createProperty(BASE_URL, "OUTBOUND_DEPARTURE_TIME");
	public static final Property OUTBOUND_DEPARTURE_AIRPORT = standardModel
			.createProperty(BASE_URL, "OUTBOUND_DEPARTURE_AIRPORT");
	public static final Property OUTBOUND_ARRIVAL_TIME = standardModel
			.createProperty(BASE_URL, "OUTBOUND_ARRIVAL_TIME");
	public static final Property OUTBOUND_ARRIVAL_AIRPORT = standardModel
			.createProperty(BASE_URL, "OUTBOUND_ARRIVAL_AIRPORT");
	public static final Property OUTBOUND_DURATION = standardModel
			.createProperty(BASE_URL, "OUTBOUND_DURATION");
	public static final Property OUTBOUND_STOPS = standardModel
			.createProperty(BASE_URL, "OUTBOUND_STOPS");
	public static final Property RETURNED_DEPARTURE_TIME = standardModel
			.createProperty(BASE_URL, "RETURNED_DEPARTURE_TIME");
	public static final Property RETURNED_DEPARTURE_AIRPORT = standardModel
			.createProperty(BASE_URL, "RETURNED_DEPARTURE_AIRPORT");
	public static final Property RETURNED_ARRIVAL_TIME = standardModel
			.createProperty(BASE_URL, "RETURNED_ARRIVAL_TIME");
	public static final Property RETURNED_ARRIVAL_AIRPORT = standardModel
			.createProperty(BASE_URL, "RETURNED_ARRIVAL_AIRPORT");
	public static final Property RETURNED_DURATION = standardModel
			.createProperty(BASE_URL, "RETURNED_DURATION");
	public static final Property RETURNED_STOPS = standardModel
			.createProperty(BASE_URL, "RETURNED_STOPS");
	public static final Property IS_ROUND = standardModel
			.createProperty(BASE_URL, "IS_ROUND");
	/**
	 * The airport-code variants follow the same upper-case scheme and are separate URIs from
	 * FLIGHT_DEPARTURE_AIRPORTCODE and FLIGHT_ARRIVAL_AIRPORTCODE.
	 */
	public static final Property OUTBOUND_DEPARTURE_AIRPORTCODE = standardModel
			.createProperty(BASE_URL, "OUTBOUND_DEPARTURE_AIRPORTCODE");
	public static final Property OUTBOUND_ARRIVAL_AIRPORTCODE = standardModel
			.createProperty(BASE_URL, "OUTBOUND_ARRIVAL_AIRPORTCODE");
	public static final Property RETURNED_DEPARTURE_AIRPORTCODE = standardModel
			.createProperty(BASE_URL, "RETURNED_DEPARTURE_AIRPORTCODE");
	public static final Property RETURNED_ARRIVAL_AIRPORTCODE = standardModel
			.createProperty(BASE_URL, "RETURNED_ARRIVAL_AIRPORTCODE");
	/**
	 * The local name is written CurrencyCode with capitals, and because URI matching is
	 * case-sensitive, data must use exactly this form to match.
	 */
	public static final Property CURRENCYCODE = standardModel
			.createProperty(BASE_URL, "CurrencyCode");
	public static final Property BELONG_TO_CITY = standardModel
			.createProperty(BASE_URL, "belongToCity");
	
}
