/*
 * Maps carrier codes to abbreviated carrier names per language tag, loaded once at class
 * initialisation from nameAbbreviation triples in WholeModel. Lookups return the name in the
 * requested language, else in English, else the upper-cased code. Errors while loading are logged
 * and leave a partly filled map.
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

public class GetCarrierAbbreviationNameFromCode {

	private static final Logger logger = Logger.getLogger(GetCarrierAbbreviationNameFromCode.class);
	
	private static Map<String,Map<String,String>> codeMap = null;
	
	static{
		init();
	}

	
	private static void init(){
		codeMap = new HashMap<String,Map<String,String>>();
		try{
				// 查询的queryString
			String queryString = "SELECT ?code, ?carrier " +
				"WHERE (?code, <http://www.midanor.com/nameAbbreviation>, ?carrier)";
			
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
					String code = ((Resource) res.get("code")).toString();
					// The code is the resource text after its last '/', trimmed and upper-cased:
					// text ending in "/xy " yields "XY". Text with no '/' is used whole, because
					// lastIndexOf gives -1 and substring(0) keeps everything.
					code = code.substring(code.lastIndexOf('/')+1).trim().toUpperCase();
					String carrier = ((Literal)res.get("carrier")).getValue() + "";
					String carrierLang = ((Literal)res.get("carrier")).getLanguage();
					if(codeMap.get(code) == null){
						Map<String,String> lanMap = new HashMap<String,String>();
						lanMap.put(carrierLang, carrier);
						codeMap.put(code, lanMap);
					}else{
						Map<String,String> lanMap = codeMap.get(code);
						// Literals with the same code and language overwrite one another, so the
						// last one read wins.
						lanMap.put(carrierLang, carrier);
					}
				}
			
		}catch(Exception e){
			logger.error("init GetCarrierAbbreviationNameFromCode error",e);
		}
	}
	
	/**
	 * code and lang must not be null; an unknown code comes back upper-cased rather than as
	 * passed.
	 */
	public static String getCarrierAbbreviationNameFromCode(String code, String lang){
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
					return getCarrierAbbreviationNameFromCode(code, "en");
				}
				return code;
			}
		}
	}

}
