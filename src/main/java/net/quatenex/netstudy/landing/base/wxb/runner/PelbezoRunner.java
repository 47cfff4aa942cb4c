/*
 * Common launch contract: start receives the activity, a params JSON, a category, and reports its
 * outcome through the callback.
 */
package net.quatenex.netstudy.landing.base.wxb.runner;

import android.app.Activity;

import net.quatenex.netstudy.landing.base.wxb.PelbezoCallBack;

import org.json.JSONObject;

public abstract interface PelbezoRunner
{
	public abstract void start(Activity activity, JSONObject params, String category, PelbezoCallBack callBack);
}
