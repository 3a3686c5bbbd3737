/*
 * Turns server response strings into Result objects using org.json for the envelope and Gson for
 * the entities. The envelope fields used here are Flag, saved with setType, plus rows, user, List,
 * Msg and Hash; most parsers read entities only when Flag equals "1". Each row or object is
 * re-serialised with toString and mapped by Gson onto classOfT. Every parser catches its own
 * exceptions, so a malformed response yields a partly filled Result instead of an error. The
 * getters supply defaults for keys that are absent.
 */
package com.calbedor.jike.base;

import com.google.gson.Gson;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析JSON
 */
@SuppressWarnings("serial")
public class BaseBean implements Serializable {
    public static String getString(JSONObject js, String key) throws JSONException {
        // Yields null when the key is missing or its value is the text "null"; org.json's
        // getString renders a JSON null as "null", so that case also yields null.
        return (js.has(key) && !js.getString(key).equals("null") ? js.getString(key) : null);
    }

    public static Integer getInt(JSONObject js, String key) throws JSONException {
        // A missing key gives -1, so a real value of -1 cannot be told apart from an absent one.
        return (js.has(key) ? js.getInt(key) : -1);
    }

    public static Long getLong(JSONObject js, String key) throws JSONException {
        // Same -1 sentinel as getInt, widened to long.
        return (js.has(key) ? js.getLong(key) : -1);
    }

    public static Double getDouble(JSONObject js, String key) throws JSONException {
        // Same -1 sentinel, returned as -1.0.
        return (js.has(key) ? js.getDouble(key) : -1);
    }

    public static <T> Result<T> parseList(String _post, Class<T> classOfT) throws Exception {
        Result<T> result = new Result<T>();
        result.list = new ArrayList<T>();
        // The bare answers "0" and "1" are stored as the message without parsing, and an empty
        // string is treated like "1"; in each case the list stays empty.
        if (_post.equals("0")) {
            result.setMsg("0");
        } else if (_post.equals("1")) {
            result.setMsg("1");
        } else if (_post.equals("")) {
            result.setMsg("1");
        } else {
            JSONTokener jsonParser = new JSONTokener(_post);
            try {
                // If the top-level value is not an object, the cast throws, the catch below
                // swallows it, and an empty list is returned.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                String Flag = getString(jsonObject, "Flag");
                result.setType(Flag);
                Gson gson = new Gson();
                // With Flag "1" each rows element becomes one entity, while Flag "0" leaves the
                // list empty.
                if (StringUtils.isEquals(Flag, "1")) {
                    if (jsonObject.has("rows")) {
                        JSONArray ja = (JSONArray) jsonObject.get("rows");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject object = ja.getJSONObject(i);
                            T entity = gson.fromJson(object.toString(), classOfT);
                            result.list.add(entity);
                        }
                    }
                }
                // A response with no Flag at all is also read: {"rows":[{},{}]} gives two entities
                // and a null type.
                if (!jsonObject.has("Flag")) {
                    if (jsonObject.has("rows")) {
                        JSONArray ja = (JSONArray) jsonObject.get("rows");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject object = ja.getJSONObject(i);
                            T entity = gson.fromJson(object.toString(), classOfT);
                            result.list.add(entity);
                        }
                    }
                }
                // When Msg is present it replaces any message set earlier.
                if (jsonObject.has("Msg")) {
                    result.setMsg(getString(jsonObject, "Msg"));
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 解析收藏状态
     */
    public static Result<BaseBean> parseCollection(String _post) throws Exception {
        Result<BaseBean> result = new Result<BaseBean>();
        JSONTokener jsonParser = new JSONTokener(_post);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String Flag = getString(jsonObject, "Flag");
            // Only Flag is read and stored as the type; the caller decides from it whether the
            // item is collected.
            result.setType(Flag);
        } catch (Exception e) {
        }
        return result;
    }

    public static <T> Result<T> parseBaseBean(String _post, Class<T> classOfT)
            throws Exception {
        Result<T> result = new Result<T>();
        result.list = new ArrayList<T>();
        JSONTokener jsonParser = new JSONTokener(_post);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String Flag = getString(jsonObject, "Flag");
            result.setType(Flag);
            if (StringUtils.isEquals(Flag, "1")) {
                Gson gson = new Gson();
                if (jsonObject.has("rows")) {
                    // Here rows must be a single object; if it is an array, getJSONObject throws
                    // and Msg is never read.
                    JSONObject object = jsonObject.getJSONObject("rows");
                    T entity = gson.fromJson(object.toString(), classOfT);
                    result.setT(entity);

                }
                // Read after rows, so when both keys are present the user entity replaces the rows
                // entity.
                if (jsonObject.has("user")) {
                    JSONObject object = jsonObject.getJSONObject("user");
                    T entity = gson.fromJson(object.toString(), classOfT);
                    result.setT(entity);

                }
                if (jsonObject.has("Hash")) {
                    // Hash is stored only on a successful Flag.
                    result.setHash(getString(jsonObject, "Hash"));
                }
            }
            if (jsonObject.has("Msg")) {
                result.setMsg(getString(jsonObject, "Msg"));
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static <T> Result<T> parseLogin(String _post, Class<T> classOfT)
            throws Exception {
        Result<T> result = new Result<T>();
        JSONTokener jsonParser = new JSONTokener(_post);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String Flag = getString(jsonObject, "Flag");
            result.setType(Flag);
            if (StringUtils.isEquals(Flag, "1")) {
                Gson gson = new Gson();
                if (jsonObject.has("List")) {
                    // The List value may be any JSON value; its toString text is passed to Gson.
                    T entity = gson.fromJson(jsonObject.get("List").toString(),
                            classOfT);
                    result.setT(entity);
                }
                if (jsonObject.has("Hash")) {
                    result.setHash(getString(jsonObject, "Hash"));
                }
            }
            if (jsonObject.has("Msg")) {
                result.setMsg(getString(jsonObject, "Msg"));
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 解析原创新闻
     */
    public static <T> Result<T> parseInformation(String _post, Class<T> classOfT) throws Exception {
        Result<T> result = new Result<T>();
        result.list = new ArrayList<T>();
        JSONTokener jsonParser = new JSONTokener(_post);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String Flag = getString(jsonObject, "Flag");
            if (StringUtils.isEquals(Flag, "1")) {
                Gson gson = new Gson();
                // With Flag "1" the rows key is required; without it get throws, and the list
                // stays empty with no Msg.
                JSONArray ja = (JSONArray) jsonObject.get("rows");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject object = ja.getJSONObject(i);
                    T entity = gson.fromJson(object.toString(), classOfT);
                    result.list.add(entity);
                }
                if (jsonObject.has("Msg")) {
                    // Msg is read only on success; other Flag values leave the message unset.
                    result.setMsg(jsonObject.getString("Msg"));
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static <T> Result<T> parseProvince(String _post, Class<T> classOfT) throws Exception {
        Result<T> result = new Result<T>();
        result.list = new ArrayList<T>();
        JSONTokener jsonParser = new JSONTokener(_post);
        try {
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            Gson gson = new Gson();
            // No Flag is checked: every element of rows is mapped, and a missing rows key leaves
            // the list empty.
            JSONArray ja = (JSONArray) jsonObject.get("rows");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject object = ja.getJSONObject(i);
                T entity = gson.fromJson(object.toString(), classOfT);
                result.list.add(entity);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
