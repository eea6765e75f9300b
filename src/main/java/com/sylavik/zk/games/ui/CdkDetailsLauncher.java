/*
 * Opens the CDK details screen for a positive goods id, passing the id as a string extra and
 * adding the new-task flag so a non-activity context can start it.
 */
package com.sylavik.zk.games.ui;

import android.content.Context;
import android.content.Intent;

import com.sylavik.zk.games.base.utils.AppLogUtils;

public final class CdkDetailsLauncher {

    private CdkDetailsLauncher() {
    }

    public static void launchForCdkPurchase(Context context, int goodsId) {
        // Null contexts and ids of zero or below are ignored, so no screen opens.
        if (context == null || goodsId <= 0) {
            return;
        }
        context.startActivity(buildIntent(context, String.valueOf(goodsId)));
        AppLogUtils.e("CdkDetailsLauncher->  launchForCdkPurchase>> 111 ");
    }

    private static Intent buildIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, CdkDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("goodsId", goodsId);
        return intent;
    }
}
