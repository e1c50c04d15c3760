/*
 * Gson serializer for a query condition: each non-null operator field is written under its '$'
 * key, in the fixed order $in, $lt, $lte, $gt, $gte, $regex.
 */
package cn.aldevia.api;

import cn.aldevia.api.service.XLinkQueryRequest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a query condition as a JSON object that holds only the operators that are set, e.g.
 * {"$gte":10,"$lt":20}. The operator names start with '$', which is why the fields are written
 * by hand.
 */
public class QueryRequestJsonSerializer implements JsonSerializer<XLinkQueryRequest.Query> {

    @Override
    public JsonElement serialize(XLinkQueryRequest.Query src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        addIfSet(object, "$in", src.$in, context);
        addIfSet(object, "$lt", src.$lt, context);
        addIfSet(object, "$lte", src.$lte, context);
        addIfSet(object, "$gt", src.$gt, context);
        addIfSet(object, "$gte", src.$gte, context);
        addIfSet(object, "$regex", src.$regex, context);
        return object;
    }

    private static void addIfSet(JsonObject object, String key, Object value, JsonSerializationContext context) {
        // Null fields are left out, so a condition with nothing set becomes {}. Set values go
        // through the context so Gson writes them by their own type, for instance a list as a JSON
        // array.
        if (value != null) {
            object.add(key, context.serialize(value));
        }
    }
}
