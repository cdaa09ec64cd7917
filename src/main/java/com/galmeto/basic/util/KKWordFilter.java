/*
 * Finds stored words in a text using a character trie, allowing up to maxSkip unmatched characters
 * between matched ones. addWord walks or creates one node per character and marks the last node as
 * a word end. findWords tries each start position, follows the trie as far as it can and records
 * the furthest word end reached. filter joins all matches with commas, while contains stops at the
 * first.
 */
package com.galmeto.basic.util;

import java.util.HashMap;
import java.util.Map;

public class KKWordFilter {
    Node root = new Node();
    private int maxSkip = 1;

    public KKWordFilter() {
    }


    public String findWords(String words, boolean first) {
        StringBuffer foundwords = new StringBuffer();
        for (int text = 0; text < words.length(); text++) {
            // pos counts consecutive characters that have no trie child. It starts at -1, so a
            // mismatch at the start position ends the attempt at once.
            int pos = -1;
            Node tempNode = root;
            Node nd;
            int k = text;
            int p = k - 1;
            int begin = k;
            for (; k < words.length(); k++) {
                nd = tempNode.getChild(words.charAt(k));
                if (nd == null) {
                    // With maxSkip 1, "ab" stored and text "a-b", the '-' is skipped (pos 1), then
                    // 'b' ends the word, so "a-b" is reported including the skipped character.
                    if ((pos < 0) || (pos >= maxSkip)) {
                        break;
                    } else {
                        pos++;
                    }
                } else {
                    if (nd.isEnd()) {
                        if (first && k >= text) {
                            return words.substring(begin, k + 1);
                        } else {
                            // Keeps the furthest word end, so when both "ab" and "abc" are stored,
                            // "abc" is reported.
                            p = k;
                        }
                    }
                    pos = 0;
                    tempNode = nd;
                }
            }
            if (p >= begin) {
                if (foundwords.length() > 0) {
                    foundwords.append(",");
                }
                foundwords.append(words.substring(text, p + 1));
                // The for loop then increments text, so scanning resumes just after the match and
                // matches never overlap.
                text = p;
            }
        }
        return foundwords.toString();

    }

    public String filter(String words) {
        return findWords(words, false);
    }

    public KKWordFilter addWord(String word) {
        Node nd = root;
        for (int i = 0; i < word.length(); i++) {
            nd = nd.getOrCreate(word.charAt(i));
        }
        nd.setEnd(true);
        return this;
    }

    public boolean contains(String words) {
        return findWords(words, true).length() > 0;
    }

    public void setMaxSkip(int maxSkip) {
        this.maxSkip = maxSkip;
    }

    static class Node {
        /**
         * Children are keyed by one-character strings made from each char.
         */
        private Map<String, Node> children = new HashMap<>(0);
        private boolean end = false;

        public Node getOrCreate(char key) {
            String k = String.valueOf(key);
            Node chd = children.get(k);
            if (chd == null) {
                chd = new Node();
                children.put(k, chd);
            }
            return chd;
        }

        public boolean isEnd() {
            return end;
        }

        public Node getChild(char key) {
            String k = String.valueOf(key);
            return children.get(k);
        }


        public void setEnd(boolean end) {
            this.end = end;
        }
    }
}
