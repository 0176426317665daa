/*
 * Maps airport codes to language-tagged abbreviated airport names, loaded once when the class
 * initialises. init runs an RDQL query over WholeModel for airportAbbreviation triples and files
 * each literal under the upper-cased code and the literal's language tag. Any exception is logged
 * and leaves whatever entries were added before it. The lookup tries the requested language, then
 * English, then returns the upper-cased code itself.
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

import org.apache.log4j.Logger;

public class GetAirportAbbreviationNameFromCode {

	private static final Logger logger = Logger.getLogger(GetAirportAbbreviationNameFromCode.class);
	
	private static Map<String,Map<String,String>> codeMap = null;
	
	static{
		init();
	}
	
	private static void init(){
		codeMap = new HashMap<String,Map<String,String>>();
		try{
				// 查询的queryString
			String queryString = "SELECT ?code, ?airport " +
				"WHERE (?code, <http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#airportAbbreviation>, ?airport)";
			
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
					String code = ((Resource) res.get("code")).getLocalName();
					code = code.toUpperCase();
					String airport = ((Literal)res.get("airport")).getValue() + "";
					String airportLang = ((Literal)res.get("airport")).getLanguage();
					// A second literal for the same code and language replaces the first.
					if(codeMap.get(code) == null){
						Map<String,String> lanMap = new HashMap<String,String>(2);
						lanMap.put(airportLang, airport);
						codeMap.put(code, lanMap);
					}else{
						Map<String,String> lanMap = codeMap.get(code);
						lanMap.put(airportLang, airport);
					}
				}
			
		}catch(Exception e){
			logger.error("init GetAirportAbbreviationNameFromCode error",e);
		}
	}
	
	public static String getAirportAbbreviationNameFromCode(String code, String lang){
		// code and lang must not be null. Example: for code "abc" and lang "fr" with only an
		// English entry, the recursive call returns the English name; with no entry in either
		// language the result is "ABC", not the argument as given.
		code = code.toUpperCase();
		Map<String,String> lanMap = codeMap.get(code);
		if(lanMap == null){
			return code;
		}else{
			String name = lanMap.get(lang);
			if(name != null){
				return name;
			}else{
				if(!lang.equalsIgnoreCase("en")){
					return getAirportAbbreviationNameFromCode(code, "en");
				}
				return code;
			}
		}
	}

}
