/*
 * Public subtype of Head that declares no members of its own.
 */
package com.qihoo360.homecamera.magichttp.main;

public class HttpResult extends Head{
	
}
