/*
 * Receives device administrator broadcasts, handling each through inherited default behavior.
 */
package com.briletia.sleep.timer.off.music.relax.receiver;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {
}
