/*
 * Converts Chinese text to pinyin with pinyin4j. Two methods run identical loops that replace each
 * character above code 128 with the uppercase first letter of its first pinyin reading. The third
 * spells out full lowercase pinyin without tones.
 */
package com.priteren.smart.freezer.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	/**
	 * 获取汉语拼音首字母（只返回字符串拼音的首字母）
	 */
	public static String converterToFirstSpell(String firstSpell) {
		String pinyinName = "";
		char[] nameChar = firstSpell.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < nameChar.length; i++) {
			// Characters up to 128 are copied unchanged; a character above it that has no reading,
			// so the helper returns null, is kept as it is. A character read as zhang adds "Z".
			if (nameChar[i] > 128) {
				try {
					String[] py = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					pinyinName += py != null ? py[0].charAt(0) : nameChar[i];
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// A format exception drops only that character, and the loop continues.
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	/**
	 * 获取汉语拼音首字母
	 */
	public static String getAlpha(String chars) {
		String pinyinName = "";
		char[] nameChar = chars.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] py = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					pinyinName += py != null ? py[0].charAt(0) : nameChar[i];
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}

		return pinyinName;
	}




	/**
	 * 获取拼音
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		if (inputString != null && inputString.length() > 0
				&& !"null".equals(inputString)) {
			// The input is trimmed before conversion, so " ab " gives "ab".
			char[] input = inputString.trim().toCharArray();
			String output = "";

			try {
				for (int i = 0; i < input.length; i++) {
					// Only characters from U+4E00 to U+9FA5 are converted; others, including
					// Chinese punctuation, are copied as they are.
					if (java.lang.Character.toString(input[i]).matches(
							"[\\u4E00-\\u9FA5]+")) {
						String[] temp = PinyinHelper.toHanyuPinyinStringArray(
								input[i], format);
						// Only the first reading is used, so a character with several readings
						// gets one; with WITH_V, ü is written as v, so a reading lü comes out as
						// lv.
						output += temp[0];
					} else {
						output += java.lang.Character.toString(input[i]);
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The catch sits outside the loop, so a format exception ends conversion and
				// returns the pinyin built so far.
				e.printStackTrace();
			}
			return output;
		} else {
			// Null, empty or the literal text "null" all return "*".
			return "*";
		}
	}


}
