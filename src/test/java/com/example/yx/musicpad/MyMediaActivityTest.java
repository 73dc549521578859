/*
 * Drives MyMediaActivity under Robolectric against recordings seeded in storage through Host, and
 * checks its behaviour. It covers the audio list (luyin_view) and the video list (lupin_view), the
 * row options dialog, playback, search and deletion. Each test seeds files, builds the activity,
 * then polls until the list counts match, instead of assuming the lists are full right after
 * setup. The helpers read state back from the RecyclerViews: rows gives counts and row gives a
 * laid-out item. The fields alpha, beta, video and screen are set only by openWithRecordings, so
 * audio and any use of screen need it to have run first.
 */
package com.example.yx.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.yx.musicpad.ui.MyMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyMediaActivityTest {

    private File alpha;
    private File beta;
    private File video;
    private ActivityController<MyMediaActivity> screen;

    @Before
    public void setUp() throws Exception {
        Host.mediaOfLength(3000);
        Host.deviceReady();
    }

    /**
     * Seeds two audio files under SoundRecorder and one video under ScreenRecord, then sets up the
     * activity. It blocks until the audio list reports 2 rows and the video list 1, so every later
     * check sees both lists filled.
     */
    private MyMediaActivity openWithRecordings() throws Exception {
        alpha = Host.storageFile("SoundRecorder/alpha.m4a");
        beta = Host.storageFile("SoundRecorder/beta.m4a");
        video = Host.storageFile("ScreenRecord/clip.mp4");
        screen = Robolectric.buildActivity(MyMediaActivity.class).setup();
        MyMediaActivity media = screen.get();
        Host.waitUntil(() -> rows(media, R.id.luyin_view) == 2 && rows(media, R.id.lupin_view) == 1);
        return media;
    }

    /**
     * Gives 0 while a list has no adapter yet, so waitUntil conditions can poll before the
     * activity attaches one.
     */
    private static int rows(MyMediaActivity media, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) media.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Idles the main looper so posted adapter updates land first, then measures and lays out the
     * list at a fixed 320 by 470. Without this no view holders exist, and
     * findViewHolderForAdapterPosition would give null for the row asked for.
     */
    private static View row(MyMediaActivity media, int list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = media.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 470);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.ge_min)).getText().toString();
    }

    /** The file of an audio row; the folder lists its files in no set order. */
    private File audio(MyMediaActivity media, int position) {
        // Joins the row's shown name to alpha's folder, so the result is whichever file that row
        // holds, whatever order the listing gave.
        return new File(alpha.getParentFile(), name(row(media, R.id.luyin_view, position)));
    }

    /**
     * Clicks the row's kaiguan view and returns the newest dialog. This relies on the click having
     * opened one; otherwise an older dialog would come back.
     */
    private static Dialog options(MyMediaActivity media, int list, int position) {
        row(media, list, position).findViewById(R.id.kaiguan).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsRecordedAudioAndVideosOnTwoTabs() throws Exception {
        MyMediaActivity media = openWithRecordings();
        // The two audio rows must be distinct existing files; which one comes first is not
        // asserted.
        assertTrue(audio(media, 0).exists() && audio(media, 1).exists());
        assertFalse(audio(media, 0).equals(audio(media, 1)));
        assertEquals(View.GONE, media.findViewById(R.id.jia_zai).getVisibility());

        // Clicking lupin_text switches tabs, showing the video list and hiding the audio list.
        media.findViewById(R.id.lupin_text).performClick();
        assertEquals(View.VISIBLE, media.findViewById(R.id.lupin_view).getVisibility());
        assertEquals(View.GONE, media.findViewById(R.id.luyin_view).getVisibility());
        assertEquals("clip.mp4", name(row(media, R.id.lupin_view, 0)));
    }

    @Test
    public void onlyTheTabWithoutRecordingsShowsTheTip() throws Exception {
        // Only one audio file is seeded, so the video list stays empty.
        Host.storageFile("SoundRecorder/alpha.m4a");
        MyMediaActivity media = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        // An empty video list cannot signal loading through its count, so the wait is on the
        // activity's videoList field instead. The sleep and idle then let any posted visibility
        // change run before the tip is checked.
        Host.waitUntil(() -> rows(media, R.id.luyin_view) == 1 && Host.field(media, "videoList") != null);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = media.findViewById(R.id.production_tips);
        // On the audio tab, which has a row, the tip is hidden; switching to the empty video tab
        // shows it with its empty-list text.
        assertEquals(View.GONE, tip.getVisibility());

        media.findViewById(R.id.lupin_text).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("还没有录制过的视频，赶快去录制吧！", tip.getText().toString());
    }

    @Test
    public void anAudioRowPlaysAndStops() throws Exception {
        MyMediaActivity media = openWithRecordings();
        row(media, R.id.luyin_view, 0).findViewById(R.id.bofang).performClick();
        // Rows bound again, here by renaming another row, leave the playing one playing.
        options(media, R.id.luyin_view, 1).findViewById(R.id.rename).performClick();
        // Host.rename answers the open rename dialog with the given name.
        Host.rename("gamma");
        ImageView button = row(media, R.id.luyin_view, 0).findViewById(R.id.bofang);
        // The player is reached through the activity's audioPlayer field and then its player
        // field.
        MediaPlayer player = Host.field(media, "audioPlayer", "player");
        assertTrue(player.isPlaying());
        // While playing, the row's button shows the stop drawable; a second click stops playback
        // and puts back the play drawable.
        assertEquals(R.drawable.ic_dajidian_meitiku_tingzhi, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        button = row(media, R.id.luyin_view, 0).findViewById(R.id.bofang);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_dajidian_meitiku_bofang, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Destroying the activity must release the player, which leaves its shadow in the END
        // state.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playingARowAboveThePlayingOnePlaysItsFile() throws Exception {
        Host.strictMediaPlayers();
        MyMediaActivity media = openWithRecordings();
        // Row 1 is started first, then row 0. The bare row calls in between only idle and lay out
        // the list so rebinding happens before the next read.
        row(media, R.id.luyin_view, 1).findViewById(R.id.bofang).performClick();
        row(media, R.id.luyin_view, 0);
        MediaPlayer first = Host.field(media, "audioPlayer", "player");
        row(media, R.id.luyin_view, 0).findViewById(R.id.bofang).performClick();
        row(media, R.id.luyin_view, 0);
        MediaPlayer player = Host.field(media, "audioPlayer", "player");
        assertTrue(player.isPlaying());
        // Switching rows must leave a playing player whose data source is row 0's file and put the
        // first player in END.
        assertEquals(DataSource.toDataSource(audio(media, 0).getAbsolutePath()), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void audioOptionsShareSetRingtoneRenameAndDelete() throws Exception {
        MyMediaActivity media = openWithRecordings();
        File first = audio(media, 0);
        File second = audio(media, 1);
        options(media, R.id.luyin_view, 0).findViewById(R.id.share).performClick();
        // Sharing goes through a chooser: the started intent wraps the real share intent in
        // EXTRA_INTENT, and that intent's EXTRA_STREAM is the file Uri.
        Intent share = shadowOf(media).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Registers LegacyMediaStore under the MediaStore authority, so the ringtone path has a
        // provider to insert into.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        options(media, R.id.luyin_view, 0).findViewById(R.id.ring).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The type dialog is titled with the file name. Picking item 2 and confirming shows, after
        // idling, the alarm-ringtone success toast.
        assertEquals(first.getName(), shadowOf(types).getTitle().toString());
        shadowOf(types).clickOnItem(2);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置闹钟铃声成功！", ShadowToast.getTextOfLatestToast());

        options(media, R.id.luyin_view, 1).findViewById(R.id.rename).performClick();
        Host.rename("gamma");
        // The typed name gets the file's extension back on disk (gamma.m4a), while the row shows
        // it without the extension.
        assertTrue(new File(second.getParentFile(), "gamma.m4a").exists());
        assertEquals("gamma", name(row(media, R.id.luyin_view, 1)));

        // Deleting row 0 removes both the file and its row, leaving the renamed file as the only
        // row.
        options(media, R.id.luyin_view, 0).findViewById(R.id.delete).performClick();
        assertFalse(first.exists());
        assertEquals(1, rows(media, R.id.luyin_view));
        assertEquals("gamma", name(row(media, R.id.luyin_view, 0)));
    }

    @Test
    public void aRenamedRowActsOnItsNewFile() throws Exception {
        MyMediaActivity media = openWithRecordings();
        // Row 0 is renamed twice and then deleted; each option must act on the file's current
        // name, not the path the row was first listed with.
        File renamed = new File(alpha.getParentFile(), "gamma.m4a");
        options(media, R.id.luyin_view, 0).findViewById(R.id.rename).performClick();
        Host.rename("gamma");
        options(media, R.id.luyin_view, 0).findViewById(R.id.share).performClick();
        Intent share = shadowOf(media).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(renamed), share.getParcelableExtra(Intent.EXTRA_STREAM));
        options(media, R.id.luyin_view, 0).findViewById(R.id.rename).performClick();
        Host.rename("delta");
        File again = new File(alpha.getParentFile(), "delta.m4a");
        assertTrue(again.exists());
        options(media, R.id.luyin_view, 0).findViewById(R.id.delete).performClick();
        assertFalse(again.exists());

        // Video rows follow the same rule: after a rename to take, playing opens take.mp4's path.
        media.findViewById(R.id.lupin_text).performClick();
        options(media, R.id.lupin_view, 0).findViewById(R.id.rename).performClick();
        Host.rename("take");
        row(media, R.id.lupin_view, 0).findViewById(R.id.bofang).performClick();
        assertEquals(new File(video.getParentFile(), "take.mp4").getAbsolutePath(),
                shadowOf(media).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachVideoRowShowsItsLength() throws Exception {
        // Each pair is a file name and its duration in milliseconds, registered with the metadata
        // shadow: 65000 ms shows as 01:05 and 3000 ms as 00:03.
        for (String[] video : new String[][]{{"long.mp4", "65000"}, {"short.mp4", "3000"}}) {
            ShadowMediaMetadataRetriever.addMetadata(Host.storageFile("ScreenRecord/" + video[0]).getAbsolutePath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, video[1]);
        }
        MyMediaActivity media = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        Host.waitUntil(() -> rows(media, R.id.lupin_view) == 2);
        media.findViewById(R.id.lupin_text).performClick();
        for (int position = 0; position < 2; position++) {
            View row = row(media, R.id.lupin_view, position);
            String length = ((TextView) row.findViewById(R.id.shi_chang)).getText().toString();
            // Rows are matched by name because their order is not set.
            assertEquals(name(row).equals("long.mp4") ? "01:05" : "00:03", length);
        }
    }

    @Test
    public void aVideoRowOpensInTheViewerAndHasNoRingtoneOption() throws Exception {
        MyMediaActivity media = openWithRecordings();
        media.findViewById(R.id.lupin_text).performClick();
        row(media, R.id.lupin_view, 0).findViewById(R.id.bofang).performClick();
        Intent view = shadowOf(media).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(video.getAbsolutePath(), view.getDataString());

        Dialog dialog = options(media, R.id.lupin_view, 0);
        // The options dialog shows the full name with its extension and disables the ringtone
        // option for videos.
        assertEquals("clip.mp4", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertFalse(dialog.findViewById(R.id.ring).isEnabled());
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(video.exists());
        assertEquals(0, rows(media, R.id.lupin_view));
    }

    @Test
    public void searchFiltersByNameAndCancelShowsAll() throws Exception {
        MyMediaActivity media = openWithRecordings();
        // tiaojie opens the sousuo bar. The query "bet" is set without submitting, so filtering
        // happens on text change and leaves only beta.m4a.
        media.findViewById(R.id.tiaojie).performClick();
        assertEquals(View.VISIBLE, media.findViewById(R.id.sousuo).getVisibility());
        ((SearchView) media.findViewById(R.id.searchView)).setQuery("bet", false);
        assertEquals(1, rows(media, R.id.luyin_view));
        assertEquals("beta.m4a", name(row(media, R.id.luyin_view, 0)));

        // quxiao cancels the search, restoring the full list and making tite_tai visible again.
        media.findViewById(R.id.quxiao).performClick();
        assertEquals(2, rows(media, R.id.luyin_view));
        assertEquals(View.VISIBLE, media.findViewById(R.id.tite_tai).getVisibility());
    }

    @Test
    public void searchingBeforeTheListsAreReadyFindsNothing() {
        // With storage removed the lists never fill. Queries on both tabs must still run without
        // failing and leave the video list with no rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MyMediaActivity media = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        media.findViewById(R.id.tiaojie).performClick();
        SearchView search = media.findViewById(R.id.searchView);
        search.setQuery("a", false);
        media.findViewById(R.id.lupin_text).performClick();
        search.setQuery("b", false);
        assertEquals(0, rows(media, R.id.lupin_view));
    }

    @Test
    public void deletingASearchResultAlsoLeavesTheFullList() throws Exception {
        MyMediaActivity media = openWithRecordings();
        media.findViewById(R.id.tiaojie).performClick();
        ((SearchView) media.findViewById(R.id.searchView)).setQuery("bet", false);
        // Deleting the only search result removes the file and empties the filtered list.
        options(media, R.id.luyin_view, 0).findViewById(R.id.delete).performClick();
        assertEquals(0, rows(media, R.id.luyin_view));
        assertFalse(beta.exists());

        media.findViewById(R.id.quxiao).performClick();
        // The cancelled search shows the full list without the deleted file, so the deletion
        // reached both lists.
        assertEquals(1, rows(media, R.id.luyin_view));
        assertEquals("alpha.m4a", name(row(media, R.id.luyin_view, 0)));
    }
}
