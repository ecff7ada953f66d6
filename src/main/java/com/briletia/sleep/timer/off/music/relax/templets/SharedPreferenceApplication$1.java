package com.briletia.sleep.timer.off.music.relax.templets;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.model.AppInfo;

class SharedPreferenceApplication$1 extends TypeToken<List<AppInfo>> {
    public SharedPreferenceApplication$1() {}
}
