/*
 * Computes a whole-year age from a birth date given as epoch seconds, a yyyyMMdd string or a
 * yyyy-MM-dd string. The first two forms are reformatted to the dashed form and passed to
 * getAgeFromBirthTimeWithSplit, which compares them against the current date.
 */
package com.quicksdk.apiadapter.ewan;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtils {
	@SuppressLint("SimpleDateFormat")
	public static int getAgeFromBirthTime(long birthTimeSeconds) {
		// Seconds become milliseconds; the default time zone decides which calendar day is
		// formatted.
		Date birthDate = new Date(birthTimeSeconds * 1000);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String  birthTime = simpleDateFormat.format(birthDate);
        return getAgeFromBirthTimeWithSplit(birthTime);
    }

	/**
	 * Inserts dashes after the fourth and sixth characters; a string shorter than six characters
	 * throws.
	 */
	public static int getAgeFromBirthTime(String birthday) {
		String birthTime = birthday.substring(0, 4) + "-" + birthday.substring(4, 6)
				+ "-" + birthday.substring(6, birthday.length());
		return getAgeFromBirthTimeWithSplit(birthTime);
	}

	public static int getAgeFromBirthTimeWithSplit(String birthTime) {
		// A part that is missing or not a number throws instead of returning an age.
		String[] date = birthTime.trim().split("-");
		int birth_year = Integer.parseInt(date[0]);
		int birth_month = Integer.parseInt(date[1]);
		int birth_day = Integer.parseInt(date[2]);
		Calendar cal = Calendar.getInstance();
		int current_year = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added to match the 1-based birth month.
		int current_month = cal.get(Calendar.MONTH) + 1;
		int current_day = cal.get(Calendar.DATE);
		int dalt_year = current_year - birth_year;
		int dalt_month = current_month - birth_month;
		int dalt_day = current_day - birth_day;
		// A birth date after today returns 0. If this year's birthday is still ahead, one year less
		// than the year difference is returned, e.g. 18 years apart gives 17.
		if(dalt_year<0){
			return 0;
		}else if(dalt_year==0){
			if(dalt_month<0){
				return 0;
			}else if(dalt_month==0){
				if(dalt_day<0)
					return 0;
				else if(dalt_day>=0)
					return 0;
			}else if(dalt_month>0)
				return 0;
		}else if(dalt_year>0){
			if(dalt_month<0)
				return dalt_year-1;
			else if(dalt_month==0){
				if(dalt_day<0)
					return dalt_year-1;
				else if(dalt_day>=0)
					return dalt_year;
			}else if(dalt_month>0)
				return dalt_year;
		}
		return dalt_year;
	}

}
