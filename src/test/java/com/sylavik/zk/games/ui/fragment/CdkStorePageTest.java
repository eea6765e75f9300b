/*
 * Opens the home screen, waits for its games, and inspects the CDK store page inside the fragment
 * tagged f1. The first test checks the sizes of the banner, the recommendation row and the goods
 * grid. It then moves in with the D-pad: A on the trial entry starts the login screen, and down
 * then A opens the details for goods 101. The second test clears every goods' tag list and uses
 * rebindShowsNoTag to check that cards bound again keep no old tag image.
 */
package com.sylavik.zk.games.ui.fragment;

import static com.sylavik.zk.games.StandInRule.nextStarted;
import static com.sylavik.zk.games.StandInRule.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.ui.CdkDetailsActivity;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.adapter.AllCdkAdapter;
import com.sylavik.zk.games.ui.adapter.CdkRecommendAdapter;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The CDK store page, reached with the D-pad, and opening a goods page. */
@RunWith(RobolectricTestRunner.class)
public class CdkStorePageTest {
    @Rule
    public final StandInRule app = new StandInRule();

    @Test
    public void bannerRecommendRowGridAndOpening() throws Exception {
        MainActivity home = app.startHome().get();
        StandInRule.waitForGames(home);
        // requireView throws if the f1 fragment has no view yet.
        View page = home.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        // The banner holds two real items; getRealCount leaves out any extra pages the banner adds
        // for looping.
        assertEquals(2, ((Banner<?, ?>) page.findViewById(R.id.banner)).getRealCount());
        // the trial entry and the first two CDKs, then every CDK goods
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rvRecommend)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rvAllData)).getAdapter().getItemCount());

        // Left, down and right move focus onto the trial entry in the recommendation row.
        press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(home, KeyEvent.KEYCODE_BUTTON_A); // the trial entry needs a login
        // Without a login the trial entry starts the QR login screen.
        assertEquals(QrCodeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Down moves to the first goods in the grid.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        Intent goods = nextStarted();
        assertEquals(CdkDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("goodsId"));
    }

    /** Cards rebound to goods without a tag show no tag (a colour stands for the one they showed). */
    @Test
    public void reboundCardsShowNoTagOfTheirLastGoods() throws Exception {
        MainActivity home = app.startHome().get();
        StandInRule.waitForGames(home);
        View page = home.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        RecyclerView row = page.findViewById(R.id.rvRecommend);
        RecyclerView grid = page.findViewById(R.id.rvAllData);
        press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Waits until the row has laid out cards and the grid shows both goods.
        StandInRule.waitFor("the cards", () -> row.getChildCount() > 0 && grid.getChildCount() == 2);
        // A recommendation item keeps its tags on its trial bean when its type is 0, and on its
        // CDK bean otherwise.
        rebindShowsNoTag(row, () -> ((CdkRecommendAdapter) row.getAdapter()).getData().forEach(item ->
                (item.getItemType() == 0 ? item.getTryPlayDisplayBean() : item.getCdkBean()).getGoodsTagList().clear()));
        rebindShowsNoTag(grid, () -> ((AllCdkAdapter) grid.getAdapter()).getData().forEach(goods -> goods.getGoodsTagList().clear()));
    }

    /** Marks each card's tag, runs dropTags, rebinds the cards in place and expects every tag gone. */
    static void rebindShowsNoTag(RecyclerView list, Runnable dropTags) {
        // Counts the cards that have a tag view; only those are marked and checked.
        int cards = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView tag = list.getChildAt(i).findViewById(R.id.ivGameLabel);
            if (tag != null) {
                // The red colour marks the view, so a tag view that is not cleared on rebind still
                // shows it.
                tag.setImageDrawable(new ColorDrawable(Color.RED));
                cards++;
            }
        }
        // At least one tag view must be found, or the check below would pass on nothing.
        assertTrue(cards > 0);
        dropTags.run();
        // Rebinds the visible cards in place with the emptied tag lists.
        list.getAdapter().notifyDataSetChanged();
        // Runs 500 ms of the main looper so the rebind and layout finish before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView tag = list.getChildAt(i).findViewById(R.id.ivGameLabel);
            if (tag != null) {
                // Any drawable still on a tag view means the card kept its old tag.
                assertNull(tag.getDrawable());
            }
        }
    }
}
