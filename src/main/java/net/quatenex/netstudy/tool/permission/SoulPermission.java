/*
 * Checks runtime permissions and asks for the missing ones through a headless RequestFragment.
 * request reports all granted at once when nothing is missing, and reports denial at once when the
 * activity cannot host a fragment. Otherwise the fragment asks only for the missing names, removes
 * itself when the system answers, and runs a callback that rechecks every permission. The reported
 * outcome therefore follows the granted state, not the result arrays.
 */
package net.quatenex.netstudy.tool.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.tool.permission.bean.Permission;
import net.quatenex.netstudy.tool.permission.bean.Permissions;
import net.quatenex.netstudy.tool.permission.callbcak.CheckRequestPermissionsListener;
import net.quatenex.netstudy.tool.uitls.ActivityManager;
import net.quatenex.netstudy.tool.uitls.ContextUtil;

/**
 * Checks runtime permissions and asks for the missing ones on the top activity (through a
 * headless fragment); the listener gets the outcome.
 */
public class SoulPermission {

    private static SoulPermission instance;

    public static synchronized SoulPermission getInstance() {
        if (instance == null) {
            instance = new SoulPermission();
        }
        return instance;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        // Uses the top activity of ActivityManager's stack; an empty stack gives null, which
        // request turns into a denial.
        request(ActivityManager.getInstance().currentActivity(), permissions, listener);
    }

    void request(Activity activity, Permissions permissions, CheckRequestPermissionsListener listener) {
        Permission[] all = permissions.getPermissions();
        List<Permission> refused = refused(all);
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all);
            return;
        }
        // Both cases report the missing permissions as refused without asking.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
            return;
        }
        String[] names = new String[refused.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = refused.get(i).permissionName;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.names = names;
        fragment.onResult = () -> {
            // For example, with two permissions requested and one granted in the dialog, only the
            // other one is reported as refused.
            List<Permission> stillRefused = refused(all);
            if (stillRefused.isEmpty()) {
                listener.onAllPermissionOk(all);
            } else {
                listener.onPermissionDenied(stillRefused.toArray(new Permission[0]));
            }
        };
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "soul_permission").commitAllowingStateLoss();
    }

    private static List<Permission> refused(Permission[] permissions) {
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : permissions) {
            // Checked against the Application context, so the activity passed in does not affect
            // the result.
            if (ContextCompat.checkSelfPermission(ContextUtil.getApplication(), permission.permissionName) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        return refused;
    }

    public static class RequestFragment extends Fragment {

        String[] names;
        Runnable onResult;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // names and onResult are not saved, so a recreated fragment has neither.
            if (names == null) {
                // recreated by the system without a pending request
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // requestCode and grantResults are ignored; onResult decides by rechecking.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            onResult.run();
        }
    }
}
