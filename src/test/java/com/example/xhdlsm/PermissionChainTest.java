/*
 * Checks the runtime permission sequence MainEntranceActivity starts on launch, and the delayed
 * prompt for the vendor background-popup permission. Results are fed in by calling
 * onRequestPermissionsResult directly, and dialogs are found by their message text. Storage, fine
 * location, phone calls and phone state are requested with codes 1 to 4, each grant leading to the
 * next request; a denied storage request shows a blocking warning. The prompt test sets the
 * manufacturer, tas5 and a saved preference so the prompt is due, and measures its delay in looper
 * time.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.example.util.OverallSituationData;
import com.example.util.SharedHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** the permission chain with its warnings, and the MIUI background-popup prompt. */
public class PermissionChainTest extends AppTestBase {

    /**
     * Reads the message view of the app's dialog layout; a dialog without that view would throw
     * here, so shownDialog checks for it first.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    /**
     * Returns the first still-showing dialog whose message starts with the text, or null when none
     * does.
     */
    private static Dialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_dialog_message) != null && message(d).startsWith(text)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void deniedStorageWarnsAndGrantedOnesWalkTheChain() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed device id is set before launch, so the end of the chain can be checked for
        // copying it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        MainEntranceActivity a = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.PermissionsRequest storage = shadow.getLastRequestedPermission();
        assertEquals(1, storage.requestCode);

        // Denying storage shows a warning that cannot be cancelled; its positive button dismisses
        // it and issues a new request, again with code 1.
        a.onRequestPermissionsResult(1, storage.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("存储权限为必须权限，若不开启则程序无法继续使用。", message(warning));
        assertFalse(shadowOf(warning).isCancelable());
        warning.findViewById(R.id.btn_dialog_positive).performClick(); // "开启" asks again
        assertFalse(warning.isShowing());
        assertNotSame(storage, shadow.getLastRequestedPermission());
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);

        String[] chain = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        // Each permission is granted in the shadow application as well as reported in the result;
        // the next request must then carry the next code and permission.
        for (int code = 1; code <= 4; code++) {
            assertEquals(code, shadow.getLastRequestedPermission().requestCode);
            assertEquals(chain[code - 1], shadow.getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(chain[code - 1]);
            a.onRequestPermissionsResult(code, new String[]{chain[code - 1]}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The phone-state grant at the end of the chain copies the device id into macAddressStr.
        assertEquals("860000000000001", OverallSituationData.macAddressStr);
    }

    @Test
    public void miuiPromptTwoSecondsAfterStartUntilAnswered() {
        // The manufacturer, tas5 and a false prompt_open_permission together make the prompt due
        // on this start.
        ShadowBuild.setManufacturer("Xiaomi");
        OverallSituationData.tas5 = true;
        SharedHelper prefs = SharedHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.savePS("prompt_open_permission", false);
        String prompt = "请打开\"后台弹出界面\"权限";

        MainEntranceActivity a = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        // At 1900 ms there is no prompt yet and 100 ms later there is, so it is posted with a
        // two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shownDialog(prompt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog d = shownDialog(prompt);
        assertFalse(shadowOf(d).isCancelable());
        // Accepting opens the vendor permission editor for this package and saves the preference
        // as true.
        d.findViewById(R.id.btn_dialog_positive).performClick(); // "开启"
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", editor.getAction());
        assertEquals("com.example.xhdlsm", editor.getStringExtra("extra_pkgname"));
        assertTrue(prefs.readBooleanPS("prompt_open_permission"));

        // A new launch with the preference true shows no prompt, even after three seconds.
        Robolectric.buildActivity(MainEntranceActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shownDialog(prompt));
    }
}
