/*
 * Represents a set of supported languages as a 32-bit mask, one bit per language from bit 31
 * (ENGLISH) down to bit 13 (HEBREW). languages builds a mask, isLanguage tests it, and
 * languagesToString lists the members, so masks from a device and masks built locally can be
 * handled the same way.
 */
package com.ralledex.ble.zesport.payload;

public class Language {

    /**
     * ORs all arguments together; languages(ENGLISH, FRENCH) gives 0x80000000 | 0x40000000 =
     * 0xC0000000, and no arguments give 0. Duplicates are harmless, because OR is idempotent.
     */
    public static int languages(int ...langs) {
        int res = 0;
        for (int i : langs) {
            res |= i;
        }
        return res;
    }

    /**
     * True only when every bit of language is set in languages; a combined mask therefore requires
     * all of its members, and a language of 0 always matches.
     */
    public static boolean isLanguage(int languages, int language) {
        return (languages & language) == language;
    }

    /**
     * Names appear in the fixed bit order, each preceded by a space; 0xC0000000 gives "[ ENGLISH
     * FRENCH]", and 0 gives "[]". Bits below 0x2000 are not listed.
     */
    public static String languagesToString(int languages) {
        return "[" +
                (isLanguage(languages, ENGLISH) ? " ENGLISH":"") +
                (isLanguage(languages, FRENCH) ? " FRENCH":"") +
                (isLanguage(languages, SPANISH) ? " SPANISH":"") +
                (isLanguage(languages, PORTUGUESE) ? " PORTUGUESE":"") +
                (isLanguage(languages, ITALIAN) ? " ITALIAN":"") +
                (isLanguage(languages, GERMAN) ? " GERMAN":"") +
                (isLanguage(languages, DUTCH) ? " DUTCH":"") +
                (isLanguage(languages, RUSSIAN) ? " RUSSIAN":"") +
                (isLanguage(languages, POLISH) ? " POLISH":"") +
                (isLanguage(languages, ARABIC) ? " ARABIC":"") +
                (isLanguage(languages, THAI) ? " THAI":"") +
                (isLanguage(languages, TRADITIONAL_CHINESE) ? " TRADITIONAL_CHINESE":"") +
                (isLanguage(languages, SIMPLIFIED_CHINESE) ? " SIMPLIFIED_CHINESE":"") +
                (isLanguage(languages, JAPANESE) ? " JAPANESE":"") +
                (isLanguage(languages, KOREAN) ? " KOREAN":"") +
                (isLanguage(languages, AUSTRIA) ? " AUSTRIA":"") +
                (isLanguage(languages, GREEK) ? " GREEK":"") +
                (isLanguage(languages, SWEDISH) ? " SWEDISH":"") +
                (isLanguage(languages, HEBREW) ? " HEBREW":"") +
                "]";
    }
    /**
     * ENGLISH occupies the sign bit, so any mask containing it is a negative int; compare masks
     * with bitwise tests, not with greater-than or less-than.
     */
    public static final int ENGLISH = 0x80000000;
    public static final int FRENCH = 0x40000000;
    public static final int SPANISH = 0x20000000;
    public static final int PORTUGUESE = 0x10000000;
    public static final int ITALIAN = 0x08000000;
    public static final int GERMAN = 0x04000000;
    public static final int DUTCH = 0x02000000;
    public static final int RUSSIAN = 0x01000000;
    public static final int POLISH = 0x00800000;
    public static final int ARABIC = 0x00400000;
    public static final int THAI = 0x00200000;
    public static final int TRADITIONAL_CHINESE = 0x00100000;
    public static final int SIMPLIFIED_CHINESE = 0x00080000;
    public static final int JAPANESE = 0x00040000;
    public static final int KOREAN = 0x00020000;
    public static final int AUSTRIA = 0x00010000;
    public static final int GREEK = 0x00008000;
    public static final int SWEDISH = 0x00004000;
    public static final int HEBREW = 0x00002000;
}
