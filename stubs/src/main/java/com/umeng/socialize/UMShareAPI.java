// Stand-in for Umeng share (com.umeng.socialize): the entry that receives activity results for a share.
// Shares here open nothing, so no result is ever pending and onActivityResult has nothing to deliver.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
