/*
 * Builds a fixed list of 220 three-digit code strings in three groups and gathers them in
 * allCodes. getAllD3Code enumerates every digit triple from "000" to "999". The pair and
 * distinct-digit generators filter those triples, and the equal-digit generator lists its ten
 * cases directly. Each generator formats its picks with its own prefix and appends them through
 * initAllCodes. initCodes must run first because it creates allCodes, and any later generator call
 * appends its group again.
 */
package com.lorlavia.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class D3CodeCreate {
	private final static Logger logger = Logger.getLogger(D3CodeCreate.class);
	
	/**
	 * Stays null until initCodes creates it, and serves as the shared sink that initAllCodes
	 * appends to.
	 */
	private List<String> allCodes = null;
	
	public List<String> initCodes(){
		
		try {
			allCodes = new ArrayList<String>();
			
			//组三
			getBetCodeD33One();	
			
			//组六	
			getBetCodeD36One();
	
			//豹子
			getD3BZCode();
		} catch (Exception ea) {
			logger.error("初始化D3CodeCreate类时发生异常，"+ea.toString());			
		}
		
		// If an exception occurs, the list holds whatever groups were appended before it.
		return allCodes;
	}
	
	private List<String> getAllD3Code(){
		//000、001...998、999
		List<String> myCodes = new ArrayList<String>();
		
		// The nested loops yield hundreds, tens and units in ascending order, so index i holds the
		// digits of i; for example, index 42 is "042".
		for(int b=0;b<=9;b++){
			
			for(int s=0;s<=9;s++){
	
				for(int g=0;g<=9;g++){
					
					myCodes.add(b+""+s+""+g);
					
				}
			}
		}
		
		return myCodes;
	}

	public List<String> getBetCodeD33One(){
		List<String> codes = this.getAllD3Code();
		List<String> code3 = new ArrayList<String>();
		try {
			if(codes != null && codes.size() >0){
				
				for(String code:codes){
					int code00 = Integer.parseInt(code.substring(0,1));
					int code11 = Integer.parseInt(code.substring(1,2));
					int code22 = Integer.parseInt(code.substring(2,3));
					
					// Keeps only non-decreasing triples with exactly one pair: aab with b > a here
					// and abb with b > a below, such as 112 and 122. Unsorted forms such as 121 or
					// 211 match neither branch, giving 90 codes in all.
					if(code00 == code11){
						if(code00 == code22){
							continue;
						}
						
						if(code22 > code11){
							String c = this.getD3ZSCode(code00+"",code11+"",code22+"");
							code3.add(c);
							
							continue;
						}else{
							continue;
						}
						
						
						
					}
					
					if(code11 == code22){
						if(code11 <= code00){
							continue;
						}
						
						String c = this.getD3ZSCode(code00+"",code11+"",code22+"");
						code3.add(c);
						
						continue;
					}
		
				}
				
			}
			
			this.initAllCodes(code3);
		} catch (Exception ew) {
			logger.error("3D组三注码生成，发生异常:"+ew.toString());	
			// Callers get null on failure. Because initAllCodes is the try's last step, nothing
			// from this group reaches allCodes if the loop throws.
			code3 = null;
		}

		return code3;
	}
	
	public  List<String> getBetCodeD36One(){
		try {
			List<String> codes = this.getAllD3Code();
			List<String> code6 = new ArrayList<String>();
			if(codes != null && codes.size() >0){
				for(String code:codes){
					int code0 = Integer.parseInt(code.substring(0,1));
					int code1 = Integer.parseInt(code.substring(1,2));
					int code2 = Integer.parseInt(code.substring(2,3));
					
					// Only strictly increasing digits pass, giving one code per set of three
					// distinct digits: C(10,3) = 120 codes. For example, 1,2,3 becomes
					// "0201010203^".
					if(code2 > code1 && code1 > code0){
						String c = this.getD3ZLCode(code0+"",code1+"",code2+"");
						code6.add(c);
					}
					
					
				}
			}
			
			this.initAllCodes(code6);
			
			return code6;
			
		} catch (Exception e6) {
			logger.error("生成3D组六注码发生异常:"+e6.toString());	
			return null;
		}
		
	}

	/**
	 * Produces ten codes, one per digit 0 to 9, each repeating the digit three times; for example,
	 * 7 gives "0001070707^".
	 */
	public  List<String> getD3BZCode(){
		List<String> codes = new ArrayList<String>();
		codes.add(this.getD3BZCode(0));
		codes.add(this.getD3BZCode(1));
		codes.add(this.getD3BZCode(2));
		codes.add(this.getD3BZCode(3));
		codes.add(this.getD3BZCode(4));
		codes.add(this.getD3BZCode(5));
		codes.add(this.getD3BZCode(6));
		codes.add(this.getD3BZCode(7));
		codes.add(this.getD3BZCode(8));
		codes.add(this.getD3BZCode(9));
		
		this.initAllCodes(codes);
		return codes;
		
	}
	
	private String getD3ZSCode(String code0,String code1,String code2){
		StringBuffer sb = new StringBuffer();
		// Each digit follows a "0", so 1,1,2 yields "0101010102^", and "^" closes every code.
		sb.append("01010").append(code0).append("0").append(code1).append("0").append(code2).append("^");
		
		return sb.toString();
	}
	
	private String getD3ZLCode(String code0,String code1,String code2){
		StringBuffer sb = new StringBuffer();
		sb.append("02010").append(code0).append("0").append(code1).append("0").append(code2).append("^");
		
		return sb.toString();
	}
	
	private String getD3BZCode(int code){
		StringBuffer sb = new StringBuffer();
		sb.append("00010").append(code).append("0").append(code).append("0").append(code).append("^");
		
		return sb.toString();
	}

	/**
	 * 方法名说明：将注码加入类成员allCodes
	 * @param codes
	 */
	private void initAllCodes(List<String> codes) {
		try {
			// Needs allCodes to be non-null. Before initCodes runs, the add throws and the catch
			// only logs, so the generator still returns its own list.
			if(codes != null && codes.size() >0){
				for(String code:codes){
					this.allCodes.add(code);
				}
			}
		} catch (Exception we) {
			logger.error("3D豹子注码初始化类成员allCodes，发生异常："+we.toString());
		}

	}
}
