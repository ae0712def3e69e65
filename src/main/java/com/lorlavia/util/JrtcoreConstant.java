package com.lorlavia.util;

/**
 * <p>
 * Title:控制点常量类
 * </p>
 * <p>
 * Description:用于记录控制点的常量
 * </p>
 * 
 */
public class JrtcoreConstant {

	/** 黑名单控制点id */
	public static final String TLOGUSER_ID = "tolguser_id";

	/** 渠道控制点id */
	public static final String TCHANNELCRTL_ID = "tchannelctrl_id";

	/** 系统标识控制点id */
	public static final String TRETTYPE_ID = "trettype_id";

	/** 发行商控制点id */
	public static final String TTMCRL_ID = "ttmctrl_id";

	/** 交易类型控制点id */
	public static final String TTRANSACTIONTYPE_ID = "ttrantype_id";

	/** 彩种控制点id */
	public static final String TLOTTYPE_ID = "tlottype_id";

	/** 客户端版本控制点id */
	public static final String TCLIENTVER_ID = "tclientver_id";

	/** 公告控制点id */
	public static final String TNOTICE_ID = "tnotice_id";

	/** 验证日志id */
	public static final String TOPRLOG_ID = "toprlog_id";
	
}
