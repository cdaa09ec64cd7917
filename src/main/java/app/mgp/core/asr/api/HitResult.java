package app.mgp.core.asr.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognition result: whether a keyword was hit, the hit keywords, the recognised numbers and
 * text, and the match mode ("text", "number", ...) it was produced in.
 */
public class HitResult {
    public boolean isHit;
    public String keyWord = "";
    public List<String> keyWordList = new ArrayList<>();
    public List<Integer> numberList = new ArrayList<>();
    public String text = "";
    public String wordType = "";
}
