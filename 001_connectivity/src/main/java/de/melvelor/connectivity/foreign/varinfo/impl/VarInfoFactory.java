/*
 * Creates VarInfo instances; the implementation class is package-private, so code outside its
 * package gets one only through this factory.
 */
package de.melvelor.connectivity.foreign.varinfo.impl;

import de.melvelor.connectivity.foreign.varinfo.VarDefinition;
import de.melvelor.connectivity.foreign.varinfo.VarInfo;

import java.util.Map;

public class VarInfoFactory {
  public static VarInfo createVarInfo(Map<String, VarDefinition> varMap) {
    return new VarInfoImpl(varMap);
  }
}
