/*
 * Enumerates title types, each pairing an int code from 0 to 8 with a display text that getText
 * returns.
 */
package net.quatenex.zerobook_android.enums;

/**
 * TitleTypeEnum
 */
public enum TitleTypeEnum {
	
	/**
	 * normal title
	 */
	NORMAL(0, "normal"),
	
	/**
	 * 小智推荐
	 */
	SUGGEST(1,"小智推荐"),
	
	/**
	 * 每日微课
	 */
	EVERY_DAY(2,"每日微课"),
	
	/**
	 * 视频推荐
	 */
	VIDEO(3,"视频推荐"),
	
	/**
	 * 近期直播
	 */
	LIVE(4,"近期直播"),
	
	/**
	 * 内训讲师
	 */
	TRAINER(5,"内训讲师"),
	
	/**
	 * 待参加会议
	 */
	MEET_WAIT(6,"待参加会议"),
	
	/**
	 * 已结束会议
	 */
	MEET_EXPIRE(7,"已结束会议"),
	
	/**
	 *	推荐专栏
	 */
	COLUMN(8, "推荐专栏"),
	/**
	 * New constants go before this semicolon, and their codes must stay unique because getEnum
	 * returns only the first match in declaration order.
	 */
	;

	private int code;
	
	private String text;
	
	private TitleTypeEnum(int code, String text){
		this.code = code;
		this.text = text;
	}
	
	public static TitleTypeEnum getEnum(int code){
		for(TitleTypeEnum tte : TitleTypeEnum.values()){
			if(tte.getCode() == code){
				return tte;
			}
		}
		// Any code outside 0 to 8 ends the scan here, so callers must null-check the result.
		return null;
	}
	
	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
