package cn.zenrilia.calendar.google.tools.life.content;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of cards filled from one JSON object by parse: its style and its cards.
 */
public class AdGroup {

    public int style = 0;
    public ArrayList<LifeCard> cards = new ArrayList<>();

    /**
     * A null object leaves the group empty.
     */
    public void parse(final JSONObject o, boolean isChange) {
        if (o == null) {
            return;
        }
        style = o.optInt("style", 0);
        cards.clear();
        JSONArray array = o.optJSONArray("cards");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    LifeCard card = new LifeCard();
                    card.parse(obj);
                    cards.add(card);
                }
            }
        }
    }
}
