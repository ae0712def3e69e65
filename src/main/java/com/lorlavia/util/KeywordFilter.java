/*
 * Tests text for any word from a list, and provides a helper that strips text down to letters,
 * digits and CJK ideographs before matching.
 */
package com.lorlavia.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordFilter {

	/**
	 * 字符预转换 包含空格、非法字符 排除
	 * 
	 * @param content
	 *            待校验内容
	 * @return 只含字母、数字和汉字的内容
	 */
	public static StringBuffer preConvert(String content) {
		Pattern p = Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5]");
		Matcher m = p.matcher(content);
		StringBuffer converted = new StringBuffer();
		while (m.find()) {
			converted.append(m.group(0));
		}
		return converted;
	}

	/**
	 * 将关键字list转换成正则表达式字符串
	 * 
	 * @param sensitiveWordList
	 * @return 正则表达式字符串
	 */
	private static String wordListToRegStr(List<String> sensitiveWordList) {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (String word : sensitiveWordList) {
			index++;
			// Words go into the pattern unescaped, so regex metacharacters in a word act as
			// syntax; for example, ["ab", "c.d"] gives "(ab)|(c.d)".
			sb.append("(").append(word).append(")");
			if (index != sensitiveWordList.size()) {
				sb.append("|");
			}
		}
		return sb.toString();
	}

	/**
	 * 是否包含敏感词
	 * 
	 * @param src
	 *            原串
	 * @return 是否存在敏感词
	 */
	public static boolean filter(StringBuffer src, List<String> sensitiveWordList) {
		// Null, empty or all-whitespace input gives false, as does a null or empty list; otherwise
		// a match anywhere in the text returns true.
		if(src!=null&&!"".equals(src.toString())&&!"".equals(src.toString().trim())){
			if(sensitiveWordList!=null&&!sensitiveWordList.isEmpty()){
				return Pattern.compile(wordListToRegStr(sensitiveWordList)).matcher(src).find();
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	public static void main(String[] args) {
		List<String> wordList = new ArrayList<String>();
		wordList.add("胡锦涛");
		wordList.add("温家宝");
		//需要过滤的内容
		StringBuffer buffer = new StringBuffer();
		buffer.append(" ");
		
	}
}
