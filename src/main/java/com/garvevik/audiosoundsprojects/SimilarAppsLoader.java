/*
 * Reads a JSON text file, turns its "similarapps" array into a map from package string to a
 * language-to-title map, and then draws a requested number of random, distinct packages from that
 * map, with one title each chosen by the device language. The three methods run in sequence: the
 * string from readFileToString feeds parseSimilarApps, and that method's map is passed to
 * pickLocalizedTitles, which removes every picked entry from it. An IOException or JSONException
 * is printed, not thrown, so the caller gets an empty string or a map holding only the entries
 * parsed before the error.
 */
package com.garvevik.audiosoundsprojects;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarAppsLoader {
    public SimilarAppsLoader() {}

    /**
     * Sizes one buffer from available() and fills it with a single read; a null or missing file,
     * or an IOException, gives the empty string.
     */
    public String readFileToString(File file) {
        String fileContent = "";
        if (file != null && file.exists()) {
            try (InputStream is = new FileInputStream(file)) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                fileContent = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileContent;
    }

    /**
     * Each item needs "package" and "namesArray", whose elements are two-element arrays of
     * {"lang"} then {"title"}; a repeated package replaces the earlier map, and a repeated lang
     * keeps the last title.
     */
    public HashMap<String, HashMap<String, String>> parseSimilarApps(String fileContent) {
        HashMap<String, HashMap<String, String>> allMap = new HashMap<>();

        try {
            JSONObject mainObject = new JSONObject(fileContent);
            JSONArray jsonSimilarApps = mainObject.getJSONArray("similarapps");

            for (int i = 0; i < jsonSimilarApps.length(); i++)
            {
                JSONObject item            = jsonSimilarApps.getJSONObject(i);
                String     packageName     = item.getString("package");
                JSONArray  jsonNamesArray  = item.getJSONArray("namesArray");

                HashMap<String, String> nameMap = new HashMap<>();

                for (int j = 0; j < jsonNamesArray.length(); j++) {
                    JSONArray singleLang = jsonNamesArray.getJSONArray(j);

                    JSONObject langObject = singleLang.getJSONObject(0);
                    String langValue = langObject.getString("lang");

                    JSONObject titleObject = singleLang.getJSONObject(1);
                    String titleValue = titleObject.getString("title");

                    nameMap.put(langValue, titleValue);
                }

                allMap.put(packageName, nameMap);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allMap;
    }

    // Picks random packages (removing them from allMap) with their title in the device language, falling back to English.
    public HashMap<String, String> pickLocalizedTitles(HashMap<String, HashMap<String, String>> allMap,
                                                int numberToDisplay) {
        String language = Locale.getDefault().getLanguage();
        Log.d("ZDNPLX_JSON", "language = " + language);

        HashMap<String, String> finalMap = new HashMap<>();

        // A null map, or fewer entries than requested, returns an empty map; for example, 3
        // entries with numberToDisplay 4 picks nothing.
        if (allMap != null && allMap.size() >= numberToDisplay) {
            ArrayList<String> allKeys = new ArrayList<>(allMap.keySet());

            for (int i = 0; i < numberToDisplay; i++) {
                int allSize = allMap.size();
                Log.d("ZDNPLX_JSON", "allSize = " + allSize);
                // allKeys and allMap shrink together, so allSize always equals allKeys.size() and
                // the index stays in range; with 5 entries, the third pick calls nextInt(3).
                int randomIndex = new Random().nextInt(allSize);
                String packageId = allKeys.get(randomIndex);
                Log.d("ZDNPLX_JSON", "packageId = " + packageId);

                HashMap<String, String> langMap = allMap.get(packageId);
                String finalName = null;
                if (langMap != null)
                    finalName = langMap.get(language);
                // If the device language has no title, the "en" title is used; if neither exists,
                // the package maps to null.
                if (finalName == null)
                    finalName = langMap.get("en");
                finalMap.put(packageId, finalName);

                // Removing the key from both collections keeps the picks distinct, and it also
                // empties the caller's map by numberToDisplay entries.
                allMap.remove(packageId);
                allKeys.remove(packageId);
            }
        }

        return finalMap;
    }

}
