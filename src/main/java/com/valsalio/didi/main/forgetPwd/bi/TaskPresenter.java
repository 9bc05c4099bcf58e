/*
 * Runs each task centre request through addSubscribe with a BaseObserver. On success it stores the
 * result in presenter-owned state and then calls the View, but only if baseView is still non-null.
 * Sign-in is a fixed chain: sendSignRewardInfo loads the per-day reward table first and then
 * always requests the sign-in state, so rewardOfDay can read the table. The three task lists and
 * the invite bean are held here and handed out by the getters. The lists are refilled in place, so
 * the references callers hold stay current.
 */
package com.valsalio.didi.main.forgetPwd.bi;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.http.ApiException;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.home.BasePresenter;
import com.valsalio.didi.model.InviteCodeBean;
import com.valsalio.didi.model.UserLevelBean;
import com.valsalio.didi.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskPresenter extends BasePresenter<TaskContract.View> implements TaskContract.Presenter {

    /**
     * These lists are final and only ever cleared and refilled, never replaced. A list reference
     * taken from a getter therefore keeps showing the newest data.
     */
    private final List<TaskBean> recommendTaskBeanList = new ArrayList<>();
    private final List<TaskBean> growthTaskBeanList = new ArrayList<>();
    private final List<TaskBean> dailyTaskBeanList = new ArrayList<>();
    /**
     * The power rewarded per streak day, day 1 first, as the sign reward table gives it.
     */
    private final List<Integer> dailyRewards = new ArrayList<>();
    /**
     * Starts as an empty bean, so getInviteCodeBean never returns null before the first load. A
     * response replaces it only when that response is non-null.
     */
    private InviteCodeBean inviteCodeBean = new InviteCodeBean();

    public TaskPresenter(TaskContract.View view) {
        super(view);
    }

    /**
     * Creates a new ApiService proxy from the shared Retrofit instance on every call.
     */
    private ApiService api() {
        return RetrofitClient.Companion.get().getRetrofit().create(ApiService.class);
    }

    @Override
    public void getReqUserLevelInfo() {
        addSubscribe(api().getUserLevelInfo(HttpUrl.getUserLevelInfoUrl()), new BaseObserver<UserLevelBean>() {
            @Override
            public void onSuccess(UserLevelBean data) {
                if (baseView != null && data != null) baseView.notifyUserLevelInfo(data);
            }
        });
    }

    @Override
    public void getInviteCodeData() {
        addSubscribe(api().getInviteCode(HttpUrl.inviteCodeUrl()), new BaseObserver<InviteCodeBean>() {
            @Override
            public void onSuccess(InviteCodeBean data) {
                if (data == null) return;
                inviteCodeBean = data;
                // The invite code is cached in SpUtil only when the response carries one, so an
                // earlier cached code is never overwritten with null.
                if (data.getInviteCode() != null) SpUtil.setInviteCode(data.getInviteCode());
                if (baseView != null) baseView.getInviteCodeDataSuccess();
            }
        });
    }

    /**
     * Loads the reward table first, so the power text drawn from the sign-in state can name the
     * day's reward.
     */
    @Override
    public void sendSignRewardInfo() {
        addSubscribe(api().getSignReward(HttpUrl.getsignRewardUrl()), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Cleared first so that a reload replaces the table instead of appending to it. A
                // response that is not a List leaves the table empty, and rewardOfDay then returns
                // 0.
                dailyRewards.clear();
                if (data instanceof List) {
                    for (Object item : (List<?>) data) {
                        Integer reward = toInt(item);
                        // Entries that toInt cannot read are dropped, and the remaining entries
                        // move up to fill their indices.
                        if (reward != null) dailyRewards.add(reward);
                    }
                }
                // The sign-in request is made from inside this callback, so it is sent only after
                // the table has been filled.
                sendSignInfo();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // If loading the table fails, the sign-in state is still requested. The table
                // keeps whatever an earlier load left in it, which may be nothing.
                sendSignInfo();
            }
        });
    }

    private void sendSignInfo() {
        addSubscribe(api().getSignInfo(HttpUrl.getsignInfoUrl()), new BaseObserver<SignInfoBean>() {
            @Override
            public void onSuccess(SignInfoBean data) {
                if (baseView != null && data != null) baseView.notifySignInfoSuccess(data);
            }
        });
    }

    @Override
    public void sendSign(int keepSign, long time) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("keepSign", keepSign);
        // The request body has two keys, keepSign (the streak day) and signTime (the time passed
        // in by the caller).
        map.put("signTime", time);
        addSubscribe(api().sendSignData(HttpUrl.getsignUrl(), map), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The day sent and the table's reward for it are the defaults, and readable
                // keepSign and reward values in a Map response override them. For example, sending
                // day 3 with the table [5, 10, 15, 20] and getting a response without a reward
                // gives notifySignSuccess(3, 15).
                int day = keepSign;
                int reward = rewardOfDay(keepSign);
                if (data instanceof Map) {
                    Integer d = toInt(((Map<?, ?>) data).get("keepSign"));
                    Integer r = toInt(((Map<?, ?>) data).get("reward"));
                    if (d != null) day = d;
                    if (r != null) reward = r;
                }
                if (baseView != null) baseView.notifySignSuccess(day, reward);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (baseView != null) {
                    // An ApiException supplies the server's own message. Any other error supplies
                    // its message, and String.valueOf turns a null message into the text "null".
                    baseView.notifySignFail(e instanceof ApiException ? ((ApiException) e).getErrMsg() : String.valueOf(e.getMessage()));
                }
            }
        });
    }

    @Override
    public void sendReqInviteBind(String inviteCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("inviteCode", inviteCode);
        addSubscribe(api().sendInviteBind(HttpUrl.getinviteBindUrl(), map), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (baseView != null) baseView.notifyInviteBindSuccess(inviteCode);
            }
        });
    }

    @Override
    public void sendReqRecommendTaskDate() {
        addSubscribe(api().getRecommendedTaskList(HttpUrl.getrecommendTaskUrl()), new BaseObserver<List<TaskBean>>() {
            @Override
            public void onSuccess(List<TaskBean> data) {
                recommendTaskBeanList.clear();
                // A null response empties the list, and the View is still notified so it can
                // redraw. The growth and daily loaders below follow the same pattern.
                if (data != null) recommendTaskBeanList.addAll(data);
                if (baseView != null) baseView.notifyRecommendTaskAdapterDataChang();
            }
        });
    }

    @Override
    public void sendReqGrowthTaskDate() {
        addSubscribe(api().getGrowthTaskList(HttpUrl.getgrowthTaskUrl()), new BaseObserver<List<TaskBean>>() {
            @Override
            public void onSuccess(List<TaskBean> data) {
                growthTaskBeanList.clear();
                if (data != null) growthTaskBeanList.addAll(data);
                if (baseView != null) baseView.notifyGrowthTaskAdapterDataChang();
            }
        });
    }

    @Override
    public void sendReqDailyTaskDate() {
        addSubscribe(api().getDailyTaskList(HttpUrl.getdailyTaskUrl()), new BaseObserver<List<TaskBean>>() {
            @Override
            public void onSuccess(List<TaskBean> data) {
                dailyTaskBeanList.clear();
                if (data != null) dailyTaskBeanList.addAll(data);
                if (baseView != null) baseView.notifyDailyTaskAdapterDataChang();
            }
        });
    }

    /**
     * Tells the server the invite strategy page was read (task 1012), as the home screen does.
     */
    @Override
    public void getTaskStrategy() {
        // Any success result is ignored; a failure gets BaseObserver's default handling.
        addSubscribe(api().getTaskStrategy(HttpUrl.taskStrategyUrl(), "1012"), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    /**
     * The reward of a streak day (1-based); past the end of the table the last entry holds.
     */
    @Override
    public String getDailyRewardNum(int day) {
        return String.valueOf(rewardOfDay(day));
    }

    private int rewardOfDay(int day) {
        // Before any table has loaded, every day's reward is 0.
        if (dailyRewards.isEmpty()) return 0;
        // The day is clamped to the table. With a table of 4 entries, day 2 gives min(2,4)-1 =
        // index 1, day 9 gives index 3 (the last entry), and day 0 or a negative day gives
        // max(0,-1) = index 0 (the first entry).
        int index = Math.max(0, Math.min(day, dailyRewards.size()) - 1);
        return dailyRewards.get(index);
    }

    /**
     * A table entry is either the number itself or an object holding it under "reward" or
     * "power".
     */
    private static Integer toInt(Object value) {
        // Numbers are truncated by intValue, so 12.7 becomes 12.
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                // Numeric strings are parsed as double and then truncated, so "12.5" becomes 12. A
                // string that cannot be parsed gives null, and the entry is skipped.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // Recursive, so a value under "reward" or "power" may itself be a number, a string or
            // another map. "reward" wins whenever it is readable.
            Integer reward = toInt(map.get("reward"));
            return reward != null ? reward : toInt(map.get("power"));
        }
        return null;
    }

    @Override
    public List<TaskBean> getRecommendTaskBeanList() {
        return recommendTaskBeanList;
    }

    @Override
    public List<TaskBean> getGrowthTaskBeanList() {
        return growthTaskBeanList;
    }

    @Override
    public List<TaskBean> getDailyTaskBeanList() {
        return dailyTaskBeanList;
    }

    @Override
    public InviteCodeBean getInviteCodeBean() {
        return inviteCodeBean;
    }
}
