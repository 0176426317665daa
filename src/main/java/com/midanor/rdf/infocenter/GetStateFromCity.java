/*
 * Builds, at class load, a map from lower-cased cityname to the state literal for each language
 * tag. It looks up a city's state in one language, with an optional fallback to English.
 */
package com.midanor.rdf.infocenter;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdql.Query;
import com.hp.hpl.jena.rdql.QueryEngine;
import com.hp.hpl.jena.rdql.QueryExecution;
import com.hp.hpl.jena.rdql.QueryResults;
import com.hp.hpl.jena.rdql.ResultBinding;
import com.midanor.rdf.WholeModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetStateFromCity {

	private static final Logger logger = Logger.getLogger(GetStateFromCity.class);
	
	/**
	 * The inner map goes from the state literal's language tag to its text; a later row with the
	 * same city and tag overwrites the earlier one.
	 */
	private static Map<String, Map<String,String>> cityMap = null;
	
      /** init cityMap */
	static{
		init();
	}
	
	private static void init(){
		cityMap = new HashMap<String, Map<String,String>>();
		try{
			String queryString=
				"SELECT ?city,?state, ?cityname "+
				"WHERE " +
				"(?city, <http://www.daml.ri.cmu.edu/ont/geography.rdf#state>, ?state)" +
				"(?city, <http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname>, ?cityname)";
				
			Query query = new Query(queryString);
	    	query.setSource(WholeModel.getModel());
	    	QueryExecution qe = new QueryEngine(query);
	
	   		QueryResults results = qe.exec();
			for ( Iterator iter = results; iter.hasNext(); ) {
				ResultBinding res = (ResultBinding)iter.next();
				// The values are taken as strings by concatenation, so a typed literal also gives
				// its text.
				String city =((Literal)(res.get("cityname"))).getValue()+"";
				String state=((Literal)(res.get("state"))).getValue()+"";
				String stateLang=((Literal)(res.get("state"))).getLanguage();
				city = city.toLowerCase();
				if(cityMap.get(city)==null){
			    	Map<String,String> lanMap= new HashMap<String,String>();
			    	lanMap.put(stateLang, state);
			    	cityMap.put(city, lanMap);
			    }else{
			    	Map<String,String> lanMap =cityMap.get(city);
			    	lanMap.put(stateLang, state);
			    }
			}
		}catch (Exception e) {
	  		logger.error("init GetStateFromCity error",e);
	  	}
	}
  	/**
  	 * @param cityName -- City name
  	 * @return String Result -- Statename
  	 */
	public static String getStateFromCity(String cityName,String lang){
		return getStateFromCity(cityName, lang, true);
	}
	public static String getStateFromCity(String cityName,String lang, boolean useEnIfNull){
		cityName = cityName.toLowerCase();
		Map<String,String> lanMap= cityMap.get(cityName);
		if(lanMap == null){
			return "";
		}
		String name=lanMap.get(lang);
		// The map lookup matches the tag exactly, while the "en" test ignores case. Example: a
		// city with only an "en" state, asked for "fr", gives the English state when useEnIfNull
		// is true and "" when it is false.
		if(name == null){
			if(useEnIfNull && !lang.equalsIgnoreCase("en")){
				return getStateFromCity(cityName,"en");
			}else{
				return "";
			}
		}
		return name;
	}
}
