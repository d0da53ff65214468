/*
 * Static lookup table from category keys to type codes, filled once by the static initializer and
 * searched by getTypeByKey.
 */
package com.ixvoza.easyrider.service;

import java.util.ArrayList;

public class VignetteCategoryType {

    static ArrayList<VignetteType> vignetteCategoryType = new ArrayList<>();

    static {
        init();
    }

    /**
     * Linear, case-sensitive search in list order: "MOTOR" yields "D1M", while "motor", an unknown
     * key or null yields null.
     */
    public static String getTypeByKey(String val) {
        for (VignetteType type : VignetteCategoryType.vignetteCategoryType) {
            if (type.getKey().equals(val)) return type.getType();
        }
        return null;
    }

    /**
     * Returns the shared list itself, so a caller's changes to it also change later lookups.
     */
    public static ArrayList<VignetteType> getVignetteCategoryType() {
        return VignetteCategoryType.vignetteCategoryType;
    }

    /**
     * Appends without clearing, so each extra call adds another copy of every entry, though
     * lookups still return the first match.
     */
    public static void init() {
        VignetteCategoryType.vignetteCategoryType.add(new VignetteType("CAR", "D1"));
        VignetteCategoryType.vignetteCategoryType.add(new VignetteType("MOTOR", "D1M"));
        VignetteCategoryType.vignetteCategoryType.add(new VignetteType("BUS", "B"));
        VignetteCategoryType.vignetteCategoryType.add(new VignetteType("TRAIL", "U"));
        VignetteCategoryType.vignetteCategoryType.add(new VignetteType("VAN", "D2"));
    }

}
