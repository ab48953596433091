package com.calridor.shipcargo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.shipcargo.activity.LoginActivity;
import com.calridor.shipcargo.backend.Backend;
import com.calridor.shipcargo.util.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the backend stand-in on a free port of this machine, the app pointed at it,
 * and helpers to drive screens whose replies arrive from the network on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("shipcargo.server", backend.url());
    }

    @After
    public void stopBackend() {
        System.clearProperty("shipcargo.server");
        backend.stop();
    }

    /** Points the app at the backend stand-in, or at a port where nothing answers (the network is down). */
    protected void network(boolean up) {
        System.setProperty("shipcargo.server", up ? backend.url() : "http://127.0.0.1:1");
    }

    /** Lets the main looper's time run until the condition holds (replies come from the backend on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
            fail("condition not met in time");
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the object's own field is set (a reply that the screen keeps but doesn't show). */
    protected static void waitForField(Object owner, String field) {
        waitFor(() -> {
            Field f = owner.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(owner) != null;
        });
    }

    /** Posts a form to the backend as the app would, e.g. post("apiUserController/regin", "user_phone", "13800001111"); the JSON reply. */
    protected String post(String route, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/chb/api/" + route + ".jhtml").openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
                return reply.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The code the backend sent to the phone by SMS. */
    protected static String smsCode(Backend b, String phone) {
        for (Map<String, Object> row : b.rows("sms")) {
            if (phone.equals(row.get("phone"))) {
                return String.valueOf(row.get("code"));
            }
        }
        return null;
    }

    /** A user registered at the backend as the register screen does it: an SMS code to the phone, then regin with it. */
    protected void register(String phone, String password, String name) {
        post("apiUserController/yanzhenma", "codetype", "regin", "phone", phone);
        post("apiUserController/regin", "user_phone", phone, "password", password, "user_name", name, "smsCode", smsCode(backend, phone));
    }

    /** A user registered at the backend and signed in through the login screen; the user's id. */
    protected String signIn(String phone, String password) {
        register(phone, password, "用户" + phone.substring(7));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login_submit).performClick();
        waitFor(login::isFinishing);
        return CacheUtils.getString(login, "id");
    }

    /** Starts the activity the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The user answers the permission dialog the screen has open (the system's, started for a result): all granted or all denied. */
    protected static void answerPermissions(Activity a, boolean grant) {
        PermissionsRequest asked = Shadows.shadowOf(a).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        if (grant) {
            Shadows.shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Shadows.shadowOf(a).receiveResult(a.getPackageManager().buildRequestPermissionsIntent(asked.requestedPermissions), Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Whether the screen shows the first view and not the second (two screens' forms in one layout). */
    protected static boolean showsOnly(Activity a, int shown, int hidden) {
        return a.findViewById(shown).isShown() && !a.findViewById(hidden).isShown();
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
