/*
 * Reads request parameters and cookie values, falling back to a default when a parameter is absent
 * or empty.
 */
package com.melveren.common;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.WebUtils;

/**
 * 加载系统参数的公共类
 * 
 */
public class ParamUtil {

	public static String getString(HttpServletRequest request, String name,
			String defaultVal) {
		String v = request.getParameter(name);
		if (v != null && !v.isEmpty())
			return v;
		return defaultVal;
	}

	public static String getString(HttpServletRequest request, String name) {
		return getString(request, name, "");
	}

	public static int getInt(HttpServletRequest request, String name) {
		return getInt(request, name, 0);
	}

	public static int getInt(HttpServletRequest request, String name,
			int defaultVal) {
		String v = request.getParameter(name);
		if (v != null && !v.isEmpty()) {
			// Only ASCII digits pass, so '-3' returns the default. Digit strings beyond int range,
			// such as '9999999999', fail parsing and also return the default.
			boolean find=false;
			for(char c:v.toCharArray()){
				if(c<'0' || c>'9'){
					find=true;
					break;
				}
			}
			if(!find){
				try {
					return Integer.parseInt(v);
				} catch (NumberFormatException e) {
					return defaultVal;
				}
			}
		}
		return defaultVal;
	}
	
	//获取request里的cookie的值
	public static String getCookieVal(HttpServletRequest request, String name){
		// Returns null when the request has no cookie of that name.
		Cookie ck=WebUtils.getCookie(request, name);
		if(ck==null){
			return null;
		}else{
			return ck.getValue();
		}
	}
}
