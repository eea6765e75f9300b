package com.sylavik.zk.games.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Entry of the CDK page's recommend row: type 0 is the trial game (try-play), type 1 a CDK goods.
 */
public class CdkRecommendItem implements MultiItemEntity {
    private final int itemType;
    private CdkDataBean tryPlayDisplayBean;
    private GameBean trialGame;
    private CdkDataBean cdkBean;

    private CdkRecommendItem(int itemType) {
        this.itemType = itemType;
    }

    public static CdkRecommendItem tryPlayItem(CdkDataBean displayBean, GameBean trialGame) {
        CdkRecommendItem item = new CdkRecommendItem(0);
        item.tryPlayDisplayBean = displayBean;
        item.trialGame = trialGame;
        return item;
    }

    public static CdkRecommendItem cdkItem(CdkDataBean cdkBean) {
        CdkRecommendItem item = new CdkRecommendItem(1);
        item.cdkBean = cdkBean;
        return item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public CdkDataBean getTryPlayDisplayBean() {
        return tryPlayDisplayBean;
    }

    public CdkDataBean getCdkBean() {
        return cdkBean;
    }

    /**
     * Goods id the details page opens: the trial game's goods, or the CDK goods itself.
     */
    public Integer resolveGoodsIdForDetails() {
        if (itemType == 0) {
            return trialGame == null ? null : trialGame.getGoodsId();
        }
        return cdkBean == null ? null : cdkBean.getId();
    }
}
