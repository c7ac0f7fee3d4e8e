/*
 * Holds one day's fortune (today or tomorrow): scores, comment, figures and tips. Each get*Score
 * method scans scores in order and returns the first entry whose type matches one FortuneDataBean
 * constant. It returns null when the list is null or empty, or when no entry matches.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

import app.support.StringUtils;

import java.util.List;

/**
 * @说明 当天/明天
 */
public class FortuneDayBean {

    public String tag;

    /**
     * 总评分
     */
    public List<FortuneScore> scores;

    /**
     * 评论
     */
    public String generalComment;

    /**
     * 运势图形化
     */
    public List<FortuneFigure> figures;

    /**
     * 贵人or小人
     */
    public String negative_energy_title;

    /**
     * 宜事、忌事
     */
    public List<FortuneTip> tips;

    /**
     * Returns the overall score entry. With scores typed [love, all, all], the first 'all' entry
     * is returned and the second is never reached.
     */
    public FortuneScore getAllScore(){
        // A null or empty list returns null at once, so callers must null-check the result before
        // reading score.
        if (scores==null || scores.isEmpty()){
            return null;
        }
        for (FortuneScore score:scores){
            if (StringUtils.equalsContent(score.type,FortuneDataBean.TYPE_ALL)){
                return score;
            }
        }
        // No entry matched the type, so null is returned, the same as in the empty case.
        return null;
    }

    /**
     * Same scan as getAllScore but keyed on the love type. The getters below differ from it only
     * in the constant they match.
     */
    public FortuneScore getLoveScore(){
        if (scores==null || scores.isEmpty()){
            return null;
        }
        for (FortuneScore score:scores){
            if (StringUtils.equalsContent(score.type,FortuneDataBean.TYPE_LOVE)){
                return score;
            }
        }
        return null;
    }

    public FortuneScore getHealthScore(){
        if (scores==null || scores.isEmpty()){
            return null;
        }
        for (FortuneScore score:scores){
            if (StringUtils.equalsContent(score.type,FortuneDataBean.TYPE_HEALTH)){
                return score;
            }
        }
        return null;
    }

    public FortuneScore getMoneyScore(){
        if (scores==null || scores.isEmpty()){
            return null;
        }
        for (FortuneScore score:scores){
            if (StringUtils.equalsContent(score.type,FortuneDataBean.TYPE_MONEY)){
                return score;
            }
        }
        return null;
    }

    public FortuneScore getTripScore(){
        if (scores==null || scores.isEmpty()){
            return null;
        }
        for (FortuneScore score:scores){
            if (StringUtils.equalsContent(score.type,FortuneDataBean.TYPE_TRIP)){
                return score;
            }
        }
        return null;
    }

    public FortuneScore getCauseScore(){
        if (scores==null || scores.isEmpty()){
            return null;
        }
        for (FortuneScore score:scores){
            if (StringUtils.equalsContent(score.type,FortuneDataBean.TYPE_CAUSE)){
                return score;
            }
        }
        return null;
    }

}
