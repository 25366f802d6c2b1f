// Stand-in for the Nokia UI API's light control: the phone's lights are a device, so this does nothing.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
	}
}
