// Stand-in for ML Kit language identification (com.google.mlkit:language-id, not served; the served
// language-id-common has no model or implementation and throws "No delegate creator registered").
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;

public interface LanguageIdentifier {
    String UNDETERMINED_LANGUAGE_TAG = "und";

    /** The BCP-47 code of the text's language, or "und". */
    Task<String> identifyLanguage(String text);

    void close();
}
