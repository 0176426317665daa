/*
 * Caches plane type codes with their full name, short name and description, filled row by row by
 * processResultSet and installed by setData. The single instance is created on the first
 * getInstance call through the holder class and loads its data in its constructor. Name lookups
 * fall back to the row whose code is "default", then to a fixed label.
 */
package com.midanor.rdf.infocenter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class PlaneType extends AbstractHotdeployData{
	private static final long serialVersionUID = -8852260518141821406L;
	
	private static class PlaneTypeHolder {
		private static final PlaneType instance = new PlaneType();
    }
	
	public static PlaneType getInstance()
	{
		return PlaneTypeHolder.instance;
	}
	private PlaneType()
	{
		reloadData();
	}
	/**
	 * Field initializers run before the constructor body, so these defaults are in place before
	 * reloadData and cannot overwrite what it sets.
	 */
	private Map<String,String[]> map = new HashMap<String, String[]>();
	private String[] defValue = null;
	
	@Override
	protected String[] getColumns() {
		return new String[]{"code","fullname","shortname","desc"};		
	}
	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<String,String[]> ret = (Map<String, String[]>) session.getData();
		if(ret == null)
		{
			ret = new HashMap<String, String[]>();
			session.setData(ret);
		}
		ret.put(rs.getString("code"), new String[]{rs.getString("fullname"),rs.getString("shortname"),rs.getString("desc")});
	}

	@Override
	protected void setData(Object data) {
		// A null result keeps the previous map and default.
		if(data != null)
		{
			map = (Map<String, String[]>) data;
			defValue = map.get("default");
		}		
	}
	protected String getPlaneTypeFullName(String code)
	{
		String[] ret = map.get(code);
		if(ret == null)
			ret = defValue;
		// Rows built in processResultSet always hold three entries: index 0 is the full name and
		// index 1 the short name.
		if(ret != null && ret.length == 3)
			return ret[0];
		return "其他机型";
	}
	
	protected String getPlaneTypeShortName(String code)
	{
		String[] ret = map.get(code);
		if(ret == null)
			ret = defValue;
		if(ret != null && ret.length == 3)
			return ret[1];
		return "其他机型";
	}
}
