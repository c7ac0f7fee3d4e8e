/*
 * An ImageView whose picture is chosen by an integer button type. The type is read at inflation
 * from the first attribute of the ETIconButtonTextView styleable (default 0) and can be changed
 * later with setButtonType. setButtonType maps each supported type to a fixed drawable resource
 * id, and the constructor calls it through refreshIcon so an inflated view shows its icon right
 * away.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;

public class ETIconButtonTextView extends ImageView {

    private int buttonType;


    
    public ETIconButtonTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Index 0 is the first attribute declared in the styleable; the array must be recycled
        // once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ETIconButtonTextView);

        buttonType = array.getInt(0, 0);

        array.recycle();
        
        refreshIcon();

    }


    private void refreshIcon() {
        setButtonType(buttonType);
    }

    
    public int getButtonType() {

        return buttonType;

    }


    /**
     * Stores the type before the switch, so getButtonType returns even an unsupported value.
     * Supported types are 0 through 16, 18, 19 and 22 through 34; 17, 20 and 21 fall to default.
     */
    public void setButtonType(int buttonType) {

        this.buttonType = buttonType;
        int res = 0;
        switch (buttonType) {
            case 0:
                res = 2131231815;
                break;
            case 1:
                res = 2131231675;
                break;
            case 2:
                res = 2131231685;
                break;
            case 3:
                res = 2131231707;
                break;
            case 4:
                res = 2131231733;
                break;
            case 5:
                res = 2131231873;
                break;
            case 6:
                res = 2131231695;
                break;
            case 7:
                res = 2131231694;
                break;
            case 8:
                res = 2131231693;
                break;
            case 9:
                res = 2131231924;
                break;
            case 10:
                res = 2131231816;
                break;
            case 11:
                res = 2131231732;
                break;
            case 12:
                res = 2131231703;
                break;
            case 13:
                res = 2131231878;
                break;
            case 14:
                res = 2131231708;
                break;
            case 15:
                res = 2131231988;
                break;
            case 16:
                res = 2131231923;
                break;
            case 18:
                res = 2131231731;
                break;
            case 19:
                res = 2131231814;
                break;
            case 22:
                res = 2131231692;
                break;
            case 23:
                res = 2131231769;
                break;
            case 24:
                res = 2131231212;
                break;
            case 25:
                res = 2131231686;
                break;
            case 26:
                res = 2131231224;
                break;
            case 27:
                res = 2131231919;
                break;
            case 28:
                res = 2131231805;
                break;
            case 29:
                res = 2131231920;
                break;
            case 30:
                res = 2131231705;
                break;
            case 31:
                res = 2131233125;
                break;
            case 32:
                res = 2131233127;
                break;
            case 33:
                res = 2131233126;
                break;
            case 34:
                res = 2131232478;
                break;
            default:
                // unknown types leave the current image unchanged
                return;
        }
        // Reached only with a resource id chosen by one of the cases.
        setImageResource(res);
    }
}
