package app.mgp.core.asr.api;

import java.util.ArrayList;
import java.util.List;

/**
 * What an ASR session is started with: the keywords to match, the match settings and the listener
 * that receives the results.
 */
public class SessionRequest {
    public List<String> keywords = new ArrayList<>();
    public String language = "";
    public boolean enableMatch = true;
    public String matchMode = "";
    public boolean returnText;
    public String extra = "";
    public HitListener listener;
}
