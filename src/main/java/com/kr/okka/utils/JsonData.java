/*
 * Static helpers read one typed value from a JSONObject. They catch JSONException, print its stack
 * trace and return a default value instead.
 */
package com.kr.okka.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {

	private static final String TAG = "JsonData";
	
	/**
	 * Looks up strKey, else falls back to strKey + "_th"; e.g. with only "name_th" present, "name"
	 * returns that value. Absent or null under both keys gives "".
	 */
	public static String getStringData(JSONObject datas, String strKey){
		String rs = "";
		try {
			if(datas.has(strKey))
				rs = datas.isNull(strKey) ? "" : datas.getString(strKey);
			else if(datas.has(strKey + "_th")){
				rs = datas.isNull(strKey + "_th") ? "" : datas.getString(strKey + "_th");
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
	public static int getIntData(JSONObject datas, String strKey){
		int rs = 0;
		try {
			// isNull is true for a missing key and for JSON null, giving -1; a value that getInt
			// cannot read throws and leaves 0.
			rs = datas.isNull(strKey) ? -1 : datas.getInt(strKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
	public static double getDoubleData(JSONObject datas, String strKey){
		double rs = 0;
		try {
			rs = datas.isNull(strKey) ? -1 : datas.getDouble(strKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
	public static long getLongData(JSONObject datas, String strKey){
		long rs = 0;
		try {
			rs = datas.isNull(strKey) ? -1 : datas.getLong(strKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
	public static boolean getBooleanData(JSONObject datas, String strKey){
		
		boolean rs = false;
		try {
			// A missing or null key stays false, and a value getInt can read also stays false;
			// getBoolean is reached only when getInt throws.
			if(!datas.isNull(strKey)){
				// numeric values are treated as false; only real booleans are read below
				datas.getInt(strKey);
				rs = false;
			}else
				rs = false;
		} catch (JSONException e) {
			try {
				rs = datas.getBoolean(strKey);
			} catch (JSONException e1) {
			}
		}
		
		return rs;
	}
}
