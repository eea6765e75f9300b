package com.sylavik.zk.games.base.bean;

import java.util.List;

/**
 * Payload of event 228: the CDK list and the first trial game, loaded together.
 */
public class CdkRefreshPayload {
    private List<CdkDataBean> allCdkList;
    private GameBean trialGame;

    public List<CdkDataBean> getAllCdkList() {
        return allCdkList;
    }

    public void setAllCdkList(List<CdkDataBean> allCdkList) {
        this.allCdkList = allCdkList;
    }

    public GameBean getTrialGame() {
        return trialGame;
    }

    public void setTrialGame(GameBean trialGame) {
        this.trialGame = trialGame;
    }
}
