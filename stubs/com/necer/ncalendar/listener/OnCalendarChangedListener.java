// Stand-in for NCalendar's listener (com.necer.ncalendar), which no registry serves.
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnCalendarChangedListener {
    /**
     * Told the start of the day that the user picked.
     */
    void onCalendarChanged(DateTime dateTime);
}
