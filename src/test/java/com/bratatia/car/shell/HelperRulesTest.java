/*
 * Checks that FunctorHelper.replaceMobile masks numbers, that UploadCertificateModel.canCommit
 * accepts only a phone number or an email as the payout account, and that FileProvider maps a
 * cached update file to a content URI. No backend is involved.
 */
package com.bratatia.car.shell;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.UploadCertificateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of FunctorHelper the screens rest on, and the update file provider (J23). */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void mobileIsMaskedInTheMiddle() {
        assertEquals("138****5678", FunctorHelper.replaceMobile("13812345678"));
        // A 7-character input comes back unchanged.
        assertEquals("1381234", FunctorHelper.replaceMobile("1381234"));
    }

    /**
     * Every other field holds a valid value, so the result depends on the account alone.
     */
    private static boolean canCommit(String aliAccount) {
        UploadCertificateModel model = new UploadCertificateModel();
        model.setAliAccount(aliAccount);
        model.setName("张三");
        model.setPhone("13800000001");
        model.setCode("1234");
        return model.canCommit();
    }

    @Test
    public void payoutAccountMustBeAPhoneOrAnEmail() {
        assertTrue(canCommit("13912345678"));
        assertTrue(canCommit("pay.me@mail.example.com"));
        // An 11-digit number starting 12, a 10-digit number, an address with no domain, and an
        // empty string are all refused.
        assertFalse(canCommit("12912345678"));
        assertFalse(canCommit("1391234567"));
        assertFalse(canCommit("pay.me@"));
        assertFalse(canCommit(""));
    }

    @Test
    public void downloadedUpdateIsSharedThroughTheProvider() {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/app.apk");
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.bratatia.car.update.provider", apk);
        // The file "update/app.apk" under the cache dir maps to the same relative path under the
        // provider's authority.
        assertEquals("content://com.bratatia.car.update.provider/update/app.apk", uri.toString());
    }
}
