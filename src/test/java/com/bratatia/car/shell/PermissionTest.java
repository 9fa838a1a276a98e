/*
 * Robolectric tests of PermissionManagerActivity. open calls Open with a permission and a hash,
 * then builds the activity from the intent that Open started. The activity's answer arrives as a
 * PermissionModel posted on EventBus, and onAnswer collects it between setUp's register and
 * tearDown's unregister. Three paths are checked: a permission already held is answered at once,
 * and a system prompt is answered through answerSystem. A rationale dialog leads either to the
 * system prompt or to a denial.
 */
package com.bratatia.car.shell;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.app.AlertDialog;

import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.page.other.PermissionManagerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: PermissionManagerActivity answers its caller with a PermissionModel and closes. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Answers in arrival order; assertAnswer expects exactly one per step.
     */
    private final List<PermissionModel> answers = new ArrayList<>();

    @Subscribe
    public void onAnswer(PermissionModel model) {
        answers.add(model);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private PermissionManagerActivity open(String permission, int hash) {
        PermissionManagerActivity.Open(permission, hash);
        // Open starts the activity through the application, so its intent is taken from the shadow
        // application's queue.
        return Robolectric.buildActivity(PermissionManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void answerSystem(PermissionManagerActivity activity, int result) {
        // Robolectric records the last requestPermissions call. Its code and permissions are
        // replayed into onRequestPermissionsResult, with every result set to the given value.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void assertAnswer(int hash, String permission, boolean granted) {
        assertEquals(1, answers.size());
        // needHandle must match the hash and permission passed to Open, so a caller can tell its
        // own answer apart.
        assertTrue(answers.get(0).needHandle(hash, permission));
        assertEquals(granted, answers.get(0).granted());
    }

    @Test
    public void heldPermission_answersGrantedAtOnce() {
        // Granted before the screen opens, so no prompt is shown.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        PermissionManagerActivity activity = open(Manifest.permission.CALL_PHONE, 7);
        assertAnswer(7, Manifest.permission.CALL_PHONE, true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemPromptDenied_answersDenied() {
        PermissionManagerActivity activity = open(Manifest.permission.CAMERA, 8);
        // Nothing is answered until the system prompt returns.
        assertTrue(answers.isEmpty());
        answerSystem(activity, PackageManager.PERMISSION_DENIED);
        assertAnswer(8, Manifest.permission.CAMERA, false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationale_proceedAsksTheSystem_cancelDenies() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        PermissionManagerActivity first = open(Manifest.permission.READ_CONTACTS, 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper for 100 ms runs work posted by the dialog click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(answers.isEmpty());
        // The positive button only leads to the system prompt; the granted answer comes after that
        // prompt is answered.
        answerSystem(first, PackageManager.PERMISSION_GRANTED);
        assertAnswer(9, Manifest.permission.READ_CONTACTS, true);

        answers.clear();
        PermissionManagerActivity second = open(Manifest.permission.READ_CONTACTS, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertAnswer(10, Manifest.permission.READ_CONTACTS, false);
        assertTrue(second.isFinishing());
        // The second answer matches hash 10 only, not the earlier request's 9.
        assertFalse(answers.get(0).needHandle(9, Manifest.permission.READ_CONTACTS));
    }
}
