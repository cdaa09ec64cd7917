/*
 * A headless fragment that carries out one permission request and reports the outcome to a
 * callback. KKPermissions creates it with newInstance, and commitRequest registers the callback
 * under the request code in a static map before adding the fragment. Once the fragment's activity
 * exists, it first sends the user to the unknown-sources settings if install permission is needed.
 * It then splits the permissions into groups and asks for them one group at a time, showing an
 * explanation popup if a system dialog stays up longer than 150 ms. The results of all groups are
 * merged, the special install and overlay entries are corrected, and the callback is notified. The
 * fragment then removes itself.
 */
package com.galmeto.kkcommon.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class PermissionFragment extends Fragment {

    private static final String TAG = PermissionFragment.class.getSimpleName();
    /**
     * Static and shared by every instance, keyed by request code; an entry lives from
     * commitRequest until the final result.
     */
    private static final SparseArray<OnPermission> callbacks = new SparseArray<OnPermission>();
    /**
     * Bound to the main looper so the delayed popup runs on the UI thread and can be cancelled
     * from the result callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean attachedToActivity = false;
    /**
     * Holds a request that arrived before onAttach; it runs once, then is cleared.
     */
    private After afterAttach = null;

    /**
     * Makes sure only the first matching return from the settings screen restarts the request.
     */
    private boolean hasReturnedFromSettings;

    private List<List<String>> permissionGroups = new ArrayList<>();
    /**
     * The count of groups not yet answered. The next group's index is permissionGroups.size() -
     * remainingGroups.
     */
    private int remainingGroups = 0;
    /**
     * Accumulate the names and results across all group rounds, in the order the system returned
     * them.
     */
    private String[] permissions = new String[0];
    private int[] grantResults = new int[0];
    private PermissionExplainPop explainPop;

    /**
     * The pending popup task, kept so a fast result can cancel it before it shows.
     */
    private Runnable delayedRequest;

    /**
     * 拆分权限组，存储权限合为一组，其余权限各自一组
     */
    private void splitPermissionGroups(ArrayList<String> originPermissions) {
        // Example: [CAMERA, READ_EXTERNAL_STORAGE, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE] becomes
        // [[CAMERA], [READ, WRITE], [RECORD_AUDIO]] with remainingGroups = 3.
        List<String> partOfStoragePermissions = new ArrayList<>();
        boolean isStoragePermissionAdded = false;
        // Resets the accumulated results so a rerun does not merge with an earlier round.
        remainingGroups = 0;
        permissions = new String[0];
        grantResults = new int[0];
        permissionGroups.clear();
        for (String permission : originPermissions) {
            if (TextUtils.equals(permission, "android.permission.READ_EXTERNAL_STORAGE")
                    || TextUtils.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (!isStoragePermissionAdded) {
                    // The storage list is added while still empty, so it keeps the position of the
                    // first storage permission, and later storage entries go into the same list
                    // object.
                    permissionGroups.add(partOfStoragePermissions);
                    remainingGroups++;
                    isStoragePermissionAdded = true;
                }
                partOfStoragePermissions.add(permission);
            } else {
                List<String> permissionGroup = new ArrayList<String>();
                permissionGroup.add(permission);
                permissionGroups.add(permissionGroup);
                remainingGroups++;
            }
        }
    }

    public static PermissionFragment newInstance(ArrayList<String> permissions,
                                                 boolean showFailedTip,
                                                 boolean force,
                                                 int requestCode) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();

        int realRequestCode = requestCode;

        // Draws codes until it finds one with no registered callback. A code set by the caller is
        // used as given, even if it is already taken.
        if (realRequestCode == Integer.MIN_VALUE) {
            Random rand = new Random();
            do {
                // nextInt(255) yields 0 to 254.
                realRequestCode = rand.nextInt(255);
            }
            while (callbacks.get(realRequestCode) != null);
        }

        bundle.putInt("request_code", realRequestCode);

        bundle.putStringArrayList("permission_group", permissions);
        bundle.putBoolean("request_show_failed_tip", showFailedTip);
        bundle.putBoolean("request_force", force);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestNextGroup(List nextGroup) {
        showExplainPop((String[]) nextGroup.toArray(new String[0]));
    }

    private void requestFirstGroup(List nextGroup) {
        showExplainPop((String[]) nextGroup.toArray(new String[0]));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<String> permissions = getArguments().getStringArrayList("permission_group");
        // Install permission is granted in a settings screen rather than a runtime dialog, so that
        // screen is opened first. The result comes back through onActivityResult using the request
        // code.
        if (permissions.contains("android.permission.REQUEST_INSTALL_PACKAGES") && !PermissionUtils.hasInstallPermission(getActivity())) {

            if (permissions.contains("android.permission.REQUEST_INSTALL_PACKAGES")
                    && !PermissionUtils.hasInstallPermission(getActivity())) {//需要安装权限

                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getActivity().getPackageName())), getArguments().getInt("request_code"));
            }
        } else {
            requestPermission2();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.logDoTaskMsgIn(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // A matching return from settings starts the runtime phase once, 500 ms later, on a
        // handler for the current thread's looper.
        if (!hasReturnedFromSettings && requestCode == getArguments().getInt("request_code")) {
            hasReturnedFromSettings = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPermission2();

                }
            }, 500);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A request deferred by requestPermission2 before attachment runs here.
        attachedToActivity = true;
        if (afterAttach != null) {
            afterAttach.execute();
            afterAttach = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the flag makes later calls defer again until the next attach.
        attachedToActivity = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantStatus) {
        // 合并结果
        String[] oldPermissions = this.permissions;
        // Appends this round to the accumulated arrays. For example, 1 earlier result plus 2 new
        // ones gives arrays of length 3.
        this.permissions = new String[oldPermissions.length + permissions.length];
        System.arraycopy(oldPermissions, 0, this.permissions, 0, oldPermissions.length);
        System.arraycopy(permissions, 0, this.permissions, oldPermissions.length, permissions.length);
        int[] oldGrantResults = this.grantResults;
        this.grantResults = new int[oldGrantResults.length + grantStatus.length];
        System.arraycopy(oldGrantResults, 0, this.grantResults, 0, oldGrantResults.length);
        System.arraycopy(grantStatus, 0, this.grantResults, oldGrantResults.length, grantStatus.length);

        // 取消待显示的权限说明弹窗
        handler.removeCallbacks(delayedRequest);

        if (explainPop != null && explainPop.isShowing()) {
            explainPop.dismiss();
        }
        // 申请下一组权限
        if (--remainingGroups > 0) {
            if(PermissionUtils.isOverMarshmallow()) {
                // With size 3 and remainingGroups now 2, this picks index 1.
                final List nextGroup = permissionGroups.get(permissionGroups.size() - remainingGroups);

                delayedRequest = new Runnable() {
                    @Override
                    public void run() {
                        requestNextGroup(nextGroup);
                    }
                };

                handler.postDelayed(delayedRequest, 150);

                // The popup is scheduled before the system request, so it shows only if no result
                // arrives within 150 ms.
                requestPermissions((String[]) nextGroup.toArray(new String[0]), getArguments().getInt("request_code"));
            }
            return;
        }

        // Looked up by the code the system returned, which is the code stored in the arguments.
        OnPermission callback = callbacks.get(requestCode);
        Log.logDoTaskMsgIn(TAG, "onRequestPermissionsResult requestCode = " + requestCode + " permissions = " + this.permissions + " grantResults = " + grantResults);
        // Without a registered callback, nothing is reported and the cleanup below does not run.
        if (callback == null) {
            return;
        }

        //重新给安装包和悬浮窗权限位赋值
        for (int i = 0; i < this.permissions.length; i++) {

            // The runtime result for install and overlay permissions is replaced by the actual
            // current state, checked through PermissionUtils.
            if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(this.permissions[i])) {
                if (PermissionUtils.hasInstallPermission(getActivity())) {
                    this.grantResults[i] = PackageManager.PERMISSION_GRANTED;
                } else {
                    this.grantResults[i] = PackageManager.PERMISSION_DENIED;

                }
            }
            if ("android.permission.SYSTEM_ALERT_WINDOW".equals(this.permissions[i])) {
                if (PermissionUtils.hasOverlayPermission(getActivity())) {
                    this.grantResults[i] = PackageManager.PERMISSION_GRANTED;
                } else {
                    this.grantResults[i] = PackageManager.PERMISSION_DENIED;
                }
            }
        }

        List<String> succeedPermissions = PermissionUtils.getSucceedPermissions(this.permissions, grantResults);

        //权限都通过
        if (succeedPermissions.size() == this.permissions.length) {
            callback.hasPermission(succeedPermissions, true);
            Log.logDoTaskMsgIn(TAG, "onRequestPermissionsResult succeedPermissions = " + succeedPermissions);
        } else {
            // A partial success is reported with false before the failures are handled.
            if (!succeedPermissions.isEmpty()) {
                callback.hasPermission(succeedPermissions, false);
            }

            //筛选最新的需要申请的权限
            List<String> newFailPermissions = PermissionUtils.getFailPermissions(getActivity(), this.permissions, this.grantResults);
            // With failure tips on, only the settings dialog is shown and noPermission is not
            // called.
            if (getArguments().getBoolean("request_show_failed_tip")) {
                final String message = Permission.buildMessage(newFailPermissions);
                boolean force = getArguments().getBoolean("request_force", false);
                if (!TextUtils.isEmpty(message)) {
                    // The settings page is given one permission name only when exactly one
                    // permission was requested in total; otherwise it gets null.
                    PermissionSettingPage.permission = null;
                    if (this.permissions.length == 1) {
                        PermissionSettingPage.permission = this.permissions[0];
                    }
                    Util.showPermissionDialog(message, force);
                }

            } else {
                callback.noPermission(newFailPermissions);
            }

            Log.logDoTaskMsgIn(TAG, "onRequestPermissionsResult succeedPermissions = " + succeedPermissions + " failPermissions = " + newFailPermissions);
        }
        //移除缓存的PermissionFragment
        Log.logDoTaskMsgIn(TAG, "onRequestPermissionsResult remove fragment");
        // Frees the code for later requests and detaches this fragment.
        callbacks.remove(requestCode);
        getFragmentManager().beginTransaction().remove(this).commit();
    }


    public void commitRequest(Activity activity, OnPermission callback) {

        Log.logDoTaskMsgIn(TAG, "prepareRequest activity = " + activity + " add fragment");
        //使用activity的类名作为PermissionFragment的TAG
        if (callbacks.get(getArguments().getInt("request_code")) == null) {
            callbacks.put(getArguments().getInt("request_code"), callback);
            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state.
            activity.getFragmentManager().beginTransaction().add(this, activity.getClass().getName()).commitAllowingStateLoss();
        }
    }

    public void requestPermission2() {
        Log.logDoTaskMsgIn(TAG, "requestPermission()  mIsAttachToActivity = " + attachedToActivity);

        // Before attachment getActivity would be unavailable, so the call is stored and replayed
        // from onAttach.
        if (!attachedToActivity) {
            afterAttach = new After() {
                @Override
                public void execute() {
                    requestPermission2();
                }
            };
            return;
        }

        // The grouping and requests run only on Marshmallow or later; below that this method
        // requests nothing.
        if(PermissionUtils.isOverMarshmallow()){
            splitPermissionGroups(getArguments().getStringArrayList("permission_group"));
            // Right after splitting, remainingGroups equals the group count, so this picks index
            // 0.
            final List nextGroup = permissionGroups.get(permissionGroups.size() - remainingGroups);
            delayedRequest = new Runnable() {
                @Override
                public void run() {
                    requestFirstGroup(nextGroup);
                }
            };

            // Same timing as in onRequestPermissionsResult: the popup appears only if the dialog
            // outlasts 150 ms.
            handler.postDelayed(delayedRequest, 150);

            requestPermissions((String[])nextGroup.toArray(new String[0]), getArguments().getInt("request_code"));
        }
    }

    public void showExplainPop(String[] permissions) {
        // Skips the popup when the host activity is gone, since a popup needs a live window.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        // One popup is reused for the life of the fragment. If it is already showing it is
        // dismissed and shown again with the new text.
        if (explainPop == null) {
            explainPop = new PermissionExplainPop(getActivity());
        } else if (explainPop.isShowing()) {
            explainPop.dismiss();
        }

        explainPop.updateExplainText(permissions);
        if (!explainPop.isShowing()) {
            explainPop.showAtTop();
        }
    }

}
