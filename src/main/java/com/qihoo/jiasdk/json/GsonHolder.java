/*
 * Holds one shared Gson instance, created when the class loads.
 */
package com.qihoo.jiasdk.json;

import com.google.gson.Gson;

public final class GsonHolder
{
	static public Gson gson = new Gson();
}
