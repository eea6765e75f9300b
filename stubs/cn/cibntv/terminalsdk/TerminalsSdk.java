// Stand-in for the CIBN terminal SDK (cn.cibntv.terminalsdk.TerminalsSdk), a proprietary TV-terminal
// library that no registry serves. It only keeps what the app initialises it with.
package cn.cibntv.terminalsdk;

import android.content.Context;

public class TerminalsSdk {
    private static final TerminalsSdk instance = new TerminalsSdk();
    private Context context;
    private String appKey;

    public static TerminalsSdk getInstance() {
        return instance;
    }

    public void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }
}
