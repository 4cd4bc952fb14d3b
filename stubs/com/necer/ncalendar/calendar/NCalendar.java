// Stand-in for NCalendar (com.necer.ncalendar), which no registry serves: a plain month calendar
// with only the members that HistoryActivity calls.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A header with the month between "<" and ">", then six weeks from Monday. The selected day is
 * blue, the marked days orange, and days outside the month grey.
 */
public class NCalendar extends LinearLayout {
    private final TextView title;
    private final List<TextView> cells = new ArrayList<>();
    private final Set<LocalDate> points = new HashSet<>();
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private LocalDate selected = LocalDate.now();
    private OnCalendarChangedListener listener;

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(cell("<", v -> showMonth(month.minusMonths(1))));
        title = cell("", null);
        header.addView(title);
        header.addView(cell(">", v -> showMonth(month.plusMonths(1))));
        addView(header);
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                TextView cell = cell("", v -> select((LocalDate) v.getTag()));
                cells.add(cell);
                row.addView(cell);
            }
            addView(row);
        }
        showMonth(month);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the given "yyyy-MM-dd" days.
     */
    public void setPoint(List<String> days) {
        points.clear();
        for (String day : days) {
            points.add(LocalDate.parse(day));
        }
        showMonth(month);
    }

    public void toToday() {
        select(LocalDate.now());
    }

    private void select(LocalDate day) {
        selected = day;
        showMonth(day.withDayOfMonth(1));
        if (listener != null) {
            listener.onCalendarChanged(day.toDateTimeAtStartOfDay());
        }
    }

    private void showMonth(LocalDate first) {
        month = first;
        title.setText(first.toString("yyyy-MM"));
        LocalDate day = first.minusDays(first.getDayOfWeek() - 1);
        for (TextView cell : cells) {
            boolean isSelected = day.equals(selected);
            cell.setTag(day);
            cell.setText(String.valueOf(day.getDayOfMonth()));
            cell.setTextColor(isSelected ? Color.WHITE : day.getMonthOfYear() == first.getMonthOfYear() ? Color.BLACK : Color.LTGRAY);
            cell.setBackgroundColor(isSelected ? 0xFF3F51B5 : points.contains(day) ? 0xFFFFB74D : Color.TRANSPARENT);
            day = day.plusDays(1);
        }
    }

    private TextView cell(String text, View.OnClickListener onClick) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        view.setOnClickListener(onClick);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }
}
