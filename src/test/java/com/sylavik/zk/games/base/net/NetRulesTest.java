/*
 * Tests below the screens with the test backend running for each test. They write preferences
 * through the app's wrapper and read them through the SDK's, and the reverse. They push messages
 * over the app socket and check which EventBus event each becomes, run the network probe against a
 * known and an unknown host, and feed RxObserver an exception thrown in onNext and an HTTP error.
 * Events land in a shared list, and event waits on the main looper until an event with the wanted
 * id appears.
 */
package com.sylavik.zk.games.base.net;

import static com.sylavik.zk.games.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.utils.UuidUtils;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.HostNetBean;
import com.sylavik.zk.games.base.net.rxbase.RxObserver;
import com.sylavik.zk.games.base.net.rxbase.RxSchedulers;
import com.sylavik.zk.games.base.utils.PingNetUtils;
import com.sylavik.zk.games.base.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/** Rules under the app's screens: one preference store, the push channel, the network probe, RxObserver. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {
    @Rule
    public final StandInRule app = new StandInRule();
    /**
     * Events may be posted from the socket's or the probe's threads while the test thread reads
     * the list, so it must be safe for concurrent use.
     */
    private final List<EventMsg> events = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Default thread mode: the event is added on whatever thread posted it.
     */
    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg);
    }

    /**
     * Returns the earliest recorded event with this id, so a later one with the same id is ignored
     * unless the list is cleared; fails after StandInRule's 15 s limit.
     */
    private EventMsg event(int id) {
        waitFor("event " + id, () -> events.stream().anyMatch(e -> e.getMsgId() == id));
        return events.stream().filter(e -> e.getMsgId() == id).findFirst().get();
    }

    @Test
    public void appAndSdkShareOnePreferenceStore() {
        // Each write goes through one wrapper and is read through the other, so both must use the
        // same preference file.
        SpUtils.getInstance().putString("AppToken", "t1");
        assertEquals("t1", SPUtils.getInstance().getString("AppToken"));
        SPUtils.getInstance().putBoolean("showPrivacyAgreement", false);
        // The default of true means only a stored false passes.
        assertFalse(SpUtils.getInstance().getBoolean("showPrivacyAgreement", true));
    }

    @Test
    public void pushesReachTheirEvents() {
        // The backend lists connected sockets by this device id, which is how it addresses pushes.
        String tvFlag = UuidUtils.getDeviceId();
        AppWsManager.getInstance().connWs(context, "https://api.games-host.example/front/websocket/");
        waitFor("the app socket", () -> app.server.onlineDevices().contains(tvFlag));
        app.server.push(tvFlag, "deposit", true);
        // A deposit push of true arrives as event 214 carrying Boolean.TRUE.
        assertEquals(Boolean.TRUE, event(214).getObj());
        app.server.reportGoodsPaid(101);
        // A paid report reaches the app as event 233 whose object is the JSON text with the goods
        // id and name.
        String paid = (String) event(233).getObj();
        assertTrue(paid, paid.contains("\"goodsId\":101") && paid.contains("古堡探险 激活码"));
        app.server.push(tvFlag, "game_update", Map.of("id", 2, "name", "新名字"));
        assertEquals("新名字", ((GameBean) event(210).getObj()).getName());
        app.server.push(tvFlag, "not json", null); // an unknown push is dropped, the socket stays
        // Each type maps in order to the ids in the next loop; event searches the whole list, so
        // arrival order does not matter.
        for (String type : new String[]{"user_refresh", "game_list_flush", "game_close", "device_bind", "init_device"}) {
            app.server.push(tvFlag, type, null);
        }
        for (int id : new int[]{220, 221, 234, 226, 225}) {
            event(id);
        }
        SpUtils.getInstance().putBoolean("hasLogin", true);
        app.server.push(tvFlag, "logout", null);
        event(223);
        // Logout (event 223) must have stored false; a removed key would return the default true.
        assertFalse(SpUtils.getInstance().getBoolean("hasLogin", true));
    }

    @Test
    public void probeReportsWhetherTheServerAnswers() {
        PingNetUtils.getInstance().checkNet("api.games-host.example");
        assertTrue(((HostNetBean) event(206).getObj()).isNet());
        // Stops the first probe and clears the list so event(206) cannot return the first result
        // again.
        PingNetUtils.getInstance().exit();
        events.clear();
        PingNetUtils.getInstance().checkNet("unknown.games-host.example");
        assertFalse(((HostNetBean) event(206).getObj()).isNet());
    }

    @Test
    public void rxObserverHandsFailuresToOnError() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // _onNext throws, so the test shows RxObserver routes an exception from the consumer to
        // onError; onError records it, then runs the base handling.
        class Recorder<T> extends RxObserver<T> {
            Recorder() {
                super(context);
            }

            @Override
            protected void _onNext(T t) {
                throw new IllegalStateException("bad answer");
            }

            @Override
            protected void _onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                errors.add(e);
                super.onError(e);
            }
        }
        // just(1) runs synchronously on the test thread, so the error is recorded before the next
        // line with no wait.
        Observable.just(1).subscribeWith(new Recorder<>());
        assertEquals("bad answer", errors.get(0).getMessage());
        // a file the server does not have: the HTTP error reaches onError on the main thread
        ApiClient.getInstance(1).getApi().downLoad("http://files.example/none.apk").compose(RxSchedulers.io_main())
                .subscribeWith(new Recorder<>());
        // io_main does the request on a background thread and delivers on main, so the main looper
        // has to run for onError to fire.
        waitFor("the HTTP error", () -> errors.size() == 2);
        assertTrue(errors.get(1) instanceof retrofit2.HttpException);
    }
}
