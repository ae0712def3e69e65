/*
 * Maps lottery type codes to Chinese display names for two code sets, comparing
 * case-insensitively. In both methods null, empty or "all" yields 全部, and any other unmatched code
 * yields 未知 with the code in parentheses.
 */
package com.lorlavia.util;

public class TlottypeUtil {
	
	public static String getTlottypeName(String tlottype){
		// The null test comes first, so equalsIgnoreCase is never called on null.
		if(tlottype==null||tlottype.equalsIgnoreCase("")||
				tlottype.equalsIgnoreCase("all")){
			return "全部";
		}else if(tlottype.equalsIgnoreCase("F47103")){
			return "福彩3D";
		}else if(tlottype.equalsIgnoreCase("F47104")){
			return "双色球";
		}else if(tlottype.equalsIgnoreCase("F47102")){
			return "七乐彩";
		}else if(tlottype.equalsIgnoreCase("F47101")){
			return "时时彩";
		}else if(tlottype.equalsIgnoreCase("F02903")){
			return "福彩3D";
		}else if(tlottype.equalsIgnoreCase("F02904")){
			return "双色球";
		}else if(tlottype.equalsIgnoreCase("F99101")){
			return "时时彩";
		}else if(tlottype.equalsIgnoreCase("F02902")){
			return "七乐彩";
		}else if(tlottype.equalsIgnoreCase("DLT_23529")||tlottype.equalsIgnoreCase("T01001")){
			return "超级大乐透";
		}else if(tlottype.equalsIgnoreCase("PL3_33")||tlottype.equalsIgnoreCase("T01002")){
			return "体彩排列三";
		}else if(tlottype.equalsIgnoreCase("ZC_11")||tlottype.equalsIgnoreCase("T01003")){
			return "足彩胜负彩";
		}else{
			return "未知("+tlottype+")";
		}
	}
	
	/**
	 * Uses a different code set. It shares only DLT_23529, PL3_33 and ZC_11 with getTlottypeName,
	 * and also names ZC_19, ZC_18 and ZC_16.
	 */
	public static String getTlottypeName1(String tlottype){
		if(tlottype==null||tlottype.equalsIgnoreCase("")||
				tlottype.equalsIgnoreCase("all")){
			return "全部";
		}else if(tlottype.equalsIgnoreCase("3D")){
			return "福彩3D";
		}else if(tlottype.equalsIgnoreCase("D3")){
			return "福彩3D";
		}else if(tlottype.equalsIgnoreCase("B001")){
			return "双色球";
		}else if(tlottype.equalsIgnoreCase("QL730")){
			return "七乐彩";
		}else if(tlottype.equalsIgnoreCase("DT5")){
			return "时时彩";
		}else if(tlottype.equalsIgnoreCase("DLT_23529")){
			return "超级大乐透";
		}else if(tlottype.equalsIgnoreCase("PL3_33")){
			return "体彩排列三";
		}else if(tlottype.equalsIgnoreCase("ZC_11")){
			return "足彩胜负彩";
		}else if(tlottype.equalsIgnoreCase("ZC_19")){
			return "足彩任九场";
		}else if(tlottype.equalsIgnoreCase("ZC_18")){
			return "足彩进球彩";
		}else if(tlottype.equalsIgnoreCase("ZC_16")){
			return "足彩半全场";
		}else{
			return "未知("+tlottype+")";
		}
	}

}
