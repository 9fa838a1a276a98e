/*
 * Runs six permission groups through one check, ask and deliver cycle for
 * PermissionManagerActivity. A *WithCheck method calls the activity's grant method at once when
 * every permission in the group is held. When the platform says an explanation should be shown, it
 * hands the activity's rationale method a PermissionRequest instead. Otherwise it asks the system
 * directly, and the reply comes back through onRequestPermissionsResult, matched by request code,
 * which calls either the grant or the denied method. The overlay group works differently: it opens
 * the system settings screen with startActivityForResult and is settled in onActivityResult.
 */
package com.bratatia.car.page.other;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * <pre>
 * 权限管理
 * <pre/>
 */
final class PermissionManagerActivityPermissionsDispatcher {

    /**
     * Request codes 0 to 5 are distinct so the two result switches can tell the groups apart; each
     * code pairs with the permission array declared right after it.
     */
    private static final int REQUEST_PERMISSIONFORCAMERA = 0;

    /**
     * Camera also needs both external-storage permissions, and hasSelfPermissions passes only when
     * all three are held, so a missing storage grant alone sends the flow to the rationale or the
     * request.
     */
    private static final String[] PERMISSION_PERMISSIONFORCAMERA = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_PERMISSIONFORCALLPHONE = 1;

    private static final String[] PERMISSION_PERMISSIONFORCALLPHONE = new String[]{"android.permission.CALL_PHONE"};

    private static final int REQUEST_PERMISSIONFORGPS = 2;

    /**
     * This group holds the two storage permissions plus coarse location, and all three must be
     * held before permissionForGPS runs.
     */
    private static final String[] PERMISSION_PERMISSIONFORGPS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_PERMISSIONFORREADCONTACTS = 3;

    private static final String[] PERMISSION_PERMISSIONFORREADCONTACTS = new String[]{"android.permission.READ_CONTACTS"};

    private static final int REQUEST_PERMISSIONFORSTORAGE = 4;

    private static final String[] PERMISSION_PERMISSIONFORSTORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_PERMISSIONFORSYSTEMDIALOG = 5;

    /**
     * SYSTEM_ALERT_WINDOW is not granted through the runtime dialog, so this group is settled
     * through the overlay settings screen and Settings.canDrawOverlays rather than through
     * requestPermissions.
     */
    private static final String[] PERMISSION_PERMISSIONFORSYSTEMDIALOG = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};

    /**
     * Private constructor: only the static entry points are used.
     */
    private PermissionManagerActivityPermissionsDispatcher() {
    }

    /**
     * Three-way choice: all held means permissionForCamera runs now; a due rationale means the
     * activity explains and later calls proceed or cancel; otherwise the system dialog is shown
     * and its answer arrives in onRequestPermissionsResult under code 0.
     */
    static void permissionForCameraWithCheck(PermissionManagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCAMERA)) {
            target.permissionForCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORCAMERA)) {
            target.showRationalForCamera(new PermissionForCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCAMERA, REQUEST_PERMISSIONFORCAMERA);
        }
    }

    /**
     * Given to the activity's rationale UI: proceed repeats the system request with the same code,
     * and cancel reports a denial. The weak reference lets the activity be collected while the
     * rationale is pending.
     */
    private static final class PermissionForCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionManagerActivity> weakTarget;

        private PermissionForCameraPermissionRequest(PermissionManagerActivity target) {
            this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
        }

        @Override
        public void proceed() {
            PermissionManagerActivity target = weakTarget.get();
            // Once the activity has been collected there is nothing to request on or notify, so
            // the call is dropped quietly.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCAMERA, REQUEST_PERMISSIONFORCAMERA);
        }

        @Override
        public void cancel() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale counts as a denial; no system request is made.
            target.showDeniedForCamera();
        }
    }

    /**
     * Same flow as the camera check for the single CALL_PHONE permission, with request code 1.
     */
    static void permissionForCallPhoneWithCheck(PermissionManagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCALLPHONE)) {
            target.permissionForCallPhone();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORCALLPHONE)) {
            target.showRationalForCallPhone(new PermissionForCallPhonePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCALLPHONE, REQUEST_PERMISSIONFORCALLPHONE);
        }
    }

    /**
     * Rationale handle for the call-phone group; proceed re-asks with code 1 and cancel reports
     * showDeniedForCallPhone.
     */
    private static final class PermissionForCallPhonePermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionManagerActivity> weakTarget;

        private PermissionForCallPhonePermissionRequest(PermissionManagerActivity target) {
            this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
        }

        @Override
        public void proceed() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCALLPHONE, REQUEST_PERMISSIONFORCALLPHONE);
        }

        @Override
        public void cancel() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCallPhone();
        }
    }

    /**
     * Same flow for the storage plus coarse-location group, with request code 2.
     */
    static void permissionForGPSWithCheck(PermissionManagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORGPS)) {
            target.permissionForGPS();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORGPS)) {
            target.showRationalForGPS(new PermissionForGPSPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORGPS, REQUEST_PERMISSIONFORGPS);
        }
    }

    /**
     * Rationale handle for the GPS group; proceed re-asks with code 2 and cancel reports
     * showDeniedForGPS.
     */
    private static final class PermissionForGPSPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionManagerActivity> weakTarget;

        private PermissionForGPSPermissionRequest(PermissionManagerActivity target) {
            this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
        }

        @Override
        public void proceed() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORGPS, REQUEST_PERMISSIONFORGPS);
        }

        @Override
        public void cancel() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForGPS();
        }
    }

    /**
     * Same flow for READ_CONTACTS, with request code 3.
     */
    static void permissionForReadContactsWithCheck(PermissionManagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS)) {
            target.permissionForReadContacts();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORREADCONTACTS)) {
            target.showRationalForReadContacts(new PermissionForReadContactsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS, REQUEST_PERMISSIONFORREADCONTACTS);
        }
    }

    /**
     * Rationale handle for the contacts group; proceed re-asks with code 3 and cancel reports
     * showDeniedForReadContacts.
     */
    private static final class PermissionForReadContactsPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionManagerActivity> weakTarget;

        private PermissionForReadContactsPermissionRequest(PermissionManagerActivity target) {
            this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
        }

        @Override
        public void proceed() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS, REQUEST_PERMISSIONFORREADCONTACTS);
        }

        @Override
        public void cancel() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForReadContacts();
        }
    }

    /**
     * Same flow for the two storage permissions, with request code 4.
     */
    static void permissionForStorageWithCheck(PermissionManagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSTORAGE)) {
            target.permissionForStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORSTORAGE)) {
            target.showRationalForStorage(new PermissionForStoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORSTORAGE, REQUEST_PERMISSIONFORSTORAGE);
        }
    }

    /**
     * Rationale handle for the storage group; proceed re-asks with code 4 and cancel reports
     * showDeniedForStorage.
     */
    private static final class PermissionForStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionManagerActivity> weakTarget;

        private PermissionForStoragePermissionRequest(PermissionManagerActivity target) {
            this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
        }

        @Override
        public void proceed() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORSTORAGE, REQUEST_PERMISSIONFORSTORAGE);
        }

        @Override
        public void cancel() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }

    /**
     * The overlay group counts as granted when either the permission check or
     * Settings.canDrawOverlays passes. When neither does and no rationale is due, the user is sent
     * to the overlay settings page, and the outcome arrives in onActivityResult under code 5, not
     * in onRequestPermissionsResult.
     */
    static void permissionForSystemDialogWithCheck(PermissionManagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSYSTEMDIALOG) || Settings.canDrawOverlays(target)) {
            target.permissionForSystemDialog();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORSYSTEMDIALOG)) {
            target.showRationalForSystemDialog(new PermissionForSystemDialogPermissionRequest(target));
        } else {
            // The package: URI built from getPackageName opens the settings page on this app's own
            // entry instead of the general overlay list.
            target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_PERMISSIONFORSYSTEMDIALOG);
        }
    }

    /**
     * Called with the activity's permission callback arguments; requestCode picks the group. Any
     * code not handled here, including 5 for overlays, falls to default and does nothing.
     */
    static void onRequestPermissionsResult(PermissionManagerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONFORCAMERA:
                // When the app targets an SDK below 23, the current permission state is checked
                // again, and a missing permission is reported as a denial before grantResults is
                // read.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCAMERA)) {
                    target.showDeniedForCamera();
                    return;
                }
                // verifyPermissions needs every result granted, so for the three-permission camera
                // group a single refused storage permission leads to showDeniedForCamera.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            case REQUEST_PERMISSIONFORCALLPHONE:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCALLPHONE)) {
                    target.showDeniedForCallPhone();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionForCallPhone();
                } else {
                    target.showDeniedForCallPhone();
                }
                break;
            case REQUEST_PERMISSIONFORGPS:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORGPS)) {
                    target.showDeniedForGPS();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionForGPS();
                } else {
                    target.showDeniedForGPS();
                }
                break;
            case REQUEST_PERMISSIONFORREADCONTACTS:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS)) {
                    target.showDeniedForReadContacts();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionForReadContacts();
                } else {
                    target.showDeniedForReadContacts();
                }
                break;
            case REQUEST_PERMISSIONFORSTORAGE:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSTORAGE)) {
                    target.showDeniedForStorage();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionForStorage();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Settles only the overlay group. The grant is decided by reading the permission state again,
     * not from any result code, so backing out of the settings screen after turning overlays on
     * still counts as granted.
     */
    static void onActivityResult(PermissionManagerActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_PERMISSIONFORSYSTEMDIALOG:
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSYSTEMDIALOG) || Settings.canDrawOverlays(target)) {
                    target.permissionForSystemDialog();
                } else {
                    target.showDeniedForSystemDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Its proceed opens the overlay settings screen instead of the runtime dialog, so the answer
     * comes back through onActivityResult with code 5.
     */
    private static final class PermissionForSystemDialogPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionManagerActivity> weakTarget;

        private PermissionForSystemDialogPermissionRequest(PermissionManagerActivity target) {
            this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
        }

        @Override
        public void proceed() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_PERMISSIONFORSYSTEMDIALOG);
        }

        @Override
        public void cancel() {
            PermissionManagerActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForSystemDialog();
        }
    }
}
