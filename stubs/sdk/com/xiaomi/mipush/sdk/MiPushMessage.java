package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Xiaomi push's MiPushMessage (MiPush SDK): a message's content and extras. */
public class MiPushMessage implements Serializable {
    /**
     * Unlike the SDK's, no title or description.
     */
    private final String content;
    private final HashMap<String, String> extra;
    /** A notification's (arrived or clicked), not a pass-through message. */
    final boolean notified;

    MiPushMessage(String content, Map<String, String> extra, boolean notified) {
        this.content = content;
        this.extra = new HashMap<>(extra);
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
