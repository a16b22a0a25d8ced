/*
 * A 案由 entry with an id, a name and a parent id. The whole set is loaded as a flat list from the
 * "anyou" array in assets/anyou.json, one Gson-mapped object per element. The tree is walked by
 * scanning that flat list. Top-level entries have parent id "0", and children are looked for only
 * after their parent's position. equals compares ids, which is what the indexOf calls depend on.
 * The lookup and navigation helpers return null or false on empty input instead of throwing.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.dorroza.wenshuapp.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 *
 * 类说明：案由
 */

public class Anyou extends BaseVO {

    private static final long serialVersionUID = -6198200919715439239L;

    /**
     * The parent id that marks a top-level entry, used when getSubList is given a null parent.
     */
    private static final String CSTR_ANYOU_ROOT = "0";

    private String id;
    private String name;
    private String parentid;

    /**
     * A linear scan that returns the first entry whose id matches. It returns null for a null or
     * empty list, an empty id, or no match.
     */
    public static Anyou findAnyouWithId(List<Anyou> anyous, String anyouId) {
        if (anyous == null || anyous.isEmpty())
            return null;
        if (StringUtil.isEmpty(anyouId))
            return null;
        for (Anyou anyou : anyous)
            if (anyou.getID().equals(anyouId))
                return anyou;
        return null;
    }

    /**
     * The same scan as findAnyouWithId, but on the name. Duplicate names give the first one in
     * list order.
     */
    public static Anyou findAnyouWithName(List<Anyou> anyous, String anyouName) {
        if (anyous == null || anyous.isEmpty())
            return null;
        if (StringUtil.isEmpty(anyouName))
            return null;
        for (Anyou anyou : anyous)
            if (anyou.getName().equals(anyouName))
                return anyou;
        return null;
    }

    public static List<Anyou> getAllAnyouWithAssets(Context context) {
        // try-with-resources closes the asset stream. An IOException is logged and turned into a
        // null result, so callers must check for null. Malformed JSON raises Gson's unchecked
        // exception, which is not caught here.
        try (InputStream open = context.getAssets().open("anyou.json")) {
            JsonReader reader = new JsonReader(new InputStreamReader(open, "UTF-8"));
            Gson gson = new Gson();
            // The root must be a JSON object that holds an "anyou" array of entries with the
            // fields id, name and parentid.
            JsonObject as = new JsonParser().parse(reader).getAsJsonObject();
            JsonArray anyous = as.getAsJsonArray("anyou");
            List<Anyou> lstAnyou = new ArrayList<Anyou>();
            for (JsonElement anyouJson : anyous)
                lstAnyou.add(gson.fromJson(anyouJson, Anyou.class));
            return lstAnyou;
        } catch (IOException e) {
            LogUtil.error(e.getMessage());
            return null;
        }
    }

    public static List<Anyou> getSubList(List<Anyou> allList, Anyou parent) {
        if (allList == null || allList.isEmpty())
            return null;
        List<Anyou> subList = new ArrayList<Anyou>();
        // A null parent means "top-level entries": every entry with parent id "0", in list order.
        // As in the other branch, no match gives null, not an empty list.
        if (parent == null) {
            for (Anyou anyou : allList)
                if (CSTR_ANYOU_ROOT.equals(anyou.getParentid()))
                    subList.add(anyou);
            if (subList.isEmpty())
                return null;
            else
                return subList;
        }

        // indexOf finds the parent by id through equals. Only the entries after it are searched,
        // so children must come after their parent in the list, and the last element never has
        // children. Example: for [A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 2)],
        // getSubList(list, A) scans B and C and returns [B].
        int parentIndex = allList.indexOf(parent);
        if (parentIndex == -1 || parentIndex >= allList.size() - 1)
            return null;
        for (parentIndex++; parentIndex < allList.size(); parentIndex++) {
            Anyou anyou = allList.get(parentIndex);
            if (parent.getID().equals(anyou.getParentid()))
                subList.add(anyou);
        }

        if (subList.isEmpty())
            return null;
        else
            return subList;
    }

    /**
     * This uses the same after-the-parent scan as getSubList but stops at the first child. Unlike
     * getSubList, a null parent gives false here and not the top-level entries.
     */
    public static boolean hasSub(List<Anyou> lstAnyou, Anyou parent) {
        if (lstAnyou == null || lstAnyou.isEmpty())
            return false;
        if (parent == null)
            return false;
        int parentIndex = lstAnyou.indexOf(parent);
        if (parentIndex == -1 || parentIndex >= lstAnyou.size() - 1)
            return false;
        for (parentIndex++; parentIndex < lstAnyou.size(); parentIndex++) {
            Anyou anyou = lstAnyou.get(parentIndex);
            if (parent.getID().equals(anyou.getParentid()))
                return true;
        }

        return false;
    }

    /**
     * Entries with the same id are equal whatever their names, which lets a copy from another list
     * be found by indexOf.
     */
    public boolean equals(Object obj){
        if(super.equals(obj))
            return true;
        if(obj == null || !(obj instanceof Anyou))
            return false;
        return this.getID().equals(((Anyou)obj).getID());
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentid() {
        return parentid;
    }

    public List<Anyou> getSubList(List<Anyou> allList) {
        return getSubList(allList, this);
    }

    public boolean hasSub(List<Anyou> lstAnyou) {
        return hasSub(lstAnyou, this);
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    /**
     * Returns the name, so a widget that shows items through toString displays the 案由 name.
     */
    public String toString() {
        return getName();
    }

}
