/*
 * Walks the sign-in flows, starting from MineFeedbackTest.openMine(), and reads the results from
 * UserSession, StandInServer hit counts and the tip dialog's text. tip() collects the dialog's
 * texts and then waits for it to close, so each step starts with no tip showing. Each sign-in that
 * should succeed is preceded by a tap on "login_policy_agree". The Huawei test swaps
 * QMUIDeviceHelper's BRAND and each new activity's resources for the length of the run, and
 * restores both in finally.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.dranenex.barcode.generation.account.DigestUtils;
import com.dranenex.barcode.generation.account.UserSession;
import com.dranenex.barcode.generation.loginAndVip.model.User;
import com.dranenex.barcode.generation.loginAndVip.ui.LoginActivity;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** One-click, WeChat and Huawei sign-in, SMS code, password, change password and log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends StandInServerTest {

    /** The text of the open tip; the tip then closes. */
    private static String tip(AppDriver app) {
        // The dialog's texts are joined with "|". With no dialog the result is "", so an assertion
        // on a message also fails when no tip appeared.
        String text = app.dialog() == null ? "" : String.join("|", app.texts(app.dialog().getWindow().getDecorView()));
        app.settle(1600);
        return text;
    }

    @Test
    public void policyRequiredThenOneClickRegistersThenLogsInAgain() {
        AppDriver app = MineFeedbackTest.openMine().tap("点我登录").tap("手机号登录");
        assertEquals("请阅读并同意隐私政策和用户协议", tip(app));
        // No request reaches "v1/oneclick/check" until the policy box is ticked.
        assertEquals(0, StandInServer.hits("v1/oneclick/check"));
        app.tap("login_policy_agree").tap("微信登录");
        assertEquals("登录失败", tip(app));
        app.tap("手机号登录");
        User user = UserSession.getInstance().getUser();
        // One-click sign-in stores loginType "5" and an 11-digit username that begins with 1, and
        // shows the nickname on screen.
        assertEquals("5", user.getLoginType());
        assertTrue(user.getUsername().matches("1\\d{10}"));
        assertTrue(app.screenTexts().contains(user.getNickName()));
        // Logged out, the same phone's one-click registration is answered "known" (1) and logs in.
        UserSession.getInstance().saveUser(null);
        app.settle(300).tap("点我登录").tap("login_policy_agree").tap("手机号登录");
        // Exactly one request to "api/doLoginOnNew" is counted over the whole test, and the user
        // id matches that of the first registration.
        assertEquals(1, StandInServer.hits("api/doLoginOnNew"));
        assertEquals(user.getId(), UserSession.getInstance().getUserId());
    }

    @Test
    public void huaweiLoginOnHuaweiChannelEndsInTheErrorMessage() throws Exception {
        java.lang.reflect.Field brand = QMUIDeviceHelper.class.getDeclaredField("BRAND");
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        QMUIDeviceHelper.isHuawei(); // its class reads the brand once
        // Unsafe's static field base and offset let the test write BRAND directly; the old value
        // is kept for the finally block.
        Object base = unsafe.staticFieldBase(brand);
        long offset = unsafe.staticFieldOffset(brand);
        Object was = unsafe.getObject(base, offset);
        // A dynamic proxy serves as the lifecycle callbacks. Only onActivityPreCreated acts,
        // giving each new activity the "huawei" channel before onCreate. equals compares identity
        // so unregister can find the proxy, and other methods return null.
        Application.ActivityLifecycleCallbacks huaweiBuild = (Application.ActivityLifecycleCallbacks) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityPreCreated")) channel((Activity) args[0], "huawei");
                    return method.getName().equals("equals") ? (proxy == args[0]) : null;
                });
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(huaweiBuild);
        unsafe.putObject(base, offset, "huawei");
        try {
            AppDriver app = MineFeedbackTest.openMine().tap("点我登录").tap("华为账号登录");
            assertEquals("请阅读并同意隐私政策和用户协议", tip(app));
            app.tap("login_policy_agree").tap("华为账号登录");
            // With the policy agreed, the flow ends in the error text with code 2012 and stays on
            // LoginIndexActivity.
            assertEquals("华为账号登录失败\n错误码：2012", tip(app));
            assertEquals("LoginIndexActivity", app.current().getClass().getSimpleName());
        } finally {
            // The brand and the callbacks are put back even when an assertion fails, so later
            // tests do not inherit them.
            unsafe.putObject(base, offset, was);
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(huaweiBuild);
        }
    }

    /** The activity reads the given build channel. */
    private static void channel(Activity a, String channel) {
        Resources r = a.getResources();
        // mResources is replaced by a Resources built from the same assets, metrics and
        // configuration; only getString for R.string.channel answers differently.
        ReflectionHelpers.setField(a, "mResources", new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.channel ? channel : super.getString(id);
            }
        });
    }

    @Test
    public void smsCodeLogsInOnlyWithTheCodeSentToThatPhone() {
        AppDriver app = MineFeedbackTest.openMine().tap("点我登录").tap("其他方式登录").tap("login_policy_agree").tap("login_code_get");
        assertEquals("请输入手机号码", tip(app));
        app.type("login_mobile", "13800138000").tap("login_code_get");
        assertEquals("验证码已发送", tip(app));
        // Back a minute later, a request for another number that the SMS service refuses leaves that number no code.
        app.back();
        // The last-send time stored in LoginCodeW is moved 61 000 ms into the past, so a new code
        // can be requested at once.
        app.current().getSharedPreferences("LoginCodeW", 0).edit().putLong("time", System.currentTimeMillis() - 61_000).commit();
        app.tap("其他方式登录").tap("login_policy_agree").type("login_mobile", "23800138000").tap("login_code_get");
        assertEquals("手机号码有误", tip(app));
        // The last SMS code belongs to 13800138000, since the refused number got none, so it fails
        // for this number.
        app.type("login_code", StandInServer.lastSmsCode()).tap("login");
        assertEquals("验证码错误", tip(app));
        app.type("login_mobile", "13800138000").tap("login_code_get");
        assertEquals("验证码已发送", tip(app));
        String code = StandInServer.lastSmsCode();
        // The typed code is chosen to differ from the real one: 000000, or 111111 if the real code
        // happens to be 000000.
        app.type("login_code", code.equals("000000") ? "111111" : "000000").tap("login");
        assertEquals("验证码错误", tip(app));
        app.type("login_mobile", "13800138001").type("login_code", code).tap("login");
        // The right code with a different number also fails, because a code works only with the
        // phone it was sent to.
        assertEquals("验证码错误", tip(app));
        app.type("login_mobile", "13800138000").tap("login");
        assertEquals("13800138000", UserSession.getInstance().getUser().getUsername());
        // SMS sign-in stores loginType "6", with the phone number as the username.
        assertEquals("6", UserSession.getInstance().getUser().getLoginType());
        assertTrue(app.screenTexts().contains("13800138000"));
    }

    @Test
    public void passwordLoginChangePasswordAndLogOut() throws Exception {
        AppDriver.register("pwuser", "pass1234");
        AppDriver app = MineFeedbackTest.openMine().tap("点我登录").tap("其他方式登录").tap("密码登录")
                .type("login_account", "pwuser").type("login_password", "wrongpw").tap("login_policy_agree").tap("登录");
        assertEquals("密码错误", tip(app));
        app.type("login_password", "pass1234").tap("登录");
        // The password goes out as the upper-case MD5 hex of its text.
        assertEquals("B457C4C78F3875ABA4B9352AB68F5224", UserSession.getInstance().getUser().getPassword());
        app.tap("pwuser").tap("修改密码").type("login_password", "pass1234").type("login_password1", "newpass99")
                .type("login_password2", "newpass99").tap("change");
        // A successful change ends on UserActivity.
        assertEquals("UserActivity", app.current().getClass().getSimpleName());
        app.tap("退出登录");
        assertTrue(app.screenTexts().contains("点我登录"));
        app.tap("点我登录").tap("其他方式登录").tap("密码登录").type("login_account", "pwuser").type("login_password", "pass1234")
                .tap("login_policy_agree").tap("登录");
        // After the change, the old password is refused.
        assertEquals("密码错误", tip(app));
        app.type("login_password", "newpass99").tap("登录");
        // The stored password is compared with DigestUtils.md5Upper of the new text.
        assertEquals(DigestUtils.md5Upper("newpass99"), UserSession.getInstance().getUser().getPassword());
        assertTrue(app.screenTexts().contains("pwuser"));
    }

    @Test
    public void loginActivityPagesOpenTheLoginScreen() {
        AppDriver app = MineFeedbackTest.openMine();
        // With isBuy true, the login screen opens on the sync message. selectPage(2) switches to
        // the membership text, back returns to the first page instead of closing, and "登录" passes
        // isBuy on to LoginIndexActivity.
        app.launch(new Intent(app.current(), LoginActivity.class).putExtra("isBuy", true));
        assertTrue(app.screenTexts().contains("登录后同步您的扫码和生成记录"));
        ((LoginActivity) app.current()).selectPage(2);
        app.settle(300);
        assertTrue(app.screenTexts().contains("登录后开通会员，畅享全部功能"));
        app.back();
        assertTrue(app.screenTexts().contains("登录后同步您的扫码和生成记录"));
        app.tap("登录");
        assertEquals("LoginIndexActivity", app.current().getClass().getSimpleName());
        assertTrue(app.current().getIntent().getBooleanExtra("isBuy", false));
    }
}
