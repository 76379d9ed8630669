/*
 * Looks up the authority string of a content provider declared by this app, matched by its class
 * name.
 */
package pelbezo.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

import pelbezo.imeeting.iMeetingApp;

//这个类派生自support的FileProvider，
//提供一个接口，从Manifest里找出自己在用的
public class VPFileProvider extends FileProvider {
    /**
     * Reads the providers of the current activity's package and returns the authority of the first
     * whose class name equals needfindstr, ignoring case. The result is an empty string when there
     * is no current activity, no provider matches, or the lookup throws; a package with no
     * providers has a null array, and that failure is caught too.
     */
    public static String getAuthority(String needfindstr){
        String authority = "";
        try {
            BaseActivity activity = iMeetingApp.getInstance().m_pCurrentActivity;
            if(activity == null){
                return authority;
            }

            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] proinfos = pi.providers;
            for(ProviderInfo ai2 : proinfos){
                if (ai2.name.compareToIgnoreCase(needfindstr) == 0) {
                    authority = ai2.authority;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException ee){
            ee.printStackTrace();
        } catch (Exception ee){
            ee.printStackTrace();
        }
        return authority;
    }
}
