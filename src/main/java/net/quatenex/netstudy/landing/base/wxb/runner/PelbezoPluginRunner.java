/*
 * Launches the player through the PELBEZO_LANDINGKT action with paramJson, after comparing the
 * host app's version code with operateJson's wxbAndroidVersion. When the host is older, it shows
 * an upgrade dialog that downloads netstudyApkUrl and reports "fail"/"need_update" at once. The
 * user must start playback again after upgrading.
 */
package net.quatenex.netstudy.landing.base.wxb.runner;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.landing.base.install.InstallManager;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoCallBack;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONObject;

import pelbezo.common.VPUtils;

/**
 * Launches the embedded player through the PELBEZO_LANDINGKT action. Launch is refused while the
 * host app's version is below the server's wxbAndroidVersion.
 */
public class PelbezoPluginRunner implements PelbezoRunner
{
	private Activity activity;

	private PelbezoCallBack callBack;

	@Override
	public void start(Activity activity, final JSONObject params, String category, PelbezoCallBack callBack)
	{
		this.activity = activity;
		this.callBack = callBack;
		final JSONObject operateJson = params.optJSONObject("operateJson");
		final JSONObject paramJson = params.optJSONObject("paramJson");
		if (update(activity, operateJson))
		{
			callBack.run("fail", "need_update");
			return;
		}
		ThirdAppUtils.start(activity, "android.intent.action.PELBEZO_LANDINGKT", category, paramJson);
		callBack.run("success", "run_wxb_plugin");
	}

	private boolean update(final Activity activity, final JSONObject operateJson)
	{
		// optLong gives 0 for a missing or non-numeric key. Example: server 120 and version code
		// "115" means 120 > 115, so the dialog is shown and update returns true.
		Long current, server = operateJson.optLong("wxbAndroidVersion");
		String currentVersion = null;
		try
		{
			currentVersion = VPUtils.getAppVersionCode(activity);
			current = Long.parseLong(currentVersion);
		}
		catch (Exception e)
		{
			// An unreadable or unparsable version code is treated as equal to the server value, so
			// the launch goes ahead.
			current = server;
		}
		if (server > current)
		{
			ToastUtil.showConfirm(activity, "升级提醒", "当前版本过低，升级之后才能播放!", "升级", new View.OnClickListener()
			{
				@Override
				@SingleClick
				public void onClick(View v)
				{
					String apkUrl = operateJson.optString("netstudyApkUrl");
					if (ValidateUtil.isBlank(apkUrl))
					{
						ToastUtil.showError(activity, "升级地址不存在，请联系客服！");
						return;
					}
					InstallManager manager = new InstallManager(activity, apkUrl, true);
					manager.instalAsy();
				}
			}, null, null);
			// Returns while the dialog is still open; the download happens only if the user taps
			// upgrade.
			return true;
		}
		return false;
	}
}
