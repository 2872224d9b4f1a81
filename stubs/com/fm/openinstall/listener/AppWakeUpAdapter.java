// Replacement for the OpenInstall SDK: answer of OpenInstall.getWakeUp.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
