// Stand-in for the Easemob IM 2.x SDK (not served by any registry): Chinese characters to pinyin,
// through the platform's ICU transliterator.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static class Token {
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/** One token: the input in pinyin (ASCII letters). */
	public ArrayList<Token> get(String input) {
		Token token = new Token();
		token.target = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(input);
		ArrayList<Token> tokens = new ArrayList<Token>();
		tokens.add(token);
		return tokens;
	}
}
