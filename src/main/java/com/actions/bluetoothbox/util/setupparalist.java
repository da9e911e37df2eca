package com.actions.bluetoothbox.util;

/**
 * Static fields hold one shared setup for the process, each reading zero until assigned.
 */
public class setupparalist {
	public static int AlarmNumber;//闹钟个数
	public static int AlarmSourceNumber;//支持的音源个数
	public static int SetupValid;//设置好了
	public static int TriacPwmMax;//triac PWM CLOSE 的最大值
	public static int AlarmSourceName;//闹钟音源名称列表，ID列表
	public static int AlarmSurceSubMax;//音源切换后， 每个音源的子音源起始编号数组--正在播放的音源
	              //最高位，0播放mix，1代表fm mhz整数位,1代表fm mhz小数位,6表示启动播放bin列表
	              //最高位，0播放mix，1代表fm mhz整数位,1代表fm mhz小数位,2表示启动playmode列表

	              //如果是音源全切换0请播放子音源0，第一个子音源是mix
	              //如果是全切换1请播放子音源0，第一个子音源是MHZ类型
	              //如果是全切换playlist请播放子音源0，第一个子音源是playmode
	public static int AlarmBrightNessMin;//最小的背光亮度值
	public static int AlarmBrightNessMax;//最大的背光亮度值
	public static int AlarmSnoozeMin;//最短闹钟等待
	public static int AlarmSnoozeMax;//最长闹钟等待
	public static int AlarmVolumeMin;//最小的音量值
	public static int AlarmVolumeMax;//最大的音量值	
	/**
	 * Per these comments, each FM int packs four byte-sized values, index1 in the highest byte
	 * down to index4 in the lowest.
	 */
	public static int FMFreqStep; //oxff,oxff,oxff,oxff(每个freqstep从最高位到最低位依次代表，index1到index4)
	public static int FMFreqLowMin; //147 ,147,147,147(每个freqlow从最高位到最低位依次代表，index1到index4)
	public static int FMFreqLowMax; //147,147,147,147(每个freqlow从最高位到最低位依次代表，index1到index4)
	public static int FMFreqHighMin;//147,147,147,147(每个freqhigh从最高位到最低位依次代表，index1到index4)
	public static int FMFreqHighMax; //147,147,147,147(每个freqhigh从最高位到最低位依次代表，index1到index4)
	
}
