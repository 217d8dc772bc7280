/*
 * Declares one permission-name constant built by joining a fixed prefix with a package-style
 * suffix.
 */
package com.belsatra.weixiao;

public final class Manifest {
    public static final class permission {
        public static final String weixiao6756 =
            "baidu.push.permission.WRITE_PUSHINFOPROVIDER."+"com.belsatra.weixiao6756";
    }
}
