/*
 * Maps lower-cased city names to city codes, built once at class initialisation by an RDQL query
 * that joins each subject's citycode and cityname literals in WholeModel. A lookup lower-cases its
 * argument and returns the code, or an empty string when the city is unknown. Loading errors are
 * logged and keep the entries read before them.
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

public class GetCityCodeFromCity {

	private static final Logger logger = Logger.getLogger(GetCityCodeFromCity.class);
	
	private static Map<String,String> cityMap = null;
	
	static{
		init();
	}
	
	private static void init(){
		cityMap = new HashMap<String,String>();
		try{
			// 查询的queryString
			String queryString = "SELECT ?a,?citycode, ?cityname " +
				"WHERE (?a, <http://www.daml.ri.cmu.edu/ont/geography.rdf#citycode>, ?citycode)(?a, <http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname>, ?cityname)";
		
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
					String cityCode = ((Literal)res.get("citycode")).getValue() + "";
					String city = ((Literal)res.get("cityname")).getValue() + "";
					//注意city必须转成小写
					city = city.toLowerCase();
					// Only the first code seen for a city name is kept; later subjects with the
					// same name, in any case, are ignored rather than overwriting it.
					if(cityMap.get(city) == null){
						cityMap.put(city, cityCode);
					}
				}
			
		}catch(Exception e){
			logger.error("init GetCityCodeFromCity error",e);
		}
	}
	
	public static String getCityCodeFromCity(String cityName){
		//注意city必须转成小写
		cityName = cityName.toLowerCase();
		String code = cityMap.get(cityName);
		if(code == null){
			return "";
		}else{
			return code;
		}
	}

}
