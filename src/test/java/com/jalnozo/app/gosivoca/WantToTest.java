/*
 * Robolectric tests for WantToAct, the inquiry form, reached as a person would: the inquiry entry
 * on the settings menu is tapped and the form is built from the intent that tap started. Each test
 * starts StubServers on a fresh folder, fills the five fields, taps send and idles the main looper
 * until the form finishes or shows a toast, then reads what StubServers stored. The attachment
 * test feeds a file back through a GET_CONTENT result and finds the upload under the data folder
 * by the inquiry's file_uid.
 */
package com.jalnozo.app.gosivoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.gosivoca.Setting.SettingMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StubServers;

/** The 1:1 inquiry form, opened from the settings menu, and the counsel server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WantToTest {

    /**
     * A fresh folder per test, so stored inquiries and uploads never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so a test can find uploaded files under this folder.
     */
    private File data;
    private WantToAct form;

    @Before
    public void openForm() throws Exception {
        // The shipped database is copied before the menu is built, since the menu screen runs on
        // it.
        TestApp.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data = tmp.newFolder();
        StubServers.start(data);
        SettingMenuActivity menu = SettingsTest.openMenu();
        SettingsTest.tap(menu, R.string.setting_menu_inquiry);
        // Building the form from the started intent gives it whatever the menu tap put in that
        // intent.
        form = Robolectric.buildActivity(WantToAct.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    private void fill(String name, String email, String tel, String title, String content) {
        ((EditText) form.findViewById(R.id.want_name)).setText(name);
        ((EditText) form.findViewById(R.id.want_email)).setText(email);
        ((EditText) form.findViewById(R.id.want_tel)).setText(tel);
        ((EditText) form.findViewById(R.id.want_subject)).setText(title);
        ((EditText) form.findViewById(R.id.want_content)).setText(content);
    }

    private void send() {
        // Fails the test when send is disabled, as a person could not tap it then.
        assertTrue(form.findViewById(R.id.want_send).isEnabled());
        form.findViewById(R.id.want_send).performClick();
    }

    /**
     * Checks before each sleep, up to 400 times 25 ms, about 10 s; idling the looper lets results
     * posted from server threads run, and the final assert fails on time-out.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void inquiryReachesTheCounselServer() throws Exception {
        fill("홍길동", "hong@mail.example", "", "단어 음성", "음성이 나오지 않아요.");
        send();
        // The form finishes only once the send has gone through.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.want_sent), ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> stored = StubServers.inquiries();
        assertEquals(1, stored.size());
        Map<String, String> inquiry = stored.get(0);
        assertEquals("홍길동", inquiry.get("user_name"));
        assertEquals("hong@mail.example", inquiry.get("user_email"));
        assertEquals("단어 음성", inquiry.get("user_title"));
        assertEquals("음성이 나오지 않아요.", inquiry.get("user_content"));
        // Fields the form adds itself; file_uid stays empty when nothing is attached.
        assertEquals("1", inquiry.get("ask_type"));
        assertEquals("gosi_voca", inquiry.get("app_code"));
        assertEquals("Android", inquiry.get("os_name"));
        assertEquals("", inquiry.get("file_uid"));
        assertEquals("app_id:YOUR_APP_ID", inquiry.get("userAgent"));
    }

    @Test
    public void attachedFileIsUploadedAndNamedInTheInquiry() throws Exception {
        File shot = tmp.newFile("screen.txt");
        Files.writeString(shot.toPath(), "no sound on day 3");
        form.findViewById(R.id.want_attach).performClick();
        // The attach tap starts a GET_CONTENT pick for a result; receiveResult hands back the
        // file's URI and the form shows its name.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        assertEquals("screen.txt", ((TextView) form.findViewById(R.id.want_file)).getText().toString());

        fill("홍길동", "hong@mail.example", "010-0000-0000", "첨부", "파일을 봐 주세요.");
        send();
        waitFor(form::isFinishing);
        Map<String, String> inquiry = StubServers.inquiries().get(0);
        assertEquals("010-0000-0000", inquiry.get("user_tel"));
        // The upload is stored under uploads/<file_uid>/ with a 1_ prefix before the file's own
        // name.
        File upload = new File(data, "uploads/" + inquiry.get("file_uid") + "/1_screen.txt");
        assertEquals("no sound on day 3", new String(Files.readAllBytes(upload.toPath()), StandardCharsets.UTF_8));
    }

    /** A bad e-mail or an empty field stays on the form unsent; a server failure is told and can be retried. */
    @Test
    public void refusedOrFailedInquiryStaysOnTheForm() throws Exception {
        // An e-mail address without a domain ending is refused with want_bad_email before anything
        // is sent.
        fill("홍길동", "hong@mail", "", "제목", "내용");
        send();
        assertEquals(form.getString(R.string.want_bad_email), ShadowToast.getTextOfLatestToast());
        // Content of one space counts as empty.
        fill("홍길동", "hong@mail.example", "", "제목", " ");
        send();
        assertEquals(form.getString(R.string.want_empty), ShadowToast.getTextOfLatestToast());
        // Waits and idles so that any send would have reached StubServers; the store must still be
        // empty.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StubServers.inquiries().isEmpty());

        // With StubServers stopped the send fails: the form shows want_failed, stays open and
        // keeps send enabled for a retry.
        StubServers.stop();
        fill("홍길동", "hong@mail.example", "", "제목", "내용");
        send();
        waitFor(() -> form.getString(R.string.want_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.want_send).isEnabled());
    }
}
