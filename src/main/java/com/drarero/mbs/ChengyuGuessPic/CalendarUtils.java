package com.drarero.mbs.ChengyuGuessPic;

import java.util.Calendar;

final class CalendarUtils
{
  private CalendarUtils()
  {
  }

  static Calendar calendarAfterSeconds(int seconds)
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    // A negative count moves the time back.
    c.add(Calendar.SECOND, seconds);
    return c;
  }
}
