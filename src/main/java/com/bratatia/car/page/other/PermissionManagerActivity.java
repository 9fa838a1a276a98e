/*
 * Holds no view of its own; it runs a single permission request through the PermissionsDispatcher
 * library. Open() passes the permission name and the caller's hash. init() maps the permission to
 * its group's dispatcher call. The library's answers land in the grant, rationale and denied
 * methods at the bottom. Each outcome goes through answer(), which posts one PermissionModel and
 * finishes.
 */
package com.bratatia.car.page.other;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.app.AlertDialog;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.model.PermissionModel;

import permissions.dispatcher.PermissionRequest;

/**
 * Asks one permission (group) for a caller and answers with a PermissionModel carrying the
 * caller's hash, then closes.
 */
public class PermissionManagerActivity extends BaseActivity {

    private static final String PERMISSION = "permission";
    private static final String HASH = "hash";

    private String mPermission;
    /**
     * The caller's hash is sent back unchanged, so a caller can tell its own answer from answers
     * to other requests.
     */
    private int mHash;

    public static void Open(String permission, int requestHash) {
        Context context = AppApplication.getInstance();
        context.startActivity(new Intent(context, PermissionManagerActivity.class)
                .putExtra(PERMISSION, permission).putExtra(HASH, requestHash)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mPermission = getIntent().getStringExtra(PERMISSION);
        // A missing hash reads as 0.
        mHash = getIntent().getIntExtra(HASH, 0);
        // The permission extra must be present: a switch on a null String throws
        // NullPointerException.
        switch (mPermission) {
            case Manifest.permission.CAMERA:
                PermissionManagerActivityPermissionsDispatcher.permissionForCameraWithCheck(this);
                break;
            case Manifest.permission.CALL_PHONE:
                PermissionManagerActivityPermissionsDispatcher.permissionForCallPhoneWithCheck(this);
                break;
            // Either location permission leads to the same GPS group request, just as both storage
            // permissions share one request below.
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                PermissionManagerActivityPermissionsDispatcher.permissionForGPSWithCheck(this);
                break;
            case Manifest.permission.READ_CONTACTS:
                PermissionManagerActivityPermissionsDispatcher.permissionForReadContactsWithCheck(this);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                PermissionManagerActivityPermissionsDispatcher.permissionForStorageWithCheck(this);
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                PermissionManagerActivityPermissionsDispatcher.permissionForSystemDialogWithCheck(this);
                break;
            // An unlisted permission is answered as denied at once, with no prompt.
            default:
                answer(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must be handed to the dispatcher, which calls the grant or denied method below.
        // Without this no answer is posted and the screen stays open.
        PermissionManagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay (SYSTEM_ALERT_WINDOW) request comes back through onActivityResult rather
        // than the permission result callback.
        PermissionManagerActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }

    private void answer(boolean granted) {
        // finish() follows the post, so each request both answers and closes this screen.
        EventBusUtil.post(new PermissionModel(mHash, granted, mPermission));
        finish();
    }

    private void rationale(String message, PermissionRequest request) {
        // The dialog can't be dismissed by Back or an outside tap, so the user must pick. Continue
        // leads on to the system prompt; cancel leads to the matching showDenied method.
        new AlertDialog.Builder(this).setTitle("权限申请").setMessage(message).setCancelable(false)
                .setPositiveButton("继续", (d, w) -> request.proceed())
                .setNegativeButton("取消", (d, w) -> request.cancel())
                .show();
    }

    // Called by the dispatcher.
    void permissionForCamera() { answer(true); }
    void showRationalForCamera(PermissionRequest request) { rationale("拍照需要相机和存储权限", request); }
    void showDeniedForCamera() { answer(false); }
    void permissionForCallPhone() { answer(true); }
    void showRationalForCallPhone(PermissionRequest request) { rationale("拨打电话需要电话权限", request); }
    void showDeniedForCallPhone() { answer(false); }
    void permissionForGPS() { answer(true); }
    void showRationalForGPS(PermissionRequest request) { rationale("定位需要位置和存储权限", request); }
    void showDeniedForGPS() { answer(false); }
    void permissionForReadContacts() { answer(true); }
    void showRationalForReadContacts(PermissionRequest request) { rationale("需要读取通讯录权限", request); }
    void showDeniedForReadContacts() { answer(false); }
    void permissionForStorage() { answer(true); }
    void showRationalForStorage(PermissionRequest request) { rationale("需要读写存储权限", request); }
    void showDeniedForStorage() { answer(false); }
    void permissionForSystemDialog() { answer(true); }
    void showRationalForSystemDialog(PermissionRequest request) { rationale("需要悬浮窗权限", request); }
    void showDeniedForSystemDialog() { answer(false); }
}
