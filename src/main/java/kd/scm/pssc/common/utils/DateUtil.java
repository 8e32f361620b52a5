/*
 * Date helpers: midnight at the start of the current year, in the default time zone.
 */
package kd.scm.pssc.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 当年第一天零点
     */
    public static Date getCurrYearFirst() {
        Calendar calendar = Calendar.getInstance();
        // Without clear, the current month, day and time would stay in the result.
        calendar.clear();
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        return calendar.getTime();
    }
}
