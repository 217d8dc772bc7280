/*
 * Empty class with no fields or methods; only its type is carried.
 */
package com.belsatra.weixiao.model.jentity;

public class CheckInRecordEntity {
}
