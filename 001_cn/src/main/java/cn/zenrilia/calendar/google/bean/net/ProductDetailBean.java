/*
 * Product price details in fortune coins; the two checks compare the item's coin price with the
 * user's coin count.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 产品详情数据
 */

public class ProductDetailBean extends BaseResponse {


    public long item_id;

    public int fortune_coin_price;// 内购通用币价格

    public int user_fortune_coin;// 用户拥有通用币数量

    /**
     * 是否显示通用币支付按钮
     * 1，显示，需要隐藏微信或者支付宝支付
     * 0，不显示，需要显示微信和支付宝支付
     */
    public boolean isShowFortuneCoin() {
        // A price of 0 or below hides the coin button.
        return fortune_coin_price > 0;
    }

    /**
     * 是否展示充值弹窗
     */
    public boolean isShowPayDialog() {
        // Example: price 30 with 20 coins gives true; with 30 coins it gives false.
        return user_fortune_coin < fortune_coin_price;
    }

    public ProductDetailBean data;

}
