/*
 * Launches an external player app through the PELBEZO intent action, once params has been checked,
 * the app is found to be installed and it meets operateJson's wxbMinVersion. If it is missing or
 * too old, the user is asked to install or upgrade, wxbAndroidApkUrl is downloaded, and a
 * package-added receiver runs start again with the same arguments. Results go back through
 * PelbezoCallBack as "success" or "fail".
 */
package net.quatenex.netstudy.landing.base.wxb.runner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.install.InstallManager;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoCallBack;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONObject;

public class PelbezoAppRunner implements PelbezoRunner
{

	/**
	 * Set by each start call before anything else runs; error reports failures through it.
	 */
	private PelbezoCallBack callBack;

	private Activity activity;

	@Override
	public void start(final Activity activity, final JSONObject params, final String category, final PelbezoCallBack callBack)
	{
		this.activity = activity;
		this.callBack = callBack;
		if (params == null)
		{
			error("启动不能参数为空！");
			return;
		}
		// Step markers are collected here but logged only at the end of a successful launch, so
		// early returns log nothing.
		String info = "PelbezoAppRunner.info【" + params.toString() + "】\n";
		final JSONObject operateJson = params.optJSONObject("operateJson");
		final JSONObject paramJson = params.optJSONObject("paramJson");
		if (operateJson == null || paramJson == null)
		{
			error("启动不能参数为空！");
			return;
		}
		boolean hasInstall = PelbezoUtil.hasInstall(activity);
		info += "PelbezoAppRunner.start_1" + "\n";
		// Defaults to true, so an absent or JSON-null wxbMinVersion skips the version check.
		boolean canWrf = true;
		if (!operateJson.isNull("wxbMinVersion"))
		{
			canWrf = PelbezoUtil.canWrf(operateJson.optString("wxbMinVersion"));
		}
		info += "PelbezoAppRunner.start_1.1" + "\n";
		// hasInstall is passed on as the upgrade flag, so an installed but outdated app gets the
		// upgrade wording instead of the install wording.
		if (!hasInstall || !canWrf)
		{
			info += "PelbezoAppRunner.start_2" + "\n";
			String apkUrl = operateJson.optString("wxbAndroidApkUrl");
			if (ValidateUtil.isBlank(apkUrl))
			{
				info += "PelbezoAppRunner.start_3" + "\n";
				error("播放器下载地址为空，导致下载失败，请联系客服！");
				return;
			}
			info += "PelbezoAppRunner.start_4" + "\n";
			// The retry runs start again from the top, so an app that is still below the minimum
			// version prompts again.
			install(activity, apkUrl, hasInstall, new Runnable()
			{
				@Override
				public void run()
				{
					// Posted through ContextUtil instead of being run directly inside the
					// receiver's onReceive.
					ContextUtil.post(new Runnable()
					{
						@Override
						public void run()
						{
							start(activity, params, category, callBack);
						}
					});
				}
			});
			info += "PelbezoAppRunner.start_6" + "\n";
			return;
		}
		List<Integer> extra = new ArrayList<Integer>();
		extra.add(Intent.FLAG_ACTIVITY_NEW_TASK);
		ThirdAppUtils.start(activity, "android.intent.action.PELBEZO", category, paramJson, extra);
		info += "PelbezoAppRunner.start_7" + "\n";
		callBack.run("success", "run_wxb_app");
		info += "PelbezoAppRunner.start_8" + "\n";
		LogUtil.info("wxb", info);
	}

	public void install(Activity activity, final String apkUrl, boolean upgrade, final Runnable callBack)
	{
		String okTxt, msg;
		if (upgrade)
		{
			msg = "播放器版本过低，需要升级后重新点击播放!";
			okTxt = "升级";
		}
		else
		{
			msg = "您还没有安装学习工具客户端!";
			okTxt = "安装";
		}
		ToastUtil.showConfirm(activity, "学习工具(无限宝)安装", msg, okTxt, new View.OnClickListener()
		{
			@Override
			@SingleClick
			public void onClick(View v)
			{
				if (!ValidateUtil.isBlank(apkUrl))
				{
					// The receiver is registered before the download starts so that the
					// package-added broadcast cannot arrive unheard.
					wxbInstallListener(activity, callBack);
					InstallManager manager = new InstallManager(activity, apkUrl, true);
					manager.instalAsy();
				}
			}
		}, null, new View.OnClickListener()
		{
			@Override
			@SingleClick
			public void onClick(View v)
			{
				error("取消安装，启动失败");
			}
		});
	}

	/**
	 * Static, so only one install listener exists across all runner instances; each new install
	 * replaces it.
	 */
	private static BroadcastReceiver mReceiver;

	private synchronized void wxbInstallListener(Activity activity, final Runnable callBack)
	{
		if (mReceiver != null)
		{
			ContextUtil.getApplication().unregisterReceiver(mReceiver);
		}
		mReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (callBack != null)
				{
					String action = intent.getAction();
					// Package broadcasts carry a package: URI, whose scheme-specific part is the
					// package name.
					String pkg = intent.getData().getSchemeSpecificPart();
					if (Intent.ACTION_PACKAGE_ADDED.equals(action))
					{
						if (pkg.equals("pelbezo.imeeting"))
						{
							callBack.run();
						}
					}
				}
				context.unregisterReceiver(mReceiver);
				// already unregistered, so the next listener must not unregister it again
				mReceiver = null;
			}
		};
		// Package broadcasts carry data, and a filter with no data scheme would not match them.
		IntentFilter filter = new IntentFilter();
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		activity.getApplicationContext().registerReceiver(mReceiver, filter);
	}

	/**
	 * Reports fail/error first, then shows the message only if it is non-blank; it depends on the
	 * activity and callBack stored by start.
	 */
	private void error(String msg)
	{
		callBack.run("fail", "error");
		if (!ValidateUtil.isBlank(msg))
		{
			ToastUtil.showError(activity, msg);
		}
	}
}
