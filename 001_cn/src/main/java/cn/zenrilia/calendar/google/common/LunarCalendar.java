/*
 * Converts a Gregorian date to a lunar year, leap flag, month and day by numeric astronomical
 * search, and returns (lunar month + lunar day − 2) mod 6 for one date or for every day of a
 * Gregorian month. A public call stores the date in fields and turns it into a whole Julian day.
 * computeLunarDate then finds the 90-degree solar longitude mark at or before that day, the next
 * three 30-degree marks and five sun–moon conjunctions, and numbers the months between the
 * conjunctions. These searches share instance fields, including the loop counter index that
 * computeSolarTerm reads as its output slot, so each call overwrites the previous call's state.
 */
package cn.zenrilia.calendar.google.common;

/**
 * 阴历(Lunar Calendar)
 */
public class LunarCalendar {

	// 一秒（以日计），迭代的收敛精度
	private static final double ONE_SECOND = 1.1574074074074073e-05;

	private int year, month, day; // 公历年、月和日
	/**
	 * Set from toJulianDay by computeWeekday, but the new-moon loop in computeLunarDate overwrites
	 * it, so after that call it no longer holds the input date.
	 */
	private double julianDay; // 儒略日数

	// 中气时间及黄经(儒略日, 角度)，太阳黄经为90度整数倍的时刻及黄经(儒略日, 角度)
	private double[][] sunTerms = new double[4][2], moonTerms = new double[4][2];
	/**
	 * After computeLunarDate: [1] is 0 or 1, [2] runs 1..12 and [3] counts from 1 on the
	 * conjunction day.
	 */
	private int[] dateFields = new int[4]; // 农历年、是否闰月、月、日
	/**
	 * After alignment, newMoons[0] falls on or before sunTerms[0] and newMoons[1] after it, in
	 * whole days, so the five entries bound four months.
	 */
	private double[] newMoons = new double[5]; // 合朔时间(儒略日数组)
	/**
	 * Shared loop counter; computeSolarTerm writes to sunTerms[index], so callers must set it
	 * before each call.
	 */
	private int index; // 索引

	/**
	 * 将儒略日数转换成阴历，结果存入 dateFields
	 * 
	 * @param jd
	 *            儒略日数
	 */
	private void computeLunarDate(double jd) {
		// s_w stays 0 if jd is on or after all five month starts, becomes 1 if jd is before a
		// start and 2 if it is exactly on one.
		int m = 0, leap = 0; // 月份、是否闰月
		double s_w = 0.0;
		// 年、是否闰月、月、日
		dateFields[0] = year;
		dateFields[2] = month;
		dateFields[3] = day;

		// Row k covers newMoons[k] to newMoons[k+1]: [0] month number, [1] leap flag, [2] whole
		// Julian day of its starting conjunction.
		int[][] lunarMonths = new int[5][3]; // 包括月名、是否闰月、月初合朔日

		computeSolarQuarter(jd);
		sunTerms[0][0] = moonTerms[0][0];
		sunTerms[0][1] = moonTerms[0][1];
		// Starting 32 days after a mark lands about 31.5 degrees further on (32 × 360/365.2),
		// which floors to the next 30-degree multiple, e.g. 270 to 300.
		for (index = 1; index < 4; index++) {
			// 中气
			computeSolarTerm(sunTerms[index - 1][0] + 32.0);
		}

		// 第一个中气附近的合朔
		newMoons[0] = findNewMoon(sunTerms[0][0]);

		for (index = 1; index < 5; index++) {
			// The assignment also overwrites julianDay. A whole-day gap of 26 or less means the
			// search returned the same conjunction or one too close, so it retries from 35 days
			// on.
			newMoons[index] = findNewMoon(julianDay = newMoons[index - 1] + 30.0);
			// 相邻合朔相差不超过26天时，从更远处重新推算
			if (abs((int) newMoons[index - 1] - (int) newMoons[index]) <= 26.0) {
				newMoons[index] = findNewMoon(newMoons[index - 1] + 35.0);
			}
		}

		// Shifts the array one place so that sunTerms[0] falls inside the first month: either drop
		// the first conjunction and append one, or prepend one searched from 27 days earlier.
		if ((int) newMoons[1] <= (int) sunTerms[0][0]) {
			for (index = 0; index < 4; index++) {
				newMoons[index] = newMoons[index + 1]; // 新月顺次平移1位
			}
			// 农历终止的合朔
			newMoons[4] = findNewMoon(newMoons[3] + 35.0);
		} else {
			if ((int) newMoons[0] > (int) sunTerms[0][0]) {
				for (index = 4; index > 0; index--) {
					// 向后平移一位
					newMoons[index] = newMoons[index - 1];
				}
				newMoons[0] = findNewMoon(newMoons[0] - 27.0);
			}
		}

		// If the fifth conjunction comes on or before the fourth mark, the four months hold at
		// most three marks, so one of months 1 to 3 has none and becomes the leap month.
		if ((int) newMoons[4] <= (int) sunTerms[3][0]) {
			// 当年无中气置闰
			leap = 1;
		}

		// 置正月并安排各月农历
		lunarMonths[0][0] = (int) (sunTerms[0][1] / 30.0) + 2; // 月名
		if (lunarMonths[0][1] > 12) {
			lunarMonths[0][0] -= 12;
		}
		lunarMonths[0][2] = (int) newMoons[0]; // 月初合朔日
		lunarMonths[0][1] = 0;
		// Each month takes the previous number plus one, wrapping 13 to 1; the first number comes
		// from sunTerms[0]'s longitude, e.g. 270/30 + 2 = 11.
		for (index = 1; index < 5; index++) {
			// 闰月查找
			if (leap == 1 && index != 1) {
				// Month index-1 lacks its mark if sunTerms[index-1] falls on or before its start
				// or on or after the next start; month 0 is never tested.
				if ((int) sunTerms[index - 1][0] <= (int) newMoons[index - 1]
						|| (int) sunTerms[index - 1][0] >= (int) newMoons[index]) {
					// 无中气置闰
					lunarMonths[index - 1][0] = lunarMonths[index - 2][0];
					lunarMonths[index - 1][1] = 1; // 闰月
					lunarMonths[index - 1][2] = (int) newMoons[index - 1];
					// Clearing the flag allows only one leap month per computation.
					leap = 0;
				}
			}

			// After a leap month this continues from the repeated number, so the sequence runs 5,
			// leap 5, 6.
			lunarMonths[index][0] = lunarMonths[index - 1][0] + 1;
			if (lunarMonths[index][0] > 12) {
				lunarMonths[index][0] -= 12;
			}
			lunarMonths[index][2] = (int) newMoons[index];
			lunarMonths[index][1] = 0;

		}

		// Example starts [100,129,159,188,218] and jd 140: m reaches 2, 159 > 140 sets s_w to 1,
		// and the step below makes m 1.
		for (index = 0; index < 5; index++) {
			if ((int) jd < lunarMonths[index][2]) {
				s_w = 1.0;
				break;
			} else if ((int) jd == lunarMonths[index][2]) {
				s_w = 2.0;
				break;
			} else {
				m++;
			}
		}

		// With s_w 0, m is 5 and drops to 4, the last month.
		if (s_w == 0 || s_w == 1) { // 不是合朔点就退回一个月
			m--;
		}
		dateFields[1] = lunarMonths[m][1];
		dateFields[2] = lunarMonths[m][0];
		// Continuing the example: 140 − 129 + 1 = day 12.
		dateFields[3] = (int) jd - lunarMonths[m][2] + 1;

		// Lunar months 10 to 12 that fall in an earlier Gregorian month belong to the previous
		// lunar year, e.g. lunar month 12 on Gregorian January 15 takes year − 1.
		if (dateFields[2] > 9 && dateFields[2] > month) {
			// 农历月大于9且大于公历月时，年份减1
			--dateFields[0];
		}
	}

	/**
	 * 月球经度
	 */
	private double moonLongitude(double t) {
		// t is Julian centuries from JD 2451545. The result is a linear term in t plus a sum of
		// cosines whose degree arguments are linear in t, each reduced to [0,360).
		double S = cosDegrees(normalizeDegrees(2.322131E6 * t + 191.0)) * 0.0003
				+ cosDegrees(normalizeDegrees(4067.0 * t + 70.0)) * 0.0003
				+ cosDegrees(normalizeDegrees(549197.0 * t + 220.0)) * 0.0003
				+ cosDegrees(normalizeDegrees(1.808933E6 * t + 58.0)) * 0.0003
				+ cosDegrees(normalizeDegrees(349472.0 * t + 337.0)) * 0.0003
				+ cosDegrees(normalizeDegrees(381404.0 * t + 354.0)) * 0.0003
				+ cosDegrees(normalizeDegrees(958465.0 * t + 340.0)) * 0.0003
				+ cosDegrees(normalizeDegrees(12006.0 * t + 187.0)) * 0.0004
				+ cosDegrees(normalizeDegrees(39871.0 * t + 223.0)) * 0.0004
				+ cosDegrees(normalizeDegrees(509131.0 * t + 242.0)) * 0.0005
				+ cosDegrees(normalizeDegrees(1.745069E6 * t + 24.0)) * 0.0005
				+ cosDegrees(normalizeDegrees(1.908795E6 * t + 90.0)) * 0.0005
				+ cosDegrees(normalizeDegrees(2.258267E6 * t + 156.0)) * 0.0006
				+ cosDegrees(normalizeDegrees(111869.0 * t + 38.0)) * 0.0006
				+ cosDegrees(normalizeDegrees(27864.0 * t + 127.0)) * 0.0007
				+ cosDegrees(normalizeDegrees(485333.0 * t + 186.0)) * 0.0007
				+ cosDegrees(normalizeDegrees(405201.0 * t + 50.0)) * 0.0007
				+ cosDegrees(normalizeDegrees(790672.0 * t + 114.0)) * 0.0007
				+ cosDegrees(normalizeDegrees(1.403732E6 * t + 98.0)) * 0.0008
				+ cosDegrees(normalizeDegrees(858602.0 * t + 129.0)) * 0.0009
				+ cosDegrees(normalizeDegrees(1.920802E6 * t + 186.0)) * 0.0011
				+ cosDegrees(normalizeDegrees(1.267871E6 * t + 249.0)) * 0.0012
				+ cosDegrees(normalizeDegrees(1.856938E6 * t + 152.0)) * 0.0016
				+ cosDegrees(normalizeDegrees(401329.0 * t + 274.0)) * 0.0018
				+ cosDegrees(normalizeDegrees(341337.0 * t + 16.0)) * 0.0021
				+ cosDegrees(normalizeDegrees(71998.0 * t + 85.0)) * 0.0021
				+ cosDegrees(normalizeDegrees(990397.0 * t + 357.0)) * 0.0021
				+ cosDegrees(normalizeDegrees(818536.0 * t + 151.0)) * 0.0022
				+ cosDegrees(normalizeDegrees(922466.0 * t + 163.0)) * 0.0023
				+ cosDegrees(normalizeDegrees(99863.0 * t + 122.0)) * 0.0024
				+ cosDegrees(normalizeDegrees(1.379739E6 * t + 17.0)) * 0.0026
				+ cosDegrees(normalizeDegrees(918399.0 * t + 182.0)) * 0.0027
				+ cosDegrees(normalizeDegrees(1934.0 * t + 145.0)) * 0.0028
				+ cosDegrees(normalizeDegrees(541062.0 * t + 259.0)) * 0.0037
				+ cosDegrees(normalizeDegrees(1.781068E6 * t + 21.0)) * 0.0038
				+ cosDegrees(normalizeDegrees(133.0 * t + 29.0)) * 0.004
				+ cosDegrees(normalizeDegrees(1.844932E6 * t + 56.0)) * 0.004
				+ cosDegrees(normalizeDegrees(1.331734E6 * t + 283.0)) * 0.004
				+ cosDegrees(normalizeDegrees(481266.0 * t + 205.0)) * 0.005
				+ cosDegrees(normalizeDegrees(31932.0 * t + 107.0)) * 0.0052
				+ cosDegrees(normalizeDegrees(926533.0 * t + 323.0)) * 0.0068
				+ cosDegrees(normalizeDegrees(449334.0 * t + 188.0)) * 0.0079
				+ cosDegrees(normalizeDegrees(826671.0 * t + 111.0)) * 0.0085
				+ cosDegrees(normalizeDegrees(1.431597E6 * t + 315.0)) * 0.01
				+ cosDegrees(normalizeDegrees(1.30387E6 * t + 246.0)) * 0.0107
				+ cosDegrees(normalizeDegrees(489205.0 * t + 142.0)) * 0.011
				+ cosDegrees(normalizeDegrees(1.443603E6 * t + 52.0)) * 0.0125
				+ cosDegrees(normalizeDegrees(75870.0 * t + 41.0)) * 0.0154
				+ cosDegrees(normalizeDegrees(513197.9 * t + 222.5)) * 0.0304
				+ cosDegrees(normalizeDegrees(445267.1 * t + 27.9)) * 0.0347
				+ cosDegrees(normalizeDegrees(441199.8 * t + 47.4)) * 0.0409
				+ cosDegrees(normalizeDegrees(854535.2 * t + 148.2)) * 0.0458
				+ cosDegrees(normalizeDegrees(1.3677331E6 * t + 280.7)) * 0.0533
				+ cosDegrees(normalizeDegrees(377336.3 * t + 13.2)) * 0.0571
				+ cosDegrees(normalizeDegrees(63863.5 * t + 124.2)) * 0.0588
				+ cosDegrees(normalizeDegrees(966404.0 * t + 276.5)) * 0.1144
				+ cosDegrees(normalizeDegrees(35999.05 * t + 87.53)) * 0.1851
				+ cosDegrees(normalizeDegrees(954397.74 * t + 179.93)) * 0.2136
				+ cosDegrees(normalizeDegrees(890534.22 * t + 145.7)) * 0.6583
				+ cosDegrees(normalizeDegrees(413335.35 * t + 10.74)) * 1.274
				+ cosDegrees(normalizeDegrees(477198.868 * t + 44.963)) * 6.2888;
		return normalizeDegrees(S + normalizeDegrees(normalizeDegrees(t * 481267.8809) + 218.3162));
	}

	/**
	 * 太阳经度
	 */
	private double sunLongitude(double t) {
		// Same structure as moonLongitude; the return adds one more term whose coefficient grows
		// with t.
		double S = cosDegrees(normalizeDegrees(31557.0 * t + 161.0)) * 0.0004
				+ cosDegrees(normalizeDegrees(29930.0 * t + 48.0)) * 0.0004
				+ cosDegrees(normalizeDegrees(2281.0 * t + 221.0)) * 0.0005
				+ cosDegrees(normalizeDegrees(155.0 * t + 118.0)) * 0.0005
				+ cosDegrees(normalizeDegrees(33718.0 * t + 316.0)) * 0.0006
				+ cosDegrees(normalizeDegrees(9038.0 * t + 64.0)) * 0.0007
				+ cosDegrees(normalizeDegrees(3035.0 * t + 110.0)) * 0.0007
				+ cosDegrees(normalizeDegrees(65929.0 * t + 45.0)) * 0.0007
				+ cosDegrees(normalizeDegrees(22519.0 * t + 352.0)) * 0.0013
				+ cosDegrees(normalizeDegrees(45038.0 * t + 254.0)) * 0.0015
				+ cosDegrees(normalizeDegrees(445267.0 * t + 208.0)) * 0.0018
				+ cosDegrees(normalizeDegrees(19.0 * t + 159.0)) * 0.0018
				+ cosDegrees(normalizeDegrees(32964.0 * t + 158.0)) * 0.002
				+ cosDegrees(normalizeDegrees(71998.1 * t + 265.1)) * 0.02;
		double M = normalizeDegrees(35999.05 * t + 267.52);
		return normalizeDegrees(S - 0.0048 * t * cosDegrees(M) + cosDegrees(M) * 1.9147
				+ normalizeDegrees(normalizeDegrees(t * 36000.7695) + 280.4659));
	}

	/**
	 * 数学函数
	 */
	private double abs(double t) {
		return t < 0.0 ? -t : t;
	}

	private double cosDegrees(double d) {
		// Converts degrees to radians before Math.cos.
		return Math.cos(d * Math.PI / 180.0);
	}

	private double normalizeDegrees(double d) {
		if (d < 0) {
			// Example: −30 gives 360 − 30 = 330, 725 gives 5; an exact negative multiple of 360
			// gives 360.
			return 360 - (abs(d) - (int) (abs(d) / 360.0) * 360.0);
		} else {
			return d - (int) (d / 360.0) * 360.0;
		}
	}

	/**
	 * 公历日期时间化为儒略日
	 * 
	 * @param y
	 *            年
	 * @param m
	 *            月
	 * @param d
	 *            日
	 * @param h
	 *            时
	 * @param n
	 *            分
	 * @param s
	 *            秒
	 * @return 儒略日(取整)
	 */
	private double toJulianDay(int y, int m, int d, int h, int n, int s) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// ends the counted year.
		if (m < 3.0) {
			y--;
			m += 12;
		}
		// Example 2000-01-01: y 1999, m 13 gives 730134 + 4 − 19 + 336 + 1721088 + 1 = 2451544.
		// The preceding sum is an integer and the time part is below one day for in-range values,
		// so the outer cast drops it.
		return (int) ((int) (365.25 * y) + (int) (y / 400.0) - (int) (y / 100.0) + (int) ((m - 2.0) * 30.59)
				+ 1721088 + d + (s / 3600.0 + n / 60.0 + h) / 24.0);
	}

	/**
	 * 由给定的儒略日数求太阳黄经为90度整数倍的点的时刻，结果存入 moonTerms[0]
	 * 
	 * @param jd
	 *            给定的儒略日数
	 */
	private void computeSolarQuarter(double jd) {
		double W = 0, jdp, dtime, y;
		int Qi;
		// jdp holds the whole day; jd becomes a fraction offset by −0.375. Evaluation adds 0.5 and
		// the result adds 0.375 back.
		jdp = (int) jd;
		jd = jd - jdp - 0.375;
		// Target is the multiple of 90 at or below the current longitude, e.g. 100.3 floors to 90,
		// so the search moves backwards.
		W = (int) (sunLongitude((jd + 0.5) / 36525.0 + (jdp - 2451545) / 36525.0) / 90.0) * 90; // 度数
		dtime = 1.0;
		Qi = 0;
		// Repeats until the last correction is under one second.
		while (abs(Qi + dtime) > ONE_SECOND) {
			y = sunLongitude((jd + 0.5) / 36525.0 + (jdp - 2451545) / 36525.0) - W;
			// Wraps the difference into −180..180 so a target across 0 degrees is reached the
			// short way.
			if (y > 180) {
				y = y - 360;
			} else {
				if (y < -180) {
					y = y + 360;
				}
			}
			// Degrees become days at 365.2/360, e.g. 10.3 degrees → 10.45 days, split into Qi 10
			// for jdp and dtime 0.45 for the fraction.
			y = y * 365.2 / 360;
			Qi = (int) y;
			dtime = y - Qi;
			jdp = jdp - Qi;
			jd = jd - dtime;
			// Borrows a day when the fraction goes negative, keeping it in [0,1).
			if (jd < 0.0) {
				jd++;
				jdp--;
			}
		}
		moonTerms[0][0] = jd + 0.375;
		moonTerms[0][0] += jdp;
		moonTerms[0][1] = W;
	}

	/**
	 * 由给定的儒略日数求太阳黄经为30度整数倍的点的时刻，结果存入 sunTerms[index]
	 * 
	 * @param jd
	 *            给定的儒略日数
	 */
	private void computeSolarTerm(double jd) {
		double W = 0, jdp, dtime, y;
		int Qi;
		jdp = (int) jd;
		jd = jd - jdp - 0.375;
		// Same iteration as computeSolarQuarter, but the target is the 30-degree multiple at or
		// below the longitude.
		W = (int) (sunLongitude((jd + 0.5) / 36525.0 + (jdp - 2451545) / 36525.0) / 30.0) * 30.0; // 度数
		dtime = 1.0;
		Qi = 0;
		while (abs(Qi + dtime) > ONE_SECOND) {
			y = sunLongitude((jd + 0.5) / 36525.0 + (jdp - 2451545) / 36525.0) - W;
			if (y > 180) {
				y = y - 360;
			} else {
				if (y < -180) {
					y = y + 360;
				}
			}
			y = y * 365.2 / 360;
			Qi = (int) y;
			dtime = y - Qi;
			jdp = jdp - Qi;
			jd = jd - dtime;
			if (jd < 0) {
				jd++;
				jdp--;
			}
		}
		sunTerms[index][0] = jd + 0.375;
		sunTerms[index][0] += jdp;
		sunTerms[index][1] = W;
	}

	/**
	 * 由给定的儒略日数求月相(合朔)
	 * 
	 * @param jd
	 *            儒略日数
	 * @return 朔日的儒略日数
	 */
	private double findNewMoon(double jd) {
		// i counts passes and drives the restart and give-up rules below.
		int i = 1;
		double W, jdp, dtime, Qi, moon_lon, sun_lon, t, y, fraction;
		jdp = (int) jd;
		fraction = jd - jdp - 0.375;
		Qi = 0.0;
		dtime = 1.0;

		while (true) {
			if (!(abs(Qi + dtime) > ONE_SECOND)) {
				// On convergence jd takes the whole day jdp, so the return gives fraction + jdp +
				// 0.375.
				jd = jdp;
				break;
			}
			t = (0.5 + fraction) / 36525.0 + (jdp - 2451545) / 36525.0;
			sun_lon = sunLongitude(t);
			moon_lon = moonLongitude(t);
			// Elongation of moon from sun; stepping back by it converges to a conjunction.
			W = moon_lon - sun_lon;
			// On the first pass a negative elongation is made positive, so the search steps
			// backwards to the previous conjunction.
			if (i == 1 && W < 0.0) {
				W = normalizeDegrees(W);
			} else if (sun_lon >= 0.0 && sun_lon <= 20.0 && moon_lon >= 300.0) {
				W = 360.0 - normalizeDegrees(W);
			} else if (abs(W) > 40.0) {
				W = normalizeDegrees(W);
			}
			// Degrees of elongation become days at 29.530589/360, e.g. 12 degrees → about 0.98
			// days.
			y = W * 29.530589 / 360.0;
			Qi = (int) y;
			dtime = y - Qi;
			jdp = jdp - Qi;
			fraction = fraction - dtime;
			if (fraction < 0.0) {
				fraction++;
				jdp--;
			}

			// After 15 passes without converging, restarts from the whole day 26 days before the
			// argument.
			if (i == 15 && abs(Qi + dtime) > ONE_SECOND) {
				jdp = (int) (jd - 26.0);
				fraction = 0.0;
			} else {
				// After more than 30 passes, the fraction is zeroed and jd still holds the
				// argument, so the result is the argument + 0.375.
				if (i > 30 && abs(Qi + dtime) > ONE_SECOND) {
					fraction = 0.0;
					break;
				}
			}
			i++;
		}
		return fraction + jd + 0.375;
	}

	/**
	 * 计算月份的天数
	 * 
	 * @param y
	 *            年
	 * @param m
	 *            月
	 * @return 当月的天数
	 */
	private int daysInMonth(int y, int m) {
		if (m == 2) {
			if (isLeapYear(y))
				return 29;
			return 28;
		}
		// Any other month number, including out-of-range ones, gives 30.
		if ((m == 1) || (m == 3) || (m == 5) || (m == 7) || (m == 8) || (m == 10) || (m == 12))
			return 31;
		return 30;
	}

	/**
	 * 判断是否为闰年
	 * 
	 * @param y
	 *            年
	 * @return true/false
	 */
	private boolean isLeapYear(int y) {
		// Gregorian rule: 1900 is not a leap year, 2000 is.
		return ((y % 4) == 0) && (((y % 100) != 0) || ((y % 400) == 0));
	}

	/**
	 * 计算公历日期对应的农历月与农历日之和减2后除以6的余数
	 * 
	 * @param y
	 *            年
	 * @param m
	 *            月
	 * @param d
	 *            日
	 * @return (农历月 + 农历日 - 2) % 6
	 */
	public int computeWeekday(int y, int m, int d) {
		this.year = y;
		this.month = m;
		this.day = d;
		julianDay = toJulianDay(year, month, day, 0, 0, 0);
		computeLunarDate(julianDay);
		// The leap flag is ignored; month and day are at least 1, so the result is 0..5, e.g.
		// month 3 day 5 gives 6 % 6 = 0.
		return (dateFields[2] + dateFields[3] - 2) % 6;
	}

	/**
	 * 对指定公历月份的每一天计算 computeWeekday 的结果
	 * 
	 * @param y
	 *            年
	 * @param m
	 *            月
	 * @return 每天的结果
	 */
	public int[] getWeekdays(int y, int m) {
		int days = daysInMonth(y, m);
		int d[] = new int[days];
		for (int i = 0; i < days; i++) {
			// Each day reruns the whole search and overwrites the shared fields, so concurrent
			// calls on one instance interfere.
			d[i] = computeWeekday(y, m, i + 1);
		}
		return d;
	}
}
