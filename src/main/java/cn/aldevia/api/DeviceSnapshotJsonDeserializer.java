/*
 * Turns one device snapshot JSON object into a DeviceSnapshot for Gson. Known top-level fields are
 * copied as strings when present. The keys "0" through "29" are gathered into a map of data point
 * values, each stored as text.
 */
package cn.aldevia.api;

import android.util.Log;

import cn.aldevia.api.service.XLinkApiService;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DeviceSnapshotJsonDeserializer implements JsonDeserializer<XLinkApiService.DeviceSnapshot> {

    private static final String TAG = "DeviceSnapshotJD";

    @Override
    public XLinkApiService.DeviceSnapshot deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        XLinkApiService.DeviceSnapshot snapshot = new XLinkApiService.DeviceSnapshot();
        // Throws IllegalStateException when the element is not a JSON object. Each field below is
        // read with getAsString, so a field that is present but holds an object, array or null
        // throws rather than being skipped.
        JsonObject jsonObject = json.getAsJsonObject();
        Log.e("json",jsonObject.toString());
        if (jsonObject.has("_id")) {
            snapshot._id = jsonObject.get("_id").getAsString();
        }
        if (jsonObject.has("device_id")) {
            snapshot.deviceId = jsonObject.get("device_id").getAsString();
        }
        if (jsonObject.has("cm_id")) {
            snapshot.cmdId = jsonObject.get("cm_id").getAsString();
        }

        if (jsonObject.has("ip")) {
            snapshot.ip = jsonObject.get("ip").getAsString();
        }
        if (jsonObject.has("online")) {
            snapshot.online = jsonObject.get("online").getAsString();
        }
        if (jsonObject.has("last_online")) {
            snapshot.lastOnline = jsonObject.get("last_online").getAsString();
        }
        if (jsonObject.has("last_offline")) {
            snapshot.lastOffline = jsonObject.get("last_offline").getAsString();
        }
        if (jsonObject.has("last_update")) {
            snapshot.lastUpdate = jsonObject.get("last_update").getAsString();
        }

        // 解析数据点
        snapshot.dataPoints = new HashMap<>();
        // Only the keys "0" to "29" are scanned, so a data point with index 30 or higher is
        // ignored. Nested objects, arrays and JSON null are skipped without a log.
        for (int i = 0; i < 30; i++) {
            String idx = String.valueOf(i);
            if (jsonObject.has(idx)) {
                JsonElement value = jsonObject.get(idx);
                if (value.isJsonPrimitive()) {
                    JsonPrimitive primitive = value.getAsJsonPrimitive();
                    // Values keep their JSON type only as text: {"3": true, "7": 25} gives the map
                    // {"3": "true", "7": "25"}, and a missing index leaves no entry.
                    if (primitive.isBoolean()) {
                        snapshot.dataPoints.put(idx, String.valueOf(primitive.getAsBoolean()));
                    } else if (primitive.isNumber()) {
                        snapshot.dataPoints.put(idx, String.valueOf(primitive.getAsNumber()));
                    } else if (primitive.isString()) {
                        snapshot.dataPoints.put(idx, primitive.getAsString());
                    } else {
                        Log.d(TAG, "deserialize device snapshot unknown value type: " + primitive);
                    }
                }
            }
        }

        return snapshot;
    }

}
