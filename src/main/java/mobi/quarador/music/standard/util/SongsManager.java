/*
 * Builds song and image lists by reflection over resource classes. loadRawSongs walks the public
 * fields of the raw resource class, looked up by name. It keeps each field whose name equals a
 * SongInfo constant's resourceName and describes it as a map of song fields plus two flag values.
 * loadSongImages walks ImageResources and keeps the fields whose names start with "music_".
 * Failures are logged, not thrown, so either list may come back partial or empty.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.resources.ImageResources;

public final class SongsManager {


    public static ArrayList<HashMap<String, Object>> loadRawSongs() {
        ArrayList<HashMap<String, Object>> findFileList = new ArrayList<>();
        Field[] list;
        try {
            // The class is found by name at run time, so a missing class ends in the outer catch
            // and an empty list.
            Class<?> forName = Class.forName("mobi.quarador.music.sampleartist.R$raw");

            // getFields returns fields in no particular order, so the song list has no set order
            // either.
            list = forName.getFields();
            try {
                Field[] localRawResources = list;
                int length = localRawResources.length;
                for (int i = 0; i < length; i++) {
                    Field localField = localRawResources[i];
                    // One map is made per field and shared by all SongInfo matches. If two
                    // constants name the same resource, the same map is added twice and holds the
                    // later constant's values.
                    HashMap<String, Object> localHashMap = new HashMap<String, Object>();
                    for (SongInfo songDataValue : SongInfo.values()) {
                        boolean i2 = songDataValue.resourceName.equals(localField.getName());
                        if (i2) {
                            String songDataName = songDataValue.songUrl;
                            localHashMap.put("songUrl", songDataName);
                            // For a static field, the object passed to getInt is ignored; the
                            // value read is the field's resource id.
                            int resId = localField.getInt(localField);
                            localHashMap.put("songId", resId);
                            String songName = songDataValue.songName;
                            localHashMap.put("songName", songName);
                            int lyrics = songDataValue.lyrics;
                            localHashMap.put("lyrics", lyrics);
                            // Exactly one of the two flags gets 8 and the other gets 0. When
                            // fbEnabled is true, isGiftDisable is 8 and isFbDisable is 0;
                            // otherwise isGiftDisable is 0 and isFbDisable is 8.
                            int i3 = 8;
                            int fbDisable = 0;
                            boolean fbEnabled = songDataValue.fbEnabled;
                            if (fbEnabled) {
                                int i4 = 0;
                                HashMap<String, Object> fbEnableMap = localHashMap;
                                fbEnableMap.put("isGiftDisable", i3);
                                HashMap<String, Object> fbDisableMap = localHashMap;
                                fbDisableMap.put("isFbDisable", i4);
                                boolean add = findFileList.add(localHashMap);
                            } else {
                                int i4 = 8;
                                HashMap<String, Object> disableGiftMap = localHashMap;
                                disableGiftMap.put("isGiftDisable", fbDisable);
                                HashMap<String, Object> disableFbMap = localHashMap;
                                disableFbMap.put("isFbDisable", i4);
                                boolean add2 = findFileList.add(localHashMap);
                            }

                        }
                    }
                }
            } catch (Exception localException1) {
                // The first failing field ends the walk, but the maps added before it stay in the
                // returned list.
                String tag = "SongsManager";
                String errorMessage = "getRawFiles Exception:";
                Log.e(tag, errorMessage, localException1);
            }

        } catch (Exception localException2) {
            String tag = "SongsManager";
            String errorMessage = "getRawFiles Exception:";
            Log.e(tag, errorMessage, localException2);
        }

        return findFileList;
    }


    public static ArrayList<Map<String, Object>> loadSongImages() {
        ArrayList<Map<String, Object>> findImages = new ArrayList<Map<String, Object>>();
        Field[] imageResources = ImageResources.class.getFields();
        try {
            Field[] localImageResources = imageResources;
            int length = localImageResources.length;
            for (int i = 0; i < length; i++) {
                Field localField = localImageResources[i];
                String fieldName = localField.getName();
                String targetName = "music_";
                // The match is case-sensitive and needs the underscore: "music_cover" is kept,
                // "musicCover" is not.
                boolean musicFieldFlag = fieldName.startsWith(targetName);
                if (musicFieldFlag) {
                    HashMap<String, Object> localHashMap = new HashMap<String, Object>();
                    int resId = localField.getInt(localField);
                    // "index" holds the resource id value, not a position in the list.
                    localHashMap.put("index", resId);
                    String name = localField.getName();
                    localHashMap.put("name", name);
                    boolean imageAdd = findImages.add(localHashMap);
                }
            }
        } catch (Exception localException1) {
            // As in loadRawSongs, an error ends the walk and the entries added before it are kept.
            String tag = "SongsManager";
            String errorMessage = "getSongImage Exception:";
            Log.e(tag, errorMessage, localException1);
        }

        return findImages;
    }


}
