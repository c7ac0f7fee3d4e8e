package cn.zenrilia.calendar.google.tools.notice;

public class LunarDatePickerDialog {
}
