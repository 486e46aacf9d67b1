/*
 * Checks and masks text against two shared word lists that callers swap in through the static
 * setters. replaceStr stars out keyword occurrences. isMaskStr and isSearchStr report whether any
 * word appears in the text, or in projections of it reduced to Chinese characters, ASCII letters,
 * or both. A null or empty list makes the matching method return its input or false.
 */
package com.evsatia.rpc.support.common;

import com.evsatia.rpc.support.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 关键字过滤工具类
 *
 */
public class KeyWordsTools {
	
	
	private static List<String> keyWords = new ArrayList<>();
	private static List<String> searchWords = new ArrayList<>();
	
	
	/**
	 * The list passed in becomes the shared list as is, so later changes by the caller are seen by
	 * every method.
	 */
	public static void setKeyWords(List<String> keyWords) {
		KeyWordsTools.keyWords = keyWords;
	}
	public static void setSearchWords(List<String> searchWords) {
		KeyWordsTools.searchWords = searchWords;
	}
	
	
	private static final String ReplaceChar = "*";
	
	public static String replaceStr(String context) {
		if(keyWords == null || keyWords.isEmpty())
			return context;
		
		int len = keyWords.size();
		for (int i = 0; i < len; i++) {
			// Each word is lowercased but context is not, so the match is case-sensitive against
			// the lowercase form; context must be non-null once keywords are set.
			String word = keyWords.get(i).toLowerCase();
		    if(context.indexOf(word)>=0){
		    	// The mask has one '*' per character of the word, e.g. "bad" in "so bad" gives "so
		    	// ***".
		    	String reChar = "";
		    	int length = word.length();
		    	for(int j = 0;j<length;j++){
		    		reChar += ReplaceChar;
		    	}
		        context = context.replace(word, reChar);
		    }
		}
		
		return context;
	}
	
	public static boolean isMaskStr(String content) {
		if(keyWords == null || keyWords.isEmpty())
			return false;
		
		if(StringUtil.isNullOrEmpty(content))
			return false;
		String regExChinese = "[\u4e00-\u9fa5]";
		Pattern pChinese = Pattern.compile(regExChinese);
		StringBuilder chineseBuilder = new StringBuilder();

		String regExLetter = "[A-Za-z]";
		Pattern pLetter = Pattern.compile(regExLetter);
		StringBuilder letterBuilder = new StringBuilder();

		String regExChineseLetter = "[A-Za-z\u4e00-\u9fa5]";
		Pattern pChineseLetter = Pattern.compile(regExChineseLetter);
		StringBuilder chineseLetterBuilder = new StringBuilder();
		
		// Each char is tested alone, so separators between letters drop out: with keyword "ab",
		// content "A-b" yields letter "ab" and matches.
		for (int i = 0; i < content.length(); i++) {
			String one = content.substring(i, i + 1);
			if (pChinese.matcher(one).matches()) {
				chineseBuilder.append(one);
			}
			if (pLetter.matcher(one).matches()) {
				letterBuilder.append(one);
			}
			
			if (pChineseLetter.matcher(one).matches()) {
				chineseLetterBuilder.append(one);
			}
		}

		String chinese = chineseBuilder.toString();
		String letter = letterBuilder.toString().toLowerCase();
		String chineseLetter = chineseLetterBuilder.toString().toLowerCase();
		int len = keyWords.size();
		for (int i = 0; i < len; i++) {
			String word = keyWords.get(i).toLowerCase();
			// The raw content check is the only one keeping digits, spaces and punctuation, and it
			// is not lowercased.
			if (chinese.indexOf(word) >= 0 || letter.indexOf(word) >= 0 || chineseLetter.indexOf(word) >= 0 || content.indexOf(word) >= 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Runs the same test as isMaskStr against searchWords, but content must be non-null since it
	 * has no empty check.
	 */
	public static boolean isSearchStr(String content) {
		if(searchWords == null || searchWords.isEmpty())
			return false;
		String regExChinese = "[\u4e00-\u9fa5]";
		Pattern pChinese = Pattern.compile(regExChinese);
		StringBuilder chineseBuilder = new StringBuilder();

		String regExLetter = "[A-Za-z]";
		Pattern pLetter = Pattern.compile(regExLetter);
		StringBuilder letterBuilder = new StringBuilder();

		String regExChineseLetter = "[A-Za-z\u4e00-\u9fa5]";
		Pattern pChineseLetter = Pattern.compile(regExChineseLetter);
		StringBuilder chineseLetterBuilder = new StringBuilder();
		
		for (int i = 0; i < content.length(); i++) {
			String one = content.substring(i, i + 1);
			if (pChinese.matcher(one).matches()) {
				chineseBuilder.append(one);
			}
			if (pLetter.matcher(one).matches()) {
				letterBuilder.append(one);
			}
			
			if (pChineseLetter.matcher(one).matches()) {
				chineseLetterBuilder.append(one);
			}
		}

		String chinese = chineseBuilder.toString();
		String letter = letterBuilder.toString().toLowerCase();
		String chineseLetter = chineseLetterBuilder.toString().toLowerCase();
		int len = searchWords.size();
		for (int i = 0; i < len; i++) {
			String word = searchWords.get(i).toLowerCase();
			if (chinese.indexOf(word) >= 0 || letter.indexOf(word) >= 0 || chineseLetter.indexOf(word) >= 0 || content.indexOf(word) >= 0) {
				return true;
			}
		}
		return false;
	}

	
}
