/*
 * Checks both code-to-name maps. Each map knows only its own codes: B001 is unknown to the first
 * and F47104 to the second. Null, empty and ALL mean 全部, and an unknown code comes back as
 * 未知(code).
 */
package com.lorlavia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TlottypeUtilTest {
	@Test
	public void namesCodesOfBothMaps() {
		assertEquals("双色球", TlottypeUtil.getTlottypeName("f47104"));
		assertEquals("超级大乐透", TlottypeUtil.getTlottypeName("T01001"));
		assertEquals("福彩3D", TlottypeUtil.getTlottypeName1("D3"));
		assertEquals("足彩任九场", TlottypeUtil.getTlottypeName1("ZC_19"));
	}

	@Test
	public void allAndUnknownCodes() {
		for (String all : new String[] { null, "", "ALL" }) {
			assertEquals("全部", TlottypeUtil.getTlottypeName(all));
			assertEquals("全部", TlottypeUtil.getTlottypeName1(all));
		}
		assertEquals("未知(B001)", TlottypeUtil.getTlottypeName("B001"));
		assertEquals("未知(F47104)", TlottypeUtil.getTlottypeName1("F47104"));
	}
}
