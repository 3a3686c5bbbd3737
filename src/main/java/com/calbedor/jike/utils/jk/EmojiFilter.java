package com.calbedor.jike.utils.jk;

/**
 * Finds emoji in typed text.
 */
public class EmojiFilter {

    /**
     * True when the text holds an emoji or an emoji joiner/selector.
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        // Walks by code point, not by char: emoji above U+FFFF are surrogate pairs, and a lone
        // half would match none of the ranges.
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            // Advances by one char, or by two for a surrogate pair.
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        // Whole blocks are matched, so non-emoji symbols in them, and ©, ® or ™, also count as
        // emoji.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)    // pictographs, emoticons, transport, flags
                || (cp >= 0x2600 && cp <= 0x27BF)  // misc symbols, dingbats
                || (cp >= 0x2300 && cp <= 0x23FF)  // watch, hourglass, media keys
                || (cp >= 0x2B00 && cp <= 0x2BFF)  // stars, arrows, squares
                || (cp >= 0x2194 && cp <= 0x2199)  // emoji arrows
                || cp == 0x21A9 || cp == 0x21AA
                || (cp >= 0xFE00 && cp <= 0xFE0F)  // variation selectors
                || (cp >= 0xE0020 && cp <= 0xE007F) // tag characters
                || cp == 0x200D                    // zero width joiner
                || cp == 0x20E3                    // keycap
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049
                || cp == 0x2122 || cp == 0x2139 || cp == 0x24C2
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
