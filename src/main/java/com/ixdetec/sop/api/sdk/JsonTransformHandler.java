/*
 * Turns server JSON text into an ApiResponseObject holding model objects, and turns three request
 * types into JSON text. getDataFromJson reads the status fields and then picks a builder chain
 * based on the class name. The builders nest: categories and banners hold package arrays, packages
 * hold emoticon and tag arrays, and emoticons hold tag arrays. A JSONException raised at any depth
 * travels up to getDataFromJson, which replaces the status with SERVER_ERROR.
 * getJsonStringFromObject works in the other direction, writing fixed keys for each request type.
 * All methods are static and share no state.
 */
package com.ixdetec.sop.api.sdk;

import android.text.TextUtils;

import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.ErrorCode;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts server JSON into model objects and serializes outgoing request objects into JSON text.
 */
public class JsonTransformHandler {

    /**
     * Picks a parser by substring match on the fully qualified class name. The result always
     * carries error_code and message, and data or data list only for the matching type. If both
     * "data" and "data_list" are absent or null, only code and message come back.
     */
    public static ApiResponseObject getDataFromJson(String resultString, Class modelClass) {
        ApiResponseObject resultObject = new ApiResponseObject();
        // A null modelClass throws NullPointerException here, before the try, so it reaches the
        // caller instead of becoming SERVER_ERROR.
        if (TextUtils.isEmpty(modelClass.getName())) {
            return resultObject;
        }
        try {
            // Text that does not parse as a JSON object throws JSONException, which the catch
            // below turns into a SERVER_ERROR result.
            JSONObject jsonObject = new JSONObject(resultString);
            // error_code is required. If it is missing or not numeric, the catch sets
            // SERVER_ERROR, so a caller never sees a result with no code.
            resultObject.setErrorCode(jsonObject.getInt("error_code"));
            // isNull is true both for an absent key and for JSON null, so in either case the
            // message stays at its default.
            if (!jsonObject.isNull("message")) {
                resultObject.setMessage(jsonObject.getString("message"));
            }
            // For example, {"error_code":0,"message":"ok"} returns code 0 and message "ok" with no
            // data and no data list.
            if (jsonObject.isNull("data") && jsonObject.isNull("data_list")) {
                return resultObject;
            }
            // Order matters because matching uses contains(). "EmoticionPackage" also contains
            // "Emoticion", so the package branch must stay ahead of the Emoticion branch or
            // packages would be parsed as single emoticons.
            if (modelClass.getName().contains("PackageCategory")) {
                // A response may carry both "data" and "data_list", and then both are filled. The
                // same holds for the package and Emoticion branches.
                if (!jsonObject.isNull("data")) {
                    resultObject.setData(getPackageCategoryFromData(
                            jsonObject.getJSONObject("data")));
                }

                if (!jsonObject.isNull("data_list")) {
                    resultObject.setDataList(getPackageCategorysFromData(
                            jsonObject.getJSONArray("data_list")));
                }

            } else if (modelClass.getName().contains("EmoticionPackage")) {
                if (!jsonObject.isNull("data")) {
                    resultObject.setData(getPackageFromJson(jsonObject.getJSONObject("data")));
                }

                if (!jsonObject.isNull("data_list")) {
                    resultObject.setDataList(getPackagesFromJsonArray(
                            jsonObject.getJSONArray("data_list")));
                }

            } else if (modelClass.getName().contains("String")) {
                // Throws when "data" is missing, which happens when only "data_list" was sent.
                resultObject.setData(jsonObject.getString("data"));

            } else if (modelClass.getName().contains("Emoticion")) {
                if (!jsonObject.isNull("data")) {
                    resultObject.setData(getEmoticonFromJson(jsonObject.getJSONObject("data")));
                }

                if (!jsonObject.isNull("data_list")) {
                    resultObject.setDataList(getEmoticonsFromJsonArray(
                            jsonObject.getJSONArray("data_list")));
                }

            } else if (modelClass.getName().contains("AdBannerInfo")) {
                // This branch reads "data" without checking it, so a banner response that has only
                // "data_list" throws and is reported as SERVER_ERROR.
                resultObject.setData(getAdBannerInfoFromJson(jsonObject.getJSONObject("data")));

            } else if (modelClass.getName().contains("AccessToken")) {
                // Same unchecked read as the banner branch. A class whose name matches no branch
                // falls through with only code and message set.
                resultObject.setData(getAccessTokenFromJson(jsonObject.getJSONObject("data")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The server's own code and message are overwritten. Anything set before the failure
            // stays, for example data parsed successfully before data_list failed.
            resultObject.setErrorCode(ErrorCode.SERVER_ERROR);
            resultObject.setMessage(e.getMessage());
        }

        return resultObject;
    }

    /**
     * Null gives null, and an empty array gives an empty list. Any element that is not a JSON
     * object throws and aborts the whole response.
     */
    private static List<PackageCategory> getPackageCategorysFromData(JSONArray jsonArray)
            throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<PackageCategory> emoticionPackageCategorys = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            emoticionPackageCategorys.add(getPackageCategoryFromData(jsonArray.getJSONObject(i)));
        }
        return emoticionPackageCategorys;
    }

    /**
     * Requires guid, category_name, emoticion_packages and code, since any of them missing throws.
     * isActive is optional and stays unset when absent or null.
     */
    private static PackageCategory getPackageCategoryFromData(JSONObject jsonObject)
            throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        PackageCategory emoticionPackageCategory = new PackageCategory();
        emoticionPackageCategory.setGuid(jsonObject.getString("guid"));
        emoticionPackageCategory.setCategoryName(jsonObject.getString("category_name"));
        // Each package goes through getPackageFromJson and its emoticon builder, so one bad
        // emoticon anywhere in the category fails the whole response.
        emoticionPackageCategory.setEmoticionPackages(getPackagesFromJsonArray(
                jsonObject.getJSONArray("emoticion_packages")));
        // The server key "code" is stored through setCodeField.
        emoticionPackageCategory.setCodeField(jsonObject.getString("code"));
        if (!jsonObject.isNull("isActive") && jsonObject.get("isActive") != null) {
            // A value that is neither a boolean nor convertible to one throws and fails the whole
            // response.
            emoticionPackageCategory.setIsActive(jsonObject.getBoolean("isActive"));
        }
        return emoticionPackageCategory;
    }

    private static List<EmoticionPackage> getPackagesFromJsonArray(JSONArray jsonArray)
            throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<EmoticionPackage> emoticionPackages = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // A JSON null element is not an object, so getJSONObject throws here instead of adding
            // a null to the list.
            emoticionPackages.add(getPackageFromJson(jsonArray.getJSONObject(i)));
        }
        return emoticionPackages;
    }

    /**
     * Every field is optional. An absent or JSON-null key skips its setter, so the model keeps its
     * default.
     */
    private static EmoticionPackage getPackageFromJson(JSONObject jSObject) throws JSONException {
        if (jSObject == null) {
            return null;
        }
        EmoticionPackage emoticionPackage = new EmoticionPackage();
        if (!jSObject.isNull("guid")) {
            // getString also accepts non-string values and converts them to text, so a numeric
            // guid such as 42 is stored as "42".
            emoticionPackage.setGuid(jSObject.getString("guid"));
        }
        if (!jSObject.isNull("name")) {
            emoticionPackage.setName(jSObject.getString("name"));
        }
        if (!jSObject.isNull("banner")) {
            emoticionPackage.setBanner(jSObject.getString("banner"));
        }
        if (!jSObject.isNull("intro")) {
            emoticionPackage.setIntro(jSObject.getString("intro"));
        }
        if (!jSObject.isNull("copyright")) {
            emoticionPackage.setCopyright(jSObject.getString("copyright"));
        }
        if (!jSObject.isNull("author")) {
            emoticionPackage.setAuthor(jSObject.getString("author"));
        }
        // The number is taken as milliseconds since the epoch, as Date(long) expects. A seconds
        // value such as 1500000000 would land about 17 days after 1970.
        if (!jSObject.isNull("createtime")) {
            emoticionPackage.setCreatetime(new Date(jSObject.getLong("createtime")));
        }

        if (!jSObject.isNull("updatetime")) {
            // Same milliseconds rule as createtime.
            emoticionPackage.setUpdatetime(new Date(jSObject.getLong("updatetime")));
        }

        if (!jSObject.isNull("display_order")) {
            // getInt accepts any number and drops its fraction, so a display_order of 2.9 becomes
            // 2.
            emoticionPackage.setDisplayOrder(jSObject.getInt("display_order"));
        }

        if (!jSObject.isNull("emoticions")) {
            // Uses the strict emoticon builder, so an emoticon missing one of its required keys
            // fails this package and the whole response.
            emoticionPackage.setEmoticions(getEmoticonsFromJsonArray(
                    jSObject.getJSONArray("emoticions")));
        }

        if (!jSObject.isNull("tags")) {
            // Tags here are strict as well, even though the tags key itself is optional.
            emoticionPackage.setTags(getTagsFromJsonArray(jSObject.getJSONArray("tags")));
        }
        if (!jSObject.isNull("type")) {
            emoticionPackage.setType(jSObject.getString("type"));
        }

        if (!jSObject.isNull("chat_icon")) {
            emoticionPackage.setChatIcon(jSObject.getString("chat_icon"));
        }

        if (!jSObject.isNull("cover")) {
            emoticionPackage.setCover(jSObject.getString("cover"));
        }

        if (!jSObject.isNull("downstate")) {
            emoticionPackage.setDownstate(jSObject.getString("downstate"));
        }
        if (!jSObject.isNull("downloadpro")) {
            // Narrowed from double to float, so only about 7 significant digits survive.
            emoticionPackage.setDownloadpro((float) jSObject.getDouble("downloadpro"));
        }
        if (!jSObject.isNull("promotion")) {
            emoticionPackage.setPromotion(jSObject.getString("promotion"));
        }
        if (!jSObject.isNull("recommend_pic")) {
            emoticionPackage.setRecommend_pic(jSObject.getString("recommend_pic"));
        }
        if (!jSObject.isNull("preload")) {
            emoticionPackage.setPreload(jSObject.getString("preload"));
        }
        if (!jSObject.isNull("restrict_region")) {
            emoticionPackage.setRestrict_region(jSObject.getString("restrict_region"));
        }

        return emoticionPackage;
    }

    /**
     * Each tag must be an object with both guid and label, or the whole array fails.
     */
    private static List<Tags> getTagsFromJsonArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<Tags> tagses = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements must be JSON objects. A string or null element throws.
            JSONObject jSObject = jsonArray.getJSONObject(i);
            Tags tags = new Tags();
            tags.setGuid(jSObject.getString("guid"));
            tags.setLabel(jSObject.getString("label"));
            tagses.add(tags);
        }
        return tagses;
    }

    private static List<Emoticion> getEmoticonsFromJsonArray(JSONArray jsonArray)
            throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<Emoticion> emoticions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // One emoticon that fails to parse aborts the list, and no partial list is returned.
            emoticions.add(getEmoticonFromJson(jsonArray.getJSONObject(i)));
        }
        return emoticions;
    }

    /**
     * guid, emo_text, emo_code and "thumbail" are required. The key spelling must match the
     * server's exactly.
     */
    private static Emoticion getEmoticonFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        Emoticion emoticion = new Emoticion();
        emoticion.setGuid(jsonObject.getString("guid"));
        emoticion.setEmoText(jsonObject.getString("emo_text"));
        emoticion.setEmoCode(jsonObject.getString("emo_code"));
        emoticion.setThumbail(jsonObject.getString("thumbail"));

        // main_image is optional, unlike the four keys above.
        if (!jsonObject.isNull("main_image")) {
            emoticion.setMainImage(jsonObject.getString("main_image"));
        }
        if (!jsonObject.isNull("tags") && jsonObject.get("tags") != null) {
            // If "tags" is present but is not an array, getJSONArray throws.
            emoticion.setTags(getTagsFromJsonArray(jsonObject.getJSONArray("tags")));
        }

        if (!jsonObject.isNull("package_id") && jsonObject.get("package_id") != null) {
            // As with other getString calls, a numeric package_id is converted to text.
            emoticion.setPackage_id(jsonObject.getString("package_id"));
        }
        if (!jsonObject.isNull("is_emoji")) {
            // A non-boolean is_emoji throws and fails the response.
            emoticion.setIsEmoji(jsonObject.getBoolean("is_emoji"));
        }

        return emoticion;
    }


    /**
     * guid, banner_name, emoticion_packages and code are required. isActive and both timestamps
     * are optional.
     */
    private static AdBannerInfo getAdBannerInfoFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        AdBannerInfo adBannerInfo = new AdBannerInfo();
        adBannerInfo.setGuid(jsonObject.getString("guid"));
        adBannerInfo.setBannerName(jsonObject.getString("banner_name"));
        adBannerInfo.setEmoticionPackages(getPackagesFromJsonArray(
                jsonObject.getJSONArray("emoticion_packages")));

        adBannerInfo.setCodeField(jsonObject.getString("code"));
        if (!jsonObject.isNull("isActive")) {
            // Unlike the category builder, only isNull guards this read, which has the same effect
            // for absent or null keys.
            adBannerInfo.setIsActive(jsonObject.getBoolean("isActive"));
        }

        if (!jsonObject.isNull("createtime")) {
            // Read as milliseconds, like the package timestamps.
            adBannerInfo.setCreatetime(new Date(jsonObject.getLong("createtime")));
        }

        if (!jsonObject.isNull("updatetime")) {
            adBannerInfo.setUpdatetime(new Date(jsonObject.getLong("updatetime")));
        }

        return adBannerInfo;
    }


    /**
     * Both fields are required. A missing access_token or expires_in fails the whole response.
     */
    private static AccessToken getAccessTokenFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        AccessToken accessToken = new AccessToken();

        accessToken.setAccessToken(jsonObject.getString("access_token"));
        // The value is stored as given. Nothing here turns it into an absolute expiry time.
        accessToken.setExpiresIn(jsonObject.getInt("expires_in"));
        return accessToken;
    }

    /**
     * Null gives "" rather than "{}". Any type other than the three request classes gives "{}".
     */
    public static String getJsonStringFromObject(Object object) {
        if(object == null){
            return "";
        }

        // Keys are only added inside the matching branch, so an unrecognised type leaves this
        // object empty and produces "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            if (object instanceof EmoticionUsageRequest) {
                EmoticionUsageRequest request = (EmoticionUsageRequest) object;
                // org.json's put removes the key when the value is null, so a null package id is
                // left out of the output instead of being written as null.
                jsonObject.put("package_id", request.getPackageId());
                if (request.getUsages() == null || request.getUsages().size() == 0) {
                    // An empty or null list is written as the quoted string "[]", not a JSON
                    // array, so the output differs in type from the non-empty case.
                    jsonObject.put("usages", "[]");
                } else {
                    JSONArray jsonArray = new JSONArray();
                    // Items are written in list order. Any null field in an item drops that key
                    // from the item's object.
                    for (EmoticionUsage item : request.getUsages()) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("emoji_id", item.getEmojiId());
                        itemObject.put("emoji_text", item.getEmojiText());
                        itemObject.put("action", item.getAction());
                        itemObject.put("package_id", item.getPackage_id());
                        jsonArray.put(itemObject);
                    }
                    // Stored as a nested array, giving output such as
                    // {"package_id":"p","usages":[{"emoji_id":...}]}.
                    jsonObject.put("usages", jsonArray);
                }
            } else if (object instanceof BatchQueryRequest) {
                BatchQueryRequest request = (BatchQueryRequest) object;
                // For example, codes ["a","b"] give {"codes":["a","b"]}, while an empty list gives
                // {"codes":"[]"}.
                if (request.getCodes() == null || request.getCodes().size() == 0) {
                    // Same rule as usages: no codes produces the string "[]", not an array.
                    jsonObject.put("codes", "[]");
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (String item : request.getCodes()) {
                        jsonArray.put(item);
                    }
                    jsonObject.put("codes", jsonArray);
                }
            } else if (object instanceof EventRequest) {
                EventRequest request = (EventRequest) object;
                // This branch has no empty check. An empty event list writes "events":[] as a real
                // array. A null list makes the loop below throw NullPointerException, which the
                // catch does not handle.
                jsonObject.put("sdk_mode", request.getSdk_mode());
                JSONArray jsonArray = new JSONArray();
                for (BQMMEvent item : request.getEvents()) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("event_title", item.getEvent_title());
                    itemObject.put("event_type", item.getEvent_type());
                    // The timestamp is written in whatever form the getter returns. This method
                    // applies no unit or format conversion.
                    itemObject.put("timestamp", item.getTimestamp());
                    itemObject.put("event_param", item.getEvent_param());
                    jsonArray.put(itemObject);
                }
                jsonObject.put("events", jsonArray);
            }

        } catch (JSONException e) {
            // A failed put, such as one given a non-finite double, stops the branch. Keys written
            // before the failure stay, and that partial object is returned.
            e.printStackTrace();
        }

        // The key order in the output text follows org.json's internal map, not the order of the
        // put calls.
        return jsonObject.toString();
    }

}
