/*
 * Maps airport codes to city names, built once at class initialisation from the city triples in
 * WholeModel. Each name is passed through InfoCenter.transformCityName with "en" before storing. A
 * lookup upper-cases the code and returns the stored name, or null when the code is unknown. A
 * loading error is logged and keeps the entries read so far.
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

public class GetCityFromAirportCode {

	private static final Logger logger = Logger.getLogger(GetCityFromAirportCode.class);
	
	private static Map<String,String> cityMap = null;
	
	static{
		init();
	}
	
	private static void init(){
		cityMap = new HashMap<String,String>();
		try{
				// 查询的queryString
			String queryString = "SELECT ?airportCode, ?cityName " +
				"WHERE (?airportCode, <http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#city>, ?cityName)";
			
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
					String code = ((Resource) res.get("airportCode")).getLocalName();
					String cityName = (String)((Literal)res.get("cityName")).getValue();//有语言信息，所以要强制转换成java的字符串
					cityName = InfoCenter.transformCityName(cityName, "en");
					// Keys are stored as the local name is, not upper-cased; a later triple for
					// the same code replaces the earlier city.
					cityMap.put(code, cityName);
				}
			
		}catch(Exception e){
			logger.error("init GetCityFromAirportCode error",e);
		}
	}
	
	public static String getCityFromAirportCode(String code){
		code = code.toUpperCase();
		String result = cityMap.get(code);
		return result;
	}

}
