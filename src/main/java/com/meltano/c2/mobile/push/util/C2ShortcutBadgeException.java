/*
 * Checked exception a badger throws when it cannot set the badge, optionally wrapping the cause.
 */
package com.meltano.c2.mobile.push.util;

public class C2ShortcutBadgeException extends Exception {
    public C2ShortcutBadgeException(String msg) {
        super(msg);
    }

    public C2ShortcutBadgeException(String msg, Exception e) {
        super(msg, e);
    }
}
