/*
 * Declares how a launcher-specific badger sets the app icon's badge count and reports which
 * launchers it supports; failures surface as C2ShortcutBadgeException.
 */
package com.meltano.c2.mobile.push.model;

import android.content.ComponentName;
import android.content.Context;

import com.meltano.c2.mobile.push.util.C2ShortcutBadgeException;

import java.util.List;

/**
 * 桌面气泡接口
 */
public interface C2Badger {

    /**
     * 设置角标
     *
     * @param context
     * @param componentName
     * @param badgeNumber
     * @throws C2ShortcutBadgeException
     */
    public void executeBadge(Context context, ComponentName componentName, int badgeNumber) throws C2ShortcutBadgeException;

    public List<String> getSupportLaunchers();

}
