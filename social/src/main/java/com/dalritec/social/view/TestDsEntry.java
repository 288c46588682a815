/*
 * Mirrors one streamed chat-completion chunk as public fields named like snake_case JSON keys:
 * identifiers, token usage and a list of choices. Each choice carries an index, a delta with
 * incremental content and role, content filter results, and a finish_reason typed as Object, so
 * any JSON value or null fits.
 */
package com.dalritec.social.view;

import java.util.List;

public class TestDsEntry {

    public String id;
    public int created;
    public String model;
    public String object;
    public String system_fingerprint;
    public UsageBean usage;
    public List<ChoicesBean> choices;

    public static class UsageBean {

        public int completion_tokens;
        public int prompt_tokens;
        public int total_tokens;
    }

    public static class ChoicesBean {
        public ContentFilterResultsBean content_filter_results;
        public DeltaBean delta;
        public int index;
        public Object finish_reason;

        public static class ContentFilterResultsBean {

            /**
             * These four fields are private and have no accessors, so only field-level reflection
             * can fill or read them; all of them reuse HateBean for its filtered flag.
             */
            private HateBean hate;
            private HateBean self_harm;
            private HateBean sexual;
            private HateBean violence;

            public static class HateBean {

                public boolean filtered;
            }
        }

        public static class DeltaBean {

            public String content;
            public Object reasoning_content;
            public String role;
        }
    }
}
