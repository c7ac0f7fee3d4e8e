/*
 * Abstract class with one constructor that takes a Context and stores nothing from it.
 */
package app.ads.page;

import android.content.Context;

abstract public class BaseLoader
{
    public BaseLoader(Context context) {
    }
}
