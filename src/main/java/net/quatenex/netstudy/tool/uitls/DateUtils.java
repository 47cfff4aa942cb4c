/*
 * Converts between epoch milliseconds, Date objects and display strings. It splits a millisecond
 * duration into day, hour, minute and second parts, formats and parses with SimpleDateFormat
 * patterns, and maps a weekday to a single character. It also builds relative labels: clock time
 * for today, a fixed word for yesterday, and month-day or a full date otherwise. The year, month,
 * day and minute getters share one static GregorianCalendar and are synchronized, so setting the
 * time and reading a field happen as one step; every other method builds its own Calendar or
 * formatter per call.
 */
package net.quatenex.netstudy.tool.uitls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

	/**
	 * Shared mutable calendar, touched only inside the synchronized getters, each of which sets
	 * the time and then reads one field while holding the class lock.
	 */
	private static GregorianCalendar calendar = new GregorianCalendar();
	
	/**
	 * Divides down through days, hours and minutes, keeping the remainder each time, and drops
	 * sub-second milliseconds. Example: 93,784,000 ms gives 93784 s, which is 1 day, 10 h, 3 min
	 * and 4 s; since day < 2 this prints "34:03:04".
	 */
	public static String getddHHmmss(long ms){
		 
		int day = 0;
	    int hour = 0;
	    int min = 0;
	    long sec = 0;
	    long dividend = ms / 1000;
	    if (dividend >= 86400) {// 天
	      day = (int) (dividend / 86400);
	      dividend %= 86400;
	    }
	    if (dividend >= 3600) {
	      hour = (int) (dividend / 3600);
	      dividend %= 3600;
	    }
	    if (dividend >= 60) {
	      min = (int) (dividend / 60);
	      dividend %= 60;
	    }
	    sec = dividend;

		// Two or more days print only the day count. Below that, days are folded into hours, so
		// the hour field can pass 24, as in "47:59:59".
		if (day >= 2) {
			return String.format("%2d天", day, sec);
		} else {
			hour = hour + day * 24;
			return String.format("%02d:%02d:%02d", hour, min, sec);
		}
		
	}
	
	public static String long2Str(String format,long time){
		// Building a new formatter on each call means no SimpleDateFormat instance is shared
		// between threads. Locale.CHINA fixes the text used for month and weekday patterns.
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);
		return sdf.format(time);
	}
	
	public static String date2Str(String format,Date date){
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);
		return sdf.format(date);
	}
	
	public static String getWeek (Date time) {
		
		// Date.getDay gives 0 for Sunday through 6 for Saturday in the default time zone.
		switch (time.getDay()) {
		case 0:
			return "日";
		case 1:
			return "一";
		case 2:
			return "二";
		case 3:
			return "三";
		case 4:
			return "四";
		case 5:
			return "五";
		case 6:
			return "六";
		default:
			break;
		}
		return "";
	}
	
	public static String getWeek (long time) {
		return getWeek(new Date(time));
	}
	
	public static synchronized int getYear(long time){
		calendar.setTimeInMillis(time);
		return calendar.get(GregorianCalendar.YEAR);
	}
	
	public static synchronized int getMonth(long time){
		calendar.setTimeInMillis(time);
		// Calendar.MONTH is zero-based, so January returns 0.
		return calendar.get(GregorianCalendar.MONTH);
	}
	
	public static synchronized int getDay(long time){
		calendar.setTimeInMillis(time);
		return calendar.get(GregorianCalendar.DAY_OF_MONTH);
	}
	
	public static synchronized int getMinute(long time){
		calendar.setTimeInMillis(time);
		return calendar.get(GregorianCalendar.MINUTE);
	}
	
	/**
	 * Drops every non-digit before parsing, so the pattern must describe digits only; for example
	 * "12:30" becomes "1230" and needs "HHmm". A parse failure or null input is caught and returns
	 * null.
	 */
	public static Long getLongFromString(String format,String time){
		try {
			StringBuffer sBuffer = new StringBuffer();
			char[] chars = time.toCharArray();
			for(int i=0;i<chars.length;i++){
				if(Character.isDigit(chars[i])){
					sBuffer.append(chars[i]);
				}
			}
			String timeTemp = sBuffer.toString();
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			cal.setTime(sdf.parse(timeTemp));
			return cal.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 格式化日期
	 * @param format 格式化日期 "yyyy年MM月dd日"
	 * @param time
	 * @return 
	 */
	public static String getYYYYMMdd(String format,long time){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(time));
	}
	/**
	 *格式化日期
	 * @param format 格式化日期 "yyyy年MM月dd日"
	 * @param timeStr
	 * @return
	 */
	public static String getYYYYMMdd(String format,String timeStr) {
		try {
			// timeStr must be decimal epoch milliseconds; non-numeric text is caught and yields
			// "".
			long time = Long.valueOf(timeStr);
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static int getCurDays(){
		Calendar cal_1970 = Calendar.getInstance();
		// set() changes only year, month and day, so cal_1970 keeps the current time of day; the
		// difference is then a whole number of local days, which the division truncates.
		cal_1970.set(1970, 0, 1);
		Calendar c= Calendar.getInstance();
		c.setTime(new Date());
		long egg_time = c.getTimeInMillis() - cal_1970.getTimeInMillis();
		return (int) (egg_time / 24L / 60L / 60L / 1000L);
	}
	
	public static String getTime(Date time) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		// curCal is moved to local midnight today; any time after it, including future times,
		// prints as "HH:mm".
		Date nowDate = new Date();
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(nowDate);
		curCal.set(Calendar.HOUR_OF_DAY,0);
		curCal.set(Calendar.MINUTE, 0);
		curCal.set(Calendar.SECOND, 0);
		curCal.set(Calendar.MILLISECOND, 0);
		// Taken before curCal is moved back a day, so it compares against the current year.
		boolean thisyear = cal.get(Calendar.YEAR)==curCal.get(Calendar.YEAR);
		if (cal.after(curCal)) {// today
			return new SimpleDateFormat("HH:mm").format(time);
		}else {
			// Moving the boundary to midnight yesterday makes the second after() catch the
			// previous calendar day.
			curCal.add(Calendar.DATE, -1);
			if (cal.after(curCal)) {//yesterday
				return "昨天";
			}else{
				if(thisyear) {
					return new SimpleDateFormat("MM-dd").format(time);
				}else{
					return new SimpleDateFormat("yyyy-MM-dd").format(time);
				}
			}
		}
	}
	
	public static String getTimeByYear(long time){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		Date nowDate = new Date();
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(nowDate);
		curCal.set(Calendar.HOUR_OF_DAY,0);
		curCal.set(Calendar.MINUTE, 0);
		// Only the year comparison decides the pattern; the hour and minute reset on curCal has no
		// effect on the result.
		boolean thisyear = cal.get(Calendar.YEAR)==curCal.get(Calendar.YEAR);
		if(thisyear) {
			return long2Str("MM月dd日 HH:mm",time);
		}else{
			return long2Str("yyyy年MM月dd日 HH:mm",time);
		}
	}
}
