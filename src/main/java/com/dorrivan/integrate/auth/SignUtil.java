package com.dorrivan.integrate.auth;

import com.dorrivan.integrate.util.CryptogramUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 身份证号校验与请求参数签名
 */
public class SignUtil {

	/** 18位身份证前17位的加权因子（ISO 7064 MOD 11-2） */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/** 加权和除以11的余数对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 18位：17位数字加校验码，出生日期（第7-14位）真实且不晚于今天；15位旧号：出生日期yyMMdd真实
	 */
	public static boolean isIDNumber(String idNumber) {
		if (idNumber == null) {
			return false;
		}
		// Old 15-digit numbers carry no check code, so only the birth date is checked, read as
		// 19yy.
		if (idNumber.matches("\\d{15}")) {
			return isBirthDate("19" + idNumber.substring(6, 12));
		}
		if (!idNumber.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Subtracting '0' turns each digit character into its value.
			sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
		}
		// A remainder of 2 gives 'X'. A lower-case x passes through toUpperCase.
		if (Character.toUpperCase(idNumber.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
			return false;
		}
		return isBirthDate(idNumber.substring(6, 14));
	}

	private static boolean isBirthDate(String yyyyMMdd) {
		// A new formatter each call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Not lenient, so a day such as 0230 is refused instead of rolling over into March.
		format.setLenient(false);
		try {
			// A birth date of today passes; only later dates are refused.
			return !format.parse(yyyyMMdd).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 签名：按key排序的参数拼成 k=v&k=v...，末尾直接拼接key，再取MD5。
	 * Null values are left out, as HttpConnectionUtil does not send them either. The exception is
	 * declared for the callers, which catch it.
	 */
	public static String getSignData(TreeMap<String, Object> params, String key) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// For {a=1, b=2, c=null} and key K, the string is "a=1&b=2K", whose MD5 is the sign.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		// The key is joined with no separator.
		sb.append(key);
		return CryptogramUtil.md5(sb.toString());
	}
}
