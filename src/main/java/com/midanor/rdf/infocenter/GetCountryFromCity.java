/*
 * Maps lower-cased city names to country names per language tag, built once at class
 * initialisation by joining each subject's country and cityname literals in WholeModel. Lookups
 * return the country in the requested language and, unless useEnIfNull is false, fall back to
 * English. An unknown city or a missing name gives an empty string. Loading errors are logged and
 * keep the entries added before them.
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

public class GetCountryFromCity {
	private static final Logger logger = Logger.getLogger(GetCountryFromCity.class);
	
	private static Map<String,Map<String,String>> cityMap = null;
	
	static{
		init();
	}
	
	private static void init(){
		cityMap = new HashMap<String,Map<String,String>>();
		try{
			// 查询的queryString
			String queryString = "SELECT ?a,?country, ?cityname " +
				"WHERE (?a, <http://www.daml.ri.cmu.edu/ont/geography.rdf#country>, ?country)(?a, <http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname>, ?cityname)";
		
			// 创建查询器
			Query query = new Query(queryString);
	
			// 指定模型
			query.setSource(WholeModel.getModel());
	
			// 查询引擎
			QueryExecution qe = new QueryEngine(query);
	
				// 执行查询
				QueryResults results = qe.exec();
		
				// 遍历所有的查询结果
				for (Iterator<?> iter = results; iter.hasNext();) {
					ResultBinding res = (ResultBinding) iter.next();
					// The cast throws ClassCastException for a country literal whose value is not
					// a String, ending loading at that row.
					String country = (String)((Literal)res.get("country")).getValue();
					String countryLang = ((Literal)res.get("country")).getLanguage();
					String city = ((Literal)res.get("cityname")).getValue() + "";
					//注意city必须转成小写
					city = city.toLowerCase();
					if(cityMap.get(city) == null){
						Map<String,String> lanMap = new HashMap<String,String>(2);
						lanMap.put(countryLang, country);
						cityMap.put(city, lanMap);
					}else{
						Map<String,String> lanMap = cityMap.get(city);
						lanMap.put(countryLang, country);
					}
				}
			
		}catch(Exception e){
			logger.error("init GetCountryFromCity error",e);
		}
	}
	
	
	public static String getCountryFromCity(String cityName, String lang){
		// Callers of this overload always get the English fallback.
		return getCountryFromCity(cityName, lang, true);
	}
	public static String getCountryFromCity(String cityName, String lang, boolean useEnIfNull){
		//注意city必须转成小写
		cityName = cityName.toLowerCase();
		Map<String,String> lanMap = cityMap.get(cityName);
		if(lanMap == null){
			return "";
		}else{
			String name = lanMap.get(lang);
			if(name != null){
				return name;
			}else{
				// Example: for city "Paris" and lang "de" with only an "en" entry, the name is
				// lower-cased, the "de" lookup misses and the call for "en" returns the English
				// country; with useEnIfNull false the result is "".
				if(useEnIfNull &&!lang.equalsIgnoreCase("en")){
					return getCountryFromCity(cityName, "en");
				}
				return "";
			}
		}
	}

}
