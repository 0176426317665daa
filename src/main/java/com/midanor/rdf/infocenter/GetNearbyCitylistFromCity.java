/*
 * Builds two lookup tables once, when the class loads, and answers lookups from them. Both map a
 * lower-cased city name to the set of its nearby cities' names: one set holds the Chinese names
 * and the other the English names. Each nearbyCity value is a literal whose string is passed to
 * GetInfo.getInfo with a language to fetch that city's cityname property.
 */
package com.midanor.rdf.infocenter;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdql.Query;
import com.hp.hpl.jena.rdql.QueryEngine;
import com.hp.hpl.jena.rdql.QueryExecution;
import com.hp.hpl.jena.rdql.QueryResults;
import com.hp.hpl.jena.rdql.ResultBinding;
import com.midanor.rdf.WholeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class GetNearbyCitylistFromCity {
	
	private static final Logger logger = Logger.getLogger(GetNearbyCitylistFromCity.class);
	/**
	 * Keyed by the lower-cased cityname literal and filled only by init.
	 */
	private static Map<String,Set<String>> cityMapZH =null;
	private static Map<String,Set<String>> cityMapEN =null;
	
	static{
		init();
	}
	
	private static void init(){
		cityMapZH = new HashMap();
		cityMapEN = new HashMap();
		try{
			String queryString=
				"SELECT ?a,?nearbyCity, ?cityname "+
				"WHERE " +
				"(?a, <http://www.midanor.com/geography#nearbyCity>, ?nearbyCity)" +
				"(?a, <http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname>, ?cityname)";
				
			Query query = new Query(queryString);
	    	query.setSource(WholeModel.getModel());
	    	QueryExecution qe = new QueryEngine(query);
	
	   		QueryResults results = qe.exec();
			// Every result row adds one nearby city name to both maps. A city with several
			// cityname literals therefore gets the same nearby cities under each of its
			// lower-cased names.
			for ( Iterator iter = results; iter.hasNext(); ) {
				ResultBinding res = (ResultBinding)iter.next();
				
				// The casts expect literal bindings; a resource here throws ClassCastException,
				// which the catch logs, and rows after it are not read.
				String nearbyCity=(String)((Literal)(res.get("nearbyCity"))).getValue();
				String cityName = (String)((Literal)(res.get("cityname"))).getValue();
				cityName = cityName.toLowerCase();
				Set<String> resultZH = cityMapZH.get(cityName);
				Set<String> resultEN = cityMapEN.get(cityName);
				if(resultZH==null){
					resultZH = new HashSet<String>();
					// getCityName returns null when the nearby city has no cityname in that
					// language or untagged, and the set then holds null.
					resultZH.add(getCityName(nearbyCity,"zh"));
					cityMapZH.put(cityName, resultZH);				
				}
				else{
					resultZH.add(getCityName(nearbyCity,"zh"));	
				}
				if(resultEN==null){
					resultEN = new HashSet<String>();
					resultEN.add(getCityName(nearbyCity,"en"));
					cityMapEN.put(cityName, resultEN);				
				}
				else{
					resultEN.add(getCityName(nearbyCity,"en"));
				}
			}
		}catch (Exception e) {
	  		logger.error("init GetNearbyCitylistFromCity error",e);
	  	}
	}
  	/**
  	 * @param cityname -- City name
  	 * @return List -- Nearby cities list from the city
  	 */
	public static List<String> getNearbyCitylistFromCity(String cityname,String lang){
		List<String> result = new ArrayList<String>();
		Set resultSet;
		cityname = cityname.toLowerCase();
		if(lang.equalsIgnoreCase("ZH"))
			resultSet=cityMapZH.get(cityname);
		else
			resultSet=cityMapEN.get(cityname);
		if(resultSet==null)
			return result;
		result = Arrays.asList((String[])resultSet.toArray(new String[resultSet.size()]));
		return result;
	}
	
	/**
	 * Reads the cityname property of the given resource, taking a literal in lang or an untagged
	 * one; gives null when there is none.
	 */
	public static String getCityName(String uri,String lang){
		return (String)GetInfo.getInfo(uri,lang).get("http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname");
	}
}
