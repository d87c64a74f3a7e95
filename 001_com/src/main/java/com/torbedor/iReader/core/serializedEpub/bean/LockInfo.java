/*
 * Holds a chapter's unlock offer as read from JSON by fastjson. It turns that offer into button
 * labels, ad-wall request bundles and recharge choices for the unlock dialog. The label getters
 * format app string resources with the numeric and string fields. The two ad-wall methods ask the
 * ad proxy whether a wall can show, then add strategy and count values from this object to the
 * proxy's answer. Parceling carries only the fourteen core fields, in one fixed order shared by
 * the writer, the reader method and the Parcel constructor.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class LockInfo implements Parcelable {

    /**
     * isGiveStatus treats only this giftFlag value as the gift state; any other value, including
     * the default 0, is not.
     */
    private static final int LOCK_GIFT_FLAG = 1;

    /**
     * isShowSkipBtn returns true only for this lockType value.
     */
    private static final int LOCK_TYPE_SKIP = 2;

    @JSONField(name = "lockType")
    public int lockType;
    @JSONField(name = "lockNum")
    public int lockNum;
    @JSONField(name = "goldNum")
    public int goldNum;
    /**
     * The JSON key is capitalised "OrderId". A non-empty value is what isValid tests, and what
     * ReadOrder's lock and gift page checks test.
     */
    @JSONField(name = "OrderId")
    public String orderId;
    @JSONField(name = "giftFlag")
    public int giftFlag;
    @JSONField(name = "giftNum")
    public int giftNum;
    @JSONField(name = "amount")
    public int amount;
    @JSONField(name = "unLockCountGold")
    public int unLockCountGold;
    @JSONField(name = "unLockCountVideo")
    public int unLockCountVideo;
    @JSONField(name = "vipTag")
    public String vipTag;
    @JSONField(name = "rewardGoldNum")
    public String rewardGoldNum;
    @JSONField(name = "bookPrice")
    public String bookPrice;
    @JSONField(name = "unlockUserCount")
    public String unlockUserCount;
    @JSONField(name = "vipNums")
    public int vipNums;

    // 广告墙相关
    @JSONField(name = "lockGoldAdWallConfig")
    public String jsonLockGoldAdWallConfig;     // 广告墙的参数配置

    /**
     * 解锁弹窗-积分解锁
     */
    @JSONField(name = "rechargeKey")
    public ArrayList<VipOrderRechargeBean> mRechargeTypeList;     // 充值类型
    @JSONField(name = "vipProduct")
    public ArrayList<VipOrderExt> mVipOrderList;                  // vip

    /**
     * 解锁弹窗-广告墙
     */
    @JSONField(name = "adWallConfig")
    public String jsonAdWallConfig;     // 广告墙的参数配置
    @JSONField(name = "adWallCount")
    public String adWallCount;              // 展示广告墙次数
    @JSONField(name = "videoCount")
    public String videoCount;               // 展示激励视频次数
    @JSONField(name = "videoMinEcpm")
    public String videoMinEcpm;        // 最低ecpm
    @JSONField(name = "showRules")
    public String showRules;            // 优先展示形式 "1"优选share.ecpm 否则"0"优先加权展示、
    @JSONField(name = "tacticsIncrId")                // 策略ID
    public String tacticsIncrId;

    /**
     * Unlike the string counts above, this arrives as an int, and getAdWallParams passes it on
     * unchanged.
     */
    @JSONField(name = "lockGoldAdWallCount")
    public int lockGoldAdWallCount;  // 积分解锁场景广告墙可展示次数




    /**
     * Returns -1 when videoMinEcpm is null, empty or not a signed digit string; for example "200"
     * gives 200 and "abc" gives -1.
     */
    private int getIntVideoMinEcpm() {
        if(isInteger(videoMinEcpm)) {
            return Integer.parseInt(videoMinEcpm);
        }
        return -1;
    }

    /**
     * Accepts an optional leading sign followed by digits only. Null or empty input returns false,
     * so "12" and "-5" pass while "1.5" and "12a" fail.
     */
    public boolean isInteger(String str) {
        if(TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * True only when showRules is exactly "1". isShowByNormal is true only for "0", so any other
     * value, or null, makes both false.
     */
    public boolean isShowByEcpm() {
        return !TextUtils.isEmpty(showRules) && "1".equals(showRules);
    }

    public boolean isShowByNormal() {
        return !TextUtils.isEmpty(showRules) && "0".equals(showRules);
    }

    /**
     * -1 marks a missing or non-numeric count, and getUnlockAdWallParams forwards it as is; for
     * example "3" gives 3 and "" gives -1.
     */
    public int getIntAdWallCount() {
        if(isInteger(adWallCount)) {
            return Integer.parseInt(adWallCount);
        }
        return -1;
    }

    public int getIntVideoCount() {
        if(isInteger(videoCount)) {
            return Integer.parseInt(videoCount);
        }
        return -1;
    }

    /**
     * Rebuilds instances through the Parcel constructor, so a parceled copy has only the fields
     * that writeToParcel writes.
     */
    public static final Creator<LockInfo> CREATOR = new Creator<LockInfo>() {
        @Override
        public LockInfo createFromParcel(Parcel in) {
            return new LockInfo(in);
        }

        @Override
        public LockInfo[] newArray(int size) {
            return new LockInfo[size];
        }
    };

    public boolean isShowSkipBtn() {
        return lockType == LOCK_TYPE_SKIP;
    }

    /**
     * Fills the format's placeholders with goldNum and then unLockCountGold, so the resource
     * string must expect them in that order.
     */
    public String getCoinBtnStr() {
        return String.format(APP.getString(R.string.lock_coin_btn_str), goldNum, unLockCountGold);
    }

    public String getSkipChapterBtnStr() {
        return APP.getString(R.string.lock_skip_btn_str);
    }

    public String getLargessBtnStr() {
        return String.format(APP.getString(R.string.lock_largess_btn_str), giftNum);
    }

    public String getVideoBtnStr() {
        return String.format(APP.getString(R.string.lock_video_btn_str), unLockCountVideo);
    }

    public String getVideoBtnAdWallStr(int count) {
        return String.format(APP.getString(R.string.lock_ad_wall_btn_str), count);
    }

    public String getVideoCoinStr() {
        return getVideoCoinStr(false);
    }

    /**
     * Shows rewardGoldNum only when it is non-empty and the video is not a VIP one; otherwise it
     * falls back to the default label filled with unlockUserCount. For example, rewardGoldNum "50"
     * with isVipVideo false gives the reward text, and with true gives the default.
     */
    public String getVideoCoinStr(boolean isVipVideo) {
        if (!TextUtils.isEmpty(rewardGoldNum) && !isVipVideo) {
            return String.format(APP.getString(R.string.lock_video_coin_btn_str), rewardGoldNum);
        }
        return String.format(APP.getString(R.string.lock_video_coin_default_btn_str), unlockUserCount);
    }

    public String getAmountStr() {
        return String.format(APP.getString(R.string.lock_amount_coin_btn_str), amount);
    }

    /**
     * A non-empty vipTag is returned as the subtitle exactly as received; the default label is
     * built from vipNums only when vipTag is empty.
     */
    public String getVipSubTitleStr() {
        if (TextUtils.isEmpty(vipTag)) {
            return String.format(APP.getString(R.string.lock_video_vip_default_btn_str), vipNums);
        } else {
            return vipTag;
        }
    }

    public boolean isGiveStatus() {
        return giftFlag == LOCK_GIFT_FLAG;
    }

    /**
     * An order counts as valid when an order id is present; none of the other fields are checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(orderId);
    }

    @Override
    public String toString() {
        return "LockInfo{" +
                "lockType=" + lockType +
                ", lockNum=" + lockNum +
                ", goldNum=" + goldNum +
                ", orderId='" + orderId + '\'' +
                ", giftFlag=" + giftFlag +
                ", giftNum=" + giftNum +
                ", amount=" + amount +
                ", unLockCountGold=" + unLockCountGold +
                ", unLockCountVideo=" + unLockCountVideo +
                ", vipTag='" + vipTag + '\'' +
                ", rewardGoldNum='" + rewardGoldNum + '\'' +
                ", bookPrice='" + bookPrice + '\'' +
                ", unlockUserCount='" + unlockUserCount + '\'' +
                ", vipNums=" + vipNums +
                '}';
    }

    public LockInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match readFromParcel and the Parcel constructor exactly, so
        // adding a field means changing all three. The ad-wall strings, lockGoldAdWallCount and
        // both lists are not written, so a parceled copy holds null or 0 for them.
        dest.writeInt(this.lockType);
        dest.writeInt(this.lockNum);
        dest.writeInt(this.goldNum);
        dest.writeString(this.orderId);
        dest.writeInt(this.giftFlag);
        dest.writeInt(this.giftNum);
        dest.writeInt(this.amount);
        dest.writeInt(this.unLockCountGold);
        dest.writeInt(this.unLockCountVideo);
        dest.writeString(this.vipTag);
        dest.writeString(this.rewardGoldNum);
        dest.writeString(this.bookPrice);
        dest.writeString(this.unlockUserCount);
        dest.writeInt(this.vipNums);
    }

    /**
     * Reads into this existing instance, in the same order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.lockType = source.readInt();
        this.lockNum = source.readInt();
        this.goldNum = source.readInt();
        this.orderId = source.readString();
        this.giftFlag = source.readInt();
        this.giftNum = source.readInt();
        this.amount = source.readInt();
        this.unLockCountGold = source.readInt();
        this.unLockCountVideo = source.readInt();
        this.vipTag = source.readString();
        this.rewardGoldNum = source.readString();
        this.bookPrice = source.readString();
        this.unlockUserCount = source.readString();
        this.vipNums = source.readInt();
    }

    protected LockInfo(Parcel in) {
        this.lockType = in.readInt();
        this.lockNum = in.readInt();
        this.goldNum = in.readInt();
        this.orderId = in.readString();
        this.giftFlag = in.readInt();
        this.giftNum = in.readInt();
        this.amount = in.readInt();
        this.unLockCountGold = in.readInt();
        this.unLockCountVideo = in.readInt();
        this.vipTag = in.readString();
        this.rewardGoldNum = in.readString();
        this.bookPrice = in.readString();
        this.unlockUserCount = in.readString();
        this.vipNums = in.readInt();
    }

    /**
     *
     * @return 广告墙参数Bundle
     */
    public Bundle getUnlockAdWallParams() {

        // Returns null in three cases: no unlock ad-wall config, no ad proxy, or a null answer
        // from the proxy. Otherwise it returns the proxy's result bundle with the strategy id, the
        // show rule, both rule flags, the minimum ecpm and the two counts added. Numbers that
        // can't be parsed go in as -1.
        if(TextUtils.isEmpty(jsonAdWallConfig)){
            return null;
        }
        AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if(adProxy != null) {
            Bundle bundle = new Bundle();
            // The command and position id select the ad-wall availability query, and the raw JSON
            // config is handed to the proxy to interpret.
            bundle.putString("transact_command", "COMMAND_AD_WALL_IS_SHOW");
            bundle.putString("position_id", "VIDEOUNLOCKAND_GGQ");  // 广告墙
            bundle.putString("lock_info_ad_wall_json", jsonAdWallConfig);
            Bundle result = adProxy.transact(bundle, null);

            if(result != null) {
                boolean isShowByEcpm = isShowByEcpm();      // 是否优选share.ecpm
                boolean isShowByNormal = isShowByNormal();  // 是否加权展示
                result.putString("param_ad_wall_inc_id", tacticsIncrId);
                result.putString("param_ad_wall_show_rules", showRules);
                result.putBoolean("param_ad_wall_show_rules_by_ecpm", isShowByEcpm);
                result.putBoolean("param_ad_wall_show_rules_by_normal", isShowByNormal);
                result.putInt("param_ad_wall_video_min_ecpm", getIntVideoMinEcpm());
                result.putInt("param_ad_wall_show_counts", getIntAdWallCount());
                result.putInt("param_ad_wall_video_counts", getIntVideoCount());

                return result;
            }
        }
        return null;
    }

    /**
     * Sends the same query as getUnlockAdWallParams, but for the coin-unlock case. It sends
     * jsonLockGoldAdWallConfig and adds only the strategy id and lockGoldAdWallCount, not the show
     * rules or video values.
     */
    public Bundle getAdWallParams() {

        if(TextUtils.isEmpty(jsonLockGoldAdWallConfig)){
            return null;
        }
        AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if(adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_AD_WALL_IS_SHOW");
            bundle.putString("position_id", "VIDEOUNLOCKAND_GGQ");  // 广告墙
            bundle.putString("lock_info_ad_wall_json", jsonLockGoldAdWallConfig);
            // As in getUnlockAdWallParams, a null result from the proxy yields null here.
            Bundle result = adProxy.transact(bundle, null);
            if (result == null) {
                return null;
            }

            result.putString("param_ad_wall_inc_id", tacticsIncrId);
            result.putInt("param_ad_wall_show_counts", lockGoldAdWallCount);

            return result;
        }
        return null;
    }

    /**
     * Clears the selection on every recharge option. Call it before marking a new one, so that
     * getCurSelectedRechargeType finds only that one. It does nothing when the list is null.
     */
    public void resetRechargeTypeSelectedStatus() {
        if (mRechargeTypeList != null) {
            for (VipOrderRechargeBean it: mRechargeTypeList
            ) {
                it.setSelectedStatus(0);
            }
        }
    }

    /**
     * Returns the first option in list order whose isSelected is true. It returns null when the
     * list is null, empty or has nothing selected.
     */
    public VipOrderRechargeBean getCurSelectedRechargeType() {
        if (mRechargeTypeList != null) {
            for (VipOrderRechargeBean it: mRechargeTypeList
            ) {
                if (it.isSelected()) {
                    return it;
                }
            }
        }
        return null;
    }
}
