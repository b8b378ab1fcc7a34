// Stand-in for a Baidu suggestion search answer (never produced: the code requests no suggestions).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return null;
    }
}
