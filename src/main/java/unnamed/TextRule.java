package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-time rewrite of TTS text: type 0 replaces the first match of pattern, type 1 puts the
 * replacement before the text and type 2 after it, for the action type given as position.
 */
public class TextRule {
    public int type;
    public String pattern;
    public String replacement;
    public int position;

    /**
     * @param json {"type":0,"pattern":"..","replacement":"..","position":0}
     * @throws IllegalArgumentException when the text is not such JSON
     */
    public static TextRule parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            TextRule rule = new TextRule();
            // type is required: a missing or non-numeric type throws. The other fields fall back
            // to "" and 0.
            rule.type = o.getInt("type");
            rule.pattern = o.optString("pattern");
            rule.replacement = o.optString("replacement");
            rule.position = o.optInt("position");
            return rule;
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("bad text rule: " + json, e);
        }
    }
}
