package com.bratatia.car.web;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.bonus.ShareDialog;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J15: share sheets of a web page, a sent red packet and an image. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity screen;
    private Page page;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        WebActivity.open("抽奖", Macro.URL_SHARE_BONUS());
        screen = Page.start(WebActivity.class).get();
        // loaded fires onPageFinished so the bridge script is in place before the page sends any
        // message.
        page = new Page(screen).loaded();
    }

    private ShareDialog sheet() {
        // Gives null once the sheet has been dismissed and its fragment removed.
        return (ShareDialog) screen.getSupportFragmentManager().findFragmentByTag("ShareDialog");
    }

    private void tap(View view) {
        view.performClick();
        // Settling runs posted work such as fragment transactions, so the sheet is there, or gone,
        // when the next line looks.
        Page.settle();
    }

    private Intent toApp(String pkg) {
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
        return intent;
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Adds an installed package named com.tencent.mm to the shadow package manager; before
        // this call, the WeChat channel gives the missing-WeChat toast.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void shareIconOpensTheSheet_eachChannelSharesOrSaysWeChatIsMissing() throws Exception {
        ViewGroup bar = screen.findViewById(R.id.toolbar);
        // The share icon is the toolbar's last child and stays hidden until the page's view_init
        // says can_share.
        View icon = bar.getChildAt(bar.getChildCount() - 1);
        assertFalse(icon.isShown());
        page.click("view_init", "{\"can_share\":true,\"title\":\"抽奖\",\"url\":\"http://h5/x\"}");
        tap(icon);
        tap(sheet().getView().findViewById(R.id.shareWx));
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        tap(sheet().getView().findViewById(R.id.shareQQ));
        assertEquals("http://h5/x", toApp("com.tencent.mobileqq").getStringExtra("targetUrl"));
        installWeChat();
        // After the QQ share the icon is tapped again to show a fresh sheet.
        tap(icon);
        tap(sheet().getView().findViewById(R.id.shareFd));
        toApp("com.tencent.mm");
        // A successful share dismisses the sheet.
        assertNull(sheet());
    }

    @Test
    public void sentRedPacket_image_andSharedPage() throws Exception {
        installWeChat();
        page.click("send_bonus", "{\"share_type\":\"B003\"}");
        // Commits the sheet's fragment at once, so sheet() finds it before the first tap.
        screen.getSupportFragmentManager().executePendingTransactions();
        tap(sheet().getView().findViewById(R.id.shareWx));
        toApp("com.tencent.mm");
        // Here the sheet goes away only after posted work, so the test waits for that.
        Host.waitFor(() -> sheet() == null);

        ShareDialog image = new ShareDialog();
        image.init(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        image.show(screen);
        Page.settle();
        tap(sheet().getView().findViewById(R.id.shareQQ));
        // An image share to QQ hands over a local file path, and that file must exist.
        assertTrue(new File(toApp("com.tencent.mobileqq").getStringExtra("imageLocalUrl")).exists());

        // With share_type share_qq the page goes straight to QQ, with no sheet shown.
        page.click("share_page", "{\"share_type\":\"share_qq\",\"url\":\"http://h5/y\"}");
        assertEquals("http://h5/y", toApp("com.tencent.mobileqq").getStringExtra("targetUrl"));
    }
}
