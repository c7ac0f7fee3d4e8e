/*
 * Declares an empty abstract View.OnClickListener base type for this package.
 */
package cn.zenrilia.calendar.google.settings;

import android.view.View;

abstract class ClickHelper implements View.OnClickListener {
}
