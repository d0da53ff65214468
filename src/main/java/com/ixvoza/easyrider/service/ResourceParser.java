/*
 * Turns an Android string-array resource into a list of objects by splitting each entry at its
 * first '|'.
 */
package com.ixvoza.easyrider.service;

import android.content.Context;

import java.util.ArrayList;

public class ResourceParser
{
  public ArrayList<VignetteType> parseStringArray(Context context, int rid)
  {
    String[] stringArray = context.getResources().getStringArray(rid);
    ArrayList vignettes = new ArrayList();

    for (String s : stringArray) {
      // The limit of 2 keeps any later '|' in the second part, so "A|B|C" gives "A" and "B|C". An
      // entry with no '|' gives a one-element array, and vig[1] then throws
      // ArrayIndexOutOfBoundsException.
      String[] vig = s.split("\\|", 2);
      vignettes.add(new VignetteType(vig[0], vig[1]));
    }
    return vignettes;
  }

  public ArrayList<Country> parseStringCountryArray(Context context, int rid) {
    String[] stringArray = context.getResources().getStringArray(rid);
    ArrayList countries = new ArrayList();

    for (String s : stringArray) {
      String[] cntry = s.split("\\|", 2);
      countries.add(new Country(cntry[0], cntry[1]));
    }
    return countries;
  }
}
