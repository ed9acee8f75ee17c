/*
 * Converts between org.json JSONObject values, JSON text and java.util maps. Text is parsed by
 * stringToJson, which falls back to an empty object, and jsonToMap then walks the keys, turning
 * nested objects into nested HashMaps. mapToJsonString goes the other way but stores nested maps
 * as JSON strings, so a round trip does not give back the same structure.
 */
package com.brivania.platform.help;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYJsonUtil {

    /**
     * Never returns null for any string, because stringToJson yields an empty object for null or
     * unparsable text, which gives an empty map.
     */
    public static Map jsonStringToMap(String jsonStr) {
        return jsonToMap(stringToJson(jsonStr));
    }

    /**
     * Returns null only for a null object. JSON arrays and other values are stored unchanged, and
     * a JSONException leaves only the keys read so far in the map.
     */
    public static HashMap jsonToMap(JSONObject jsonObj) {
        HashMap<String, Object> map = null;
        if (jsonObj != null) {
            map = new HashMap<>();
            try {
                Iterator<String> keysItr = jsonObj.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    Object o = jsonObj.get(key);
                    if (o instanceof JSONObject) {
                        o = FYJsonUtil.jsonToMap((JSONObject) o);
                    }
                    map.put(key, o);
                }
            } catch (JSONException e) {

            }
        }

        return map;
    }

    /**
     * @desc Map--> Json string; nested maps are stored as JSON strings
     */
    public static String mapToJsonString(Map<String, Object> map) {

        // A null map throws NullPointerException at keySet. The method returns null if a put
        // throws JSONException.
        try {
            JSONObject json = new JSONObject();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = map.get(key);
                if (map.get(key) instanceof Map) {
                    Map<String, Object> newMap = (Map<String, Object>) map
                            .get(key);
                    o = mapToJsonString(newMap);
                }
                json.put(key, o);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @desc String-->JSONObject
     */
    public static JSONObject stringToJson(String string) {
        // Starting with an empty object means null or unparsable text gives "{}" instead of null.
        JSONObject jsonObj = new JSONObject();
        if (string != null) {
            try {
                jsonObj = new JSONObject(string);
            } catch (JSONException e) {
            }
        }
        return jsonObj;
    }

    /**
     * @desc Json-->String
     */
    public static String JsonToString(JSONObject json) {
        // A null object gives "" rather than null.
        String str = "";
        if (json != null) {
            str = json.toString();
        }
        return str;
    }
}
