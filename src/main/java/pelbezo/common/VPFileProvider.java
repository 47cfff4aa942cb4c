/*
 * Finds the authority of a content provider declared in the app's package, matching the given
 * class name without regard to case. It returns an empty string when there is no current activity,
 * no match or a lookup error.
 */
package pelbezo.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import pelbezo.imeeting.iMeetingApp;

public class VPFileProvider extends FileProvider
{
    public static String getAuthority(String clsnm)
    {
        String authority = "";

        try {

            // The package manager is reached through the current activity, so a lookup made while
            // none is set yields "".
            BaseActivity activity = iMeetingApp.getInstance().m_pCurrentActivity;
            if( activity == null ) return "";
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_PROVIDERS);

            // The first provider whose class name matches wins.
            for( ProviderInfo info : packageInfo.providers )
            {
                if( info.name.compareToIgnoreCase(clsnm) == 0 )
                {
                    authority = info.authority;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return authority;
    }
}
