/*
 * Converts decimal amount strings to and from whole-number unit counts held in a long, scaling
 * through a double and using DecimalFormat to round or print.
 */
package com.lorlavia.util;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * 金额转换，金额单位为分
 *
 */
public class AmountUtil {
	
	public static long parseAmountStr2Long(String amountStr) {
		double amount = Double.parseDouble(amountStr);
		
		Double db = amount * 100;
		
		// The "#" pattern rounds to a whole number and absorbs small double error, so "12.34"
		// gives 1234.
		DecimalFormat df = new DecimalFormat( "#" );
		String s = df.format(db) ;
		return Long.parseLong(s);
	}
	
	public static String parseAmountLong2Str(Long amountLong){
		DecimalFormat df = new DecimalFormat( "0.00" );

		// Divides by 100 and prints two decimals, so 1234 becomes "12.34" and 5 becomes "0.05".
		double d = amountLong / 100.0;
		String s = df.format(d) ;		
		return s;
	}

	public static long parseDT5Amount2Long(String amountStr) {
		
		double amount = Double.parseDouble(amountStr);
		
		// Scales by ten rather than 100, so "10.3" yields 103.
		Double db = amount * 10;
		
		DecimalFormat df = new DecimalFormat( "#" );
		String s = df.format(db) ;
		return Long.parseLong(s);
	}
	
	public static void main(String[] args) throws ParseException {
		System.out.println(parseDT5Amount2Long("10.3"));
	}
}
