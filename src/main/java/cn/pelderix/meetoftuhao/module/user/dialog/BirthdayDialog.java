/*
 * Lets the user pick a birth date on three wheels and hands the result to a registered listener.
 * The constructor parses the current and preselected date strings with getDateField, builds the
 * label arrays in initData, then binds the wheels in initViews. That order matters because
 * initViews reads the arrays that initData leaves behind. Year labels span currentYear-99 to
 * currentYear-18. When the year or month wheel changes, wheelListener swaps in month and day
 * arrays that fit that month, leap years and the cut-off in the latest allowed year. Confirm joins
 * the three wheel values into a StringBuffer for the listener.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.view.wheel.ArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.OnWheelChangeListener;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

import frame.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 生日对话框
 */
public class BirthdayDialog extends Dialog {
    private Button cancelButton;
    private Button confirmButton;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Label arrays currently bound to the wheels; the month and day arrays are replaced from the
     * maps below as the selection changes, while the year array stays fixed after initData.
     */
    private String[] yearItems = null;
    private String[] monthItems = null;
    private String[] dayItems = null;
    /**
     * Each entry is a possible day count; initData builds one label array per count so that a full
     * or shortened month can be looked up in dayItemsByCount.
     */
    private Integer[] dayValues = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
    /**
     * Maps a count n to the labels for days 1 through n, built once in initData.
     */
    private Map<Integer, String[]> dayItemsByCount = new HashMap<Integer, String[]>();
    private Integer[] monthValues = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Maps a count n to the labels for months 1 through n, so the latest year can offer only the
     * months before the cut-off.
     */
    private Map<Integer, String[]> monthItemsByCount = new HashMap<Integer, String[]>();

    private View contentView;
    private OnDateSelectedListener listener;

    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Both strings are parsed with the same pattern in getDateField.
     */
    private String currentDate;
    private String selectedDate;
    private int currentYear;
    /**
     * Zero-based as Calendar.MONTH returns it, so January is 0; the listener compares it with both
     * zero-based wheel positions and one-based month numbers.
     */
    private int currentMonth;
    private int currentDay;
    private int selectedYear;
    private int selectedDay;
    private int selectedMonth;

    /**
     * Registered only on the year and month wheels; the day wheel has no listener, so changing the
     * day never reshapes the other wheels. All work happens in onChanged, and onChanging does
     * nothing.
     */
    private OnWheelChangeListener wheelListener = new OnWheelChangeListener() {
        @Override
        public void onChanging(WheelView wheel) {

        }

        @Override
        public void onChanged(WheelView wheel) {
            // Reads the selection before any adapter is swapped, so year, month and day reflect
            // what the user had picked; month and day are one-based numbers.
            int year = Integer.parseInt(yearItems[yearWheel.getCurrentItem()]);
            int month = monthWheel.getCurrentItem() + 1;
            int day = dayWheel.getCurrentItem() + 1;

            switch (wheel.getId()) {
                case R.id.yearwheel:
                    // Index 81 is the last year label, currentYear-18, where months and days must
                    // stop short of today's date.
                    if (yearWheel.getCurrentItem() == 81) {
                        // When today is the first of the month, the latest allowed month is the
                        // previous one: with currentMonth 5 (June), the 5-entry array shows
                        // January to May.
                        if (currentDay == 1) {
                            monthItems = monthItemsByCount.get(currentMonth);
                            monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));
                        } else {
                            // Otherwise the current month is allowed too: currentMonth 5 yields 6
                            // entries, and if the user is on that month (month 6 > 5) the days are
                            // cut to currentDay-1, e.g. 14 entries when today is the 15th.
                            monthItems = monthItemsByCount.get(currentMonth + 1);
                            monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));
                            if (month > currentMonth) {
                                dayItems = dayItemsByCount.get(currentDay - 1);
                                dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                            }
                        }
                        // Moves the selection to the last entry when the new arrays are shorter
                        // than the old position.
                        if (day > dayItems.length) {
                            dayWheel.setCurrentItem(dayItems.length - 1);
                        }
                        if (month > monthItems.length) {
                            monthWheel.setCurrentItem(monthItems.length - 1);
                        }
                    } else {
                        // Any earlier year offers all 12 months, and the day count follows the
                        // selected month.
                        monthItems = monthItemsByCount.get(12);
                        monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));
                        if (month == 4 || month == 6 || month == 9 || month == 11) {
                            // The count check skips replacing an adapter that already has the
                            // right length.
                            if (dayWheel.getAdapter().getItemsCount() != 30) {
                                dayItems = dayItemsByCount.get(30);
                                dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                                if (day > 30) {
                                    dayWheel.setCurrentItem(29);
                                }
                            }
                        } else if (month == 2) {
                            // Leap-year rule: divisible by 4 but not by 100, or divisible by 400;
                            // a year divisible by 100 but not 400 gets 28 days.
                            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                                if (dayWheel.getAdapter().getItemsCount() != 29) {
                                    dayItems = dayItemsByCount.get(29);
                                    dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                                    if (day > 29) {
                                        dayWheel.setCurrentItem(28);
                                    }
                                }
                            } else {
                                if (dayWheel.getAdapter().getItemsCount() != 28) {
                                    dayItems = dayItemsByCount.get(28);
                                    dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                                    if (day > 28) {
                                        dayWheel.setCurrentItem(27);
                                    }
                                }
                            }
                        } else {
                            // 31-day months need no clamp, since no day array is longer.
                            if (dayWheel.getAdapter().getItemsCount() != 31) {
                                dayItems = dayItemsByCount.get(31);
                                dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                            }
                        }
                    }
                    break;
                case R.id.monthwheel:
                    // Selecting the current month (zero-based position equal to currentMonth) in
                    // the latest year limits days to those before today; with currentDay 15, 14
                    // entries remain and a day past 14 moves to index 13.
                    if (yearWheel.getCurrentItem() == 81 && monthWheel.getCurrentItem() == currentMonth) {
                        dayItems = dayItemsByCount.get(currentDay - 1);
                        dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                        if (day > currentDay - 1) {
                            dayWheel.setCurrentItem(currentDay - 2);
                        }
                    } else {
                        // Otherwise the day count follows the month as in the year branch; month
                        // here is one-based, so 2 is February.
                        if (month == 4 || month == 6 || month == 9 || month == 11) {
                            if (dayWheel.getAdapter().getItemsCount() != 30) {
                                dayItems = dayItemsByCount.get(30);
                                dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                                if (day > 30) {
                                    dayWheel.setCurrentItem(29);
                                }
                            }
                        } else if (month == 2) {
                            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                                if (dayWheel.getAdapter().getItemsCount() != 29) {
                                    dayItems = dayItemsByCount.get(29);
                                    dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                                    if (day > 29) {
                                        dayWheel.setCurrentItem(28);
                                    }
                                }
                            } else {
                                if (dayWheel.getAdapter().getItemsCount() != 28) {
                                    dayItems = dayItemsByCount.get(28);
                                    dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                                    if (day > 28) {
                                        dayWheel.setCurrentItem(27);
                                    }
                                }
                            }
                        } else {
                            if (dayWheel.getAdapter().getItemsCount() != 31) {
                                dayItems = dayItemsByCount.get(31);
                                dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * currentDate and selectedDate must parse with the pattern in getDateField; a string that
     * fails gives 0 for each field instead of throwing.
     */
    public BirthdayDialog(Context context, int theme, String currentDate, String selectedDate) {
        super(context, theme);

        this.currentDate = currentDate;
        this.selectedDate = selectedDate;
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_birthdaydialog, null);
        setContentView(contentView);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Each getDateField call parses the whole string again and picks one field by key.
        currentYear = getDateField(StringDecoder.decode(""), currentDate);
        currentMonth = getDateField(StringDecoder.decode(""), currentDate);
        currentDay = getDateField(StringDecoder.decode(""), currentDate);
        Logger.log(StringDecoder.decode(""), currentYear + StringDecoder.decode("") + currentMonth + StringDecoder.decode("") + currentDay);

        // initData must run before initViews, which binds the arrays it builds and relies on
        // monthItems and dayItems being left at 12 and 31 entries.
        initData();
        initViews();

        //为cancelButton设置单机事件“取消”
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //为confirmButton设置单机事件“确定”
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StringBuffer date = new StringBuffer();
                // Joins the displayed labels of the three wheels with decoded separators, so month
                // and day carry the same text as the labels built in initData.
                date.append(yearWheel.getCurrentItemValue()).append(StringDecoder.decode("")).append(monthWheel.getCurrentItemValue()).append(StringDecoder.decode("")).append(dayWheel.getCurrentItemValue());
                // setListener must be called before the user confirms, because this call is not
                // guarded.
                listener.onDateSelected(date);
                dismiss();
            }
        });
    }

    private void initData() {
        // yearItems runs from startYears at index 0 to currentYear-18 at index 81, 82 entries in
        // all.
        int startYears = currentYear - 99;
        // 设置currentYear-99~currentYear-18的年
        yearItems = new String[82];
        for (int i = 0; i < 82; i++) {
            yearItems[i] = String.valueOf(i + startYears);
        }

        // Each pass builds a fresh array for one count; the last pass leaves monthItems at 12
        // entries, which initViews binds first.
        for (int i = 0; i < monthValues.length; i++) {
            this.monthItems = new String[monthValues[i]];
            for (int j = 0; j < monthValues[i]; j++) {
                // Numbers below 10 (j under 9) get a decoded prefix before the digit; larger ones
                // are plain.
                if (j < 9)
                    monthItems[j] = StringDecoder.decode("") + (j + 1);
                else
                    monthItems[j] = String.valueOf(j + 1);
            }
            monthItemsByCount.put(monthValues[i], monthItems);
        }

        // Same scheme for days, leaving dayItems as the 31-entry array when the loop ends.
        for (int i = 0; i < dayValues.length; i++) {
            dayItems = new String[dayValues[i]];
            for (int j = 0; j < dayValues[i]; j++) {
                if (j < 9)
                    dayItems[j] = StringDecoder.decode("") + (j + 1);
                else
                    dayItems[j] = String.valueOf(j + 1);
            }
            dayItemsByCount.put(dayValues[i], dayItems);
        }
    }

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_cancel_btn);
        confirmButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_true_btn);
        yearWheel = (WheelView) contentView.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) contentView.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) contentView.findViewById(R.id.daywheel);

        this.selectedYear = getDateField(StringDecoder.decode(""), selectedDate);
        yearWheel.setAdapter(new ArrayWheelAdapter(yearItems));
        // The index works out to selectedYear - (currentYear - 99): for selectedYear
        // currentYear-30, 82 - currentYear + currentYear - 30 + 17 = 69, the position of that
        // year's label.
        yearWheel.setCurrentItem(yearItems.length - currentYear + selectedYear + 17);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        yearWheel.addChangingListener(wheelListener);

        this.selectedMonth = getDateField(StringDecoder.decode(""), selectedDate);
        monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));
        // selectedMonth is zero-based from Calendar.MONTH, so it matches the wheel position
        // directly.
        monthWheel.setCurrentItem(selectedMonth);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel.addChangingListener(wheelListener);

        // The day is clamped to the length of the bound day array, 31 after initData; it is parsed
        // twice, once to compare and once to assign.
        if (this.getDateField(StringDecoder.decode(""), selectedDate) <= dayItems.length) {
            selectedDay = getDateField(StringDecoder.decode(""), selectedDate);
        } else {
            selectedDay = dayItems.length;
        }
        dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
        // Wheel positions are zero-based, so day 1 sits at index 0.
        dayWheel.setCurrentItem(selectedDay - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    /**
     * Parses date with a fresh SimpleDateFormat and Calendar on each call, both stored in fields.
     * It returns Calendar.YEAR, Calendar.MONTH (zero-based) or Calendar.DATE depending on which
     * decoded key field equals. It returns 0 when no key matches or when parsing throws
     * ParseException, which is only printed.
     */
    private int getDateField(String field, String date) {
        int value = 0;
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        try {
            calendar.setTime(dateFormat.parse(date));
            if (field.equals(StringDecoder.decode(""))) {
                value = calendar.get(Calendar.YEAR);
            } else if (field.equals(StringDecoder.decode(""))) {
                value = calendar.get(Calendar.MONTH);
            } else if (field.equals(StringDecoder.decode(""))) {
                value = calendar.get(Calendar.DATE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Receives the joined date text when the user confirms.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(StringBuffer date);
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
