/*
 * Robolectric tests that drive the home screen inside MainActivity against a MockWebServer. They
 * cover the session values shown from F, the tiles opening their screens, the feedback counter and
 * send flow, the code-9 re-login dialogs, and picking pictures into the grid. The dispatcher
 * answers upload paths with the upload field and every other path with reply, so each test swaps
 * those fields to script the server. Network answers arrive on other threads, so the helpers poll
 * and idle the main looper until the expected toast or dialog appears.
 */
package com.example.achc.achcywapptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.example.achc.achcywapptest.Activity.MainActivity;
import com.example.achc.achcywapptest.utils.F;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final MockWebServer server = new MockWebServer();
    /**
     * Set by the tests that pick pictures, before anything is uploaded.
     */
    MockResponse upload;
    /**
     * The default answer: code 1 with the message that the send tests expect to see toasted.
     */
    MockResponse reply = new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"已收到\"}");
    ActivityController<MainActivity> controller;
    Activity activity;

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests are told apart by the path in the request line, so a picture upload and
                // a feedback post can get different answers.
                return request.getRequestLine().contains("/ywwtdapi/upload") ? upload : reply;
            }
        });
        // The values that sendsTheFeedbackAndShowsTheReply expects back in the posted body.
        F.phone = "13800000001";
        F.token = "token-one";
        launch();
    }

    void launch() {
        // setup() runs create, start, resume and visible, so the home fragment is already added
        // and laid out when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    TextView view(int id) {
        return activity.findViewById(id);
    }

    String opened() {
        // Takes and removes the next started intent from the shadow's queue, so each call sees the
        // next screen opened; the short name is relative to the app package.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 seconds in all, idling the main looper each
        // round so callbacks posted from network threads run. On timeout it returns quietly and
        // leaves the failure to the caller's assertion.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The JVM's proxy settings point the app's fixed address at the MockWebServer. */
    void send() {
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Non-blank text, so the send passes the blank check shown in the empty-feedback test.
        view(R.id.et_yijian).setText("路面有积水");
        view(R.id.bt_fasong).performClick();
    }

    String toastAfterSending() throws InterruptedException {
        // Cleared first so that the poll below waits for a new toast rather than one left from an
        // earlier send.
        ShadowToast.reset();
        send();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    AlertDialog dialogAfterReply(String json) throws InterruptedException {
        reply = new MockResponse().setBody(json);
        send();
        // A progress dialog shows while the request runs, so waiting until the latest dialog is
        // something else yields the reply's alert.
        until(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    String confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so that work queued by the click finishes before the started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return opened();
    }

    JSONObject sentFeedback() throws Exception {
        RecordedRequest request;
        // Upload requests are skipped until the feedback post arrives, with each wait capped at 10
        // seconds.
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (!request.getRequestLine().contains("/ywwtdapi/sendemailyewu"));
        // The body is parsed as one JSON object, so the app is expected to post JSON rather than
        // form fields.
        return new JSONObject(request.getBody().readUtf8());
    }

    int remindColour() {
        Spanned remind = (Spanned) view(R.id.push_remind).getText();
        assertEquals("已核对", remind.toString());
        // Reads the first foreground colour span in the reminder text, whose colour follows
        // F.colour.
        return remind.getSpans(0, remind.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void showsTheSessionValues() {
        F.username = "张三";
        // Expected to show grouped as 1,234.5 元, while the blank pushZrfh is expected to show as
        // 0.0 吨.
        F.pushKkd = "1234.5";
        F.pushZrfh = " ";
        F.Checkmessage = "已核对";
        // Colour flag: "0" expects a blue reminder and "1" a red one.
        F.colour = "0";
        // Relaunched so that a new fragment reads the values just set.
        launch();
        assertEquals("您好， 张三", view(R.id.push_text).getText().toString());
        assertEquals("1,234.5 元", view(R.id.push_kkd).getText().toString());
        assertEquals("0.0 吨", view(R.id.push_zrfh).getText().toString());
        assertEquals(Color.BLUE, remindColour());
        F.colour = "1";
        launch();
        assertEquals(Color.RED, remindColour());
    }

    String open(int tile) {
        view(tile).performClick();
        // Appends the four flags as digits, so "2105" means clickpage 2, category 1, isQueryForm 0
        // and isqueryinfo 5.
        return opened() + " " + F.clickpage + F.category + F.isQueryForm + F.isqueryinfo;
    }

    @Test
    public void tilesOpenTheirScreens() {
        // All flags start at 5 so the string shows which ones each tile overwrites; a 5 left in
        // place means the flag was untouched.
        F.clickpage = F.category = F.isQueryForm = F.isqueryinfo = 5;
        assertEquals(".Activity.CustomListActivity 5555", open(R.id.tv_createentrust));
        assertEquals(".Activity.CustomJcListActivity 2105", open(R.id.tv_sendentrust));
        // Put back to 5 to show that the next tile also sets isQueryForm to 0.
        F.isQueryForm = 5;
        assertEquals(".Activity.SelectEntrustActivity 2205", open(R.id.tv_queryentrust));
        // Reset so that the expected 2300 proves the cancel tile sets clickpage and isQueryForm
        // itself.
        F.clickpage = F.isQueryForm = 5;
        assertEquals(".Activity.CustomJcListActivity 2300", open(R.id.tv_cancelentrust));
        assertEquals(".Activity.QueryFhListActivity 2300", open(R.id.tv_chfhl));
        assertEquals(".Activity.CustomJcListActivity 1300", open(R.id.tv_cxjcl));
        assertEquals(".Activity.DuizhangdanActivity 1300", open(R.id.tv_dzd));
        assertEquals(".Activity.HuayandanActivity 1300", open(R.id.tv_hyd));
        assertEquals(".Activity.WanglaimingxiActivity 1300", open(R.id.tv_wlmx));
    }

    @Test
    public void typingShowsTheCountAndEmptyFeedbackIsNotSent() {
        view(R.id.et_yijian).setText("路面有积水");
        // The counter shows the characters typed out of a limit of 45, so five Chinese characters
        // give 5/45.
        assertEquals("5/45", view(R.id.id_editor_detail_font_count).getText().toString());
        // Blank-only text is refused like empty text, with a warning toast and no request sent.
        view(R.id.et_yijian).setText(" ");
        view(R.id.bt_fasong).performClick();
        assertEquals(activity.getString(R.string.bd_warning21), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void sendsTheFeedbackAndShowsTheReply() throws Exception {
        assertEquals("已收到", toastAfterSending());
        JSONObject sent = sentFeedback();
        // The trailing space is the empty filename sent when no picture was picked.
        assertEquals("13800000001 token-one 路面有积水 ", sent.getString("mobile") + " " + sent.getString("token")
                + " " + sent.getString("yijian") + " " + sent.getString("filename"));
    }

    @Test
    public void aFailedRequestShowsItsMessage() throws Exception {
        // An HTTP 500 goes through the error helper and is expected to show its server-error text.
        reply = new MockResponse().setResponseCode(500).setBody("{}");
        assertEquals(activity.getString(R.string.error_server), toastAfterSending());
    }

    @Test
    public void codeNineAsksToLogInAgain() throws Exception {
        // Code 9 opens an alert whose title depends on the message; this message is expected to
        // get the "login elsewhere" title.
        AlertDialog elsewhere = dialogAfterReply("{\"code\":\"9\",\"msg\":\"账号在其他设备登录\"}");
        assertEquals("异地登录提醒", shadowOf(elsewhere).getTitle().toString());
        // Confirming the dialog is expected to open the login screen.
        assertEquals(".Activity.loginPageActivity", confirm(elsewhere));
        // A message about an expired password gets a different title and shows the message itself
        // as the body.
        AlertDialog expired = dialogAfterReply("{\"code\":\"9\",\"msg\":\"密码已到期，请修改密码\"}");
        assertEquals("密码过期提醒 密码已到期，请修改密码", shadowOf(expired).getTitle() + " " + shadowOf(expired).getMessage());
        assertEquals(".Activity.loginPageActivity", confirm(expired));
    }

    View cell(int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Only cells the grid has laid out have a holder, so this works for the first, visible
        // cells.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addCellWithoutPermissionIsRefused() {
        // Without storage permission, the permission stub answers with the current denial at once,
        // so tapping the add cell of an empty grid is expected to toast a refusal.
        cell(0).performClick();
        assertEquals("拒绝", ShadowToast.getTextOfLatestToast());
    }

    void pick() throws Exception {
        // Granted first so that the add cell goes on to open the picker instead of refusing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cell(0).performClick();
        Intent answer = new Intent();
        // Two real files in a temporary folder are returned as clip data, the form a multiple pick
        // answers with.
        answer.setClipData(ClipData.newRawUri(null, Uri.fromFile(folder.newFile("road.jpg"))));
        answer.getClipData().addItem(new ClipData.Item(Uri.fromFile(folder.newFile("sign.png"))));
        // Delivers the result to the picker request just started, as if the user had chosen both
        // files.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPicturesFillTheGridAndPreview() throws Exception {
        pick();
        // Two pictures plus the add cell give three cells, since 2 is below the cap.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
        cell(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The .png item is expected to open in a viewer through ACTION_VIEW, with its type guessed
        // from the file name.
        assertEquals(Intent.ACTION_VIEW + " image/png", preview.getAction() + " " + preview.getType());
    }

    @Test
    public void sendingUploadsThePicturesThenTheFeedback() throws Exception {
        pick();
        // The upload reply lists the stored names, which the feedback request is expected to carry
        // unchanged.
        upload = new MockResponse().setBody("{\"filename\":\"f1.jpg,f2.png\"}");
        assertEquals("已收到", toastAfterSending());
        // The first request is the multipart upload, whose parts carry the picked files' names.
        String parts = server.takeRequest().getBody().readUtf8();
        assertTrue(parts.contains("filename=\"road.jpg\"") && parts.contains("filename=\"sign.png\""));
        assertEquals("f1.jpg,f2.png", sentFeedback().getString("filename"));
        // A dropped connection during upload still lets the feedback go out, with an empty
        // filename.
        upload = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        assertEquals("已收到", toastAfterSending());
        assertEquals("", sentFeedback().getString("filename"));
        // An HTML error page on upload likewise leads to an empty filename rather than a failed
        // send.
        upload = new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>");
        assertEquals("已收到", toastAfterSending());
        assertEquals("", sentFeedback().getString("filename"));
    }

    @Test
    public void leavingBeforeTheAnswersIsNoCrash() throws Exception {
        Throwable[] thrown = new Throwable[1];
        // Records any exception thrown on a thread without its own handler, since a crash in a
        // background callback would not fail the test by itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        pick();
        // The upload answer is delayed by 1 s so that the activity is destroyed while the upload
        // is pending.
        upload = new MockResponse().setBody("{}").setHeadersDelay(1, TimeUnit.SECONDS);
        send();
        controller.pause().stop().destroy();
        launch();
        // Delays the feedback reply too, covering destruction while that request is pending.
        reply.setHeadersDelay(1, TimeUnit.SECONDS);
        send();
        controller.pause().stop().destroy();
        // Waits past both delays, then runs any posted callbacks, none of which may throw.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
    }
}
