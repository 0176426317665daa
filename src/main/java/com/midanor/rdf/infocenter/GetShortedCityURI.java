/*
 * Indexes every city in the shared model once, at class load. The outer key is the lower-cased
 * cityname and the inner key is the language tag of a label; each entry is a flat vector that
 * alternates the city's local name and label. getShortedCityURI reads this index and falls back to
 * the English entry when the requested language has none.
 */
package com.midanor.rdf.infocenter;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdql.Query;
import com.hp.hpl.jena.rdql.QueryEngine;
import com.hp.hpl.jena.rdql.QueryExecution;
import com.hp.hpl.jena.rdql.QueryResults;
import com.hp.hpl.jena.rdql.ResultBinding;
import com.midanor.rdf.WholeModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GetShortedCityURI {
	
	private static final Logger logger = Logger.getLogger(GetShortedCityURI.class);
	
	/**
	 * The outer key is the re-encoded, lower-cased name. The inner key is the label's language
	 * tag, an empty string for untagged labels.
	 */
	private static Map<String, Map<String,Vector<String>>> cityMap = null;
	
	   /** init cityMap */
	static{
		init();
	}
	
	private static void init(){
		cityMap = new HashMap<String, Map<String,Vector<String>>>();
		try{
			// Both patterns use the same property, so each row pairs one name of a city with one
			// of its labels, itself included; a city with n names yields n×n rows.
			String queryString=
				"SELECT ?city, ?cityname, ?citylabel  "+
				"WHERE " +
				"(?city, <http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname>, ?cityname)" +
	            "(?city, <http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname>, ?citylabel)";
				
			
			Query query = new Query(queryString);
	    	query.setSource(WholeModel.getModel());
	    	QueryExecution qe = new QueryEngine(query);
	
	   		QueryResults results = qe.exec();
			for ( Iterator iter = results; iter.hasNext(); ){
				ResultBinding res = (ResultBinding)iter.next();
				String cname =(String)((Literal)(res.get("cityname"))).getValue();
				// The name's UTF-8 bytes are reread as ISO-8859-1 before lower-casing, so a
				// non-ASCII key matches only a name converted the same way.
				cname=new String(cname.getBytes("utf-8"),"iso8859-1"); 
				cname = cname.toLowerCase();
				// getLocalName gives the part of the city URI after its namespace.
				String cityURI =((Resource)(res.get("city"))).getLocalName();
				String labelLang=((Literal)(res.get("citylabel"))).getLanguage();
				Vector<String> result = null;
				if(cityMap.get(cname)==null){
			    	Map<String,Vector<String>> lanMap= new HashMap<String,Vector<String>>();
			    	result = new Vector();
					result.add(cityURI);
					result.add((String)((Literal)(res.get("citylabel"))).getValue());
					lanMap.put(labelLang, result);
			    	cityMap.put(cname,lanMap);
			    }else{
			    	Vector<String> lanResult=cityMap.get(cname).get(labelLang);
			    	if(lanResult==null){
			    		Map<String,Vector<String>> lanMap =cityMap.get(cname);
				    	result = new Vector();
						result.add(cityURI);
						result.add((String)((Literal)(res.get("citylabel"))).getValue());
						lanMap.put(labelLang, result);
				    	cityMap.put(cname, lanMap);
			    	}else{
			    		// Rows with the same name and language append another pair, so the vector
			    		// reads [uri1, label1, uri2, label2, ...].
			    		result =cityMap.get(cname).get(labelLang);
			    		result.add(cityURI);
						result.add((String)((Literal)(res.get("citylabel"))).getValue());
			    	}
			    }
			}
		}catch (Exception e) {
	  		logger.error("init GetShortedCityURI error",e);
	  	}
	}
	
	  
    /**
     * @param cityname -- City name
     * @return Vector -- City URIs, each followed by its label
     */
	public static Vector<String> getShortedCityURI(String cityname,String lang){
		cityname = cityname.toLowerCase();
		Map<String,Vector<String>> lanMap= cityMap.get(cityname);
		Vector<String> result=null;
		if(lanMap!=null){
			result=lanMap.get(lang);
			if(result==null&&!lang.equalsIgnoreCase("en")){
				result=getShortedCityURI(cityname,"en");
			}
			return result ;
		}else return new Vector<String>();
	}

}
