package com.meltano.c2.mobile.push.model;

/**
 * A push vendor's client settings from the manifest: the app id and, for Xiaomi, the app key.
 */
public class C2PushClientBean {
    private String clientId;
    private String secretKey;

    /**
     * Either value may be null; nothing here checks them.
     */
    public C2PushClientBean(String clientId, String secretKey) {
        this.clientId = clientId;
        this.secretKey = secretKey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
