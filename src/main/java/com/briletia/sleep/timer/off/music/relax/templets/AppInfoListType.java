/*
 * Gson TypeToken subclass that captures the generic type List<AppInfo>, so a JSON array
 * deserializes into AppInfo objects.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.model.AppInfo;

class AppInfoListType extends TypeToken<List<AppInfo>> {
    public AppInfoListType() {}
}
