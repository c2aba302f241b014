/*
 * Does double arithmetic by converting each operand with BigDecimal.valueOf, computing in
 * BigDecimal and converting back, with HALF_UP rounding wherever a scale is set.
 */
package com.evvitia.persist.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算（BigDecimal，四舍五入）
 */
public class ArithUtil {

	/** 默认除法精度 */
	private static final int DEF_DIV_SCALE = 10;

	/** 加法 */
	public static double add(double v1, double v2) {
		// valueOf goes through the shortest decimal string of each double, so add(0.1, 0.2) gives
		// 0.3 rather than 0.30000000000000004.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 减法，sub(0, x) 即取负 */
	public static double sub(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 乘法 */
	public static double mul(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 除法，精确到小数点后10位 */
	public static double div(double v1, double v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/** 除法，精确到小数点后 scale 位 */
	public static double div(double v1, double v2, int scale) {
		// div(1, 3) gives 0.3333333333 at the default scale; a divisor of 0 throws
		// ArithmeticException.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 四舍五入保留 scale 位小数 */
	public static double round(double v, int scale) {
		// round(2.345, 2) gives 2.35, because valueOf sees 2.345 and not the slightly smaller
		// binary value of that double.
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
