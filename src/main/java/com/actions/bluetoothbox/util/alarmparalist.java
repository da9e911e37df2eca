package com.actions.bluetoothbox.util;

/**
 * Every field is static, so the process holds one shared copy of both alarm channels; names ending
 * in 2 are the second channel, and all start at zero.
 */
public class alarmparalist {
	public static int Hour;//第一路时
	public static int Min;//第一路分
	public static int AlarmSnooze;//第一路等待
	public static int AlarmVolume;//第一路音量
	public static int AlarmBrightNess;//第一路亮度
	public static int AlarmSource;//第一路音源
	public static int AlarmSourceSub;//第一路音源Sub
	public static int AlarmSwitch;//第一路MASK，指示哪个闹钟响
	public static int Hour2;//第二路时
	public static int Min2;//第二路分
	public static int AlarmSnooze2;//第二路等待
	public static int AlarmVolume2;//第二路音量
	public static int AlarmBrightNess2;//第二路亮度
	public static int AlarmSource2;//第二路音源
	public static int AlarmSourceSub2;//第二路音源Sub
	public static int AlarmSwitch2;//第二路MASK，指示哪个闹钟响
}
