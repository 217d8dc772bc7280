/*
 * Holds the host that replaces the domain placeholder in request URLs.
 */
package com.qihoo.jiasdk.net;

public final class DomainConfig {
    public static String defaultDomain = "api.sdk.example";
}
