package com.dranenex.barcode.generation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dranenex.barcode.generation.activity.StartActivity;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Runs the app under Robolectric the way a user meets it: from the launcher activity, starting
 * each activity the app starts, finishing and returning results, and letting time pass on the
 * main looper while background work runs in real time. Used by AppStart (the start command) and
 * the tests.
 */
public class AppDriver {
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final List<String> otherIntents = new ArrayList<>();
    /** The last intent that no activity of the app answered (a chooser, a picker, ...). */
    public Intent lastOtherIntent;
    /** The image that answers the next image pick. */
    public java.io.File pickedImage;

    /** Starts the stand-in server (once) and the app from its launcher activity. */
    public AppDriver start() {
        try {
            standin.StandInServer.start();
            // A new process: FileProvider's static cache of roots would hold an earlier test's folders.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (java.io.IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    public AppDriver launch(Intent intent) {
        open(intent, null, -1);
        settle(1500);
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Lets ms of app time pass, with real time for background threads, handling activity changes. */
    public AppDriver settle(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pump();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    private void pump() {
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // Robolectric also lists every start as one for a result; a request code of 0 or
                // more marks a real startActivityForResult of the screen on top.
                Screen top = stack.peek();
                ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top.controller.get()).getNextStartedActivityForResult();
                boolean wantsResult = forResult != null && forResult.requestCode >= 0;
                open(next, wantsResult ? top : null, wantsResult ? forResult.requestCode : -1);
                changed = true;
            }
            for (Screen s : new ArrayList<>(stack)) {
                if (s.controller.get().isFinishing()) {
                    close(s);
                    changed = true;
                }
            }
            if (!changed) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void open(Intent intent, Screen caller, int requestCode) {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            otherIntents.add(intent.toString());
            lastOtherIntent = intent;
            if (intent.hasExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") && !stack.isEmpty()) {
                // The system's permission prompt: the user allows what the app asks for.
                ShadowActivity.PermissionsRequest asked = shadowOf(stack.peek().controller.get()).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                stack.peek().controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            } else if (caller != null && pickedImage != null) {
                // A picker the app asks for (its own or the system's) answers with the given image.
                Intent data = new Intent().setData(android.net.Uri.fromFile(pickedImage));
                pickedImage = null;
                shadowOf(caller.controller.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
            } else if (caller != null) {
                shadowOf(caller.controller.get()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        Screen top = stack.peek();
        if (top != null && !top.controller.get().isFinishing()) top.controller.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        stack.push(new Screen(controller.start().postCreate(null).resume().visible(), caller, requestCode));
        if (pickedImage != null && controller.get() instanceof com.luck.picture.lib.PictureSelectorActivity) {
            // The served PictureSelector's gallery answers with the given image, as a tap on it would.
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            media.setRealPath(pickedImage.getPath());
            pickedImage = null;
            new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
                controller.get().finish();
                com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
            }, 300);
        }
    }

    private void close(Screen s) {
        boolean wasTop = stack.peek() == s;
        stack.remove(s);
        Activity a = s.controller.get();
        s.controller.pause().stop().destroy();
        if (s.caller != null && stack.contains(s.caller)) {
            shadowOf(s.caller.controller.get()).callOnActivityResult(s.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        Screen top = stack.peek();
        if (wasTop && top != null && !top.controller.get().isFinishing()) top.controller.resume();
    }

    /** Starts an activity by its class name (".x.Y" within the app's package) from the foreground screen, with string extras KEY=VALUE. */
    public AppDriver open(String className, String... extras) {
        Intent intent = new Intent().setClassName(current(), className.startsWith(".") ? current().getPackageName() + className : className);
        for (String e : extras) {
            String key = e.substring(0, e.indexOf('=')), value = e.substring(e.indexOf('=') + 1);
            // KEY:CLASS=JSON hands the screen an object extra (a Serializable made from JSON).
            if (key.contains(":")) {
                String cls = key.substring(key.indexOf(':') + 1);
                try {
                    intent.putExtra(key.substring(0, key.indexOf(':')), (java.io.Serializable) new com.google.gson.Gson()
                            .fromJson(value, Class.forName(cls.startsWith(".") ? current().getPackageName() + cls : cls)));
                } catch (ClassNotFoundException ex) {
                    throw new IllegalArgumentException(ex);
                }
            } else {
                intent.putExtra(key, value);
            }
        }
        current().startActivity(intent);
        return settle(1500);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Registers an account (not VIP) with the stand-in server, as one made earlier; returns its answer. */
    public static String register(String name, String password) throws java.io.IOException {
        return post("api/doRegisterOnNew", "loginType=1&username=" + name + "&pwd=" + com.dranenex.barcode.generation.account.DigestUtils.md5Upper(password));
    }

    /** Registers NAME at the stand-in server, VIP only when this test's own call says so, and logs it in as the app's login does. */
    public static void logIn(String name, boolean vip) throws java.io.IOException {
        register(name, "pw123456");
        standin.StandInServer.setVip(name, vip);
        String answer = post("api/doLoginOnNew", "loginType=1&username=" + name + "&pwd="
                + com.dranenex.barcode.generation.account.DigestUtils.md5Upper("pw123456"));
        com.dranenex.barcode.generation.account.UserSession.getInstance().saveUser(new com.google.gson.Gson().fromJson(
                com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("obj"), com.dranenex.barcode.generation.loginAndVip.model.User.class));
    }

    /** Posts a form to the stand-in server; returns its answer. */
    public static String post(String path, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("server.url") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The open dialog of this run's screens, if any. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        android.content.Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        for (Screen s : stack) if (s.controller.get() == c) return d;
        return null;
    }

    private View root() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    /** Finds a shown view by id name, text, content description or class name; "x#2" takes the second. */
    public View find(String target) {
        int nth = 1;
        int hash = target.lastIndexOf('#');
        if (hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(target.substring(hash + 1));
            target = target.substring(0, hash);
        }
        List<View> found = new ArrayList<>();
        collect(root(), target, found);
        return found.size() >= nth ? found.get(nth - 1) : null;
    }

    private void collect(View v, String target, List<View> found) {
        if (!v.isShown()) return;
        if (matches(v, target)) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), target, found);
        }
    }

    private static boolean matches(View v, String target) {
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                if (target.equals(v.getResources().getResourceEntryName(v.getId()))) return true;
            } catch (RuntimeException ignored) {
                // ids made in code have no name
            }
        }
        if (v instanceof TextView && target.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof QMUIQQFaceView && ((QMUIQQFaceView) v).getText() != null && target.contentEquals(((QMUIQQFaceView) v).getText())) return true;
        if (v.getContentDescription() != null && target.contentEquals(v.getContentDescription())) return true;
        return target.equals(v.getClass().getSimpleName());
    }

    /** Taps a view as a finger would: a touch down and up at its centre, through its window. */
    public AppDriver tap(String target) {
        View v = find(target);
        if (v == null) throw new IllegalArgumentException("nothing to tap: " + target);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.performClick();
        } else {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        return settle(1000);
    }

    public AppDriver type(String target, String text) {
        View v = find(target);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + target);
        ((EditText) v).setText(text);
        return settle(300);
    }

    /** Scrolls a list or scroll view down by half its height, as a swipe would. */
    public AppDriver scroll(String target) {
        View v = find(target);
        if (v == null) throw new IllegalArgumentException("nothing to scroll: " + target);
        v.scrollBy(0, v.getHeight() / 2);
        return settle(300);
    }

    /** Long-presses a view, or the nearest view around it that takes long presses (a list row). */
    public AppDriver hold(String target) {
        View v = find(target);
        if (v == null) throw new IllegalArgumentException("nothing to hold: " + target);
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performLongClick();
        return settle(1000);
    }

    /** Sets the open date picker dialog to year-month-day (its OK button then takes it). */
    public AppDriver date(String ymd) {
        String[] p = ymd.split("-");
        ((android.app.DatePickerDialog) dialog()).updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        return settle(300);
    }

    /**
     * The web page on screen is fetched from its URL, finishes loading and its first link is
     * followed, as a tap on it would; a link that opens another app leaves this one and comes back.
     */
    public AppDriver link() throws java.io.IOException {
        List<View> webs = new ArrayList<>();
        collect(current().getWindow().getDecorView(), "WebView", webs);
        android.webkit.WebView web = (android.webkit.WebView) webs.get(0);
        java.net.URL at = new java.net.URL(shadowOf(web).getLastLoadedUrl());
        try {
            at = java.net.URI.create(new java.net.URI(at.getProtocol(), at.getAuthority(), at.getPath(), at.getQuery(), null).toASCIIString()).toURL();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        String page = new String(at.openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        if (!m.find()) throw new IllegalArgumentException("no link on the page");
        android.net.Uri url = android.net.Uri.parse(m.group(1));
        int others = otherIntents.size();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
        settle(300);
        if (otherIntents.size() > others && !stack.isEmpty()) {
            stack.peek().controller.pause().stop();
            settle(1000);
            // The app's own clocks (System.currentTimeMillis) run in real time: a second away.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            stack.peek().controller.restart().resume();
        }
        return settle(1000);
    }

    public AppDriver back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else current().onBackPressed();
        return settle(1000);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        // QMUI's top bar draws its title in a QMUIQQFaceView.
        if (v instanceof QMUIQQFaceView && ((QMUIQQFaceView) v).getText() != null) out.add(((QMUIQQFaceView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    public List<String> screenTexts() {
        return current() == null ? new ArrayList<>() : texts(current().getWindow().getDecorView());
    }

    public List<String> otherIntents() {
        return otherIntents;
    }

    /** Saves a PNG of the screen, with an open dialog drawn over its centre. */
    public void screenshot(String file) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public String report() {
        StringBuilder b = new StringBuilder();
        b.append("activity: ").append(current() == null ? "(none)" : current().getClass().getSimpleName()).append('\n');
        Dialog d = dialog();
        if (d != null) b.append("dialog: ").append(String.join(" | ", texts(d.getWindow().getDecorView()))).append('\n');
        if (toast() != null) b.append("toast: ").append(toast()).append('\n');
        b.append("screen: ").append(String.join(" | ", screenTexts())).append('\n');
        if (!otherIntents.isEmpty()) b.append("other intents: ").append(otherIntents).append('\n');
        return b.toString();
    }
}
