/*
 * Week score series for one type. getWeekScores turns the raw daily scores into level counts.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 周评分
 */
public class FortuneWeekFigure {

    public String type;

    public String title;

    /**
     * 每日分数
     */
    public List<Integer> scores;

    /**
     * 每日标签
     */
    public List<String> labels;

    /**
     * Maps each score to 1 + score/20 using integer division, so 15→1, 20→2, 95→5 and 100→6. A
     * null or empty scores list gives an empty list.
     */
    public ArrayList<Integer> getWeekScores(){
        ArrayList<Integer> list = new ArrayList<>();
        if (scores==null || scores.isEmpty()){
            return list;
        }
        for (int score:scores){
            int scoreMax = 1;
            if (score >= 20){
                scoreMax += score / 20;
            }
            list.add(scoreMax);
        }
        return  list;
    }

}
