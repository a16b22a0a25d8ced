/*
 * Parses a JSON response whose root object holds a data member plus other envelope fields. data is
 * taken out, the remaining fields are copied into the ResponseVO through its setters, and data is
 * built into an object, or a list, of the class named by the entity field or given by the caller.
 * Building goes through fill, which matches each JSON member to a public one-argument setter and
 * recurses through toEntity and toList for nested objects and arrays. Every failure is caught at
 * the two public methods, logged, and turned into null.
 */
package net.dorroza.mobilelib.json;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.dorroza.mobilelib.vo.ResponseVO;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将JSON转换为VO对象。数据格式为 {"entity":"类名","data":对象或数组}，外层信息写入ResponseVO。
 * 每个属性通过setter赋值：文本、数字、布尔值都以字符串传入setter(String)，对象传入对应类型的setter，
 * 数组传入setter(List&lt;T&gt;)，T由setter的泛型参数决定。没有对应setter的属性被忽略。
 */
public class JsonParser {
	private static final String TAG = JsonParser.class.getSimpleName();

	/**
	 * 解析失败时返回null
	 */
	public static Object parseJsonToEntity(InputStream is, ResponseVO response) {
		try {
			JsonElement data = readResponse(is, response);
			// The entity string is used as a full class name; that class needs a no-argument
			// constructor and public setters.
			return toEntity(data, Class.forName(response.getEntity()));
		} catch (Exception e) {
			Log.e(TAG, "parseJsonToEntity", e);
			return null;
		}
	}

	/**
	 * entityClass为null时使用数据中entity指定的类，解析失败时返回null
	 */
	public static List<?> parseJsonToList(InputStream is, ResponseVO response, Class<?> entityClass) {
		try {
			JsonElement data = readResponse(is, response);
			return toList(data.getAsJsonArray(),
					entityClass == null ? Class.forName(response.getEntity()) : entityClass);
		} catch (Exception e) {
			Log.e(TAG, "parseJsonToList", e);
			return null;
		}
	}

	private static JsonElement readResponse(InputStream is, ResponseVO response) throws Exception {
		JsonObject root = com.google.gson.JsonParser.parseReader(new InputStreamReader(is, "UTF-8"))
				.getAsJsonObject();
		// data is removed before fill so the ResponseVO setters never see it.
		JsonElement data = root.remove("data");
		fill(response, root);
		return data;
	}

	private static Object toEntity(JsonElement el, Class<?> cls) throws Exception {
		// An array element that is not an object fails getAsJsonObject, and the whole parse
		// returns null.
		Object vo = cls.getDeclaredConstructor().newInstance();
		fill(vo, el.getAsJsonObject());
		return vo;
	}

	private static List<Object> toList(JsonArray array, Class<?> cls) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement el : array) {
			list.add(toEntity(el, cls));
		}
		return list;
	}

	private static void fill(Object vo, JsonObject obj) throws Exception {
		for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
			JsonElement value = entry.getValue();
			// JSON null members are skipped, so the field keeps its default.
			if (value.isJsonNull()) {
				continue;
			}
			String name = entry.getKey();
			// Setter name from the member name, e.g. caseName becomes setCaseName; an empty member
			// name throws here and the whole parse returns null.
			String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			for (Method m : vo.getClass().getMethods()) {
				if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) {
					continue;
				}
				Class<?> type = m.getParameterTypes()[0];
				// The first same-named setter whose parameter suits the value wins; a number 12
				// goes to setX(String) as "12", and a setX(int) is never chosen.
				if (value.isJsonArray() && List.class.isAssignableFrom(type)) {
					// Needs a declared generic List<T> parameter; a raw List parameter throws
					// ClassCastException here.
					Class<?> elclass = (Class<?>) ((ParameterizedType) m.getGenericParameterTypes()[0])
							.getActualTypeArguments()[0];
					m.invoke(vo, toList(value.getAsJsonArray(), elclass));
					break;
				} else if (value.isJsonObject() && !type.isPrimitive() && type != String.class) {
					m.invoke(vo, toEntity(value, type));
					break;
				} else if (value.isJsonPrimitive() && type == String.class) {
					m.invoke(vo, value.getAsString());
					break;
				}
			}
		}
	}
}
