/*
 * Checks the image-code step of binding a phone against a stub server. The anonymous view opens an
 * ImageCodeDialog whenever the presenter calls showImageCode. Its confirm button dismisses the
 * dialog and passes the typed code back to presenter.getValidCode, so the presenter and the view
 * call each other. Each test starts with isRegister and waits for the dialog, then types a code.
 * It then watches the view's fields and the server's own data for the outcome.
 */
package com.calbedor.heycar.mvp.contact.activity.tploginbind;

import static com.calbedor.testing.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.dialog.ImageCodeDialog;
import com.calbedor.heycar.entity.tplogin.TPRegisterEntity;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Binding a third-party sign-in to a new phone: the presenter asks for an image code, the image
 * code dialog takes what the picture shows, and only the right image code gets the SMS code sent.
 * The view here does what TPLoginBindActivity does with the image code.
 */
@RunWith(RobolectricTestRunner.class)
public class TPLoginBindPresenterTest {

    /**
     * The right image code for this number is looked up under it in the server's account_imgcodes
     * data.
     */
    private static final String PHONE = "13900000077";

    private StubServer server;
    private Activity host;
    private TPLoginBindPresenter presenter;
    private ImageCodeDialog dialog;
    /**
     * The tests wait on timerStarted for the SMS step. lastToast keeps the text from any of the
     * three toast overloads.
     */
    private boolean timerStarted;
    private String lastToast;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        AHNetConfigs.getInstance().regist(app);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The view refers to the presenter field while the presenter is still being built. This
        // works because the field is read only when confirm is clicked, long after the constructor
        // returns.
        presenter = new TPLoginBindPresenter(new TPLoginBindView() {
            @Override
            public void showImageCode(final String phone, String imgStr) {
                // A new dialog is stored on each call, so typeAndConfirm always acts on the latest
                // one.
                dialog = new ImageCodeDialog(host, imgStr);
                dialog.setOnButtonClickListener(new ImageCodeDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmButtonClick(String imageCode) {
                        dialog.dismiss();
                        // The phone captured from showImageCode is used, so the code is checked
                        // for the same number.
                        presenter.getValidCode(phone, imageCode);
                    }

                    @Override
                    public void onCancelButtonClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void startTimer() {
                timerStarted = true;
            }

            // The delay overload records its tip too, so a refusal is caught whichever toast form
            // the presenter uses.
            @Override
            public void toast(int type, String tip, int delay) {
                lastToast = tip;
            }

            // The timer-end, loading and register callbacks do nothing, since these tests stop at
            // the SMS code.
            @Override
            public void endTimer() {
            }

            @Override
            public void showLoadDialog(boolean cancelable, String msg) {
            }

            @Override
            public void hideLoadDialog() {
            }

            @Override
            public void showIsRegister() {
            }

            @Override
            public void registerSuccess(TPRegisterEntity tpRegisterEntity, String clubUserShow) {
            }

            @Override
            public void registerFail() {
            }

            @Override
            public void setProgressDialog(boolean cancelable, String msg) {
            }

            @Override
            public void toast(int type, String tip) {
                lastToast = tip;
            }

            @Override
            public void toast(String tip) {
                lastToast = tip;
            }

            @Override
            public void showPage(int state, Object tag) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    private void typeAndConfirm(String code) {
        ((EditText) dialog.findViewById(R.id.valid_code_edit)).setText(code);
        // performClick runs the confirm listener directly, so the dialog is dismissed and
        // getValidCode is called before this returns.
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void rightImageCodeGetsTheSmsCodeSent() throws Exception {
        presenter.isRegister(PHONE);
        waitFor(() -> dialog != null && dialog.isShowing());

        typeAndConfirm(server.data().getAsJsonObject("account_imgcodes").get(PHONE).getAsString());

        waitFor(() -> timerStarted);
        // account_codes gains an entry for the phone only once the server has sent an SMS code.
        assertTrue(server.data().getAsJsonObject("account_codes").has(PHONE));
    }

    @Test
    public void wrongImageCodeIsRefused() throws Exception {
        presenter.isRegister(PHONE);
        waitFor(() -> dialog != null && dialog.isShowing());

        // "0" is used as a code that does not match the one stored for the phone.
        typeAndConfirm("0");

        waitFor(() -> lastToast != null);
        assertEquals("图形验证码错误", lastToast);
        // After the refusal toast, neither the timer nor a stored SMS code may follow.
        assertFalse(timerStarted);
        assertFalse(server.data().getAsJsonObject("account_codes").has(PHONE));
    }
}
