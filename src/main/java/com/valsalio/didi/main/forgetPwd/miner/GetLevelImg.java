/*
 * Supplies the level icon for each friend row in MinerActivity; maxLevel is never read, so the
 * result is always the same.
 */
package com.valsalio.didi.main.forgetPwd.miner;

import com.valsalio.didi.R;

public class GetLevelImg {
    /**
     * 所有等级统一使用同一个图标
     * */
    public static int getLevelResourcesImg(int maxLevel){
        return R.drawable.ic_my_level;
    }

    public GetLevelImg() {}
}
