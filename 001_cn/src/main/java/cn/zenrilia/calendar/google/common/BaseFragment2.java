/*
 * An abstract androidx Fragment base whose onDestroy only defers to the superclass.
 */
package cn.zenrilia.calendar.google.common;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment2 extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
