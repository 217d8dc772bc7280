/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.qihoo.jiasdk.play;

public interface PlayerErrorCode {
}
