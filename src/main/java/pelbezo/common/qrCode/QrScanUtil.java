/*
 * Starts an external scanner through its scan intent and later hands the scanned text to one
 * pending callback held in a static field. The host activity must pass its result for REQUEST_SCAN
 * to backScan. A new openScan replaces any callback still waiting.
 */
package pelbezo.common.qrCode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import pelbezo.imeeting.iMeetingApp;

// QR scanning through a scanner app (the ZXing scan intent); the result comes back through backScan
public class QrScanUtil
{
	public interface QrScanCallBack
	{
		void qr(String result);
	}

	public static final int REQUEST_SCAN = 0x5153;
	private static QrScanCallBack s_CallBack = null;

	public static void openScan(Activity activity, QrScanCallBack callBack)
	{
		s_CallBack = callBack;
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			activity.startActivityForResult(intent, REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			// With no scanner installed, the callback is dropped and a tip is shown instead.
			s_CallBack = null;
			iMeetingApp.getInstance().showAppTips("没有找到扫码应用");
		}
	}

	public static void backScan(Activity activity, int resultCode, Intent data)
	{
		QrScanCallBack cb = s_CallBack;
		// The field is cleared before the checks so a cancelled or failed scan does not leave the
		// callback for a later result.
		s_CallBack = null;
		if (cb == null || resultCode != Activity.RESULT_OK || data == null) return;
		String result = data.getStringExtra("SCAN_RESULT");
		if (result != null) cb.qr(result);
	}
}
