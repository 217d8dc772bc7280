/*
 * Empty class with no fields or methods.
 */
package com.qihoo.jiasdk.entity;

public class SafeEventOneDayOneSnDataList {
}
