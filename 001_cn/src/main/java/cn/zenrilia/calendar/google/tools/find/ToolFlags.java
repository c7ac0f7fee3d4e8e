/*
 * Global simple-mode switch read by the tool grid when binding.
 */
package cn.zenrilia.calendar.google.tools.find;

public class ToolFlags {
    public static boolean simpleMode = false;     //是否是简单模式
}
