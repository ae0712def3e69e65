package com.melveren.common;

/**
 * string工具类
 * 
 */
public class StringUtil {
	/**
	 * 截去指定最大长度的字符串
	 */
	public static String getLimitString(String instr, int max, String append) {
		StringBuffer sb = new StringBuffer();
		// mlen:已经放入的字符的长度，中文为加2，英文为加1
		// len2:第一次需要显示某个字符的长度
		// del:最后需要删除的字符个数
		int mlen = 0, len2 = max - (append == null ? 0 : append.length()), del = 0;
		for (char c : instr.toCharArray()) {
			// 如果有中文编码，那么深度+2
			if (isChinesrChar(c))
				mlen += 2;
			else
				mlen++;

			// This counts the appended characters that fall past len2 and must be removed for the suffix.
			if (mlen > len2 && mlen <= max)
				del++;

			// 如果长度已经小于指定最大长度
			if (mlen <= max) {
				sb.append(c);
			} else {
				if (append != null) {
					if (del > 0) {
						sb.delete(sb.length() - del, sb.length());
					}
					sb.append(append);
				}
				break;
			}
		}

		return sb.toString();
	}

	/**
	 * 验证某个字符是否是汉字
	 */
	public static boolean isChinesrChar(char ch) {
		int v = ch;
		if (v >= 0x4E00 && v <= 0x9FA5) {
			return true;
		}
		return false;
	}
}
