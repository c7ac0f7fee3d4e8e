/*
 * Response model whose data holds one article.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * @desc: 知识库详情子项文章
 */

public class KnowArtsItemDetailsBean extends BaseResponse {

    /**
     * Created up front so data is not null when the response leaves it out.
     */
    public ArticleBean data = new ArticleBean();
}
