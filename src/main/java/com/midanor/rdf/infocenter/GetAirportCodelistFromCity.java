/*
 * Maps a city name to the list of airport codes in that city, built once at class initialisation
 * from the city triples in WholeModel. Names are lower-cased both when stored and when looked up,
 * so matching ignores case. Codes are kept as the resources' local names in query order. Any
 * exception during loading is logged and leaves the entries already added.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetAirportCodelistFromCity {

	private static final Logger logger = Logger.getLogger(GetAirportCodelistFromCity.class);
	
	private static Map<String,List<String>> cityMap = null;
	
	static{
		init();
	}
	
	private static void init(){
		cityMap = new HashMap<String,List<String>>();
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
					// A literal whose value is not a String throws ClassCastException here, which
					// ends loading at that row.
					String cityName = (String)((Literal)res.get("cityName")).getValue();//有语言信息，所以要强制转换成java的字符串
					cityName = cityName.toLowerCase();
					List<String> result = cityMap.get(cityName);
					if(result == null){
						result = new ArrayList<String>(2);
						result.add(code);
						cityMap.put(cityName, result);
					}else{
						result.add(code);
					}
				}
			
		}catch(Exception e){
			logger.error("init GetAirportCodelistFromCity error",e);
		}
	}
	
	public static List<String> getAirportCodelistFromCity(String cityname){
		cityname = cityname.toLowerCase();
		// A hit returns the cached list itself, so callers must not modify it; a miss returns a
		// new empty list, never null.
		List<String> result = cityMap.get(cityname);
		if(result == null){
			result = new ArrayList<String>();
			return result;
		}else{
			return result;
		}
	}

}
