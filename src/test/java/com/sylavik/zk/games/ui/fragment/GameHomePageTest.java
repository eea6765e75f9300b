package com.sylavik.zk.games.ui.fragment;

import static com.sylavik.zk.games.StandInRule.nextStarted;
import static com.sylavik.zk.games.StandInRule.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.StandInRule;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.ui.GameDetailsActivity;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.adapter.GameAdapter;
import com.sylavik.zk.games.ui.adapter.GameListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game home page, with its recommended games, trial tile and hero area. */
@RunWith(RobolectricTestRunner.class)
public class GameHomePageTest {
    @Rule
    public final StandInRule app = new StandInRule();

    @Test
    public void gamesTrialTileHeroAndLoginFirst() throws Exception {
        MainActivity home = app.startHome().get();
        // The fragments and adapters below are read at once, so the games must be loaded first or
        // the counts would be off.
        StandInRule.waitForGames(home);
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("f0");
        // The first child fragment is taken as the one that holds the game row and the hero texts.
        View head = page.getChildFragmentManager().getFragments().get(0).requireView();
        RecyclerView grid = head.findViewById(R.id.recycler);
        TextView name = head.findViewById(R.id.tvGameName);
        // three games and the trial tile; the first game fills the hero area
        assertEquals(4, grid.getAdapter().getItemCount());
        // Four items are three game cards at positions 0 to 2 plus the trial tile at position 3,
        // which alone has view type 1.
        assertEquals(1, grid.getAdapter().getItemViewType(3));
        // With no focus moved yet, the hero shows the first game.
        assertEquals("星际跑酷", name.getText().toString());

        // the framework moves D-pad focus to the second card, then to the trial tile
        grid.getLayoutManager().findViewByPosition(1).requestFocus();
        // The hero follows focus, so moving to card 1 replaces both the name and the description.
        assertEquals("王者赛车", name.getText().toString());
        assertEquals("会员专享的极速竞速。", ((TextView) head.findViewById(R.id.tvGameDes)).getText().toString());
        // While logged out, A on a game card opens the QR login rather than the game.
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(QrCodeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The trial tile also puts a game name in the hero.
        grid.getLayoutManager().findViewByPosition(3).requestFocus();
        assertEquals("古堡探险", name.getText().toString());
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(QrCodeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Down from the game row: the full list, every game; A opens the focused one; Up returns to the row. */
    @Test
    public void downShowsEveryGameAndUpReturns() throws Exception {
        // This test logs in halfway, so the A presses before and after the scan open different
        // screens.
        MainActivity home = app.startHome().get();
        StandInRule.waitForGames(home);
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("f0");
        // Down from the row brings up the full list and hides the head fragment that holds the
        // row.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        View list = page.getChildFragmentManager().findFragmentByTag("list").requireView();
        View head = page.getChildFragmentManager().findFragmentByTag("head").requireView();
        RecyclerView grid = list.findViewById(R.id.rvData);
        // A is pressed only once the list has four games and a focused child; otherwise the press
        // could land outside the list.
        StandInRule.waitFor("the list", () -> grid.getAdapter().getItemCount() == 4 && grid.getFocusedChild() != null);
        assertEquals(View.GONE, head.getVisibility());
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        // The login screen is started here so that it asks the server for a code, which is polled
        // for next.
        assertTrue(app.startNext() instanceof QrCodeLoginActivity);
        StandInRule.waitFor("the login QR", () -> app.server.lastLoginCode() != null);
        // Scanning the code as a phone would completes the login, which the app records as
        // hasLogin.
        app.server.scan(app.server.lastLoginCode());
        StandInRule.waitFor("the login", () -> SPUtils.getInstance().getBoolean("hasLogin"));

        grid.getLayoutManager().findViewByPosition(3).requestFocus();
        // Focusing the last of the four games shows the no-more marker.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ivNoMore).getVisibility());
        press(home, KeyEvent.KEYCODE_BUTTON_A);
        Intent details = nextStarted();
        // After login, A opens the details of the focused game, which is passed as a serialized
        // GameBean under gameBean inside the gameBundle extra.
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("深海战舰", ((GameBean) details.getBundleExtra("gameBundle").getSerializable("gameBean")).getName());

        // Up undoes the Down: the head returns and the list is hidden, and focus reaches a row
        // card only later, so that is polled.
        press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        StandInRule.waitFor("the game row", () -> ((RecyclerView) head.findViewById(R.id.recycler)).getFocusedChild() != null);
    }

    /** Cards of the game row and of the full list rebound to games without a tag show no tag. */
    @Test
    public void reboundCardsShowNoTagOfTheirLastGame() throws Exception {
        MainActivity home = app.startHome().get();
        StandInRule.waitForGames(home);
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("f0");
        RecyclerView row = page.getChildFragmentManager().findFragmentByTag("head").requireView().findViewById(R.id.recycler);
        // The Runnable empties every row game's tag list and skips games whose list is null,
        // because clear on them would throw.
        CdkStorePageTest.rebindShowsNoTag(row, () -> ((GameAdapter) row.getAdapter()).getData().stream()
                .filter(game -> game.getGameTagList() != null).forEach(game -> game.getGameTagList().clear()));
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        RecyclerView list = page.getChildFragmentManager().findFragmentByTag("list").requireView().findViewById(R.id.rvData);
        // The list fills only after the Down press, so its four cards must exist before the
        // rebind.
        StandInRule.waitFor("the list", () -> list.getChildCount() == 4);
        // No null filter here, so a list game with a null tag list would end the test with a
        // NullPointerException.
        CdkStorePageTest.rebindShowsNoTag(list, () -> ((GameListAdapter) list.getAdapter()).getData().forEach(game -> game.getGameTagList().clear()));
    }
}
