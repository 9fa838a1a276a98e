/*
 * Robolectric tests of UploadCertificationActivity for order O1003. setUp resets the stub backend,
 * logs in, and opens the screen with the order number and a counselor. It then fills the payout
 * account, name and mobile fields. Tests add photos through pick, which answers the photo picker
 * with file paths, request an SMS code, and tap commit. Results are read from toasts, the commit
 * button's enabled state, and the order's state and certification stored in the backend. The last
 * test collects EventBus subscriber exceptions to check that an upload ending after the screen is
 * destroyed raises none.
 */
package com.bratatia.car.page.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratatia.car.R;
import com.bratatia.car.page.block.Screen;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadCertificationTest {

    /**
     * This is the number typed into the form, and BackendServer.lastSmsCode is looked up by it, so
     * the two must stay the same.
     */
    private static final String MOBILE = "13800000009";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so a test can drive the screen's lifecycle through pause, stop and destroy.
     */
    private ActivityController<UploadCertificationActivity> screen;
    private Activity activity;
    /**
     * Filled by onThrown only while this test object is registered on EventBus.
     */
    private final List<Throwable> thrown = new ArrayList<>();

    @Subscribe
    public void onThrown(SubscriberExceptionEvent event) {
        // EventBus posts a SubscriberExceptionEvent when a subscriber method throws; its throwable
        // is kept here for the final assertion.
        thrown.add(event.throwable);
    }

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
        // Member id 1003 must come back as counselor_id in the certification the backend stores.
        FriendModel.MemberDescription counselor = new Gson().fromJson("{\"member_id\":1003,\"nickname\":\"顾问\"}", FriendModel.MemberDescription.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadCertificationActivity.class)
                .putExtra("order_sn", "O1003").putExtra("counselor", counselor);
        screen = Robolectric.buildActivity(UploadCertificationActivity.class, intent).setup();
        activity = screen.get();
        // Account, name and mobile are set for every test, so each test varies only the photos and
        // the code.
        type(R.id.alipay_input, "pay@example.com");
        type(com.yiyuangouche.daganhuo.R.id.tv_name, "张三");
        type(com.yiyuangouche.daganhuo.R.id.tv_mobile, MOBILE);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String photo(String name) throws Exception {
        File file = folder.newFile(name);
        // Three bytes give a real, non-empty file for the upload to send.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    /** Taps the group's add cell and answers the picker with the paths. */
    private void pick(int groupId, String... paths) {
        ((View) Screen.text(activity.findViewById(groupId), "添加").getParent()).performClick();
        // The add cell starts the picker for a result. Answering it with a "selected_photos" list
        // makes the screen treat the paths as a real pick.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_photos", new ArrayList<>(Arrays.asList(paths))));
    }

    private void commit() {
        activity.findViewById(R.id.commit).performClick();
    }

    @Test
    public void photosAccountAndCodeAreAcceptedWhileAWrongCodeIsRefused() throws Exception {
        pick(R.id.contract_img, photo("c1.jpg"), photo("c2.jpg"));
        pick(R.id.invoice_img, photo("i.jpg"));
        pick(R.id.license_img, photo("l.jpg"));
        activity.findViewById(R.id.btn_send_code).performClick();
        // Waits for both the code reaching the backend and the success toast, so the code is read
        // only after the send finished.
        Host.waitFor(() -> BackendServer.lastSmsCode(MOBILE) != null && "短信已发送,请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
        String code = BackendServer.lastSmsCode(MOBILE);

        // Any code but the issued one: "2222" if the issued code is "1111", otherwise "1111".
        type(R.id.tv_code, code.equals("1111") ? "2222" : "1111");
        // commit may stay disabled while uploads run, so the test waits until it is enabled before
        // tapping.
        Host.waitFor(() -> activity.findViewById(R.id.commit).isEnabled());
        commit();
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the order in state 3.
        assertEquals(3, BackendServer.state().order("O1003").state);

        type(R.id.tv_code, code);
        commit();
        Host.waitFor(() -> activity.findViewById(R.id.commit_success).getVisibility() == View.VISIBLE);
        JsonObject sent = BackendServer.state().order("O1003").certification;
        // A successful commit moves the order to state 4. The stored body holds both contract
        // photos, the counselor id from setUp, and a score of 5 that this test never sets.
        assertEquals(4, BackendServer.state().order("O1003").state);
        assertEquals(2, sent.getAsJsonArray("contract_imgs").size());
        assertEquals(1003, sent.get("counselor_id").getAsInt());
        assertEquals(5, sent.get("counselor_score").getAsInt());
    }

    @Test
    public void aMissingPhotoOrAFailedUploadIsRefused() throws Exception {
        type(R.id.tv_code, "1234");
        pick(R.id.contract_img, photo("c.jpg"));
        pick(R.id.invoice_img, photo("i.jpg"));
        // Waiting until the invoice upload has finished ensures the disabled button reflects the
        // empty license group, not a pending upload.
        Host.waitFor(() -> Screen.text(activity.findViewById(R.id.invoice_img), "上传中") == null);
        assertFalse(activity.findViewById(R.id.commit).isEnabled());
        commit();
        // Tapping the disabled button still shows this toast, since performClick reaches the
        // listener.
        assertEquals("请上传图片!", ShadowToast.getTextOfLatestToast());

        // This path points to a file that was never created, so its upload fails and the cell
        // offers 重试.
        pick(R.id.license_img, new File(folder.getRoot(), "gone.jpg").getPath());
        Host.waitFor(() -> Screen.text(activity.findViewById(R.id.license_img), "重试") != null);
        assertFalse(activity.findViewById(R.id.commit).isEnabled());
        commit();
        assertEquals("存在上传错误,请点击重试!", ShadowToast.getTextOfLatestToast());
        // Neither refusal stored a certification for the order.
        assertNull(BackendServer.state().order("O1003").certification);
        // The upload that broke off mid-body left its connection in OkHttp's pool.
        com.bratatia.car.helper.OkHttpCreator.client().connectionPool().evictAll();
    }

    /** An upload that ends after the screen is closed is dropped without an error. */
    @Test
    public void anUploadEndingAfterTheScreenClosedIsDropped() throws Exception {
        // Registered before the pick, so an exception from the upload's late delivery is caught.
        EventBus.getDefault().register(this);
        pick(R.id.contract_img, photo("c.jpg"));
        // The screen is destroyed while the contract upload may still be running.
        screen.pause().stop().destroy();
        // The wait ends once no subscriber for RetTypes.Upload remains. At that point the thrown
        // list must still be empty.
        Host.waitFor(() -> !EventBus.getDefault().hasSubscriberForEvent(RetTypes.Upload.class));
        EventBus.getDefault().unregister(this);
        assertEquals(new ArrayList<Throwable>(), thrown);
    }
}
