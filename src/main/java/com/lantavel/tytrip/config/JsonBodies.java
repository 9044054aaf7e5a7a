/*
 * Builds JSON request bodies: two hand-written serializers for route menus and city lists, and two
 * Gson wrappers for plain maps. The hand-written ones emit an object with a quoted jaid and an
 * array of item objects. Each item field is escaped through quoted(), and items are separated by
 * commas with none after the last.
 */
package com.lantavel.tytrip.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantavel.tytrip.model.RouteKey;
import com.lantavel.tytrip.model.SortOption;

import java.util.List;
import java.util.Map;

public class JsonBodies {

	public static String menusJson(String jaid, List<RouteKey> menus) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{");
		// Every value is written inside quotes, so numbers arrive as strings and a null jaid
		// becomes "null".
		buffer.append("\"jaid\"").append(":").append("\""+jaid+"\"").append(",");
		buffer.append("\"menus\"").append(":").append("[");
		// An empty list gives an empty array, as in {"jaid":"x","menus":[]}.
		int length = menus.size();
		for(int i=0; i<length; i++) {
			RouteKey tripRoute = menus.get(i);
			buffer.append("{");
			// The JSON keys do not follow the getter names: pid takes origin, cid takes
			// destination, status takes name and name takes code.
			buffer.append("\"pid\"").append(":").append(quoted(tripRoute.getOrigin())).append(",");
			buffer.append("\"cid\"").append(":").append(quoted(tripRoute.getDestination())).append(",");
			buffer.append("\"status\"").append(":").append(quoted(tripRoute.getName())).append(",");
			buffer.append("\"name\"").append(":").append(quoted(tripRoute.getCode()));
			buffer.append("}");
			
			if(i<(length-1)) {
				buffer.append(",");
			}
		}
		buffer.append("]");
		buffer.append("}");
		return buffer.toString();
	}

	public static String citysJson(String jaid, List<SortOption> cities) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{");
		buffer.append("\"jaid\"").append(":").append("\""+jaid+"\"").append(",");
		buffer.append("\"citys\"").append(":").append("[");
		int length = cities.size();
		for(int i=0; i<length; i++) {
			SortOption tripRoute = cities.get(i);
			buffer.append("{");
			// cityName takes label, cityWoeid takes code, startTime takes value and endTime takes
			// extra.
			buffer.append("\"cityName\"").append(":").append(quoted(tripRoute.getLabel())).append(",");
			buffer.append("\"cityWoeid\"").append(":").append(quoted(tripRoute.getCode())).append(",");
			buffer.append("\"startTime\"").append(":").append(quoted(tripRoute.getValue())).append(",");
			buffer.append("\"endTime\"").append(":").append(quoted(tripRoute.getExtra()));
			buffer.append("}");
			
			if(i<(length-1)) {
				buffer.append(",");
			}
		}
		buffer.append("]");
		buffer.append("}");
		return buffer.toString();
	}

	public static String toJsonMap(Map<String, String> params) {
        Gson gson = new Gson();
        String json = gson.toJson(params);
        return json;
    }

    public static String toJsonObject(Map<String, Object> params) {
        Gson gson = new Gson();
        String json = gson.toJson(params);
        return json;
    }

    /**
     * Turns any value into a JSON string literal with quotes and backslashes escaped and HTML
     * characters left as they are. A null becomes the text "null" through String.valueOf. A new
     * Gson is built on every call.
     */
    private static String quoted(Object value) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(String.valueOf(value));
    }
}
