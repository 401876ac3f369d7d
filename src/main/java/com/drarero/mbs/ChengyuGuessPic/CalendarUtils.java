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
    // Field 13 is Calendar.SECOND; a negative count moves the time back.
    c.add(13, seconds);
    return c;
  }
}
