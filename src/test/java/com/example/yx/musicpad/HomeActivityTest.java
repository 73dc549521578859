/*
 * Robolectric tests of the home screen. Each test builds a fresh HomeActivity, clicks its views by
 * id, and checks the intent that the shadow records as started, along with toasts, dialogs and the
 * stored rating flag. The tiles open the pad screens, and the music tile opens its pad only once
 * storage permission is granted. The drawer links rate, share and contact, and Back offers the
 * rating dialog before the app leaves.
 */
package com.example.yx.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import com.example.yx.musicpad.ui.HomeActivity;
import com.example.yx.musicpad.ui.MixingPadActivity;
import com.example.yx.musicpad.ui.MusicPadActivity;
import com.example.yx.musicpad.ui.MyMediaActivity;
import com.example.yx.musicpad.ui.RhythmPadActivity;
import com.example.yx.musicpad.utils.PreferenceStore;
import com.example.yx.musicpad.utils.ScoreDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadow = shadowOf(home);
    }

    /**
     * Returns the intent that the click started, or null when it started none. Each call takes the
     * shadow's next recorded intent, so consecutive clicks each read their own.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void launcherIntentOpensTheHomeScreen() {
        // The launch intent is resolved from the app's manifest; the screen built from it must
        // name HomeActivity and show its tiles.
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        HomeActivity launched = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launched.findViewById(R.id.jiezhou).isShown());
        assertTrue(launched.findViewById(R.id.meitiku).isShown());
    }

    @Test
    public void tilesOpenThePadsAndStorageScreensWaitForPermission() {
        assertEquals(RhythmPadActivity.class.getName(), click(R.id.jiezhou).getComponent().getClassName());
        assertEquals(MixingPadActivity.class.getName(), click(R.id.hunyin).getComponent().getClassName());

        // Without storage permission, the music tile starts the system permission request instead
        // of the pad, asking first for external storage write access.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(R.id.yinyue).getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the same tile opens MusicPadActivity.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(MusicPadActivity.class.getName(), click(R.id.yinyue).getComponent().getClassName());
        assertEquals(MyMediaActivity.class.getName(), click(R.id.meitiku).getComponent().getClassName());
    }

    @Test
    public void drawerRatesSharesAndContacts() {
        // The store app is installed.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.xiaomi.market";
        store.activityInfo.name = "com.xiaomi.market.ui.AppDetailActivity";
        // Registers the store activity for a view intent of the app's store page, so that intent
        // resolves on this device.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.yx.musicpad"))
                .setClassName(store.activityInfo.packageName, store.activityInfo.name), store);

        home.findViewById(R.id.xuanzheqi).performClick();
        DrawerLayout drawer = home.findViewById(R.id.id_drawerlayout);
        // Twenty steps of 50 ms, one second in all, advance the main looper clock, while
        // computeScroll moves the drawer's scroller along.
        for (int frame = 0; frame < 20; frame++) {
            // The frames that the device draws move the drawer in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Rating opens the app's store page and stores the rated flag.
        Intent rate = click(R.id.pinfen);
        assertEquals("market://details?id=com.example.yx.musicpad", rate.getDataString());
        assertTrue(PreferenceStore.isScored(home));

        // Sharing starts a chooser; the intent it wraps carries text that ends with the store
        // link.
        Intent share = click(R.id.fenxiang).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=com.example.yx.musicpad"));

        // The chat contact starts nothing and shows a toast asking the user to install its client.
        assertNull(click(R.id.qq));
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // The mail contact starts a SENDTO intent with a mailto address.
        Intent mail = click(R.id.youxiang);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
    }

    /**
     * Delivers a Back key-down straight to onKeyDown and returns the newest dialog; the cast
     * throws if the newest dialog is not a ScoreDialog.
     */
    private ScoreDialog pressBack() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return (ScoreDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksAnUnratedUserToRate() {
        // The first Back shows the rating dialog to an unrated user. Yes stores the flag and
        // dismisses the dialog without finishing; the second Back, from a rated user, finishes the
        // activity.
        ScoreDialog dialog = pressBack();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(PreferenceStore.isScored(home));
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        pressBack();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusingToRateLeaves() {
        // No dismisses the dialog, leaves the flag unset and finishes the activity at once.
        ScoreDialog dialog = pressBack();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceStore.isScored(home));
        assertTrue(home.isFinishing());
    }
}
