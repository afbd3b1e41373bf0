package com.eldadex.skedula.utils;

import android.util.Log;

import com.eldadex.skedula.ui.student.schedule.ScheduleCourse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class is to create a instance from the response with the passed
 * type.
 * <p>
 * <p>
 */

public class ModelCreator {
    private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * This method is used to create a new instance of the object from the response with the passed
     * class.
     * <p>
     * This method is used, when a response string has to cast to a type.
     *
     * @param response      - Response byte array
     * @param responseClass - Class object of the response type
     * @param <T>           - Response type
     * @return - return the cast object, else a new empty instance, else null
     */
    public static <T> T getResponse(byte[] response, Class<T> responseClass) {
        try {
            String result = new String(response, StandardCharsets.UTF_8);
            Utils.longInfo(result);
            // An empty body makes Gson return null instead of throwing, so the fallback below does
            // not apply to it.
            return gson.fromJson(result, responseClass);
        } catch (Exception e) {
            // Any failure, including a null array, returns a new instance from the no-arg
            // constructor; null only when that instance cannot be created.
            Log.e("Response Error:  ", e.getMessage());
            try {
                return responseClass.newInstance();
            } catch (Exception instantiationException) {
                Log.e("Error Processing Type: ", e.getMessage());
                return null;
            }
        }
    }

    public static List<ScheduleCourse> getSchedule(byte[] bytes) {
        String result = new String(bytes, StandardCharsets.UTF_8);
        Utils.longInfo(result);
        // The anonymous TypeToken subclass keeps the List<ScheduleCourse> element type, which a
        // Class object cannot carry.
        Type serviceType = new TypeToken<List<ScheduleCourse>>() {
        }.getType();
        // There is no catch here, so malformed JSON throws to the caller.
        return gson.fromJson(result, serviceType);
    }

    /**
     * This method is used to create a new instance of type in array list.
     * <p>
     * This method is used, when a response string has to cast to a type.
     *
     * @return - ArrayList<T>
     */
    public static <T> ArrayList<T> getListResponse(String response, Type type) {
        try {
            return gson.fromJson(response, type);
        } catch (Exception e) {
            Log.e("Response Error: ", e.getMessage());
            e.printStackTrace();
        }
        // Parse failures give an empty list rather than null.
        return new ArrayList<>();
    }

    /**
     * Convert an object to json string
     */
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String str, Class<T> type) {
        return gson.fromJson(str, type);
    }
}
