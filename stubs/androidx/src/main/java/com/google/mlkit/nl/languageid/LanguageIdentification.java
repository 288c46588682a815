// Stand-in for ML Kit language identification (com.google.mlkit:language-id, not served). Without a model,
// the language is told by writing system only: the script most of the text's letters are in names it
// (Han "zh", kana "ja", Hangul "ko", Cyrillic "ru", Arabic "ar", Thai "th", Latin "en"); no letters, "und".
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier() {
            @Override
            public Task<String> identifyLanguage(String text) {
                return Tasks.forResult(identify(text));
            }

            @Override
            public void close() {
            }
        };
    }

    static String identify(String text) {
        Map<String, Integer> counts = new HashMap<>();
        boolean kana = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) continue;
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            kana |= script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA;
            counts.merge(code(script), 1, Integer::sum);
        }
        counts.remove(LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG);
        if (kana) return "ja";
        String best = LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
        int most = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet())
            if (e.getValue() > most) {
                most = e.getValue();
                best = e.getKey();
            }
        return best;
    }

    private static String code(Character.UnicodeScript script) {
        switch (script) {
            case HAN: return "zh";
            case HANGUL: return "ko";
            case CYRILLIC: return "ru";
            case ARABIC: return "ar";
            case THAI: return "th";
            case LATIN: return "en";
            default: return LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
        }
    }
}
