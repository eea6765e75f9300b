package com.sylavik.zk.games.ui.fragment;

import static com.sylavik.zk.games.StandInRule.nextStarted;
import static com.sylavik.zk.games.StandInRule.press;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.ui.CdkDetailsActivity;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A7: the CDK store page, reached with the D-pad, and opening a goods page. */
@RunWith(RobolectricTestRunner.class)
public class CdkStorePageTest {
    @Rule
    public final StandInRule app = new StandInRule();

    @Test
    public void bannerRecommendRowGridAndOpening() throws Exception {
        MainActivity home = app.startHome().get();
        StandInRule.waitForGames(home);
        View page = home.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        assertEquals(2, ((Banner<?, ?>) page.findViewById(R.id.banner)).getRealCount());
        // the trial entry and the first two CDKs, then every CDK goods
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rvRecommend)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rvAllData)).getAdapter().getItemCount());

        press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(home, KeyEvent.KEYCODE_BUTTON_A); // the trial entry needs a login
        assertEquals(QrCodeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        Intent goods = nextStarted();
        assertEquals(CdkDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("goodsId"));
    }
}
