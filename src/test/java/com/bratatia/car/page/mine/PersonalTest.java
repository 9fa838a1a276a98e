/*
 * Edits the personal page and checks the round trip: changes made on PersonalActivity are sent
 * when the user backs out, and the next info request stores them locally. The stored info must be
 * loaded by Requestor.Account.info before the page opens, since the nickname field starts from it.
 */
package com.bratatia.car.page.mine;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.retype.RetTypes.RAccount.UserInfo;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Test
    public void nicknameSexAndBirthdaySentOnBackAreWhatInfoReturnsNext() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
        Requestor.Account.info(0);
        // Waits until the info reply is stored, so the page can prefill from it.
        Host.waitFor(() -> AppState.userInfoJson() != null);

        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        EditText nick = page.findViewById(R.id.et_member_nick);
        assertEquals("小明", nick.getText().toString());
        nick.setText("大明");
        // One tap on sex gives 女, as the final assertion expects.
        page.findViewById(R.id.id_sex).performClick();
        page.findViewById(R.id.id_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 is June and the stored birthday becomes
        // 1995-06-15.
        dialog.updateDate(1995, 5, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !dialog.isShowing());
        page.onBackPressed();
        // Backing out sends the changes; the test waits until the backend holds the new nickname.
        Host.waitFor(() -> "大明".equals(BackendServer.state().member(1001).nickname));

        Requestor.Account.info(0);
        // Waiting on the new nickname ensures the stored info is the refreshed reply, not the
        // earlier one.
        Host.waitFor(() -> "大明".equals(UserInfo.getUserInfoFromLocalSaved().nickname()));
        UserInfo info = UserInfo.getUserInfoFromLocalSaved();
        assertEquals("女", info.format_sex());
        assertEquals("1995-06-15", info.format_birth());
    }
}
