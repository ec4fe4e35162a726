/*
 * Drives the app's profile, settings and feedback pages under Robolectric against a stub HTTP
 * server, with a signed-in user whose ids are 1001. Each test builds an activity, or hosts a
 * fragment in an activity, and works it through clicks and typed text. It then polls with waitFor
 * until the server's in-memory JSON data or the page shows the result. setUp starts the server and
 * publishes its address through the api.base system property before any page exists, and tearDown
 * undoes both and signs the user out. The server data is read afresh at each check, so a polled
 * condition sees writes made by background requests.
 */
package com.calbedor.heycar.activity;

import static com.calbedor.testing.Await.findText;
import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.fragments.AddUserInfoFragment;
import com.calbedor.heycar.fragments.UpdateUserInfoFragment;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.views.AHPhotoUpDrawer;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Profile and settings screens against the stub server, signed in as user 1001: editing the
 * profile, interest tags, the video play setting, clearing the cache, suggestion feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * One server per test: created and started in setUp, stopped in tearDown; tests read and
     * assert on its data() tree directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The plugin context and the network configuration are given the application before the
        // server starts and before any test builds a page.
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        // The stub data directory is a relative path, so it resolves against the working directory
        // the tests run in.
        server = new StubServer(new File("stubs/server/data"));
        // start(0) lets the server pick a free port, and the returned number is built into the
        // base URL; the avatar test reads this property back to fetch the uploaded file.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // Both userid and memberid are 1001, the same UserId that user1001() looks up in the
        // server's net_users records.
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.memberid = 1001;
        user.NickName = "Drift Lin";
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The short sleep lets in-flight requests answer, and idling the main looper then runs the
        // callbacks they posted, all before the server goes away.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Clearing the property and the user leaves the next test without the old address and
        // signed out until its own setUp runs.
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    /**
     * Scans net_users for the record with UserId 1001 on every call, so a polled condition always
     * sees the current stored values; returns null when no such record exists.
     */
    private JsonObject user1001() {
        for (JsonElement e : server.data().getAsJsonArray("net_users")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == 1001) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void editedSexAndSignatureAreSavedOnTheServer() throws Exception {
        // The bean passed in the intent holds the profile as the page opens: sex 1 and the old
        // signature, which the test then changes.
        UserInfoBean bean = new UserInfoBean();
        bean.setUserId(1001);
        bean.setNickName("Drift Lin");
        bean.setSex(1);
        bean.setBirthday("1996-05-20 00:00:00");
        bean.setMsign("Sideways is the way");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                .putExtra(EditUserInfoActivity.EXTRA_USER_INFO, bean);
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        // Tapping the sex row opens the option drawer, whose list is then clicked at position 1.
        page.findViewById(R.id.ll_sex).performClick();
        // the drawer's second row is 女
        ((AHPhotoUpDrawer) page.findViewById(R.id.add_userinfo_option_drawer)).getmOptionListView()
                .performItemClick(null, 1, 1);
        ((EditText) page.findViewById(R.id.et_sign)).setText("Grip is overrated");
        page.findViewById(R.id.save_btn_layout).performClick();

        // Both stored fields must change before the check passes; the page finishing is checked
        // separately afterwards.
        waitFor(() -> user1001().get("Sex").getAsInt() == 2 && "Grip is overrated".equals(user1001().get("Msign").getAsString()));
        waitFor(page::isFinishing);
        // the unchanged nickname and birthday are not sent
        assertEquals("Drift Lin", user1001().get("NickName").getAsString());
        assertEquals("1996-05-20 00:00:00", user1001().get("Birthday").getAsString());
    }

    @Test
    public void aPickedAvatarIsUploadedAndServedBackAsTheUsersPicture() throws Exception {
        // The helper writes a 40 by 40 PNG to this file in the application's cache directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        EditUserInfoActivity page = editPageWithAPickedAvatar(picture);
        page.findViewById(R.id.save_btn_layout).performClick();

        // Waits until the stored HeadImage is an avatar path and the page is closing.
        waitFor(() -> user1001().get("HeadImage").getAsString().contains("/heycar/avatar/") && page.isFinishing());
        // Only the path of the stored picture URL is kept; it is fetched from the stub server's
        // base, so the host in the stored URL is never contacted, and the bytes must equal the
        // picked file.
        java.net.URL avatar = new java.net.URL(user1001().get("HeadImage").getAsString());
        try (java.io.InputStream in = new java.net.URL(System.getProperty("api.base") + avatar.getPath()).openStream()) {
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aFailedAvatarUploadIsReported() throws Exception {
        EditUserInfoActivity page = editPageWithAPickedAvatar(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png"));
        // nothing listens on the port any more, so the upload fails
        server.stop();
        page.findViewById(R.id.save_btn_layout).performClick();

        // Polls until the latest toast exists and its view contains the update-failure text.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && findText(
                org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "更新用户信息失败！") != null);
    }

    /** The profile page of user 1001 with the picture written to the file and handed back by the gallery. */
    private static EditUserInfoActivity editPageWithAPickedAvatar(File picture) throws Exception {
        // Unlike the sex and signature test, this bean carries no birthday.
        UserInfoBean bean = new UserInfoBean();
        bean.setUserId(1001);
        bean.setNickName("Drift Lin");
        bean.setSex(1);
        bean.setMsign("Sideways is the way");
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), EditUserInfoActivity.class).putExtra(EditUserInfoActivity.EXTRA_USER_INFO, bean)).setup().get();
        // A blank 40 by 40 RGB image is written as PNG, so the file exists before the gallery
        // result names it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // the gallery hands the picked picture back
        page.onActivityResult(EditUserInfoActivity.REQUEST_GALLERY_PHOTO, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_image_list", new java.util.ArrayList<>(java.util.List.of(picture.getPath()))));
        return page;
    }

    @Test
    public void theAvatarButtonOpensThePhotoChooser() {
        // Built without the user-info extra. Idling the main looper after the click lets the
        // drawer show its options: the first row's label is checked, and the second row must have
        // been laid out.
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        page.findViewById(R.id.user_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup options = ((AHPhotoUpDrawer) page.findViewById(R.id.add_userinfo_option_drawer)).getmOptionListView();
        assertEquals("拍照", ((TextView) options.getChildAt(0).findViewById(R.id.tv_club_photo_option_item)).getText().toString());
        assertTrue(options.getChildAt(1).getHeight() > 0);
    }

    @Test
    public void interestTagsComeFromTheServerAndAreSaved() throws Exception {
        AddIntersetActivity page = Robolectric.buildActivity(AddIntersetActivity.class).setup().get();
        ViewGroup tags = page.findViewById(R.id.auto_wrapline_layout);
        // Waits until there is one tag view for each entry in the server's net_tags.
        waitFor(() -> tags.getChildCount() == server.data().getAsJsonArray("net_tags").size());
        // user 1001 follows tags 1 and 2: they come selected; tap tag 1 off and tag 3 on
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            // Each tag view's tag holds the tag id, parsed from its string form.
            int id = Integer.parseInt(tag.getTag().toString());
            // Exactly tags 1 and 2 start selected, as the user's stored tags.
            assertEquals(id == 1 || id == 2, tag.isSelected());
            if (id == 1 || id == 3) {
                tag.performClick();
            }
        }
        page.findViewById(R.id.select_label_save).performClick();

        waitFor(page::isFinishing);
        // Selecting 3 and deselecting 1 leaves the stored tags as the compact JSON array [2,3].
        assertEquals("[2,3]", user1001().get("tags").toString());
    }

    @Test
    public void videoPlaySettingOpenedFromSettingsIsKept() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_option_video).performClick();
        // The intent settings started is kept and reused to build the video page twice.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(VideoPlaySettingActivity.class.getName(), open.getComponent().getClassName());

        VideoPlaySettingActivity page = Robolectric.buildActivity(VideoPlaySettingActivity.class, open).setup().get();
        // Picks the close option and finishes the page; a second instance built from the same
        // intent must show that choice: the close mark visible and the wifi mark invisible.
        page.findViewById(R.id.ll_close).performClick();
        page.finish();

        VideoPlaySettingActivity again = Robolectric.buildActivity(VideoPlaySettingActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_wifi).getVisibility());
    }

    @Test
    public void clearingTheCacheInSettingsShowsItEmpty() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_option0).performClick();
        // The clear-cache row opens a confirmation dialog; its button is found by text, and idling
        // the looper runs the clearing work before the cache count is read.
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确认清除").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0K", ((TextView) settings.findViewById(R.id.tv_cache_count)).getText().toString());
        // The fourth option row must start the about page.
        settings.findViewById(R.id.layout_option4).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void suggestionFeedbackReachesTheServer() throws Exception {
        MineSuggestionFeedbackActivity page = Robolectric.buildActivity(MineSuggestionFeedbackActivity.class).setup().get();
        ((RadioButton) page.findViewById(R.id.rb_bug)).setChecked(true);
        ((EditText) page.findViewById(R.id.dynamic_publish_content)).setText("视频页偶尔黑屏");
        // With a type checked and text entered, the send button is enabled.
        assertTrue(page.findViewById(R.id.publish_title_send).isEnabled());
        page.findViewById(R.id.publish_title_send).performClick();

        // Exactly one feedback is stored, kept as a string that must contain the typed
        // description.
        waitFor(() -> server.data().getAsJsonArray("account_feedbacks").size() == 1);
        String sent = server.data().getAsJsonArray("account_feedbacks").get(0).getAsString();
        assertTrue(sent, sent.contains("视频页偶尔黑屏"));
    }

    @Test
    public void feedbackWithABlankDescriptionIsRefused() throws Exception {
        // A description of only spaces is typed.
        MineSuggestionFeedbackActivity page = Robolectric.buildActivity(MineSuggestionFeedbackActivity.class).setup().get();
        ((RadioButton) page.findViewById(R.id.rb_bug)).setChecked(true);
        ((EditText) page.findViewById(R.id.dynamic_publish_content)).setText("   ");
        page.findViewById(R.id.publish_title_send).performClick();

        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && findText(
                org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "反馈内容不能为空") != null);
        // Checked after the toast appears: no feedback reached the server.
        assertEquals(0, server.data().getAsJsonArray("account_feedbacks").size());
    }

    @Test
    public void profileFragmentSavesTheSexOnTheServerAndKeepsTheUser() throws Exception {
        // nothing in the app hosts the fragment yet; it needs an HCBaseActivity
        FeedBackActivity host = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        UpdateUserInfoFragment fragment = new UpdateUserInfoFragment();
        // commitNow attaches the fragment at once, so its view exists on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // on start the fragment reads the user from the server into HeyCarUserHelper
        waitFor(() -> "1996-05-20 00:00:00".equals(HeyCarUserHelper.getInstance().getUserInfo().birthday));

        // The gender row opens the fragment's own option drawer, clicked at position 1; both the
        // server record and the label on the page must then change.
        fragment.getView().findViewById(R.id.owner_userinfo_gender_ly).performClick();
        ((AHPhotoUpDrawer) fragment.getView().findViewById(R.id.club_option_drawer)).getmOptionListView()
                .performItemClick(null, 1, 1);

        waitFor(() -> user1001().get("Sex").getAsInt() == 2);
        waitFor(() -> "女".equals(((TextView) fragment.getView().findViewById(R.id.owner_userinfo_gender)).getText().toString()));
    }

    @Test
    public void newUserFillsInAvatarNameAndBirthday() throws Exception {
        FeedBackActivity host = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The fragment gets an arguments bundle with the key me before it is attached.
        AddUserInfoFragment fragment = new AddUserInfoFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("me", "");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the picture picker hands back the chosen file; the avatar is uploaded at once
        File avatar = File.createTempFile("avatar", ".png");
        avatar.deleteOnExit();
        java.nio.file.Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(avatar.getPath());
        fragment.onActivityResult(AddUserInfoFragment.REQUEST_GALLERY_PHOTO, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_image_list", chosen));
        ((EditText) fragment.getView().findViewById(R.id.add_userinfo_name)).setText("Apex Hu");
        ((TextView) fragment.getView().findViewById(R.id.add_userinfo_birthday)).setText("1999-09-09");
        fragment.getView().findViewById(R.id.save_btn).performClick();

        // Saving closes the host. The name and birthday must then be stored on the server and
        // copied into the local user, whose small picture must point at an uploaded avatar.
        waitFor(host::isFinishing);
        assertEquals("Apex Hu", user1001().get("NickName").getAsString());
        assertEquals("1999-09-09", user1001().get("Birthday").getAsString());
        assertEquals("1999-09-09", HeyCarUserHelper.getInstance().getUserInfo().birthday);
        assertEquals("Apex Hu", HeyCarUserHelper.getInstance().getUserInfo().NickName);
        assertTrue(HeyCarUserHelper.getInstance().getUserInfo().Minpic.startsWith("https://img.vendor.example/heycar/avatar/"));
    }

    @Test
    public void aboutShowsItsVersionAndFiveTapsAndALongPressTurnDebugOn() {
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The page shows its version label.
        assertEquals("版本2.0", ((TextView) page.findViewById(R.id.version_name)).getText().toString());
        View image = page.findViewById(R.id.image);
        // Five taps on the image and then a long press must set is_debug in the stored preferences
        // and show a confirmation toast.
        for (int i = 0; i < 5; i++) {
            image.performClick();
        }
        image.performLongClick();

        assertTrue(com.calbedor.heycar.userlib.utils.HeyCarSpHelper.getBoolean("is_debug", false));
        assertEquals("debug模式已开启", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingANewPhoneAsksTheImageCodeThenSendsTheSmsCode() throws Exception {
        // Signed out first, since this page binds a third-party account to a phone number.
        HeyCarUserHelper.getInstance().clearUserInfo();
        com.calbedor.heycar.entity.tplogin.TPUserInfoEntity wechat = new com.calbedor.heycar.entity.tplogin.TPUserInfoEntity();
        wechat.setPlantFormId(64);
        wechat.setOpenId("wx-open-1");
        wechat.setNickName("Wei Xin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPLoginBindActivity.class)
                .putExtra(TPLoginBindActivity.EXTRA_DATA, wechat);
        TPLoginBindActivity page = Robolectric.buildActivity(TPLoginBindActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.phone_num_edit)).setText("13900000009");
        // Asking for the SMS code first opens the image-code dialog; the test waits until it is
        // showing.
        page.findViewById(R.id.verification_code_tv).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.calbedor.heycar.dialog.ImageCodeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog imageCode = ShadowDialog.getLatestDialog();
        // The image code the server holds for this number is typed into the dialog, exactly as
        // stored.
        String code = server.data().getAsJsonObject("account_imgcodes").get("13900000009").getAsString();
        ((EditText) imageCode.findViewById(R.id.valid_code_edit)).setText(code);
        imageCode.findViewById(R.id.confirm_btn).performClick();

        // The SMS code is recorded under the phone number once the image code is accepted, and the
        // dialog is then no longer showing.
        waitFor(() -> server.data().getAsJsonObject("account_codes").has("13900000009"));
        assertTrue(!imageCode.isShowing());
    }

    @Test
    public void feedbackPageShowsItsTitleAndBackClosesIt() {
        // Checks the title text, then the left header button must finish the page.
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("意见反馈", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.findViewById(R.id.img_left).performClick();
        assertTrue(page.isFinishing());
    }
}
