package com.actions.bluetoothbox.util;

public class Constant {
	public static class AutoBrightnessIintFlag {
		/**
		 * 1 until the brightness screen has handled its first load; that screen clears it.
		 */
		public static int AUTO_BRIGHTNESS_INIT_FLAG = 1;
	}
}
